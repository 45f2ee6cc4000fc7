/*
 * Turns a view count into short text with K, M or B suffixes and at most one decimal digit. A null
 * count reads as "0 views".
 */
package garvelix.com.youtubesing.formatters;

import java.math.BigInteger;

public final class ViewCountFormatter {
    private ViewCountFormatter() {
    }

    /**
     * Converts the given view count to a human-readable representation.
     *
     * @param viewCount the view count
     * @return the string representation of the view count
     */
    public static String formatViewCount(BigInteger viewCount) {
        if (viewCount == null) {
            return "0 views";
        }

        BigInteger billion = new BigInteger("1000000000");
        // The comparison is strictly greater, so exactly 1,000 falls through to "1000 views".
        if (viewCount.compareTo(billion) > 0) {
            return divideAndFormat(viewCount, billion) + "B views";
        }

        BigInteger million = new BigInteger("1000000");
        if (viewCount.compareTo(million) > 0) {
            return divideAndFormat(viewCount, million) + "M views";
        }

        BigInteger thousand = new BigInteger("1000");
        if (viewCount.compareTo(thousand) > 0) {
            return divideAndFormat(viewCount, thousand) + "K views";
        }

        return viewCount + " views";
    }

    private static String divideAndFormat(BigInteger num, BigInteger divisor) {
        BigInteger[] results = num.divideAndRemainder(divisor);
        // Traces: 1,234,567 divided by one million gives quotient 1, remainder 234,567. That gives
        // digit 2345670/1000000 = 2, so "1.2M". A count of 1,999 becomes "1.9K" because the digit
        // is truncated, not rounded. A quotient of 123 prints as "123" with no decimal.
        if (results[0].intValue() >= 100) {
            return results[0].toString();
        }
        else { // less than 100, so add a decimal
            BigInteger firstDecimal = results[1].multiply(BigInteger.TEN).divide(divisor);
            return results[0].toString() + "." + firstDecimal.toString();
        }
    }
}
