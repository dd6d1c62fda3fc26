/*
 * Rewards screen that shows one of four panes: a picker of reward locations, a WebView with the
 * chosen location's content page, an error message with retry, or progress. Each ContentState
 * passed to setState performs its side effect, loading the URL or setting the error text, and
 * leaves one pane visible. selectedLocation is the shared state: it is read from
 * RewardLocationManager on create and on resume, replaced by picker taps, saved by the select
 * button, and read by RewardsWebViewClient through Callbacks to decide which links stay in the
 * WebView. onKey steps the back key through the WebView's own history.
 */
package com.evdelix.fastpass.rewards;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import d.g.c.view.ViewKt;

import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.api.AppContainer;
import com.evdelix.fastpass.base.DefaultMvpFragment;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.button.FPButton;
import com.evdelix.fastpass.location.AnalyticsTracker;
import com.evdelix.fastpass.location.RewardLocationManager;
import com.evdelix.fastpass.model.RewardLocation;
import com.evdelix.fastpass.model.dao.RealmRewardsDAO;

import kotlin.text.StringsKt;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import nz.co.skycity.R;

public final class RewardsFragment extends DefaultMvpFragment implements View.OnKeyListener, RewardsWebViewClient.Callbacks, RealmChangeListener<RealmResults<RewardLocation>> {

    /**
     * Content URL of the location last shown by setState. onKey compares it with both the current
     * page's host and its full URL to decide whether back leaves the WebView.
     */
    private String baseUrl;

    /**
     * Location being shown or picked. Null means none is saved yet, which makes refreshState
     * choose the picker.
     */
    private RewardLocation selectedLocation;

    private final RewardLocationManager rewardsRepository =
            new RewardLocationManager(AppContainer.INSTANCE.requestFactory(), new RealmRewardsDAO());

    /**
     * Live Realm query over every location, run on the default instance at construction; it feeds
     * the picker's adapter.
     */
    private final RealmResults<RewardLocation> allLocations = Realm.getDefaultInstance().where(RewardLocation.class).findAll();

    @Override
    public void onChange(RealmResults<RewardLocation> locations) {
        // The adapter is fetched from the recycler instead of kept in a field. The instanceof test
        // turns a missing or different adapter into null, so nothing is refreshed.
        RecyclerView.Adapter adapter = ((RecyclerView) findCachedView(ResourceIds.rewardLocationRecycler)).getAdapter();
        RewardLocationAdapter locationAdapter = adapter instanceof RewardLocationAdapter ? (RewardLocationAdapter) adapter : null;
        if (locationAdapter != null) {
            locationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Optional interface for the hosting activity; the navigate link calls it only when the
     * activity implements it.
     */
    public interface NavigationHost {
        void onNavigateRequested();
    }

    @Override
    public void onLoadError() {
        String message = getString(R.string.rewards_load_error);
        setState(new ContentState.ErrorState(message));
    }

    /**
     * Example: with no saved location the picker is shown; once one is saved, WebState loads its
     * content URL.
     */
    private void refreshState() {
        RewardLocation location = selectedLocation;
        setState(location != null ? new ContentState.WebState(location) : ContentState.SelectState.INSTANCE);
    }

    /**
     * Each branch sets exactly one flag, so setContainerVisibility leaves one pane visible. An
     * unrecognised state returns early and leaves visibility as it was. Because WebState always
     * calls loadUrl, applying it again reloads the page even for the same location.
     */
    private void setState(final ContentState contentState) {
        boolean showProgress = false;
        boolean showError = false;
        boolean showSelect = false;
        boolean showWeb = false;
        if (Intrinsics.areEqual(contentState, ContentState.LoadingState.INSTANCE)) {
            showProgress = true;
        } else if (contentState instanceof ContentState.SelectState) {
            showSelect = true;
        } else if (contentState instanceof ContentState.WebState) {
            baseUrl = ((ContentState.WebState) contentState).getLocation().getContentUrlValue();
            ((WebView) findCachedView(ResourceIds.rewardsWebview)).loadUrl(((ContentState.WebState) contentState).getLocation().getContentUrlValue());
            showWeb = true;
        } else if (contentState instanceof ContentState.ErrorState) {
            FPTextView errorText = (FPTextView) findCachedView(ResourceIds.rewardsErrorText);
            errorText.setText(((ContentState.ErrorState) contentState).getMessage());
            showError = true;
        } else {
            return;
        }

        setContainerVisibility(showProgress, showError, showSelect, showWeb);
    }

    /**
     * Shows each container whose flag is true and hides the rest; it does not itself check that
     * only one flag is set.
     */
    private void setContainerVisibility(boolean showProgress, boolean showError, boolean showSelect, boolean showWeb) {
        RelativeLayout progressContainer = (RelativeLayout) findCachedView(ResourceIds.progressContainer);
        ViewKt.setVisible(progressContainer, showProgress);

        RelativeLayout errorContainer = (RelativeLayout) findCachedView(ResourceIds.errorContainer);
        ViewKt.setVisible(errorContainer, showError);

        LinearLayout selectContainer = (LinearLayout) findCachedView(ResourceIds.selectLocationContainer);
        ViewKt.setVisible(selectContainer, showSelect);

        RelativeLayout webviewContainer = (RelativeLayout) findCachedView(ResourceIds.webviewContainer);
        ViewKt.setVisible(webviewContainer, showWeb);
    }

    /**
     * Order matters here. The layout is set before any findCachedView call, and refreshState runs
     * last, after the WebView, picker and buttons are wired, so the first pane shown already has
     * working listeners.
     */
    public void onCreateContent(@Nullable final Bundle init) {
        super.onCreateContent(init);

        setContentLayout(R.layout.fragment_rewards);
        // Read here so that refreshState at the end can choose between the picker and the web
        // pane.
        selectedLocation = rewardsRepository.getRewardLocation();
        final WebView mWebView = (WebView) findCachedView(ResourceIds.rewardsWebview);
        final WebSettings webSettings = mWebView.getSettings();
        // JavaScript and DOM storage are on, and pages may not open windows on their own. Overview
        // mode with a wide viewport fits pages to the screen width, and zoom controls stay off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);

        // Compatibility mode lets a secure page load some insecure subresources instead of
        // blocking all of them.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Enable third party cookies on webview
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);

        // getUrl can return null on a WebView that has loaded nothing, so an empty string is put
        // in its place before it is passed on.
        String url = mWebView.getUrl();
        mWebView.setWebChromeClient(new RewardsChromeClient(url == null ? "" : url));
        String url1 = mWebView.getUrl();
        mWebView.loadUrl(url1 == null ? "" : url1);
        mWebView.setVisibility(View.VISIBLE);
        WebView mWebView1 = (WebView) findCachedView(ResourceIds.rewardsWebview);
        // This fragment is the client's Callbacks, so link decisions and load errors come back
        // here.
        mWebView1.setWebViewClient(new RewardsWebViewClient(this));
        ((WebView) findCachedView(ResourceIds.rewardsWebview)).setOnKeyListener(this);
        FPButton selectButton = (FPButton) findCachedView(ResourceIds.selectLocationButton);
        // The button animates until a location is picked in the list; the picker's listener turns
        // the animation off.
        selectButton.setAnimated(true);

        RecyclerView recycler = (RecyclerView) findCachedView(ResourceIds.rewardLocationRecycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerView recycler1 = (RecyclerView) findCachedView(ResourceIds.rewardLocationRecycler);
        RewardLocationAdapter.SelectionListener listener1 = new RewardLocationAdapter.SelectionListener() {
            @Override
            public void onLocationSelected(@NonNull RewardLocation location) {
                FPButton selectButton = (FPButton) findCachedView(ResourceIds.selectLocationButton);
                selectButton.setAnimated(false);
                // Held only in memory; it is saved to the repository when the select button is
                // pressed.
                selectedLocation = location;
            }
        };
        RealmResults<RewardLocation> allLocations = this.allLocations;
        // Null as the initial selection starts the picker with no row highlighted, whatever is
        // saved.
        recycler1.setAdapter(new RewardLocationAdapter(listener1, allLocations, null));
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing select with nothing picked does nothing. Otherwise the button shows
                // loading, the location is saved and WebState loads its page.
                RewardLocation location = selectedLocation;
                if (location != null) {
                    ((FPButton) findCachedView(ResourceIds.selectLocationButton))
                            .setLoading(true);
                    rewardsRepository.setRewardLocation(selectedLocation);
                    setState(new ContentState.WebState(location));
                }
            }
        });
        ((FPTextView) findCachedView(ResourceIds.retryText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-applies the state for the held location, so after an error the page is
                // requested again.
                refreshState();
            }
        });
        ((FPTextView) findCachedView(ResourceIds.navigateText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the hosting activity does not implement NavigationHost, the tap is ignored.
                NavigationHost host = null;
                FragmentActivity hostActivity = getActivity();
                if (hostActivity instanceof NavigationHost) {
                    host = (NavigationHost) hostActivity;
                }
                if (host != null) {
                    host.onNavigateRequested();
                }
            }
        });

        refreshState();

        FPApplication.Companion companion = FPApplication.Companion;
        Context context = requireContext();
        // Logged on every onCreateContent, so a recreated view logs the event again.
        companion.getAnalyticsManagerFrom(context).logEvent(AnalyticsTracker.AnalyticsEvent.MY_PREMIER_OPENED);
    }

    /**
     * Back is consumed only on key-down with earlier history, and only then steps back in the
     * WebView. Returning false lets the host handle back instead. That happens whenever baseUrl is
     * null, the current URL equals baseUrl, or the page is on baseUrl's host and contains
     * "home".
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The cast holds because this listener is registered only on the rewards WebView.
        WebView webView = (WebView) v;
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            WebBackForwardList history = webView.copyBackForwardList();
            int currentIndex = history.getCurrentIndex();
            if (currentIndex > 0) {
                String currentUrl = history.getItemAtIndex(currentIndex).getUrl();
                String urlHost = Uri.parse(currentUrl).getHost();
                // Example: after one link from the start page, currentIndex is 1. If that page is
                // not baseUrl and does not pass the home test, goBack returns to the start page
                // and true consumes the event.
                if (baseUrl == null || (baseUrl.equals(urlHost) && StringsKt.contains(currentUrl, "home", false)) || Intrinsics.areEqual(currentUrl, baseUrl)) {
                    return false;
                }
                webView.goBack();
                return true;
            }
        }
        return false;
    }

    public void onPause() {
        super.onPause();
        // Listening only while resumed keeps Realm changes from refreshing the picker while the
        // fragment is paused.
        this.allLocations.removeChangeListener(this);
    }

    public void onResume() {
        super.onResume();
        this.allLocations.addChangeListener(this);

        // Realm's isValid() turns false once the object is deleted or its Realm is closed, so such
        // a reference is replaced instead of being read.
        final RewardLocation selectedLocation = this.selectedLocation;
        // Re-read the saved location when none is held, when isValid() is false, or when it differs from
        // the stored one. Only then is the screen rebuilt, which avoids reloading the page on
        // every resume.
        if ((selectedLocation == null || !selectedLocation.isValid())
                || !Intrinsics.areEqual(selectedLocation, this.rewardsRepository.getRewardLocation())) {
            this.selectedLocation = rewardsRepository.getRewardLocation();
            refreshState();
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy, so they are dropped before a new view is
        // created.
        clearCachedViews();
    }

    /**
     * Maps a view id to the View found for it; the map is created on first use.
     */
    @Nullable
    private HashMap viewCache;

    public void clearCachedViews() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Returns a cached view for id, or searches the root view and caches the result. Returns null
     * while the fragment has no view. A search that finds nothing caches null, which still counts
     * as a miss next time.
     */
    @Nullable
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Callbacks hook that RewardsWebViewClient reads on each link click; null makes the client
     * drop the link.
     */
    @Override
    public RewardLocation getSelectedLocation() {
        return selectedLocation;
    }

    /**
     * Closed set of screen states: the private constructor lets only the nested classes extend it.
     * ErrorState and WebState compare by their single field, and SelectState and LoadingState are
     * singletons.
     */
    public abstract static class ContentState {

        private ContentState() {
        }

        public static final class ErrorState extends ContentState {

            private final String message;

            public ErrorState(@NonNull String message) {
                super();
                this.message = message;
            }

            @NonNull
            public final String getMessage() {
                return this.message;
            }

            @NonNull
            public String toString() {
                return "Error(message=" + this.message + ")";
            }

            public int hashCode() {
                String value = this.message;
                return value != null ? value.hashCode() : 0;
            }

            /**
             * Two ErrorStates are equal when their messages are equal, with two nulls counting as
             * equal, which matches hashCode.
             */
            public boolean equals(@Nullable Object other) {
                if (this != other) {
                    if (other instanceof RewardsFragment.ContentState.ErrorState) {
                        RewardsFragment.ContentState.ErrorState that = (RewardsFragment.ContentState.ErrorState) other;
                        if (Intrinsics.areEqual(this.message, that.message)) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }
        }

        public static final class WebState extends ContentState {

            private final RewardLocation location;

            public WebState(@NonNull RewardLocation location) {
                super();
                this.location = location;
            }

            @NonNull
            public final RewardLocation getLocation() {
                return this.location;
            }

            @NonNull
            public String toString() {
                return "Webview(location=" + this.location + ")";
            }

            public int hashCode() {
                RewardLocation value = this.location;
                return value != null ? value.hashCode() : 0;
            }

            /**
             * Equal when both wrap equal locations, so equality follows RewardLocation.equals.
             */
            public boolean equals(@Nullable Object other) {
                if (this != other) {
                    if (other instanceof RewardsFragment.ContentState.WebState) {
                        RewardsFragment.ContentState.WebState that = (RewardsFragment.ContentState.WebState) other;
                        if (Intrinsics.areEqual(this.location, that.location)) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }
        }

        public static final class SelectState extends ContentState {

            /**
             * Single shared instance built in the static initialiser; setState recognises it by
             * instanceof.
             */
            public static final SelectState INSTANCE;

            private SelectState() {
                super();
            }

            static {
                RewardsFragment.ContentState.SelectState state = new RewardsFragment.ContentState.SelectState();
                INSTANCE = state;
            }
        }

        public static final class LoadingState extends ContentState {

            /**
             * setState recognises this state by equality with INSTANCE and shows only the progress
             * pane.
             */
            public static final LoadingState INSTANCE;

            private LoadingState() {
                super();
            }

            static {
                RewardsFragment.ContentState.LoadingState state = new RewardsFragment.ContentState.LoadingState();
                INSTANCE = state;
            }
        }
    }

}
