/*
 * Routes rewards WebView navigation. Links whose host matches the selected location's content host
 * or B2C host load in place with WebViewHeaders.headers, and other links go to
 * IntentHelper.openUrl. Load errors are passed on to Callbacks.onLoadError.
 */
package com.evdelix.fastpass.rewards;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.intent.IntentHelper;

import com.evdelix.fastpass.model.RewardLocation;
import com.evdelix.fastpass.util.WebViewHeaders;

import kotlin.jvm.internal.Intrinsics;

public final class RewardsWebViewClient extends WebViewClient {

    private final Callbacks callbacks;

    public RewardsWebViewClient(final Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        callbacks.onLoadError();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        RewardLocation selectedLocation = callbacks.getSelectedLocation();
        if (selectedLocation != null) {
            Uri uri = Uri.parse(url);
            String urlHost = uri.getHost();
            if (urlHost != null && (Intrinsics.areEqual(selectedLocation.getContentHost(), urlHost) || urlHost.equals(selectedLocation.getB2cHost()))) {
                view.loadUrl(url, WebViewHeaders.headers);
            } else {
                IntentHelper.openUrl(url, view.getContext());
            }
        }
        return true;
    }

    /**
     * Implementing class is interested in events from this client
     */
    public interface Callbacks {

        /**
         * Read on every link, so a newly picked location applies at once.
         */
        RewardLocation getSelectedLocation();

        void onLoadError();
    }
}
