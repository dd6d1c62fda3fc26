/*
 * Shows three permission rows (notifications, Bluetooth, location) and hands all decisions to
 * PermissionsPresenter. onCreate attaches presenter method references to each row and to the close
 * and later buttons, and the presenter answers by calling showPermissions or one of the prompt
 * dialogs. Each prompt carries a request tag, and onPositiveClick maps that tag back to a
 * presenter action. Bluetooth state changes reach the presenter only while the activity is
 * resumed, through the StateReceiver registered in onResume.
 */
package com.evdelix.fastpass.screens.permissions;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.permission.PermissionHelper;
import d.g.c.view.ViewKt;
import app.ui.text.TextViewExtensionsKt;

import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.base.BaseMvpActivity;
import com.evdelix.fastpass.components.ConfirmDialog;
import com.evdelix.fastpass.components.DialogCallback;
import com.evdelix.fastpass.notifications.BookingNotifier;
import com.evdelix.fastpass.util.BluetoothHelper;
import com.evdelix.fastpass.util.PreferencesStore;
import com.evdelix.fastpass.util.StateListener;
import com.evdelix.fastpass.util.StateReceiver;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import nz.co.skycity.R;

public final class PermissionsActivity extends BaseMvpActivity<PermissionsView, PermissionsPresenter> implements PermissionsView, DialogCallback, StateListener {
    /**
     * Map from view id to view, created on first use and filled by findCachedView.
     */
    private HashMap viewCache;
    /**
     * Reports state changes to this activity through StateListener; it is registered only between
     * onResume and onPause.
     */
    private final StateReceiver lifecycleHelper = new StateReceiver(this);

    @Override
    protected PermissionsPresenter createPresenter() {
        // BluetoothHelper, BookingNotifier and PermissionHelper fill the presenter's
        // ToggleChangeListener, NotificationScheduler and PermissionRequester roles; mask 2 in
        // PreferencesStore gives its second argument its Kotlin default.
        return new PermissionsPresenter(new BluetoothHelper(this), new BookingNotifier(this, new PreferencesStore(this, null, 2, null)), new PermissionHelper(this));
    }

    @Override // com.evdelix.fastpass.components.DialogCallback
    public void onPositiveClick(int requestCode) {
        // 406 is the tag set in showNotificationPrompt and 604 the one set in showBluetoothPrompt;
        // any other tag is ignored.
        if (requestCode != 406) {
            if (requestCode == 604) {
                getPresenter().startBluetoothScan();
                return;
            }
            return;
        }
        getPresenter().enableNotifications();
    }

    @Override // com.evdelix.fastpass.components.DialogCallback
    public void onNegativeClick(int requestCode) {
        // Negative answers go to DialogCallback's default handling, whatever the tag.
        DialogCallback.DefaultCallback.notifyDefault(this, requestCode);
    }

    @Override // com.evdelix.fastpass.screens.permissions.PermissionsView
    public void showNotificationPrompt() {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitleAndMessage(R.string.stays_enable_notifications, R.string.stays_enable_notifications_message);
        dialog.setRequestTag(406);
        dialog.setButtonLabels(R.string.not_now_uc, R.string.enable_uc);
        dialog.showFromActivity(this);
    }

    @Override // com.evdelix.fastpass.screens.permissions.PermissionsView
    public void showPermissions(boolean bluetooth, boolean notifications, boolean location) {
        // update$default with mask 8 forces warn to false for every row.
        PermissionView.update$default((PermissionView) findCachedView(ResourceIds.permissionsNotifications), R.string.permissions_notifications, R.string.permissions_notifications_description, notifications, false, 8, null);
        PermissionView.update$default((PermissionView) findCachedView(ResourceIds.permissionsBluetooth), R.string.permissions_bluetooth, R.string.permissions_bluetooth_description, bluetooth, false, 8, null);
        PermissionView.update$default((PermissionView) findCachedView(ResourceIds.permissionsLocation), R.string.permissions_location, R.string.permissions_location_description, location, false, 8, null);
        AppCompatTextView permissionsLaterButton = (AppCompatTextView) findCachedView(ResourceIds.permissionsLaterButton);
        Intrinsics.checkNotNullExpressionValue(permissionsLaterButton, "permissionsLaterButton");
        // If any permission is missing, the button says later; it says continue only when all
        // three are granted. Example: true, false, true gives permissions_later_uc.
        TextViewExtensionsKt.textRes(permissionsLaterButton, (!bluetooth || !notifications || !location) ? R.string.permissions_later_uc : R.string.continue_uc);
    }

    @Override // com.evdelix.fastpass.screens.permissions.PermissionsView
    public void showBluetoothPrompt() {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitleAndMessage(R.string.permissions_turn_on_bluetooth, R.string.permissions_bluetooth_required);
        dialog.setButtonLabels(R.string.not_now_uc, R.string.permissions_turn_on_uc);
        dialog.setRequestTag(604);
        dialog.showFromActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findCachedView, which looks views up with findViewById.
        setContentView(R.layout.activity_permissions);
        ((PermissionView) findCachedView(ResourceIds.permissionsNotifications)).setEnableListener(new AllowNotificationsRef(getPresenter()));
        ((PermissionView) findCachedView(ResourceIds.permissionsBluetooth)).setEnableListener(new EnableBluetoothRef(getPresenter()));
        ((PermissionView) findCachedView(ResourceIds.permissionsLocation)).setEnableListener(new LocationPermissionRef(getPresenter()));
        // Close and later both end in finish through the presenter.
        AppCompatImageView permissionsClose = (AppCompatImageView) findCachedView(ResourceIds.permissionsClose);
        Intrinsics.checkNotNullExpressionValue(permissionsClose, "permissionsClose");
        ViewKt.setOnClick(permissionsClose, new ClosePressedRef(getPresenter()));
        AppCompatTextView permissionsLaterButton = (AppCompatTextView) findCachedView(ResourceIds.permissionsLaterButton);
        Intrinsics.checkNotNullExpressionValue(permissionsLaterButton, "permissionsLaterButton");
        ViewKt.setOnClick(permissionsLaterButton, new DoThisLaterRef(getPresenter()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here stops state updates while the screen is not in the foreground;
        // onResume registers again.
        this.lifecycleHelper.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.lifecycleHelper.register(this);
    }

    @Override // com.evdelix.fastpass.util.StateListener
    public void onBluetoothStateChanged(int newState) {
        // Forwards the raw state; the presenter decides which values trigger a refresh.
        getPresenter().onBluetoothStateChanged(newState);
    }

    @Override // com.evdelix.fastpass.util.StateListener
    public void onLocationProvidersChanged() {
        // Location provider changes do not refresh the screen.
        StateListener.DefaultListener.noOp(this);
    }

    public View findCachedView(int i2) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null lookup result is stored too, but a null from get counts as a miss, so a missing
        // id is searched again on each call.
        View view = (View) this.viewCache.get(Integer.valueOf(i2));
        if (view == null) {
            view = findViewById(i2);
            this.viewCache.put(Integer.valueOf(i2), view);
        }
        return view;
    }
}
