/*
 * Gson-mapped payload of QUEUE_VIDEO messages; every field, viewCount included, is a string.
 */
package garvelix.com.youtubesing.message;

public class VideoInfoMessage {
    public String videoId;
    public String title;
    public String uploader;
    public String viewCount;
    public String thumbnail;
}
