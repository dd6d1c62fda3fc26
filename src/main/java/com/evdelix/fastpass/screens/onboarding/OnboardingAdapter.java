/*
 * Supplies one OnboardingPageView per OnboardingPage constant to the pager, in declaration order.
 * Page views are created with the finish listener already attached. Binding tells each view which
 * page it shows, whether buttons are allowed, and whether it is the last page.
 */
package com.evdelix.fastpass.screens.onboarding;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.core.recycler.ViewHolderWrapper;

import nz.co.skycity.R;

class OnboardingAdapter extends RecyclerView.Adapter {

    enum OnboardingPage {
        One(R.string.onboarding_header_a, R.string.onboarding_info_a, R.drawable.onboarding1, 0),
        Two(R.string.onboarding_header_b, R.string.onboarding_info_b, R.drawable.onboarding2, 0),
        Three(R.string.onboarding_header_c, R.string.onboarding_info_c, R.drawable.onboarding3, 0),
        /**
         * Four has no info text; -1 is the sentinel that OnboardingPageView.bind turns into empty
         * text. The fourth constructor argument is not stored.
         */
        Four(R.string.onboarding_header_d, -1, R.drawable.onboarding4, 0);

        public final int titleRes;
        public final int infoRes;
        public final int imageRes;

        OnboardingPage(int t, int i, int image, int style) {
            titleRes = t;
            infoRes = i;
            imageRes = image;
        }
    }

    private int pageCount;
    private boolean showButton;
    private OnboardingPageView.Listener onFinish;

    public OnboardingAdapter(Boolean showButton, OnboardingPageView.Listener o) {
        super();

        setHasStableIds(true);
        this.showButton = showButton;
        this.onFinish = o;
        pageCount = OnboardingPage.values().length;
    }

    @Override public int getItemCount() {
        return pageCount;
    }

    /**
     * Positions map one-to-one onto the fixed enum order, so the position itself serves as the
     * stable id.
     */
    @Override public long getItemId(int position) {
        return position;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OnboardingPageView view = ViewHolderWrapper.getWrappedView(holder);
        // The last flag is true only at the final position, for example 3 of 4 pages. The view
        // uses it both to show the button and to hide the info text.
        view.bind(OnboardingPage.values()[position], showButton, position == OnboardingPage.values().length - 1);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OnboardingPageView ret = new OnboardingPageView(parent.getContext());
        ret.setListener(onFinish);
        return new ViewHolderWrapper(ret);
    }
}
