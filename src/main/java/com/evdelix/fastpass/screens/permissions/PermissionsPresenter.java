/*
 * Decides what the permissions screen shows and reacts to its buttons. updateView reads three
 * flags from the Bluetooth, notification and permission helpers and passes them to
 * showPermissions. It runs on resume, after notifications are enabled, on Bluetooth state 10 or
 * 12, and after a granted location request. Every press handler does nothing while no view is
 * attached.
 */
package com.evdelix.fastpass.screens.permissions;

import com.evdelix.fastpass.notifications.NotificationScheduler;
import com.evdelix.fastpass.util.ToggleChangeListener;

import app.mvp.BasePresenter;
import app.permission.PermissionRequester;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

public final class PermissionsPresenter extends BasePresenter<PermissionsView> {
    private final ToggleChangeListener bluetoothHelper;
    private final NotificationScheduler notificationHelper;
    private final PermissionRequester permissionsHelper;

    public PermissionsPresenter(ToggleChangeListener bluetoothHelper, NotificationScheduler notificationHelper, PermissionRequester permissionsHelper) {
        super();
        Intrinsics.checkNotNullParameter(bluetoothHelper, "bluetoothHelper");
        Intrinsics.checkNotNullParameter(notificationHelper, "notificationHelper");
        Intrinsics.checkNotNullParameter(permissionsHelper, "permissionsHelper");
        this.bluetoothHelper = bluetoothHelper;
        this.notificationHelper = notificationHelper;
        this.permissionsHelper = permissionsHelper;
    }

    /**
     * Static entry point the location callback uses to reach the private updateView.
     */
    public static final void refresh(final PermissionsPresenter presenter) {
        presenter.updateView();
    }

    /**
     * With no attached view, nothing is read or shown.
     */
    private final void updateView() {
        final PermissionsView view = getView();
        if (view != null) {
            // Notifications count as granted only when a preference exists and it allows them; if
            // either is missing the flag is false.
            view.showPermissions(
                bluetoothHelper.isEnabled(),
                notificationHelper.hasNotificationPreference() && notificationHelper.areNotificationsAllowed(),
                permissionsHelper.hasPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}));
        }
    }

    @Override
    public void resume() {
        super.resume();
        updateView();
    }

    /**
     * Called after the user accepts the notification dialog; it stores the allowance and refreshes
     * so the row shows its check.
     */
    public final void enableNotifications() {
        notificationHelper.setNotificationsAllowed(true);
        updateView();
    }

    public final void onAllowNotificationsPressed() {
        PermissionsView view = getView();
        if (view != null) {
            view.showNotificationPrompt();
        }
    }

    public final void onBluetoothStateChanged(int newState) {
        // Only states 12 and 10 trigger a refresh; any other value is ignored.
        if (newState == 12 || newState == 10) {
            updateView();
        }
    }

    public final void onClosePressed() {
        PermissionsView view = getView();
        if (view != null) {
            view.finish();
        }
    }

    /**
     * Behaves the same as onClosePressed: both finish the view if one is attached.
     */
    public final void onDoThisLaterPressed() {
        PermissionsView view = getView();
        if (view != null) {
            view.finish();
        }
    }

    public final void startBluetoothScan() {
        // Runs after the Bluetooth prompt is accepted but does not refresh; the row changes when a
        // state of 10 or 12 arrives or on the next resume.
        bluetoothHelper.onToggled();
    }

    public final void onEnableBluetoothPressed() {
        PermissionsView view = getView();
        if (view != null) {
            view.showBluetoothPrompt();
        }
    }

    public final void onRequestLocationPermissionsPressed() {
        final class LocationPermissionCallback extends Lambda<Unit> implements Function2<Boolean, List<? extends String>, Unit> {
            LocationPermissionCallback() {
                super(2);
            }

            public final void onResult(boolean success, List<String> permissions) {
                Intrinsics.checkNotNullParameter(permissions, "permisions");
                // A denied request leaves the screen as it was; a granted one refreshes all three
                // rows.
                if (success) {
                    PermissionsPresenter.refresh(PermissionsPresenter.this);
                }
            }

            @Override
            public Unit invoke(Boolean object, List<? extends String> object2) {
                // Kotlin entry point; passes the boxed arguments on to onResult and returns Unit.
                onResult(object, (List) object2);
                return Unit.INSTANCE;
            }
        }
        permissionsHelper.requestPermissions2(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new LocationPermissionCallback());
    }
}
