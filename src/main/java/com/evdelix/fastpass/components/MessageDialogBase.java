/*
 * Shared base for the message dialogs: a centered, rounded white dialog built from
 * R.layout.dialog, whose title and message come from string-resource ids in the arguments. In
 * applyLayoutParams it sets the content layout, fills in the two texts, then hands the button
 * container to the subclass's addButtons. Each subclass therefore supplies only its buttons. Views
 * are looked up by id through the memoizing findDialogView.
 */
package com.evdelix.fastpass.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.util.ViewExtensionsKt;

import app.ui.host.CenteredDialogFragment;
import app.ui.text.TextViewExtensionsKt;

import java.util.HashMap;

import nz.co.skycity.R;

public abstract class MessageDialogBase extends CenteredDialogFragment {
    /**
     * Id-to-View memo used by findDialogView, emptied in onDestroyView.
     */
    private HashMap viewCache;

    @Override
    public int getTheme() {
        return R.style.AppDialog;
    }

    @NonNull
    public final MessageDialogBase setTitleAndMessage(@StringRes int title, @StringRes int message) {
        // Merges into the current arguments instead of replacing them, so button labels or a tag
        // set before or after are kept.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putInt("TITLE", title);
        args.putInt("MESSAGE", message);
        setArguments(args);
        return this;
    }

    @Override
    public Drawable createBackground(@NonNull Context context) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.white_round_rect);
        return drawable;
    }

    @Override
    public void applyLayoutParams(@Nullable Bundle savedInstanceState, @NonNull CenteredDialogFragment.LayoutParams layoutParams) {
        // Set before the lookups below, which search for the title, message and button ids.
        setContentLayout(R.layout.dialog);

        AppCompatTextView title = (AppCompatTextView) findDialogView(ResourceIds.dialogTitle);
        // Falls back to the empty string resource when setTitleAndMessage was never called.
        TextViewExtensionsKt.textRes(title, ViewExtensionsKt.argInt(this, "TITLE", R.string.empty));

        AppCompatTextView message = (AppCompatTextView) findDialogView(ResourceIds.dialogMessage);
        TextViewExtensionsKt.textRes(message, ViewExtensionsKt.argInt(this, "MESSAGE", R.string.empty));

        RelativeLayout dialogButtons = (RelativeLayout) findDialogView(ResourceIds.dialogButtons);
        // Subclass hook. The container is the layout's button area, so subclasses add their
        // buttons to it instead of building their own root.
        addButtons(dialogButtons);
    }

    public abstract void addButtons(@NonNull RelativeLayout container);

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

    // Looks views up once and keeps them until the view hierarchy is destroyed
    public View findDialogView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            // No view yet: returns null without caching, so a later call can still find the view.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
