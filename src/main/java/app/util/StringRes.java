/*
 * Fixed integer string resource id, kept here as a named constant.
 */
package app.util;

public final class StringRes {

    public static final int titleString = 2131952170;
}
