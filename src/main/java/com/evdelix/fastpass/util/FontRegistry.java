/*
 * Holds the app typefaces in static fields that loadFonts fills from assets, and getTypeface
 * resolves style names to them. Until loadFonts runs, every field is null and getTypeface returns
 * null.
 */
package com.evdelix.fastpass.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class FontRegistry
{
    public static Typeface regularFont;
    public static Typeface titleFont;

    public static Typeface subtitleFont;
    public static Typeface thinFont;
    public static Typeface iconFont;
    public static Typeface mediumFont;
    public static Typeface boldFont;
    public static Typeface semiboldFont;

    /**
     * Null or unrecognised names fall back to regularFont, so "heavy" returns the regular face.
     * Names are matched case-sensitively, so "Bold" also falls back.
     */
    public static Typeface getTypeface(String typeface)
    {
        if (typeface == null)
            return regularFont;

        switch (typeface)
        {
            case "regular": return regularFont;
            case "title": return titleFont;
            case "subtitle": return subtitleFont;
            case "thin": return thinFont;
            case "medium": return mediumFont;
            case "bold": return boldFont;
            case "semibold": return semiboldFont;
            case "icon": return iconFont;
            default: return regularFont;
        }
    }

    public static void loadFonts(final AssetManager mgr)
    {
        // Title, subtitle and bold each load the bold asset as separate Typeface objects, and thin
        // reuses the regular asset. Calling this again replaces every field with new objects.
        regularFont = Typeface.createFromAsset(mgr, "fonts/Montserrat-Regular.ttf");
        titleFont = Typeface.createFromAsset(mgr, "fonts/Montserrat-Bold.ttf");
        subtitleFont = Typeface.createFromAsset(mgr, "fonts/Montserrat-Bold.ttf");
        thinFont = Typeface.createFromAsset(mgr, "fonts/Montserrat-Regular.ttf");
        iconFont = Typeface.createFromAsset(mgr, "fonts/fastpass.ttf");
        mediumFont = Typeface.createFromAsset(mgr, "fonts/Montserrat-Medium.ttf");
        boldFont = Typeface.createFromAsset(mgr, "fonts/Montserrat-Bold.ttf");
        semiboldFont = Typeface.createFromAsset(mgr, "fonts/Montserrat-SemiBold.ttf");
    }
}
