/*
 * Defines the single JSON envelope exchanged with the remote side. The type field says which other
 * fields carry meaning, and each static factory sets type plus its matching payload. Gson
 * serialises the whole object, so unused fields travel with their defaults of null, zero or false.
 * WebRTC session descriptions and ICE candidates are copied into the nested plain classes, which
 * Gson can round-trip, and rebuilt from them on receipt.
 */
package garvelix.com.youtubesing.message;

import com.google.gson.Gson;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public class Message {

    private static final Gson GSON = new Gson();
    public static final String MESSAGE_EXTRA_KEY = "Message";

    public enum Type {
        SESSION_DESCRIPTION,
        ICE_CANDIDATE,
        QUEUE_VIDEO,
        PLAYBACK_CONTROL,
        SEEK_TO,
        STATUS_UPDATED,
        VOLUME_CHANGE,
        MICROPHONE_VOLUME_CHANGE
    }

    public enum PlayerState {
        STOPPED,
        PLAYING,
        PAUSED,
        BUFFERING
    }

    public enum PlaybackControl {
        PAUSE,
        RESUME,
        REPLAY_30_SEC,
        FORWARD_30_SEC
    }

    /**
     * Selects the payload; a message from fromJson has a null type if the JSON omits the key.
     */
    public Type type;

    /**
     * Only meaningful for SEEK_TO; position in milliseconds.
     */
    public long seekToPositionMs;

    public RtcIceCandidate iceCandidate;

    public RtcSessionDescription sessionDescription;

    public VideoInfoMessage videoInfo;

    public PlaybackControl playbackControl;

    /**
     * playerState, currentTimeMs and durationMs are set by no factory here; they are filled only
     * by fromJson or by direct assignment.
     */
    public PlayerState playerState;

    public long currentTimeMs;

    public long durationMs;

    /**
     * Carried only by VOLUME_CHANGE messages; no range is checked here.
     */
    public int volume;

    /**
     * Sole payload of MICROPHONE_VOLUME_CHANGE: true from newMuteMicrophone, false from
     * newUnmuteMicrophone.
     */
    public boolean microphoneMuted;


    public static Message newSessionDescriptionMessage(SessionDescription sessionDescription) {
        final Message message = new Message();
        message.type = Type.SESSION_DESCRIPTION;
        message.sessionDescription = new RtcSessionDescription(sessionDescription);
        return message;
    }

    public static Message newIceCandidateMessage(IceCandidate iceCandidate) {
        final Message message = new Message();
        message.type = Type.ICE_CANDIDATE;
        message.iceCandidate = new RtcIceCandidate(iceCandidate);
        return message;
    }

    public static Message newQueueVideo(VideoInfoMessage videoInfo) {
        final Message message = new Message();
        message.type = Type.QUEUE_VIDEO;
        message.videoInfo = videoInfo;
        return message;
    }

    public static Message newPlaybackControl(PlaybackControl playbackControl) {
        final Message message = new Message();
        message.type = Type.PLAYBACK_CONTROL;
        message.playbackControl = playbackControl;
        return message;
    }

    public static Message newSeekTo(long seekToPositionMs) {
        final Message message = new Message();
        message.type = Type.SEEK_TO;
        message.seekToPositionMs = seekToPositionMs;
        return message;
    }

    public static Message newVolumeChange(int volume) {
        final Message message = new Message();
        message.type = Type.VOLUME_CHANGE;
        message.volume = volume;
        return message;

    }

    public static Message newMuteMicrophone() {
        final Message message = new Message();
        message.type = Type.MICROPHONE_VOLUME_CHANGE;
        message.microphoneMuted = true;
        return message;
    }

    public static Message newUnmuteMicrophone() {
        final Message message = new Message();
        message.type = Type.MICROPHONE_VOLUME_CHANGE;
        message.microphoneMuted = false;
        return message;
    }

    /**
     * Gson maps JSON keys to these public field names; absent keys keep Java defaults, and
     * malformed JSON makes Gson throw.
     */
    public static Message fromJson(String messageJson) {
        return GSON.fromJson(messageJson, Message.class);
    }

    public String toJson() {
        return GSON.toJson(this, Message.class);
    }

    /**
     * Gson-friendly copy of a WebRTC SessionDescription, holding the type as its canonical
     * lowercase text, for example offer or answer.
     */
    static class RtcSessionDescription {

        String type;
        String sdp;

        RtcSessionDescription(SessionDescription sessionDescription) {
            this.type = sessionDescription.type.canonicalForm();
            this.sdp = sessionDescription.description;
        }

        /**
         * fromCanonicalForm must recognise the stored type text, so the peer has to send one of
         * the canonical names.
         */
        SessionDescription toSessionDescription() {
            return new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), sdp);
        }
    }


    /**
     * Gson-friendly copy of a WebRTC IceCandidate; the candidate line is stored under the name
     * candidate instead of the library's sdp field.
     */
    static class RtcIceCandidate {

        String sdpMid;
        int sdpMLineIndex;
        String candidate;

        RtcIceCandidate(IceCandidate iceCandidate) {
            this.sdpMid = iceCandidate.sdpMid;
            this.sdpMLineIndex = iceCandidate.sdpMLineIndex;
            this.candidate = iceCandidate.sdp;
        }

        IceCandidate toIceCandidate() {
            return new IceCandidate(sdpMid, sdpMLineIndex, candidate);
        }
    }
}
