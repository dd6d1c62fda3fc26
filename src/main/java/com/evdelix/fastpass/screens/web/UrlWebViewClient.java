/*
 * Keeps an in-app browser's navigation on the home URL's host, or on hosts containing the
 * examplevenue label, and loads those links in the WebView with the shared headers. Mail links,
 * phone links, PDFs and any other host are handed to outside apps. The back button is set from URL
 * markers both when an in-view load starts and when a page finishes. A failed load replaces the
 * WebView with the error view.
 */
package com.evdelix.fastpass.screens.web;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.intent.IntentHelper;
import app.log.Logger;

import com.evdelix.fastpass.util.WebViewHeaders;

public class UrlWebViewClient extends  WebViewClient{

    private final String host;
    private final String homeUrl;

    private final View backButton;
    private final View errorView;

    UrlWebViewClient(String homeUrl, View backButton, View errorView) {
        super();
        // homeUrl must have a host, because host is compared against every link that is not mail
        // or phone.
        this.host = Uri.parse(homeUrl).getHost();
        this.homeUrl = homeUrl;
        this.backButton = backButton;
        this.errorView = errorView;
    }

    private void updateButtonVisibility(String url){
        if(backButton != null) {
            boolean needsBackButton  = true;
            // Same rule as the map client: "#showbutton" shows the button, "#hidebutton" hides it,
            // and otherwise it shows only on the exact home URL.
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
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        view.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug("Should Override", url);
        if(url.startsWith("mailto:")){
            //Popup the email app
            IntentHelper.composeEmail(view.getContext(), url.replace("mailto:", ""), "");
            return true;
        }
        if(url.startsWith("tel:")){
            //Popup the dialler
            IntentHelper.dial(view.getContext(), url.replace("tel:", ""));
            return true;
        }
        String linkHost = Uri.parse(url).getHost();
        // A URL ending in ".pdf" always opens outside, even on a matching host. The dot prefix
        // lets the bare domain match along with its subdomains.
        if( linkHost != null && !url.endsWith(".pdf") && (host.equals(linkHost) ||  ("." + linkHost).contains(".examplevenue."))) {
            view.loadUrl(url, WebViewHeaders.headers);
            // Updating here makes the button reflect the link before the page finishes;
            // onPageFinished sets it again for the final URL.
            updateButtonVisibility(url);
        } else {
            IntentHelper.openUrl(url, view.getContext());
        }
        return true;
    }

}
