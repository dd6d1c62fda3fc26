/*
 * Shows an incoming key-share request in a centered dialog that cannot be cancelled, and lets the
 * user accept or decline it. setRequestData stores the booking and the "UUID" and "NAME" strings
 * in the fragment arguments. createPresenter reads them back, and the share and decline buttons
 * call into that presenter. Outcomes are passed on to the host activity when it implements
 * ShareResultListener, and the dialog then dismisses itself. Views are looked up once, kept in a
 * per-view cache, and the cache is cleared in onDestroyView.
 */
package com.evdelix.fastpass.screens.sharekey;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.model.dao.RealmBookingDAO;
import com.evdelix.fastpass.model.keyless.Booking;
import com.evdelix.fastpass.api.AppContainer;
import com.evdelix.fastpass.util.ViewExtensionsKt;

import java.util.HashMap;

import kotlin.Unit;
import app.ui.host.CenteredDialogFragment;
import app.mvp.BaseMvpFragment;
import d.g.c.view.ViewKt;
import nz.co.skycity.R;

public final class KeyRequestDialog extends BaseMvpFragment<KeyRequestView, KeyRequestPresenter> implements KeyRequestView {
    /**
     * Maps resource id to view and is created on first lookup. It is cleared when the view is
     * destroyed so that views from an old hierarchy are not returned.
     */
    private HashMap viewCache20;

    private final ShareResultListener getShareResultListener() {
        FragmentActivity hostActivity = getActivity();
        // Yields null when there is no activity or the activity does not implement the interface,
        // so every caller null-checks the result.
        return (ShareResultListener)(!(hostActivity instanceof ShareResultListener) ? null : hostActivity);
    }

    public View findCachedViewById(int resId) {
        if (viewCache20 == null) {
            viewCache20 = new HashMap();
        }
        View view = (View)viewCache20.get(resId);
        if (view == null) {
            View view2 = getView();
            // Before the fragment's view exists this returns null and caches nothing, so a later
            // call made after the view is created still resolves the id.
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(resId);
            viewCache20.put(resId, view);
        }
        return view;
    }

    @Override
    protected KeyRequestPresenter createPresenter() {
        AppContainer appContainer = AppContainer.INSTANCE;
        // Reads the arguments written by setRequestData, so that method has to run before the
        // presenter is built. A missing UUID or NAME becomes an empty string.
        return new KeyRequestPresenter(appContainer.repository(), appContainer.profileRepository(), Booking.factory.fromBundle(getArguments(), new RealmBookingDAO()), ViewExtensionsKt.argStr(this, "UUID", ""), ViewExtensionsKt.argStr(this, "NAME", ""));
    }

    /**
     * Adds to any arguments bundle already set instead of replacing it, and returns this for
     * chaining. ShareKeyActivity calls it before showing the dialog.
     */
    public final KeyRequestDialog setRequestData(String uuid, String name, Booking booking) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        booking.toBundle(bundle);
        bundle.putString("UUID", uuid);
        bundle.putString("NAME", name);
        setArguments(bundle);
        return this;
    }

    @Override
    public void showRequesterName(String str) {
        Context context = getContext();
        // Skipped while detached, because formatting the message needs a context.
        if (context != null) {
            AppCompatTextView appCompatTextView = (AppCompatTextView)findCachedViewById(ResourceIds.keyRequestMessage);
            appCompatTextView.setText(context.getString(R.string.share_request_message, str));
        }
    }

    @Override
    public void showRequestError() {
        ShareResultListener shareResultListener = getShareResultListener();
        // The host is told first, so it can post its error dropdown. The dismiss below happens
        // whether or not a listener exists.
        if (shareResultListener != null) {
            shareResultListener.onShareFailed();
        }
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super so that a recreated view hierarchy starts with an empty cache.
        clearCachedViews();
    }

    @Override
    public void setLoading(boolean z) {
        ProgressBar progressBar = (ProgressBar)findCachedViewById(ResourceIds.keyRequestLoading);
        // The spinner and the content swap visibility together. Passing false reverses both.
        ViewKt.setVisible(progressBar, z);
        LinearLayout linearLayout = (LinearLayout)findCachedViewById(ResourceIds.keyRequestContent);
        ViewKt.setInvisible(linearLayout, z);
    }

    @Override
    public int getTheme() {
        return R.style.AppDialog;
    }

    @Override
    public void clearCachedViews() {
        HashMap hashMap = viewCache20;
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
        setContentLayout(R.layout.key_request_dialog);
        // Back press and outside touches are both disabled, so the dialog closes only through a
        // share result or an error.
        setCancelable(false);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
        AppCompatTextView appCompatTextView = (AppCompatTextView)findCachedViewById(ResourceIds.keyRequestShare);
        // The presenter is captured once, when the handlers are attached.
        final KeyRequestPresenter sharePresenter = getPresenter();
        ViewKt.setOnClick(appCompatTextView, () -> {
            sharePresenter.onSharePressed();
            return Unit.INSTANCE;
        });
        AppCompatTextView appCompatTextView2 = (AppCompatTextView)findCachedViewById(ResourceIds.keyRequestDecline);
        final KeyRequestPresenter declinePresenter = getPresenter();
        ViewKt.setOnClick(appCompatTextView2, () -> {
            declinePresenter.onDeclinePressed();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onShareResult(boolean z, String str) {
        ShareResultListener shareResultListener = getShareResultListener();
        if (shareResultListener != null) {
            shareResultListener.onShareCompleted(z, str);
        }
        dismiss();
    }
}
