/*
 * Fixed integer color resource ids, kept here as named constants.
 */
package app.util;

public final class ColorRes {

    public static final int colorPrimary = 2131099689;

    public static final int colorSecondary = 2131099956;

    public static final int colorTertiary = 2131099982;
}
