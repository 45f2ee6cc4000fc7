/*
 * Sets up process-wide services once, when the application starts: the image loader's shared
 * defaults, the WebRTC globals, and one message channel that joins a WebSocket channel and a
 * Chromecast channel. Both channels are built around the same MessageManager, which wraps a single
 * PeerConnectionManager. The channel is started here, before any activity runs. Screens reach it
 * by casting their application context to App and calling getMessageChannel.
 */
package garvelix.com.youtubesing;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import garvelix.com.youtubesing.chromecast.ChromecastChannel;
import garvelix.com.youtubesing.message.CompositeMessageChannel;
import garvelix.com.youtubesing.message.LocalEvents;
import garvelix.com.youtubesing.message.MessageChannel;
import garvelix.com.youtubesing.message.MessageManager;
import garvelix.com.youtubesing.message.PeerConnectionManager;
import garvelix.com.youtubesing.websocket.WebSocketChannel;

import org.webrtc.PeerConnectionFactory;

/**
 * Application class that sets up the image loader, WebRTC and the WebSocket/Chromecast message channel.
 */

public class App extends Application {
    private PeerConnectionManager peerConnectionManager;
    private MessageManager messageManager;
    private MessageChannel messageChannel;

    @Override
    public void onCreate() {
        super.onCreate();

        // The returned instance is discarded; the call only makes sure the shared event hub is
        // obtained before the channels are created and started.
        LocalEvents.getInstance();
        ImageLoaderConfiguration config =
            new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(
                new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .build())
            .build();
        ImageLoader.getInstance()
            .init(config);

        // This runs before the PeerConnectionManager and the channels are built, so the WebRTC
        // globals are set up before anything that depends on them.
        PeerConnectionFactory.initializeAndroidGlobals(this, false);

        peerConnectionManager = new PeerConnectionManager();
        messageManager = new MessageManager(peerConnectionManager);

        // Both channels get the same MessageManager, so messages from either transport pass
        // through one shared handler.
        messageChannel = new CompositeMessageChannel(new WebSocketChannel(this, messageManager),
            new ChromecastChannel(this, messageManager));

        // The channel is only started after it is fully built, so it is already running when
        // getMessageChannel is first called.
        messageChannel.start();
    }

    public MessageChannel getMessageChannel() {
        return messageChannel;
    }
}
