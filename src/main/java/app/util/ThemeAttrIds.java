/*
 * Fixed integer theme attribute ids, kept here as named constants.
 */
package app.util;

public final class ThemeAttrIds {

    public static final int themePrimary = 2130969288;

    public static final int themeSecondary = 2130969289;
}
