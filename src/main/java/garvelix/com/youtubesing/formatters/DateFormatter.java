/*
 * Formats a past timestamp as an abbreviated relative span, such as days ago or years ago.
 */
package garvelix.com.youtubesing.formatters;

import android.text.format.DateUtils;

public final class DateFormatter {
    private DateFormatter() {
    }

    public static CharSequence formatRelativeTimeString(long startTimeMs) {
        long timeDiffMs = System.currentTimeMillis() - startTimeMs;
        long resolution = DateUtils.YEAR_IN_MILLIS;
        // The rounding grows coarser as the gap grows. A gap under four weeks rounds to days, such
        // as 10 days. A gap under a year rounds to four-week steps, and a longer gap rounds to
        // years.
        if (timeDiffMs < 4 * DateUtils.WEEK_IN_MILLIS) {
            resolution = DateUtils.DAY_IN_MILLIS;
        } else if (timeDiffMs < DateUtils.YEAR_IN_MILLIS) {
            resolution = 4 * DateUtils.WEEK_IN_MILLIS;
        }

        return DateUtils.getRelativeTimeSpanString(startTimeMs,
                System.currentTimeMillis(), resolution, DateUtils.FORMAT_ABBREV_RELATIVE);
    }
}
