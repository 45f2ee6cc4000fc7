/*
 * Shows a control bar with the current video's title and a pause or play button. It stays hidden
 * unless the shared message channel is connected. The fragment listens to LocalEvents from view
 * creation to view destruction: connection changes show or hide the bar, and STATUS_UPDATED
 * messages update the stored video info, the title and which button shows. Button taps send
 * playback-control messages and swap the buttons at once, and later status updates set them again.
 * Tapping the bar opens VideoActivity for the last reported video.
 */
package garvelix.com.youtubesing;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import garvelix.com.youtubesing.message.ConnectionState;
import garvelix.com.youtubesing.message.LocalEventListener;
import garvelix.com.youtubesing.message.LocalEvents;
import garvelix.com.youtubesing.message.Message;
import garvelix.com.youtubesing.message.MessageChannel;
import garvelix.com.youtubesing.message.VideoInfoMessage;

/**
 * Media control bar that shows the title of the current video and lets the user pause or resume playback.
 */
public class MediaControlFragment extends Fragment
    implements LocalEventListener {

    private MessageChannel messageChannel;

    private TextView titleView;
    private ImageView pauseView;
    private ImageView playView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The listener is added here and removed in onDestroyView, so callbacks only arrive while
        // the views they change exist.
        LocalEvents.getInstance().addListener(this);
        View view = inflater.inflate(R.layout.fragment_media_control, container, false);
        
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until a STATUS_UPDATED message has given video info.
                if (currentVideoInfo != null)
                    startActivity(VideoActivity.createIntent(getActivity(), currentVideoInfo));
            }
        });
        
        messageChannel = ((App) getActivity().getApplicationContext()).getMessageChannel();
        // The bar starts hidden. onResume and connection events decide when it is shown.
        view.setVisibility(View.GONE);
        titleView = (TextView) view.findViewById(R.id.title);
        pauseView = (ImageView) view.findViewById(R.id.pause);
        pauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageChannel.sendMessage(Message.newPlaybackControl(Message.PlaybackControl.PAUSE));
                // The icons are swapped at once without waiting for the receiver. The next
                // STATUS_UPDATED sets them again from the reported player state.
                playView.setVisibility(View.VISIBLE);
                pauseView.setVisibility(View.GONE);
            }
        });
        playView = (ImageView) view.findViewById(R.id.play);
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageChannel.sendMessage(Message.newPlaybackControl(Message.PlaybackControl.RESUME));
                pauseView.setVisibility(View.VISIBLE);
                playView.setVisibility(View.GONE);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The view is created hidden, so this sets its visibility from the channel's current state
        // each time the fragment becomes active.
        if (messageChannel.getConnectionState() == ConnectionState.CONNECTED) {
            getView().setVisibility(View.VISIBLE);
        } else {
            getView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        LocalEvents.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onConnectionStateChanged(ConnectionState status) {
        if (status == ConnectionState.CONNECTED) {
            getView().setVisibility(View.VISIBLE);
        } else {
            getView().setVisibility(View.GONE);
        }
    }

    /**
     * Holds the video info from the most recent status update. It is null before the first update,
     * or when the last update had none.
     */
    private VideoInfoMessage currentVideoInfo;

    @Override
    public void onMessage(Message message) {
        // Only STATUS_UPDATED is handled; all other message types are ignored.
        switch (message.type) {
            case STATUS_UPDATED:
                currentVideoInfo = message.videoInfo;
                // A status without video info clears currentVideoInfo but leaves the old title
                // shown.
                if (message.videoInfo != null) {
                    titleView.setText(message.videoInfo.title);
                }
                switch (message.playerState) {
                    case PAUSED:
                        pauseView.setVisibility(View.GONE);
                        playView.setVisibility(View.VISIBLE);
                        break;
                    case PLAYING:
                        pauseView.setVisibility(View.VISIBLE);
                        playView.setVisibility(View.GONE);
                        break;
                    default:
                        // For any player state other than PAUSED or PLAYING, both buttons are
                        // hidden.
                        pauseView.setVisibility(View.GONE);
                        playView.setVisibility(View.GONE);
                        break;
                }
                break;
        }
    }
}
