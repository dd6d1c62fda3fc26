/*
 * Confirmation dialog for revoking a device's access to a booking key, driven by a
 * KeyInfoPresenter2 through the KeyInfoView2 callbacks. withBookingAndDevice stores the booking
 * and device in the fragment arguments, and createPresenter later reads them back, so it must be
 * called before the presenter is created. applyLayoutParams inflates the content and binds the
 * revoke button to the presenter's revokeAccess and the cancel button to its closeScreen. The
 * presenter then reports back through setDeviceName, setLoading, setSharedVisible and close.
 * Outcomes reach the host activity only when it implements ShareKeyActions.
 */
package com.evdelix.fastpass.screens.sharekey;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.api.AppContainer;
import com.evdelix.fastpass.model.keyless.Booking;
import com.evdelix.fastpass.model.keyless.Device;
import com.evdelix.fastpass.screens.keyinfo.KeyInfoPresenter2;
import com.evdelix.fastpass.screens.keyinfo.KeyInfoView2;

import app.ui.host.CenteredDialogFragment;
import app.mvp.BaseMvpFragment;
import d.g.c.view.ViewKt;
import app.ui.text.TextViewExtensionsKt;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import nz.co.skycity.R;

public final class RevokeKeyDialog extends BaseMvpFragment<KeyInfoView2, KeyInfoPresenter2> implements KeyInfoView2 {

    /**
     * Returns the host activity when it implements ShareKeyActions. It returns null when the
     * activity is something else or is absent, since instanceof fails on null, and callers then
     * skip the notification.
     */
    private final ShareKeyActions getListener() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        return (ShareKeyActions)(!(activity instanceof ShareKeyActions) ? null : activity);
    }

    // Looks views up once and keeps them until the cache is cleared.
    public View findCachedView(int id) {
        if (viewCache21 == null) {
            viewCache21 = new HashMap<>();
        }
        View view = (View)viewCache21.get(id);
        // A missing or null entry is looked up again. When getView() is null nothing is stored, so a
        // later call retries.
        if (view == null) {
            View view1 = getView();
            if (view1 == null) {
                return null;
            }
            view = view1.findViewById(id);
            viewCache21.put(id, view);
        }
        return view;
    }

    @Override
    protected KeyInfoPresenter2 createPresenter() {
        AppContainer appContainer = AppContainer.INSTANCE;
        // Both the booking and the device come from getArguments(). An empty or missing bundle
        // here means withBookingAndDevice was not called first.
        return new KeyInfoPresenter2(appContainer.repository(),
                appContainer.profileRepository(),
                Booking.factory.fromBundle(getArguments(), appContainer.bookingDao()),
                Device.companion.fromBundleOrNew(getArguments(), appContainer.deviceDao()));
    }

    public final RevokeKeyDialog withBookingAndDevice(Booking booking, Device device) {
        Intrinsics.checkNotNullParameter(booking, "booking");
        Intrinsics.checkNotNullParameter(device, "device");
        // Writes into the existing arguments bundle when there is one, so entries already in it
        // are kept. It returns this so the call can be chained after construction.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        booking.toBundle(bundle);
        device.withDeviceId(bundle);
        Unit unit = Unit.INSTANCE;
        setArguments(bundle);
        return this;
    }

    @Override
    public void setDeviceName(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        // The not-null check throws if findCachedView returns null, so the presenter may call this
        // only while the dialog's view exists.
        AppCompatTextView messageView = (AppCompatTextView)findCachedView(ResourceIds.revokeKeyMessage);
        Intrinsics.checkNotNullExpressionValue(messageView, "revokeKeyMessage");
        TextViewExtensionsKt.setText(messageView, R.string.share_revoke_message, name);
    }

    @Override
    public void onDestroyView() {
        // The cache is emptied after super.onDestroyView(), so later lookups go back through
        // getView() instead of returning views found earlier.
        super.onDestroyView();
        clearCachedViews();
    }

    @Override
    public void setSharedVisible(boolean shared) {
        // true reports completion and false reports cancel. Either way dismiss() follows, the same
        // call close() makes.
        if (shared) {
            ShareKeyActions listener = getListener();
            if (listener != null) {
                listener.onComplete();
            }
        } else {
            ShareKeyActions listener = getListener();
            if (listener != null) {
                listener.onCancel();
            }
        }
        dismiss();
    }

    @Override
    public void setLoading(boolean loading) {
        ProgressBar progressBar = (ProgressBar)findCachedView(ResourceIds.revokeKeyLoading);
        Intrinsics.checkNotNullExpressionValue(progressBar, "revokeKeyLoading");
        ViewKt.setVisible(progressBar, loading);
        LinearLayout content = (LinearLayout)findCachedView(ResourceIds.revokeKeyContent);
        Intrinsics.checkNotNullExpressionValue(content, "revokeKeyContent");
        ViewKt.setInvisible(content, loading);
    }

    @Override
    public void close() {
        // Dismisses without telling the host activity anything, unlike setSharedVisible.
        dismiss();
    }

    @Override
    public int getTheme() {
        return R.style.AppDialog;
    }

    @Override
    public void clearCachedViews() {
        HashMap map = viewCache21;
        if (map != null) {
            map.clear();
        }
    }

    /**
     * Map from view id to the view found for it. findCachedView creates it lazily. Its keys and
     * values are untyped, so reads are cast.
     */
    private HashMap viewCache21;

    @Override
    public Drawable createBackground(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Supplies the rounded white background that the centered-dialog base draws behind the
        // content.
        return ContextCompat.getDrawable(context, R.drawable.white_round_rect);
    }

    @Override
    public void applyLayoutParams(Bundle bundle, CenteredDialogFragment.LayoutParams layoutParams) {
        Intrinsics.checkNotNullParameter(layoutParams, "layoutParams");
        // The order is super first, then setContentLayout, then the lookups. The buttons exist
        // only in revoke_key_dialog, and the not-null checks throw if a lookup runs before that
        // layout is in place.
        super.applyLayoutParams(bundle, layoutParams);
        setContentLayout(R.layout.revoke_key_dialog);
        AppCompatTextView revokeButton = (AppCompatTextView)findCachedView(ResourceIds.revokeKeyButton);
        Intrinsics.checkNotNullExpressionValue(revokeButton, "revokeKeyButton");
        // Each action captures the presenter returned by getPresenter() at this moment and calls
        // that instance on every click.
        ViewKt.setOnClick(revokeButton, new RevokePressedAction(getPresenter()));
        AppCompatTextView cancelButton = (AppCompatTextView)findCachedView(ResourceIds.revokeKeyCancel);
        Intrinsics.checkNotNullExpressionValue(cancelButton, "revokeKeyCancel");
        ViewKt.setOnClick(cancelButton, new CancelPressedAction(getPresenter()));
    }
}
