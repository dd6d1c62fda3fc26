/*
 * Caches app colours in static fields so code can read them without a Resources handle. loadColors
 * must run first: until then every field holds 0. It reads each colour resource once per call, so
 * calling it again refreshes the cached values.
 */
package com.evdelix.fastpass.util;

import android.content.res.Resources;

import nz.co.skycity.R;

public class ColorPalette
{
    public static int backgroundColor;
    public static int accentColor;
    public static int goldColor;
    public static int charcoalColor;
    public static int greyColor;
    public static int greenColor;
    public static int softRedColor;
    public static int greyLightColor;

    public static void loadColors(final Resources resources)
    {
        final int primaryDark = resources.getColor(R.color.sc_primary_dark);
        greenColor = resources.getColor(R.color.sc_green);
        backgroundColor = resources.getColor(R.color.sc_background);
        greyColor = resources.getColor(R.color.sc_grey);
        final int greyDarkColor = resources.getColor(R.color.sc_grey_dark);
        greyLightColor = resources.getColor(R.color.sc_grey_light);
        charcoalColor = resources.getColor(R.color.sc_charcoal);
        final int offBlackColor = resources.getColor(R.color.sc_off_black);
        final int noticeGreyColor = resources.getColor(R.color.sc_notice_grey);
        final int radioGreyColor = resources.getColor(R.color.sc_radio_grey);
        // Accent and gold always hold the same value, so changing the gold resource changes both.
        accentColor = goldColor = resources.getColor(R.color.sc_gold);
        softRedColor = resources.getColor(R.color.sc_soft_red);
        final int limeGreenColor = resources.getColor(R.color.sc_lime_green);
    }
}
