/*
 * Host callbacks for the outcome of a key request: either completed, with an accepted flag and the
 * requester name, or failed.
 */
package com.evdelix.fastpass.screens.sharekey;

public interface ShareResultListener {
    void onShareCompleted(boolean z, String str);

    void onShareFailed();
}
