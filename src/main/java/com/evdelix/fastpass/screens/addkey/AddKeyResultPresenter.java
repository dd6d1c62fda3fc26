/*
 * Reads which outcome flag a key-share notification intent carried and sets up the result view to
 * match.
 */
package com.evdelix.fastpass.screens.addkey;

import android.os.Bundle;

import app.mvp.BasePresenter;

public final class AddKeyResultPresenter extends BasePresenter<AddKeyResultView> {

    public final void handleResultExtras(Bundle extras) {
        // Acceptance is checked first, so it wins if several keys are present. Rejection and
        // time-out share one display, and a bundle with none of the keys changes nothing.
        if (extras.containsKey("KEY_SHARE_ACCEPTED")) {
            AddKeyResultView view = getView();
            if (view != null) {
                view.setEnabled(false);
            }
        } else if (extras.containsKey("KEY_SHARE_REJECTED") || extras.containsKey("KEY_SHARE_TIMEOUT")) {
            AddKeyResultView view2 = getView();
            if (view2 != null) {
                view2.showRejection();
            }
        }
    }

    public final void closeView() {
        AddKeyResultView view = getView();
        if (view != null) {
            view.close();
        }
    }
}
