/*
 * Checks that the system's volume requests on the app's route reach the receiver. A set request of
 * 20 arrives as VOLUME_CHANGE 20, and an update of 5 is added to that value.
 */
package garvelix.com.youtubesing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import garvelix.com.youtubesing.message.Message;

/** The system's volume requests on the app's route. */
@RunWith(RobolectricTestRunner.class)
public class RouteVolumeTest extends ReceiverTestBase {

    @Test
    public void routeVolumeRequestsReachTheReceiver() throws Exception {
        connect(openVideo());
        appRoute.requestSetVolume(20);
        receiver.await(m -> m.type == Message.Type.VOLUME_CHANGE && m.volume == 20);
        appRoute.requestUpdateVolume(5);
        // 20 from the set request plus the update of 5 gives 25.
        receiver.await(m -> m.type == Message.Type.VOLUME_CHANGE && m.volume == 25);
    }
}
