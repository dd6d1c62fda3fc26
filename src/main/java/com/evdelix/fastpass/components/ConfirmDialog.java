/*
 * Two-button confirmation dialog built on MessageDialogBase. The base class fills in the title and
 * message, then calls addButtons here, which adds a cancel button and a confirm button side by
 * side. Button labels and a request tag travel in the fragment arguments, set through the chained
 * setters before the dialog is shown. On a click, the dialog looks up its listener through the
 * target fragment, the parent fragment or the activity, reports the tag and dismisses itself.
 * Found views are memoized in a per-instance map that is emptied when the view hierarchy is
 * destroyed.
 */
package com.evdelix.fastpass.components;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evdelix.fastpass.util.ViewExtensionsKt;

import d.g.c.view.ViewKt;
import d.g.c.view.layout.DimensionResolver;
import d.g.c.view.layout.LayoutParamsKt;
import d.g.c.view.layout.MarginKt;
import d.g.c.view.layout.WeightKt;
import app.ui.text.TextViewExtensionsKt;

import java.util.HashMap;

import nz.co.skycity.R;

public final class ConfirmDialog extends MessageDialogBase {
    /**
     * Maps a view id to the View found under getView(). Because findDialogView is overridden here,
     * the base class's lookups during applyLayoutParams also go through this map.
     */
    private HashMap viewCache;

    /**
     * Static entry point for the click lambdas. It resolves the listener at click time, not when
     * the buttons are built, so the current host is the one that gets found.
     */
    public static final DialogCallback callbackOf(ConfirmDialog dialog) {
        return dialog.findCallback();
    }

    @Nullable
    private DialogCallback findCallback() {
        // The target fragment, else the parent fragment, takes precedence over the activity; null
        // when none implements DialogCallback.
        Fragment parent = getTargetFragment() != null ? getTargetFragment() : getParentFragment();
        DialogCallback callback = parent instanceof DialogCallback
                ? (DialogCallback) parent
                : null;

        // Falls back to the activity only when no fragment implements the interface. The result
        // stays null if neither does, and clicks then only dismiss.
        if (callback == null) {
            FragmentActivity host = getActivity();
            callback = host instanceof DialogCallback ? (DialogCallback) host : null;
        }
        return callback;
    }

    @Override
    public void addButtons(@NonNull RelativeLayout container) {
        Context context = container.getContext();
        // Horizontal row that holds both buttons side by side.
        LinearLayout buttons = new LinearLayout(context);

        DimensionResolver resolver = DimensionResolver.INSTANCE;
        RelativeLayout.LayoutParams buttonsParams = resolver.relativeParams();
        LayoutParamsKt.fillWrapped(buttonsParams);

        buttons.setOrientation(LinearLayout.HORIZONTAL);

        TextView cancelButton = new AppCompatTextView(ViewKt.wrapWithStyle(container.getContext(), R.style.BlackOutlineButton));

        LinearLayout.LayoutParams cancelParams = resolver.linearParams();
        LayoutParamsKt.size(cancelParams, ViewGroup.LayoutParams.MATCH_PARENT, 44);
        // Both buttons have weight 1, so they share the row evenly. The 8 right margin here and
        // the 8 left margin on the confirm button leave a gap of 8 + 8 = 16 between them.
        WeightKt.setWeight(cancelParams, 1.0f);
        MarginKt.setMarginRight(cancelParams, 8);

        // Uses the label stored by setButtonLabels, with cancel_uc as the fallback passed in when
        // none was stored.
        TextViewExtensionsKt.textRes(cancelButton, ViewExtensionsKt.argInt(this, "CANCEL", R.string.cancel_uc));
        cancelButton.setOnClickListener(v -> {
            DialogCallback callback = callbackOf(ConfirmDialog.this);
            if (callback != null) {
                // Reports the tag stored by setRequestTag, with 0 as the fallback, so one host can
                // tell several dialogs apart.
                callback.onNegativeClick(ViewExtensionsKt.argInt(ConfirmDialog.this, "TAG", 0));
            }
            // Dismisses after notifying, and also when no listener was found.
            dismiss();
        });

        buttons.addView(cancelButton, cancelParams);

        TextView confirmButton = new AppCompatTextView(ViewKt.wrapWithStyle(container.getContext(), R.style.CopperButton));
        LinearLayout.LayoutParams confirmParams = resolver.linearParams();
        LayoutParamsKt.size(confirmParams, ViewGroup.LayoutParams.MATCH_PARENT, 44);
        WeightKt.setWeight(confirmParams, 1.0f);
        MarginKt.setMarginLeft(confirmParams, 8);

        // Confirm label falls back to continue_uc.
        TextViewExtensionsKt.textRes(confirmButton, ViewExtensionsKt.argInt(this, "CONFIRM", R.string.continue_uc));
        confirmButton.setOnClickListener(v -> {
            DialogCallback callback = callbackOf(ConfirmDialog.this);
            if (callback != null) {
                callback.onPositiveClick(ViewExtensionsKt.argInt(ConfirmDialog.this, "TAG", 0));
            }
            dismiss();
        });
        buttons.addView(confirmButton, confirmParams);

        container.addView(buttons, buttonsParams);
    }

    @NonNull
    public final ConfirmDialog setButtonLabels(@StringRes int cancel, @StringRes int confirm) {
        // Reuses the existing bundle so that the title, message and tag set through the other
        // setters survive. Returns this for chaining.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }

        args.putInt("CANCEL", cancel);
        args.putInt("CONFIRM", confirm);
        setArguments(args);
        return this;
    }

    @NonNull
    public final ConfirmDialog setRequestTag(int requestTag) {
        // Same merge into the existing arguments as setButtonLabels, so the labels and texts are
        // kept.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }

        args.putInt("TAG", requestTag);
        setArguments(args);
        return this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views so a rebuilt hierarchy is not served references from the old one.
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
        // A null from findViewById is stored too, but get then returns null again, so the next
        // call searches afresh.
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                // No view exists yet or any longer: returns null and caches nothing.
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

}
