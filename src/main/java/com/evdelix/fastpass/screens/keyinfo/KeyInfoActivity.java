/*
 * Hosts the key-info screen. It builds a KeyInfoPresenter for the booking named in its intent and
 * wires the close button, share button and key list to that presenter. It then renders whatever
 * the presenter pushes back through the KeyInfoView methods. Data flows one way: the presenter
 * reads bookings, keys and devices, then calls showKeyInfo, setLoading or setShareVisible here,
 * and taps go back as presenter calls. Taps on shared-key rows arrive through SharedKeyListener,
 * and ShareKeyActions callbacks either reload the list or show an error dropdown. Every view
 * lookup goes through findCachedView, which remembers the result for each id.
 */
package com.evdelix.fastpass.screens.keyinfo;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SpannableKt;
import d.g.c.dropdown.DropdownCoordinator;
import d.g.c.dropdown.Dropdowns;
import d.g.c.view.ViewKt;
import app.ui.text.FontSpan;
import app.ui.text.TextViewExtensionsKt;

import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.api.AppContainer;
import com.evdelix.fastpass.base.BaseMvpActivity;
import com.evdelix.fastpass.components.ErrorMessage;
import com.evdelix.fastpass.components.OkDialog;
import com.evdelix.fastpass.model.keyless.Booking;
import com.evdelix.fastpass.model.keyless.Device;
import com.evdelix.fastpass.screens.sharekey.RevokeKeyDialog;
import com.evdelix.fastpass.screens.sharekey.ShareKeyActions;
import com.evdelix.fastpass.screens.sharekey.ShareKeyActivity;
import com.evdelix.fastpass.util.ResourceStringResolver;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.List;

import nz.co.skycity.R;

public final class KeyInfoActivity extends BaseMvpActivity<KeyInfoView, KeyInfoPresenter> implements KeyInfoView,
        SharedKeyListener, ShareKeyActions {
    /**
     * Created lazily by findCachedView, which fills it with views keyed by their id.
     */
    private HashMap viewCache;

    @Override
    protected KeyInfoPresenter createPresenter() {
        // The booking id comes from the BOOKING_ID extra. If bookingDao returns null for it, the
        // presenter's not-null check on booking throws while the screen is being created.
        String bookingId = getIntentExtras().getString("BOOKING_ID");
        AppContainer me = AppContainer.INSTANCE;
        // Every dependency except the string resolver comes from the shared AppContainer, and the
        // active-key DAO is reached through the booking DAO.
        return new KeyInfoPresenter(me.bookingDao().findById(bookingId), me.repository(),
                new ResourceStringResolver(this), me.deviceDao(), me.bookingDao().getActiveKeyDao());
    }

    @Override
    public void onCancel() {
        // A cancel from the share-key flow just reloads the key info through the presenter.
        getPresenter().onRetry();
    }

    @Override
    public void onComplete() {
        // Shows the revoke-error dropdown; if no dropdown coordinator is found for this activity,
        // nothing is shown.
        DropdownCoordinator coordinatorFor = Dropdowns.dropdownCoordinator(this);
        if (coordinatorFor != null) {
            coordinatorFor.addDropdown(new ErrorMessage(R.string.share_revoke_error_title, R.string.share_revoke_error_msg));
        }
    }

    @Override
    public void onSharedKeyClicked(SharedAccessData sharedAccessData) {
        Intrinsics.checkNotNullParameter(sharedAccessData, "sharedKey");
        getPresenter().onSharedKeySelected(sharedAccessData);
    }

    @Override
    public void setLoading(boolean loading) {
        // Spinner and content are mutually exclusive: the progress bar is visible exactly when the
        // content column is hidden.
        LinearLayout linearLayout = (LinearLayout) findCachedView(ResourceIds.keysContent);
        Intrinsics.checkNotNullExpressionValue(linearLayout, "keysContent");
        ViewKt.setVisible(linearLayout, !loading);
        ProgressBar progressBar = (ProgressBar) findCachedView(ResourceIds.keysLoading);
        Intrinsics.checkNotNullExpressionValue(progressBar, "keysLoading");
        ViewKt.setVisible(progressBar, loading);
    }

    @Override
    public void setShareVisible(boolean visible) {
        AppCompatImageView appCompatImageView = (AppCompatImageView) findCachedView(ResourceIds.keysShare);
        Intrinsics.checkNotNullExpressionValue(appCompatImageView, "keysShare");
        ViewKt.setVisible(appCompatImageView, visible);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void showShareLimitDialog() {
        // The presenter calls this when the booking already has two or more shared devices; the
        // dialog carries a title and message.
        OkDialog okDialog = new OkDialog();
        okDialog.setTitleAndMessage(R.string.share_limit_title, R.string.share_limit_message);
        okDialog.showFromActivity(this);
    }

    @Override
    public void openShareKey(Booking booking, Device device) {
        Intrinsics.checkNotNullParameter(booking, "booking");
        Intrinsics.checkNotNullParameter(device, "device");
        // Tapping a shared person opens RevokeKeyDialog for that booking and device.
        RevokeKeyDialog revokeKeyDialog = new RevokeKeyDialog();
        revokeKeyDialog.withBookingAndDevice(booking, device);
        revokeKeyDialog.showFromActivity(this);
    }

    @Override
    public void showKeyInfo(KeyInfoData keyInfoData, List<GeneralAccessData> generalAccess, List<SharedAccessData> sharedPeople) {
        Intrinsics.checkNotNullParameter(keyInfoData, "roomInfo");
        Intrinsics.checkNotNullParameter(generalAccess, "generalAccess");
        Intrinsics.checkNotNullParameter(sharedPeople, "sharedPeople");
        AppCompatTextView appCompatTextView = (AppCompatTextView) findCachedView(ResourceIds.keysTypeLabel);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView, "keysTypeLabel");
        // The header reads mobile key when the user owns the booking's key, and shared key
        // otherwise.
        TextViewExtensionsKt.textRes(appCompatTextView, keyInfoData.isUserOwnsKey() ? R.string.stays_mobile_key : R.string.stays_shared_key);
        RecyclerView recyclerView = (RecyclerView) findCachedView(ResourceIds.keysRecycler);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "keysRecycler");
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // If the recycler has no adapter or one of another type, the list update is skipped and
        // only the header and room line change. onCreate installs a KeyInfoAdapter, so after
        // onCreate the cast succeeds.
        if (!(adapter instanceof KeyInfoAdapter)) {
            adapter = null;
        }
        KeyInfoAdapter keyInfoAdapter = (KeyInfoAdapter) adapter;
        if (keyInfoAdapter != null) {
            keyInfoAdapter.setData(keyInfoData, generalAccess, sharedPeople);
        }
        // The room line shows for checked-in owners and for every shared key. An owner who is not
        // yet checked in gets it hidden at the end of this method.
        if (keyInfoData.isCheckedIn() || !keyInfoData.isUserOwnsKey()) {
            int roomViewId = ResourceIds.keysRoom;
            AppCompatTextView appCompatTextView2 = (AppCompatTextView) findCachedView(roomViewId);
            Intrinsics.checkNotNullExpressionValue(appCompatTextView2, "keysRoom");
            ViewKt.setVisible(appCompatTextView2, true);
            // The room value is picked in this order: the expired text once checked out, then the
            // room list if it is not blank, then the underway text if checked in, and finally the
            // after-check-in text. For example, checkedIn true, checkedOut false and a blank
            // roomKey give the underway text.
            String string = keyInfoData.isCheckedOut() ? getString(R.string.stays_key_access_expired) : !StringsKt.isBlank(keyInfoData.getRoomKey()) ? keyInfoData.getRoomKey() : keyInfoData.isCheckedIn() ? getString(R.string.stays_key_access_underway) : getString(R.string.stays_key_access_after_check_in);
            Intrinsics.checkNotNullExpressionValue(string, "when {\n                r…r_check_in)\n            }");
            String string2 = getString(R.string.stays_your_room, new Object[]{string});
            Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.stays_your_room, roomValue)");
            TextView textView = (AppCompatTextView) findCachedView(roomViewId);
            Intrinsics.checkNotNullExpressionValue(textView, "keysRoom");
            SpannableString spannableString = new SpannableString(string2);
            // The room value inside the formatted sentence gets the bold font through FontSpan;
            // the rest of the sentence keeps the view's font.
            SpannableKt.addSpan(spannableString, string, new FontSpan(this, R.font.montserrat_bold));
            Unit unit = Unit.INSTANCE;
            textView.setText(spannableString);
            return;
        }
        AppCompatTextView appCompatTextView3 = (AppCompatTextView) findCachedView(ResourceIds.keysRoom);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView3, "keysRoom");
        ViewKt.setVisible(appCompatTextView3, false);
    }

    @Override
    public void openShareScreen(Booking booking) {
        Intrinsics.checkNotNullParameter(booking, "booking");
        // Opens ShareKeyActivity with the booking packed into a bundle by toBundle.
        presentClass(Reflection.getOrCreateKotlinClass(ShareKeyActivity.class), booking.toBundle(null), 0);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before any findCachedView call, because lookups made earlier find
        // no views.
        setContentView(R.layout.activity_key_info);
        AppCompatImageView appCompatImageView = (AppCompatImageView) findCachedView(ResourceIds.keysClose);
        Intrinsics.checkNotNullExpressionValue(appCompatImageView, "keysClose");
        // Close and share taps go to the presenter through the two function wrappers, so the
        // activity holds no click logic of its own.
        ViewKt.setOnClick(appCompatImageView, new ClosePressedAction(getPresenter()));
        RecyclerView recyclerView = (RecyclerView) findCachedView(ResourceIds.keysRecycler);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "keysRecycler");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        AppCompatImageView appCompatImageView2 = (AppCompatImageView) findCachedView(ResourceIds.keysShare);
        Intrinsics.checkNotNullExpressionValue(appCompatImageView2, "keysShare");
        ViewKt.setOnClick(appCompatImageView2, new SharePressedAction(getPresenter()));
        RecyclerView recyclerView2 = (RecyclerView) findCachedView(ResourceIds.keysRecycler);
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "keysRecycler");
        // The activity itself is the adapter's SharedKeyListener, so row taps come back to
        // onSharedKeyClicked.
        recyclerView2.setAdapter(new KeyInfoAdapter(this));
    }

    /**
     * Returns the view for an id, calling findViewById once and then serving the view from
     * viewCache. A null result is stored too, but a null hit counts as a miss, so a missing view
     * is searched for again on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View foundView = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), foundView);
        return foundView;
    }
}
