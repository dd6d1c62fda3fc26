/*
 * Fixed integer dimension resource ids, kept here as named constants.
 */
package app.util;

public final class DimenRes {

    public static final int dimenSmall = 2131165184;

    public static final int dimenMedium = 2131165353;

    public static final int dimenLarge = 2131165670;
}
