/*
 * A full-screen activity that shows one URL in a WebView. launch packs the URL and a map flag into
 * the extras. onCreate reads them back, sets JavaScript and viewport options, and installs the map
 * client for the park URL or the general client for anything else, plus the geolocation chrome
 * client. It then loads the URL with the shared headers. Both the back button and the map client's
 * close signal end in the normal back handling.
 */
package com.evdelix.fastpass.screens.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdelix.fastpass.Feature;
import com.evdelix.fastpass.base.BaseActivity;
import com.evdelix.fastpass.util.WebViewHeaders;

import nz.co.skycity.R;

public class WebActivity extends BaseActivity  implements MapWebViewClient.CloseListener {

    private String url = null;
    private boolean mapMode =false;
    private WebView webView;

    public static void launch(String url, BaseActivity baseActivity) {
        // Map mode is chosen only by an exact string match with the park URL.
        boolean map = Feature.Park.url.equals(url);
        Bundle bundle = new Bundle();
        bundle.putBoolean("map", map);
        bundle.putString("url", url);
        baseActivity.launchActivityWithAnimation(WebActivity.class, bundle, R.anim.activity_left);
    }

    @Override
    public void onClose() {
        onBackPressed();
    }

    @Override
    @OnClick(R.id.web_back)
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_web);
        // Binding has to follow setContentView so that web_back exists when its click is wired to
        // onBackPressed.
        ButterKnife.bind(this, getContentView());

        url = this.getStringExtra("url");
        mapMode = getBooleanExtra("map");

        webView = findView(R.id.web_content);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pages can run JavaScript but cannot open new windows by themselves.
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        // Wide viewport with overview mode fits desktop-width pages to the screen; both zoom
        // options are turned off.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);

        View back = findViewById(R.id.web_back);
        View error = findViewById(R.id.web_error_text);

        // The map client takes its home URL from the park feature rather than from the url extra.
        webView.setWebViewClient(mapMode ? new MapWebViewClient(back, error, this) : new UrlWebViewClient(url, back, error));
        webView.setWebChromeClient(new GeolocationChromeClient(this, url, back));

        webView.loadUrl(url, WebViewHeaders.headers);
    }

}
