/*
 * Extends the base web binding by finding the required web_back view and routing its clicks to the
 * fragment's onBackPressed. It uses a debouncing listener, so rapid repeated taps do not trigger
 * several back actions.
 */
package com.evdelix.fastpass.screens.logsign;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdelix.fastpass.screens.web.WebFragment_ViewBinding;

import nz.co.skycity.R;

public class TCWebFragment_ViewBinding extends WebFragment_ViewBinding {

    public TCWebFragment_ViewBinding(final TCWebFragment target, View view) {
        super(target, view);

        View view2;
        // findRequiredView fails if the layout lacks web_back; the string names the bound method
        // for that failure message.
        view2 = Utils.findRequiredView(view, R.id.web_back, "method 'onBackPressed'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackPressed();
            }
        });

    }
}
