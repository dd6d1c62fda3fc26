/*
 * Fixed integer view id resources, kept here as named constants.
 */
package app.util;

public final class IdRes {

    public static final int viewId = 2131362056;

    public static final int viewIdSecondary = 2131362057;

    public static final int viewIdTertiary = 2131362136;
}
