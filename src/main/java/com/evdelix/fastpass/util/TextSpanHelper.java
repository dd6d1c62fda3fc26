/*
 * Helpers for TextViews. enableLinks makes links clickable in a chosen colour. The other two wrap
 * the source in a SpannableString with one span over the range TextRange computes from
 * contentIdentifier and source.
 */
package com.evdelix.fastpass.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import app.text.TextRange;

public class TextSpanHelper
{
    public static void enableLinks(int color, TextView view)
    {
        view.setLinksClickable(true);
        view.setClickable(true);
        view.setLinkTextColor(color);
        // LinkMovementMethod routes taps to clickable spans; without it, links do not respond.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static SpannableString createColoredSpan(String source, String contentIdentifier, int color)
    {
        SpannableString spannable = new SpannableString(source);
        final TextRange range = new TextRange(contentIdentifier, source);
        spannable.setSpan(new ForegroundColorSpan(color), range.getStart(), range.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * what can be any span object, and it is attached as exclusive at both ends.
     */
    public static SpannableString createSpan(String source, String contentIdentifier, Object what)
    {
        SpannableString spannable = new SpannableString(source);
        final TextRange range = new TextRange(contentIdentifier, source);
        spannable.setSpan(what, range.getStart(), range.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
