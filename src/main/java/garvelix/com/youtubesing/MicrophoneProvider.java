/*
 * An action-bar item that toggles the microphone on the receiver. It listens to LocalEvents from
 * construction until release. Its action view holds a mute icon and an unmute icon, and the one
 * that is visible records the current state. A tap flips the icons and sends a mute or unmute
 * message on the shared channel. STATUS_UPDATED messages set the icons from the reported
 * microphoneMuted flag. Because it overrides item visibility, the menu item is shown only while
 * the channel is connected, and each connection change asks the menu to check this again.
 */
package garvelix.com.youtubesing;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import garvelix.com.youtubesing.message.ConnectionState;
import garvelix.com.youtubesing.message.LocalEventListener;
import garvelix.com.youtubesing.message.LocalEvents;
import garvelix.com.youtubesing.message.Message;
import garvelix.com.youtubesing.message.MessageChannel;

/**
 * Whenever the Activity menu is inflated the MicrophoneProvider controls the muting and unmuting
 * of the microphone. This Microphone Mute/Unmute control is visible in the action bar menu while
 * the message channel is connected.
 */
public class MicrophoneProvider extends ActionProvider
    implements LocalEventListener {

    private static final String TAG = MicrophoneProvider.class.getName();

    private View providerView;
    private ImageView muteMicrophone;
    private ImageView unmuteMicrophone;
    private MessageChannel messageChannel;

    /**
     * Registering here means the instance receives events until release is called; BaseActivity
     * calls release in onDestroy.
     */
    public MicrophoneProvider(Context context) {
        super(context);

        messageChannel = ((App) context.getApplicationContext()).getMessageChannel();
        LocalEvents.getInstance().addListener(this);
    }

    @Override
    public View onCreateActionView() {
        // The views are created only when the menu asks for the action view, so they may still be
        // null when the first events arrive.
        providerView = LayoutInflater.from(getContext()).inflate(R.layout.microphone_action_provider, null);

        providerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPerformDefaultAction();
            }
        });

        muteMicrophone = (ImageView) providerView.findViewById(R.id.mute_microphone);
        unmuteMicrophone = (ImageView) providerView.findViewById(R.id.unmute_microphone);

        return providerView;
    }

    @Override
    public boolean onPerformDefaultAction() {
        // A visible mute icon means the microphone is live, so the tap mutes it and shows the
        // unmute icon. Otherwise it unmutes it and shows the mute icon.
        if (muteMicrophone.getVisibility() == View.VISIBLE) {
            unmuteMicrophone.setVisibility(View.VISIBLE);
            muteMicrophone.setVisibility(View.GONE);

            // The icons change before the message is sent, so the display does not wait for the
            // receiver to confirm.
            messageChannel.sendMessage(Message.newMuteMicrophone());
        } else {
            muteMicrophone.setVisibility(View.VISIBLE);
            unmuteMicrophone.setVisibility(View.GONE);

            messageChannel.sendMessage(Message.newUnmuteMicrophone());
        }
        return true;
    }

    public void release() {
        LocalEvents.getInstance().removeListener(this);
    }

    // Whether the item view should be visible or not depends on the message channel connection state
    @Override
    public boolean overridesItemVisibility() { return true; }
    @Override
    public boolean isVisible() {
       // This is read by the menu because overridesItemVisibility returns true. The item stays
       // hidden unless the channel reports CONNECTED.
       return messageChannel.getConnectionState() == ConnectionState.CONNECTED;
    }

    @Override
    public void onMessage(Message message) {
        switch (message.type) {
            case STATUS_UPDATED:
                // Status messages that arrive before onCreateActionView has run are skipped,
                // because the icons do not exist yet.
                if (muteMicrophone != null && unmuteMicrophone != null)
                    if (message.microphoneMuted) {
                        muteMicrophone.setVisibility(View.GONE);
                        unmuteMicrophone.setVisibility(View.VISIBLE);
                } else {
                    muteMicrophone.setVisibility(View.VISIBLE);
                    unmuteMicrophone.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectionStateChanged(ConnectionState status) {
        // Asks the menu to check isVisible again, so the item appears or disappears as the
        // connection changes.
        refreshVisibility();
    }
}
