/*
 * The fragment form of the web screen. withUrl stores the URL and map flag as arguments, and
 * onCreateContent reads them back to set up the WebView, pick the map or general client, attach
 * the geolocation chrome client and load the page with the shared headers. withUrl must run before
 * the content is created, because onCreateContent reads only the arguments. Back taps and the map
 * close signal go to the host activity's back handling.
 */
package com.evdelix.fastpass.screens.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import app.core.input.ActionBlocker;

import com.evdelix.fastpass.Feature;
import com.evdelix.fastpass.base.BaseFragment;
import com.evdelix.fastpass.util.WebViewHeaders;

import nz.co.skycity.R;

public class WebFragment extends BaseFragment implements MapWebViewClient.CloseListener {

    private String url = null;
    private boolean mapMode =false;
    private WebView webView;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.fragment_web);
        ButterKnife.bind(this, getContentView());

        // Reading the arguments instead of the fields means the values come from the bundle the
        // system keeps when it recreates the fragment.
        url = getArguments().getString("url");
        mapMode = getArguments().getBoolean("map");

        webView = findContentView(R.id.web_content);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);

        View back = findContentView(R.id.web_back);
        View error = findContentView(R.id.web_error_text);

        webView.setWebViewClient(mapMode ? new MapWebViewClient(back, error, this) : new UrlWebViewClient(url, back, error));
        // PermissionManager is asked through the host activity when a page requests location.
        webView.setWebChromeClient(new GeolocationChromeClient(getHostActivity(), url, back));

        webView.loadUrl(url, WebViewHeaders.headers);
    }

    @Override
    public void onClose() {
        onBackPressed();
    }

    @OnClick(R.id.web_back)
    protected void onBackPressed(){
        // Nothing happens while ActionBlocker reports a block or when the fragment has no host
        // activity.
        if(!ActionBlocker.isBlocked() && getHostActivity() != null) {
            getHostActivity().onBackPressed();
        }
    }

    public WebFragment withUrl(String url){
        this.url = url;
        // Same exact-match rule as WebActivity.launch: only the park URL turns on map mode.
        this.mapMode = Feature.Park.url.equals(url);

        Bundle bundle = new Bundle();
        bundle.putBoolean("map", mapMode);
        bundle.putString("url", url);
        setArguments(bundle);
        // Returns this so the call can be chained on a new instance.
        return this;
    }
}
