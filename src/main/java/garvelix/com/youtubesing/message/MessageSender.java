/*
 * Single-method sink through which MessageManager pushes signalling messages outward.
 */
package garvelix.com.youtubesing.message;

public interface MessageSender {

    void send(Message message);
}
