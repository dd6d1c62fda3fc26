/*
 * Single-button acknowledgement dialog. The base class shows the title and message, and addButtons
 * adds one full-width OK button that only dismisses the dialog and reports to no listener. It
 * keeps its own id-to-view memo, which is cleared when its view is destroyed.
 */
package com.evdelix.fastpass.components;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import d.g.c.view.ViewKt;
import d.g.c.view.layout.DimensionResolver;
import d.g.c.view.layout.LayoutParamsKt;
import app.ui.text.TextViewExtensionsKt;

import kotlin.Unit;

import java.util.HashMap;

import nz.co.skycity.R;

public final class OkDialog extends MessageDialogBase {
    private HashMap viewCache;

    @Override
    public void addButtons(@NonNull RelativeLayout container) {
        Context context = container.getContext();

        AppCompatTextView okButton = new AppCompatTextView(ViewKt.wrapWithStyle(context, R.style.CopperButton));
        RelativeLayout.LayoutParams params = DimensionResolver.INSTANCE.relativeParams();
        // Spans the container's width at a height of 44.
        LayoutParamsKt.fullWidth(params, 44);

        TextViewExtensionsKt.textRes(okButton, R.string.okay_uc);
        // setOnClick takes a Kotlin function that returns Unit, so the lambda ends by returning
        // Unit.INSTANCE.
        ViewKt.setOnClick(okButton, () -> {
            dismiss();
            return Unit.INSTANCE;
        });

        container.addView(okButton, params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    @Override
    public void clearCachedViews() {
        HashMap cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public View findDialogView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // A stored null is treated as a miss, and the view is looked up again.
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
