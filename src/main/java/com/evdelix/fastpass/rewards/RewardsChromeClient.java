/*
 * WebChromeClient subclass that adds no behaviour of its own; the rewards WebView installs it.
 */
package com.evdelix.fastpass.rewards;

import android.webkit.WebChromeClient;

import androidx.annotation.NonNull;

public class RewardsChromeClient extends WebChromeClient {

    RewardsChromeClient(@NonNull String initialUrl) {
    }
}
