/*
 * Binds a list of Data API Video objects to rows showing the title, channel, duration, a line with
 * view count and publish time, and a thumbnail. Row ids come from a map built once in the
 * constructor from each video id to its position at that time, and hasStableIds tells the list
 * that these ids persist. getView reuses recycled rows through a ViewHolder stored as the row's
 * tag, and rebinds only when the row last showed a different Video object.
 */
package garvelix.com.youtubesing.arrayadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.services.youtube.model.Video;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garvelix.com.youtubesing.R;
import garvelix.com.youtubesing.formatters.DateFormatter;
import garvelix.com.youtubesing.formatters.DurationFormatter;
import garvelix.com.youtubesing.formatters.ViewCountFormatter;

/**
 * ListAdapter for Video.
 */
public class VideoResultArrayAdapter extends ArrayAdapter<Video> {
    private static final String TAG = VideoResultArrayAdapter.class.getName();

    /**
     * Used to inflate new rows.
     */
    private final Context context;
    /**
     * Reflects the list as passed to the constructor and is not updated afterwards; for duplicate
     * ids the later position wins.
     */
    private final Map<String, Integer> videoIdMap = new HashMap<>();

    public VideoResultArrayAdapter(Context context, int textViewResourceId, List<Video> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        for (int i = 0; i < objects.size(); ++i) {
            videoIdMap.put(objects.get(i).getId(), i);
        }
    }

    @Override
    public long getItemId(int position) {
        String videoId = getItem(position).getId();
        return videoIdMap.get(videoId);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Holds child views for one row.
     */
    static class ViewHolder {
        private TextView title;
        private TextView uploader;
        private TextView metadata;
        private TextView duration;
        private ImageView thumbnail;
        /**
         * The Video last bound to this row, compared by reference to skip redundant rebinding.
         */
        private Video video;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.video_list_item, parent, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = (TextView) rowView.findViewById(R.id.title);
            viewHolder.uploader = (TextView) rowView.findViewById(R.id.uploader);
            viewHolder.metadata = (TextView) rowView.findViewById(R.id.metadata);
            viewHolder.duration = (TextView) rowView.findViewById(R.id.duration);
            viewHolder.thumbnail = (ImageView) rowView.findViewById(R.id.icon);
            rowView.setTag(viewHolder);
        }

        Video video = getItem(position);

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        // A reference comparison, so redrawing the same object skips resetting the texts and
        // reloading the thumbnail.
        if (holder.video != video) {
            holder.video = video;
            holder.title.setText(video.getSnippet().getTitle());
            holder.uploader.setText(video.getSnippet().getChannelTitle());
            // Needs contentDetails to have been fetched, since it is dereferenced without a check.
            holder.duration.setText(DurationFormatter.formatDuration(video.getContentDetails().getDuration()));
            holder.metadata.setText(getMetadata(video));
            ThumbnailLoader.loadImage(holder.thumbnail,
                    ThumbnailLoader.getThumbnailUrl(video.getSnippet().getThumbnails()));
        }

        return rowView;
    }

    // Return view count (if known) and time published, separated by " | ".
    private String getMetadata(Video video) {
        // Yields the formatted count, a pipe separator and the relative publish time, or only the
        // time when statistics are absent.
        StringBuilder output = new StringBuilder();
        if (video.getStatistics() != null) {
            output.append(ViewCountFormatter.formatViewCount(video.getStatistics().getViewCount())).append(" | ");
        }
        output.append(DateFormatter.formatRelativeTimeString(video.getSnippet().getPublishedAt().getValue()));
        return output.toString();
    }
}
