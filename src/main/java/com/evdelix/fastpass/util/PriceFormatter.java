/*
 * Formats prices as dollar strings with two decimals, from either cents or dollars, with an
 * optional text prefix.
 */
package com.evdelix.fastpass.util;

import java.util.Locale;

public class PriceFormatter {

    public static String formatCents(int priceInCents) {
        // 1234 cents becomes 12.34f and then "$12.34"; dividing as a float keeps the cents.
        return formatDollars((float)priceInCents/100);
    }

    public static String formatCentsWithPrefix(String prefix, int priceInCents) {
        return formatDollarsWithPrefix(prefix, (float)priceInCents/100);
    }

    public static String formatDollars(float priceInDollars) {
        // The default locale sets the decimal mark, so a locale that uses a comma gives "$12,34".
        return String.format(Locale.getDefault(),"$%.2f", priceInDollars);
    }

    public static String formatDollarsWithPrefix(String prefix, float priceInDollars) {
        return String.format(Locale.getDefault(),"%s$%.2f", prefix, priceInDollars);
    }
}
