/*
 * Shows one video's title, uploader, view count and thumbnail, and turns taps on the play, pause,
 * skip and volume controls into messages on the app-wide message channel, which carries them to
 * the connected device. The video info enters as a JSON intent extra built by createIntent and is
 * parsed back in initContentView, which also wires the listeners and applies the current
 * connection state. While the activity is started it listens to LocalEvents: status updates
 * refresh the progress bar, time labels, play/pause icons and volume, and connection changes swap
 * between the controls, connecting and disconnected panels. On each connect the video is queued
 * and the current volume is sent. The last volume chosen is kept in private shared preferences and
 * restored at startup.
 */
package garvelix.com.youtubesing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.api.services.youtube.model.Video;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import garvelix.com.youtubesing.arrayadapter.ThumbnailLoader;
import garvelix.com.youtubesing.formatters.DurationFormatter;
import garvelix.com.youtubesing.formatters.ViewCountFormatter;
import garvelix.com.youtubesing.message.ConnectionState;
import garvelix.com.youtubesing.message.LocalEventListener;
import garvelix.com.youtubesing.message.LocalEvents;
import garvelix.com.youtubesing.message.Message;
import garvelix.com.youtubesing.message.Message.PlaybackControl;
import garvelix.com.youtubesing.message.MessageChannel;
import garvelix.com.youtubesing.message.VideoInfoMessage;

/**
 * Activity to show information about a YouTube video and control its playback on recipient devices.
 */
public class VideoActivity extends BaseActivity implements LocalEventListener {
    private static final String TAG = VideoActivity.class.getName();

    /**
     * Intent extra key under which createIntent stores the JSON-encoded VideoInfoMessage and
     * initContentView reads it back.
     */
    private static final String VIDEO_INFO_KEY = "video_info";

    // Shared preference values.
    private static final String SHARED_PREFERENCE_NAME = "garvelix.com.youtubesing.VideoActivity";
    /**
     * Key for the last volume sent, in 0 to 100; it is read back with a default of 30 when nothing
     * has been saved yet.
     */
    private static final String PREFERENCE_VOLUME = "volume";

    /**
     * One Gson instance serves both the encoding in createIntent and the decoding in
     * initContentView.
     */
    private static final Gson GSON = new Gson();

    // View objects.
    private View controlsContainer;
    /**
     * The three show*State methods each leave exactly one of the controls, disconnected and
     * connecting panels visible and hide the other two.
     */
    private View disconnectedStateContainer;
    private View connectingStateContainer;
    private TextView connectingTextView;
    private TextView currentTimeView;
    private TextView durationView;
    private ProgressBar videoProgress;
    private ImageView pauseView;
    private ImageView playView;
    private ImageView replay30SecView;
    private ImageView forward30SecView;
    private SeekBar volumeSeekbar;

    /**
     * Taken from the App object; every outgoing command goes through it, and its connection state
     * decides which panel is shown.
     */
    private MessageChannel messageChannel;
    private SharedPreferences sharedPreferences;

    // Time in system clock at last volume seek when the user was dragging the volume seek bar.
    private long lastVolumeSeekTime;

    // Temporarily store previous volume when mute/unmute is clicked.
    private int premutedVolume;

    /**
     * Parsed from the intent extra; it fills the header views and is sent as the queue request on
     * each connect.
     */
    private VideoInfoMessage videoInfo;

    /**
     * Copies the id, title and channel title, and copies the view count only when statistics were
     * fetched; otherwise viewCount stays null and the header shows the uploader alone. The snippet
     * is dereferenced without a check, so it must be present.
     */
    public static Intent createIntent(Context context, Video video) {
        VideoInfoMessage videoInfoMessage = new VideoInfoMessage();
        videoInfoMessage.videoId = video.getId();
        videoInfoMessage.title = video.getSnippet().getTitle();
        videoInfoMessage.uploader = video.getSnippet().getChannelTitle();
        if (video.getStatistics() != null) {
            videoInfoMessage.viewCount = ViewCountFormatter.formatViewCount(video.getStatistics().getViewCount());
        }
        videoInfoMessage.thumbnail = ThumbnailLoader.getThumbnailUrl(video.getSnippet().getThumbnails());

        return VideoActivity.createIntent(context, videoInfoMessage);
    }

    /**
     * The info travels as a JSON string under VIDEO_INFO_KEY, the same key initContentView
     * decodes.
     */
    public static Intent createIntent(Context context, VideoInfoMessage videoInfo) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(VIDEO_INFO_KEY, GSON.toJson(videoInfo));
        return intent;
    }

    @Override
    protected void initContentView() {
        // Window features must be requested before setContentView; the overlay lets the
        // transparent action bar sit over the content instead of pushing it down.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Obtained early because the onConnectionStateChanged call at the end of this method reads
        // it.
        messageChannel = ((App)getApplication()).getMessageChannel();
        sharedPreferences = getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);

        setContentView(R.layout.activity_video);

        // Requires the extra set by createIntent, since the following lines dereference videoInfo
        // without a null check.
        videoInfo = GSON.fromJson(getIntent().getStringExtra(VIDEO_INFO_KEY), VideoInfoMessage.class);

        // Logs a view_item analytics event, with this activity's class name as the category and
        // the video id and title as the item.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, getClass().getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, videoInfo.videoId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, videoInfo.title);
        getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        controlsContainer = findViewById(R.id.controls_container);
        disconnectedStateContainer = findViewById(R.id.disconnected_state_container);
        connectingStateContainer = findViewById(R.id.connecting_state_container);
        connectingTextView = (TextView)findViewById(R.id.connecting_text);

        ImageView thumbnail = (ImageView) findViewById(R.id.thumbnail);
        ThumbnailLoader.loadImage(thumbnail, videoInfo.thumbnail);

        // Cleared because the title is shown in the layout's own title view.
        setTitle("");

        setTextViewText(R.id.title, videoInfo.title);
        // When a view count exists, it is joined to the uploader with a bullet separator;
        // otherwise only the uploader is shown.
        if (videoInfo.viewCount != null) {
            setTextViewText(R.id.metadata, videoInfo.uploader + " \u2022 " + videoInfo.viewCount);
        } else {
            setTextViewText(R.id.metadata, videoInfo.uploader);
        }

        // Both setups must run before the connection state is applied, because the CONNECTED case
        // reads volumeSeekbar's progress.
        initializePlaybackControllers();
        initializeVolumeControllers();

        // Applies the current state once, because the listener registered in onStart only hears
        // later changes; if already connected, this queues the video immediately.
        onConnectionStateChanged(messageChannel.getConnectionState());
    }

    /** Initialize onClickListeners for video playback control: play/pause/rewind/fastforward. */
    private void initializePlaybackControllers() {
        videoProgress = (ProgressBar) findViewById(R.id.video_progress);
        currentTimeView = (TextView) findViewById(R.id.current_time);
        durationView = (TextView) findViewById(R.id.duration);

        pauseView = (ImageView) findViewById(R.id.pause);
        pauseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icons are swapped locally at once; the next status update sets them again
                // from the reported player state.
                messageChannel.sendMessage(Message.newPlaybackControl(PlaybackControl.PAUSE));
                playView.setVisibility(View.VISIBLE);
                pauseView.setVisibility(View.GONE);
            }
        });

        playView = (ImageView)findViewById(R.id.play);
        playView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                messageChannel.sendMessage(Message.newPlaybackControl(PlaybackControl.RESUME));
                pauseView.setVisibility(View.VISIBLE);
                playView.setVisibility(View.GONE);
            }
        });

        replay30SecView = (ImageView) findViewById(R.id.replay_30sec);
        replay30SecView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skip buttons only send a command; the progress bar catches up on the next
                // STATUS_UPDATED message.
                messageChannel.sendMessage(Message.newPlaybackControl(PlaybackControl.REPLAY_30_SEC));
            }
        });

        forward30SecView = (ImageView) findViewById(R.id.forward_30sec);
        forward30SecView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                messageChannel.sendMessage(Message.newPlaybackControl(PlaybackControl.FORWARD_30_SEC));
            }
        });
    }

    /** Initialize onClickListeners for volume controllers: volume seeker bar and mute/unmute button. */
    private void initializeVolumeControllers() {
        final ImageView muteVolume = (ImageView) findViewById(R.id.mute_volume);
        final ImageView unmuteVolume = (ImageView) findViewById(R.id.unmute_volume);

        // Toggle between mute and unmute when mute/unmute button is pressed.
        findViewById(R.id.volume_button_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stamping the time makes onMessage ignore the remote volume for one second, so a
                // status update sent before this change cannot snap the bar back.
                lastVolumeSeekTime = System.currentTimeMillis();
                int newVolume = 0;
                // The mute icon is visible exactly when progress is 0 (see onProgressChanged), so
                // this branch means the volume is currently 0.
                if (muteVolume.getVisibility() == View.VISIBLE) {
                    // Toggle from mute to unmute, use unmute volume.
                    if (premutedVolume == 0) {
                        premutedVolume = 10;
                    }
                    newVolume = premutedVolume;
                } else {
                    // Toggle from unmute to mute, store unmute volume.
                    premutedVolume = volumeSeekbar.getProgress();
                }

                // Sending, moving the bar and saving all use the same value: muting at 45 stores
                // 45 in premutedVolume, then sends and saves 0.
                messageChannel.sendMessage(Message.newVolumeChange(newVolume));
                // This triggers onProgressChanged with fromUser false, which swaps the mute and
                // unmute icons.
                volumeSeekbar.setProgress(newVolume);

                // Saved so that the next launch restores this volume.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(PREFERENCE_VOLUME, newVolume);
                editor.commit();
                editor.apply();
            }
        });

        volumeSeekbar = (SeekBar) findViewById(R.id.volume_seeker);
        // Progress is the volume value sent to the device, from 0 to 100.
        volumeSeekbar.setMax(100);
        volumeSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags stamp the time; if programmatic changes made by status updates
                // stamped it too, each update would block the next one arriving within a second.
                if (fromUser) {
                    lastVolumeSeekTime = System.currentTimeMillis();
                }

                // The icons follow progress for both user and programmatic changes, which is what
                // the mute button's branch test relies on.
                if (progress == 0) {
                    // Show mute button to indicate volume is 0.
                    muteVolume.setVisibility(View.VISIBLE);
                    unmuteVolume.setVisibility(View.GONE);
                } else {
                    // Show unmute button to indicate volume is not 0.
                    muteVolume.setVisibility(View.GONE);
                    unmuteVolume.setVisibility(View.VISIBLE);
                }
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The volume is sent only when the drag ends, not on each step, so one message
                // goes out per drag.
                lastVolumeSeekTime = System.currentTimeMillis();
                messageChannel.sendMessage(Message.newVolumeChange(seekBar.getProgress()));

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(PREFERENCE_VOLUME, seekBar.getProgress());
                editor.commit();
                editor.apply();
            }
        });
        // Set after the listener, so that a saved volume other than 0 turns the layout's mute icon
        // into the unmute one.
        volumeSeekbar.setProgress(sharedPreferences.getInt(PREFERENCE_VOLUME, 30));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so messages that arrive while the activity
        // is hidden are not applied to its views.
        LocalEvents.getInstance().addListener(this);
    }

    @Override
    protected void onStop() {
        LocalEvents.getInstance().removeListener(this);
        super.onStop();
    }

    @Override
    protected void initMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video, menu);
    }

    private void showDisconnectedState() {
        controlsContainer.setVisibility(View.GONE);
        disconnectedStateContainer.setVisibility(View.VISIBLE);
        connectingStateContainer.setVisibility(View.GONE);
    }

    private void showConnectingState() {
        controlsContainer.setVisibility(View.GONE);
        disconnectedStateContainer.setVisibility(View.GONE);
        connectingStateContainer.setVisibility(View.VISIBLE);
        // The connecting text includes the name of the route currently selected.
        connectingTextView.setText(getString(R.string.connecting, getSelectedRoute().getName()));
    }

    private void showConnectedState() {
        controlsContainer.setVisibility(View.VISIBLE);
        disconnectedStateContainer.setVisibility(View.GONE);
        connectingStateContainer.setVisibility(View.GONE);
    }

    private void setTextViewText(int textViewId, String text) {
        TextView view = (TextView) findViewById(textViewId);
        view.setText(text);
    }

    @Override
    public void onMessage(Message message) {
        // Only STATUS_UPDATED is handled; other message types are ignored.
        switch (message.type) {
            case STATUS_UPDATED:
                // Times are applied only when both are non-zero, e.g. durationMs 185000 and
                // currentTimeMs 62500 give max 185 and progress 62, since integer division
                // truncates; a status with currentTimeMs 0 leaves the bar and labels as they were.
                if (message.durationMs != 0 && message.currentTimeMs != 0) {
                    int duration = (int) (message.durationMs / 1000);
                    int currentTime = (int) (message.currentTimeMs / 1000);
                    videoProgress.setMax(duration);

                    // The animated setProgress overload exists only from API level 24.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        videoProgress.setProgress(currentTime, true);
                    } else {
                        videoProgress.setProgress(currentTime);
                    }

                    currentTimeView.setText(DurationFormatter.formatDuration(currentTime));
                    durationView.setText(DurationFormatter.formatDuration(duration));
                }

                // The remote volume replaces the bar only when volume was not touched locally in
                // the last 1000 ms, e.g. a drag that ended at t=5000 blocks updates until t=6000.
                if (System.currentTimeMillis() > lastVolumeSeekTime + 1000) {
                    volumeSeekbar.setProgress(message.volume);
                }

                // STOPPED also resets the progress and current-time label to zero, but leaves the
                // duration label as it was.
                switch (message.playerState) {
                    case PLAYING:
                        pauseView.setVisibility(View.VISIBLE);
                        playView.setVisibility(View.GONE);
                        break;
                    case PAUSED:
                        pauseView.setVisibility(View.GONE);
                        playView.setVisibility(View.VISIBLE);
                        break;
                    case STOPPED:
                        videoProgress.setProgress(0);
                        currentTimeView.setText(DurationFormatter.formatDuration(0L));
                        pauseView.setVisibility(View.GONE);
                        playView.setVisibility(View.VISIBLE);
                        break;
                }
        }
    }

    @Override
    public void onConnectionStateChanged(ConnectionState connectionState) {
        switch (connectionState) {
            // On connect the device receives this activity's video, then the volume currently on
            // the bar, so the device matches the local controls.
            case CONNECTED:
                showConnectedState();
                messageChannel.sendMessage(Message.newQueueVideo(videoInfo));
                messageChannel.sendMessage(Message.newVolumeChange(volumeSeekbar.getProgress()));
                break;
            case CONNECTING:
                showConnectingState();
                break;
            case DISCONNECTED:
                showDisconnectedState();
                break;
        }
    }
}
