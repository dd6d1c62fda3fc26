/*
 * Page transformer that hides pages more than one page away and slides visible pages slightly
 * according to their position.
 */
package com.evdelix.fastpass.util;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import d.g.c.view.ViewKt;

public final class PagerFadeTransformer implements ViewPager2.PageTransformer
{
    @Override
    public void transformPage(View view, float pos)
    {
        // pages outside [-1, 1] are hidden
        if (pos < -1 || !(pos <= 1))
        {
            view.setAlpha(0f);
        }
        else
        {
            // Shifts 16 dp per page of offset, so position -0.5 moves the page 8 dp left.
            view.setTranslationX(ViewKt.dpToPx(16) * (pos));
            view.setAlpha(1f);
        }
    }
}
