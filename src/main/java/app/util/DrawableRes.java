/*
 * Fixed integer drawable resource id, kept here as a named constant.
 */
package app.util;

public final class DrawableRes {

    public static final int icon = 2131230868;
}
