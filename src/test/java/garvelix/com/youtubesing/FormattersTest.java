/*
 * Plain JUnit tests, with no Robolectric runner, for three static helpers. They check how an ISO
 * 8601 duration is shown, how a view count is shortened and which thumbnail URL is chosen. The
 * expected strings are the same forms that the result rows and the video screen display.
 */
package garvelix.com.youtubesing;

import static org.junit.Assert.assertEquals;

import com.google.api.services.youtube.model.Thumbnail;
import com.google.api.services.youtube.model.ThumbnailDetails;

import java.math.BigInteger;

import org.junit.Test;

import garvelix.com.youtubesing.arrayadapter.ThumbnailLoader;
import garvelix.com.youtubesing.formatters.DurationFormatter;
import garvelix.com.youtubesing.formatters.ViewCountFormatter;

/** The rules that the result rows and the video screen rest on. */
public class FormattersTest {

    @Test
    public void durationsShowHoursOnlyWhenThereAreAndDaysNotAndMissingPartsAsZero() {
        // Minutes are not padded when there are no hours ("4:05") but are padded to two digits
        // after hours ("1:02:03"), and missing minutes count as zero ("1:00:05").
        assertEquals("1:02:03", DurationFormatter.formatDuration("PT1H2M3S"));
        assertEquals("4:05", DurationFormatter.formatDuration("PT4M5S"));
        // With a day part present, the result is "0:00", even though the hours after the day part
        // are dropped too.
        assertEquals("0:00", DurationFormatter.formatDuration("P1DT2H"));
        assertEquals("0:45", DurationFormatter.formatDuration("PT45S"));
        assertEquals("1:00:05", DurationFormatter.formatDuration("PT1H5S"));
    }

    @Test
    public void viewCountsUseStrictThresholdsAndTruncate() {
        // 1000 is not shortened, because only counts above 1000 become K.
        assertEquals("0 views", ViewCountFormatter.formatViewCount(null));
        assertEquals("1000 views", ViewCountFormatter.formatViewCount(BigInteger.valueOf(1000)));
        // 1999 becomes 1.9K, not 2.0K, because the fraction is cut off rather than rounded.
        assertEquals("1.9K views", ViewCountFormatter.formatViewCount(BigInteger.valueOf(1999)));
        // 123456 becomes 123K with no decimal, while 1234567 becomes 1.2M with one decimal.
        assertEquals("123K views", ViewCountFormatter.formatViewCount(BigInteger.valueOf(123456)));
        assertEquals("1.2M views", ViewCountFormatter.formatViewCount(BigInteger.valueOf(1234567)));
        assertEquals("2.5B views", ViewCountFormatter.formatViewCount(new BigInteger("2500000000")));
    }

    @Test
    public void thumbnailPrefersHighThenMaxresMediumDefaultStandard() {
        ThumbnailDetails thumbnails = new ThumbnailDetails();
        // With no sizes set, the result is the empty string rather than null.
        assertEquals("", ThumbnailLoader.getThumbnailUrl(thumbnails));
        // Sizes are added from least to most preferred, and each newly added size must win. The
        // preference is therefore the reverse of this array: high, maxres, medium, default,
        // standard.
        String[] sizes = {"standard", "default", "medium", "maxres", "high"};
        for (String size : sizes) {
            thumbnails.set(size, new Thumbnail().setUrl(size));
            assertEquals(size, ThumbnailLoader.getThumbnailUrl(thumbnails));
        }
    }
}
