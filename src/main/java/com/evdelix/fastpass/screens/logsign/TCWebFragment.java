/*
 * A web screen that loads a fixed terms-and-conditions page. Its back button hands navigation to
 * the host's LogSignActions when the host has them, and otherwise to the activity's own back
 * handling.
 */
package com.evdelix.fastpass.screens.logsign;

import android.os.Bundle;

import butterknife.OnClick;

import com.evdelix.fastpass.screens.web.WebFragment;

import app.core.input.ActionBlocker;
import app.util2.SafeCast;

import nz.co.skycity.R;

public class TCWebFragment extends WebFragment {

    private LogSignActions callbacks;

    public TCWebFragment() {
        withUrl("https://www.resort-venue.example/app-pages/terms-and-conditions/");
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // The result is checked for null on back press, so a host that does not provide
        // LogSignActions still gets working back navigation.
        callbacks = SafeCast.cast(getHostActivity(), LogSignActions.class);
    }

    @OnClick(R.id.web_back)
    @Override
    protected void onBackPressed() {
        // Back clicks are dropped entirely while ActionBlocker reports a block, so a pending
        // action cannot be interrupted by navigating away.
        if (!ActionBlocker.isBlocked()) {
            if (callbacks != null) {
                callbacks.goBack();
            } else {
                getHostActivity().onBackPressed();
            }
        }
    }
}
