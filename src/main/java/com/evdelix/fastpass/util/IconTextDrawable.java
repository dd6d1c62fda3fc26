/*
 * TextDrawable preset to draw text in the icon font with a given colour and size.
 */
package com.evdelix.fastpass.util;

import app.gallery.drawable.TextDrawable;

public class IconTextDrawable extends TextDrawable
{
    public IconTextDrawable(int color, String text)
    {
        // Default text size is 15.
        this(color, text, 15.0f);
    }

    public IconTextDrawable(final int color, final String text, final float size)
    {
        // FontRegistry.loadFonts must have run first; otherwise the typeface set here is null.
        this.setTypeface(FontRegistry.iconFont);
        this.setColor(color);
        setVerticalOffset(0);
        this.setText(text);
        this.setTextSize(size);
    }
}
