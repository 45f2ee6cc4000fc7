package garvelix.com.youtubesing.formatters;

import android.text.format.DateUtils;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DurationFormatter {
    private static final Pattern PATTERN = Pattern.compile("PT(\\d+H)?(\\d+M)?(\\d+S)?");

    /**
     * Only hour, minute and second parts match. "PT1H2M3S" gives "1:02:03" and "PT4M5S" gives
     * "4:05". A missing minute or second part counts as zero, so "PT45S" gives "0:45" and "PT1H5S"
     * gives "1:00:05". Any other input, including one with a day part, gives "0:00". The first
     * field is never padded.
     */
    public static String formatDuration(String iso8601Duration) {
        Matcher matcher = PATTERN.matcher(iso8601Duration);
        List<String> duration = new ArrayList<>();
        if (matcher.matches()) {
            for (int i = 1; i <= 3; i++) {
                String value = matcher.group(i);
                // A missing minute or second part counts as zero.
                if (value != null || i > 1) {
                    value = value == null ? "0" : value.substring(0, value.length() - 1);
                    if (!duration.isEmpty() && value.length() < 2) {
                        value = '0' + value;
                    }
                    duration.add(value);
                }
            }
            return Joiner.on(':').join(duration);
        } else {
            return "0:00";
        }
    }

    public static String formatDuration(long timeMs) {
        return DateUtils.formatElapsedTime(timeMs);
    }
}
