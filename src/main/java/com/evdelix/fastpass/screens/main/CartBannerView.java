/*
 * A bottom banner that summarises the current cart. It shows a title with the item count, plus a
 * small total label above a price line. It slides up into view while a valid cart is set and
 * slides back down when there is none. It listens to the cart's Realm change notifications and
 * rewrites both texts on each change. The banner's shown flag and the running view animation
 * decide whether it ends up visible or GONE.
 */
package com.evdelix.fastpass.screens.main;

import static ui.layout.LayoutBuilder.newRelative;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.model.cart.FPCart;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.FontRegistry;
import com.evdelix.fastpass.util.PriceFormatter;
import com.evdelix.fastpass.util.RealmUtils;

import io.realm.RealmChangeListener;

import app.gallery.color.ColorUtils;
import app.gallery.drawable.RoundRectDrawable;
import app.core.recycler.ViewHelper;

import nz.co.skycity.R;

public class CartBannerView extends RelativeLayout implements RealmChangeListener<FPCart> {

    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Field initialisers run after super(), so getContext() is already available here. The value
     * is in pixels and serves both as the hidden offset and, converted to dp, as the split point.
     */
    private final float bannerHeight = getContext().getResources().getDimension(R.dimen.cart_banner_height);
    private TextView titleView;
    private TextView totalView;
    private boolean shown = false;
    private FPCart cart;

    public CartBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float bannerHeightDp = ViewHelper.pxToDp((int) bannerHeight);
        // This starting state matches the hide target (off by one banner height, half alpha,
        // GONE), so the first show animates in from below.
        setTranslationY(bannerHeight);
        setAlpha(0.5f);
        setVisibility(GONE);

        titleView = new FPTextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(15f);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTypeface(FontRegistry.boldFont);
        addView(titleView, newRelative().matchParent().setLeftMargin(R.dimen.margin_x).getLayoutParams());

        FPTextView totalTitleView = new FPTextView(context);
        totalTitleView.setText(R.string.cart_total);
        totalTitleView.setTextSize(11f);
        totalTitleView.setTypeface(FontRegistry.boldFont);
        totalTitleView.setTextColor(ColorUtils.white(0.5f));
        totalTitleView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        // A bottom margin of half the banner height keeps this label in the upper half.
        // totalView's matching top margin keeps the price in the lower half, stacking the two on
        // the right.
        addView(totalTitleView, newRelative()
                .matchParent()
                .setBottomMargin(bannerHeightDp / 2f)
                .setRightMargin(R.dimen.margin_x)
                .getLayoutParams());

        totalView = new FPTextView(context);
        totalView.setText(R.string.cart_total);
        totalView.setTextSize(15f);
        totalView.setTextColor(Color.WHITE);
        totalView.setGravity(Gravity.TOP | Gravity.RIGHT);
        addView(totalView, newRelative()
                .matchParent()
                .setTopMargin(bannerHeightDp / 2f)
                .setRightMargin(R.dimen.margin_x)
                .getLayoutParams());

        RoundRectDrawable background = new RoundRectDrawable(ColorPalette.greenColor);
        background.setTopCornerRadius(10f);
        setBackground(background);
    }

    private void setVisible(boolean visible) {
        // Repeated calls with the same value return early, so an animation already running is not
        // restarted.
        if (shown == visible) return;
        shown = visible;
        // The view is made visible even when hiding, so the slide-down animation can be seen
        // before the end action sets GONE.
        setVisibility(VISIBLE);
        animate()
                .translationY(visible ? 0 : bannerHeight).alpha(visible ? 1f : 0.5f)
                .setInterpolator(interpolator).setDuration(300)
                .setStartDelay(visible ? 300 : 0)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // shown is read when the animation ends, not when it starts. If the banner
                        // is reshown mid-hide, it is therefore not set to GONE.
                        if (!shown) {
                            setVisibility(GONE);
                        }
                    }
                });
    }

    @Override
    public void onChange(FPCart element) {
        // Invalid or deleted carts are skipped, leaving the previous texts in place.
        if (RealmUtils.isValid(element)) {
            titleView.setText(getResources().getString(R.string.cart_title, element.getItemCount2()));
            totalView.setText(PriceFormatter.formatCents(element.getMaxEndMinute()));
        }
    }

    public void setCurrentCart(FPCart cart) {
        // The listener is detached from the previous cart first, so it cannot keep updating the
        // banner after a different cart, or null, is set.
        if (this.cart != null) {
            this.cart.removeChangeListener(this);
        }
        this.cart = cart;
        if (RealmUtils.isValid(cart)) {
            setVisible(true);
            cart.addChangeListener(this);
            // The texts are filled in right away, because the listener only fires on later changes
            // to the cart.
            onChange(cart);
        } else {
            // Passing null or an invalid cart hides the banner and registers no listener.
            setVisible(false);
        }
    }
}
