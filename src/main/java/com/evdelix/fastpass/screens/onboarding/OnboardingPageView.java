/*
 * Lays out one onboarding page: an image fills the space above a bottom-aligned text column, which
 * holds a header, an info line and a hidden get-started button. OnboardingAdapter creates the view
 * with a listener and calls bind for each position. bind fills in the texts and the image from an
 * OnboardingPage and decides whether the button or the info text shows. A button click goes to the
 * listener's onGetStarted.
 */
package com.evdelix.fastpass.screens.onboarding;

import static app.core.recycler.ViewHelper.dpToPx;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.FPTitleTextView;
import com.evdelix.fastpass.components.button.FPButton;
import com.evdelix.fastpass.util.FontRegistry;

import ui.layout.LayoutBuilder;
import ui.layout.params.LinearLayoutBuilder;
import ui.layout.params.MarginLayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;
import app.ui.attr.ViewPadder;
import ui.scale.ScaleTypes;

import nz.co.skycity.R;

class OnboardingPageView extends RelativeLayout {

    private ImageView imageView;
    private FPTextView headerView;
    private FPTextView infoView;
    private FPButton getStartedButton;
    private OnboardingAdapter.OnboardingPage page;
    private Listener listener;

    OnboardingPageView(Context context) {
        super(context);

        LinearLayout textArea = new LinearLayout(context);
        textArea.setOrientation(LinearLayout.VERTICAL);
        // The minimum height keeps the text column at least 150 dp tall even for short text, which
        // limits how far down the image above it can reach.
        textArea.setMinimumHeight(dpToPx(150));
        RelativeLayoutBuilder lpb = LayoutBuilder.newRelative();
        lpb.widthMatchHeightWrap();
        lpb.alignParentBottom();
        lpb.setHorizontalMargin(R.dimen.margin_x);

        addView(textArea, lpb.getLayoutParams());

        LinearLayoutBuilder llb;
        headerView = new FPTitleTextView(context);
        headerView.setTextSize(18);
        headerView.setTypeface(FontRegistry.boldFont);
        headerView.setSingleLine(false);
        headerView.setGravity(Gravity.CENTER_HORIZONTAL);
        llb = LayoutBuilder.ofLinear();
        llb.widthMatchHeightWrap();

        textArea.addView(headerView, llb.getLayoutParams());

        infoView = new FPTextView(context);
        infoView.setGravity(Gravity.CENTER_HORIZONTAL);
        infoView.setTextSize(14);
        infoView.setLineSpacing(0, 1.3f);
        // mlb and llb refer to the same builder, so the margins set through mlb end up in the
        // params passed via llb.
        MarginLayoutBuilder mlb = llb = LayoutBuilder.ofLinear();
        mlb.widthMatchHeightWrap();
        mlb.setTopMargin(4);
        mlb.setHorizontalMargin(R.dimen.margin_x);

        textArea.addView(infoView, llb.getLayoutParams());

        getStartedButton = new FPButton(context);
        {
            getStartedButton.setText(R.string.onboarding_get_started);
            getStartedButton.setGoldStyle(true);
            getStartedButton.setCornerRadius(100);
        }
        // The button starts hidden; bind shows it only on the last page, and only when buttons are
        // allowed.
        getStartedButton.setVisibility(View.GONE);
        getStartedButton.setOnClickListener(this::onGetStartedClicked);
        ViewPadder.wrap(getStartedButton).padHorizontal(38);
        {
            llb = LayoutBuilder.ofLinear();
            llb.size(ViewGroup.LayoutParams.WRAP_CONTENT, 44);
            llb.left();
            llb.setTopMargin(R.dimen.margin_x);
        }
        textArea.addView(getStartedButton, llb.getLayoutParams());

        imageView = new ImageView(context);
        imageView.setScaleType(ScaleTypes.fitCenter);
        {
            lpb = LayoutBuilder.newRelative();
            lpb.matchParent();
            lpb.setTopMargin(R.dimen.header_height);
            // The image spans from below the header height down to 10 above the text column.
            lpb.above(textArea);
            lpb.setBottomMargin(10);
        }
        addView(imageView, lpb.getLayoutParams());
    }

    private void onGetStartedClicked(View v) {
        // Without a listener the click is ignored.
        if (listener != null) {
            listener.onGetStarted();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * showImage is true only on the last page: it hides the info text and, together with
     * showButton, shows the button. Binding the page a view already holds returns at once and
     * leaves the view as it is.
     */
    public void bind(OnboardingAdapter.OnboardingPage page, boolean showButton, boolean showImage) {
        if (page == this.page) return;
        this.page = page;

        headerView.setText(page.titleRes);
        // -1 marks a page without info text. The text is cleared to empty so a recycled view does
        // not keep the previous page's info.
        if (page.infoRes != -1) {
            infoView.setText(page.infoRes);
        } else {
            infoView.setText("");
        }

        getStartedButton.setVisibility(showButton && showImage ? View.VISIBLE : View.GONE);
        infoView.setVisibility(showImage ? GONE : VISIBLE);
        imageView.setImageResource(page.imageRes);
    }

    public interface Listener {
        void onGetStarted();
    }
}
