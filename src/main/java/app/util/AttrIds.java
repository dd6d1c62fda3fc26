/*
 * Fixed integer attribute resource ids, kept here as named constants.
 */
package app.util;

public final class AttrIds {

    public static final int attrPrimary = 2130771989;

    public static final int attrSecondary = 2130771991;
}
