/*
 * Shows the onboarding pages in a horizontally paged RecyclerViewPager and keeps a dot indicator
 * in step with scrolling. The pager's layout manager reports scroll progress to onPageScrolled,
 * which passes it on to the indicator. The skip control and the adapter's get-started callback
 * both end in finish, which records in a boolean preference that onboarding has been seen.
 */
package com.evdelix.fastpass.screens.onboarding;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.base.BaseActivity;
import com.evdelix.fastpass.location.AnalyticsTracker;
import com.evdelix.toolkit.view.pager.PagerLayoutManager;
import com.evdelix.toolkit.view.pager.RecyclerViewPager;

import app.session.SessionHelper;
import app.prefs.Prefs;

import nz.co.skycity.R;

public class OnboardingActivity extends BaseActivity implements PagerLayoutManager.PageScrollListener {

    private OnboardingPageIndicator pageIndicator;
    private final Prefs.BooleanPref onboardingState = new Prefs.BooleanPref("onboarding");

    @Override public void onPageScrolled(PagerLayoutManager pager, int position, float positionOffset) {
        pageIndicator.updateScroll(position, positionOffset);
    }

    @Override public void finish() {
        // The flag is stored before super.finish, so any exit through finish marks onboarding as
        // seen.
        onboardingState.setValue(true);
        super.finish();
    }

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_onboarding);
        ButterKnife.bind(this, getContentView());

        pageIndicator = findView(R.id.onboarding_page);

        RecyclerViewPager pager = findView(R.id.onboarding_pager);
        PagerLayoutManager layoutManager = new PagerLayoutManager();
        layoutManager.setOnPageChangeListener(this);
        pager.setLayoutManager(layoutManager);
        // The get-started button is offered only while the preference is still false, so only
        // before onboarding has been finished once.
        OnboardingAdapter adapter = new OnboardingAdapter(!onboardingState.getValue(), this::finish);
        pager.setAdapter(adapter);

        // With a cached session the skip label reads as done instead; a press still logs the skip
        // event and finishes.
        if (SessionHelper.hasCachedSession()) {
            TextView skip = findView(R.id.onboarding_skip);
            skip.setText(R.string.onboarding_done);
        }
    }

    @OnClick(R.id.onboarding_skip) void onSkipPressed() {
        FPApplication.getAnalyticsManagerFrom(this).logEvent(AnalyticsTracker.AnalyticsEvent.ONBOARDING_SKIP);
        finish();
    }
}
