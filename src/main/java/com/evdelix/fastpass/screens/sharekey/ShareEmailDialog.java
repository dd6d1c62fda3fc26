/*
 * Shows a waiting dialog, which cannot be cancelled, while a share email is pending, and displays
 * the target address taken from its arguments. When laid out, it registers itself as the current
 * dialog with a host that implements ShareEmailListener. It clears that registration in dismiss,
 * so the host can close it from elsewhere without keeping a stale reference. Its cancel button
 * dismisses it and posts a cancellation error dropdown.
 */
package com.evdelix.fastpass.screens.sharekey;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.components.ErrorMessage;

import java.util.HashMap;

import kotlin.Unit;
import app.ui.host.CenteredDialogFragment;
import d.g.c.dropdown.DropdownCoordinator;
import d.g.c.dropdown.Dropdowns;
import d.g.c.view.ViewKt;
import app.ui.text.TextViewExtensionsKt;
import nz.co.skycity.R;

public final class ShareEmailDialog extends CenteredDialogFragment {
    private HashMap viewCache;

    public static final void cancelShareStatic(ShareEmailDialog receiver) {
        receiver.cancelShare();
    }

    /**
     * Dismisses first, which also clears the host's current-dialog reference, and then posts the
     * dropdown through the fragment's coordinator, if one is found.
     */
    private final void cancelShare() {
        dismiss();
        final DropdownCoordinator coordinatorFor = Dropdowns.dropdownCoordinator(this);
        if (coordinatorFor != null) {
            coordinatorFor.addDropdown(new ErrorMessage(R.string.share_email_cancelled, R.string.share_email_cancelled_message));
        }
    }

    private final ShareEmailListener getShareListener() {
        FragmentActivity hostActivity = getActivity();
        // Yields null when the host activity is absent or does not implement the interface.
        return (ShareEmailListener)(!(hostActivity instanceof ShareEmailListener) ? null : hostActivity);
    }

    /**
     * Stored under "email". It has to be set before the dialog is laid out, because
     * applyLayoutParams reads it there.
     */
    public final ShareEmailDialog setEmail(String str) {
        Bundle argumentsNullable = getArguments();
        if (argumentsNullable == null) {
            argumentsNullable = new Bundle();
        }
        argumentsNullable.putString("email", str);
        setArguments(argumentsNullable);
        return this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    @Override
    public void dismiss() {
        // The host reference is cleared before the real dismiss, so ShareKeyActivity.showShareKey
        // will not try to dismiss this dialog again.
        ShareEmailListener shareListener = getShareListener();
        if (shareListener != null) {
            shareListener.setCurrentDialog(null);
        }
        super.dismiss();
    }

    @Override
    public int getTheme() {
        return R.style.AppDialog;
    }

    @Override
    public void clearCachedViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public Drawable createBackground(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.white_round_rect);
    }

    @Override
    public void applyLayoutParams(Bundle bundle, CenteredDialogFragment.LayoutParams layoutParams) {
        super.applyLayoutParams(bundle, layoutParams);
        setContentLayout(R.layout.dialog_shared_email);
        ShareEmailListener shareListener = getShareListener();
        // Registration lets the host replace this dialog when a key request arrives.
        if (shareListener != null) {
            shareListener.setCurrentDialog(this);
        }
        setCancelable(false);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
        AppCompatTextView appCompatTextView = (AppCompatTextView)findCachedViewById(ResourceIds.shareEmailMessage);
        Object[] objArr = new Object[1];
        Bundle arguments = getArguments();
        String string;
        // With no arguments, or no "email" key, the message shows "unknown" instead of an address.
        if (arguments == null || (string = arguments.getString("email", null)) == null) {
            string = "unknown";
        }
        objArr[0] = string;
        TextViewExtensionsKt.setText(appCompatTextView, R.string.share_email_waiting_message, objArr);
        AppCompatTextView appCompatTextView2 = (AppCompatTextView)findCachedViewById(ResourceIds.shareEmailCancel);
        ViewKt.setOnClick(appCompatTextView2, () -> {
            cancelShareStatic(this);
            return Unit.INSTANCE;
        });
    }

    public View findCachedViewById(int resId) {
        if (this.viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(resId);
        if (view == null) {
            View view2 = getView();
            // Returns null without caching while there is no view, so a lookup after view creation
            // still works.
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(resId);
            viewCache.put(resId, view);
        }
        return view;
    }
}
