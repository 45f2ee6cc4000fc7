package garvelix.com.youtubesing.youtube;

public interface YoutubeCallback<T> {

    void success(T response);

}
