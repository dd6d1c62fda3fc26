/*
 * Runs the park map screen's WebView. Links on the map's own host, or on any host containing the
 * examplevenue label, load inside the view with the shared headers, and every other link goes to
 * an outside app. After each page finishes, URL markers decide whether the back button shows. A
 * finished URL containing "#app" tells the CloseListener to close the screen, and a load error
 * swaps the WebView for the error view.
 */
package com.evdelix.fastpass.screens.web;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.intent.IntentHelper;
import app.log.Logger;

import com.evdelix.fastpass.Feature;
import com.evdelix.fastpass.util.WebViewHeaders;

public class MapWebViewClient extends WebViewClient {

    interface CloseListener{

        void onClose();
    }

    private final String host;
    private final String homeUrl;

    private final View backButton;
    private final View errorView;
    private final CloseListener listener;

    MapWebViewClient(View backButton, View errorView, CloseListener listener) {
        super();
        this.listener = listener ;
        this.homeUrl = Feature.Park.url;
        // Only the host of the park URL is kept for link matching, so any path on that host stays
        // in the view.
        this.host = Uri.parse(homeUrl).getHost();
        this.backButton = backButton;
        this.errorView = errorView;

        // The button starts hidden until the first finished page decides it.
        backButton.setVisibility(View.GONE);
    }

    private void updateButtonVisibility(String url){
        if(backButton != null) {
            boolean needsBackButton  = true;
            // Markers are checked in order: "#showbutton" makes the button visible and
            // "#hidebutton" hides it. With neither, the button is visible only when the URL equals
            // the home URL exactly, so a trailing slash or a query counts as a different page.
            if(url.contains("#showbutton")){
                needsBackButton = false;
            }else if(url.contains("#hidebutton")) {
                needsBackButton = true;
            }else{
                needsBackButton = !url.equals(homeUrl);
            }
            backButton.setVisibility(needsBackButton ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        updateButtonVisibility(url);
        if(url.contains("#app")){
            listener.onClose();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        view.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.info("Should Override (MAP)", url);
        String linkHost = Uri.parse(url).getHost();
        // Prefixing a dot lets the bare domain match as well as its subdomains: "examplevenue.com"
        // becomes ".examplevenue.com", which contains ".examplevenue.", and so does
        // "maps.examplevenue.com".
        if(linkHost != null && (host.equals(linkHost) ||  ("." + linkHost).contains(".examplevenue."))) {
            view.loadUrl(url, WebViewHeaders.headers);
        } else {
            IntentHelper.openUrl(url, view.getContext());
        }
        // Returning true in every case means the WebView never loads a link on its own; each link
        // goes through one of the two branches above.
        return true;
    }

}
