/*
 * Callbacks signalling that a share flow was cancelled or completed.
 */
package com.evdelix.fastpass.screens.sharekey;

public interface ShareKeyActions {
    void onCancel();

    void onComplete();
}
