/*
 * Holds the settings screen logic. Each user action arrives as a presenter method, may log an
 * analytics event, and is answered by calling one SettingsView method, or by nothing when no view
 * is attached. Permission state is not stored here: updateSettingsState reads all four values from
 * the helpers each time and pushes them together. Clearing keyless data is a callback flow: the
 * cell is hidden first, then ClearKeylessResult restores its visibility and reports success or
 * error.
 */
package com.evdelix.fastpass.screens.settings;

import com.evdelix.fastpass.location.AnalyticsTracker.AnalyticsEvent;
import com.evdelix.fastpass.location.PermissionGate;
import com.evdelix.fastpass.notifications.NotificationScheduler;
import com.evdelix.fastpass.util.Condition;
import com.evdelix.fastpass.util.EventSender;
import com.evdelix.fastpass.util.FeatureToggle;
import com.evdelix.fastpass.util.ToggleChangeListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.mvp.BasePresenter;
import app.permission.PermissionRequester;

/**
 * Updates settings view
 */
public final class SettingsPresenter extends BasePresenter<SettingsView> {

    /**
     * The collaborators are final and only read after construction. Each is injected through an
     * interface, so SettingsFragment chooses the implementations.
     */
    private final NotificationScheduler notificationHelper;
    private final FeatureToggle sessionHelper;
    private final PermissionGate clearKeylessHelper;
    private final PermissionRequester permissionHelper;
    private final ToggleChangeListener bluetoothHelper;
    private final Condition locationHelper;
    private final EventSender analyticsHelper;

    public SettingsPresenter(NotificationScheduler notificationHelper,
                             PermissionRequester permissionHelper,
                             ToggleChangeListener bluetoothHelper,
                             Condition locationHelper,
                             FeatureToggle sessionHelper,
                             PermissionGate clearKeylessHelper,
                             EventSender analyticsHelper) {
        super();
        this.notificationHelper = notificationHelper;
        this.permissionHelper = permissionHelper;
        this.bluetoothHelper = bluetoothHelper;
        this.locationHelper = locationHelper;
        this.sessionHelper = sessionHelper;
        this.clearKeylessHelper = clearKeylessHelper;
        this.analyticsHelper = analyticsHelper;
    }

    /**
     * Pushes the initial state as soon as a view attaches: permission states, keyless cell
     * visibility and the version label.
     */
    @Override
    public void attach(SettingsView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.attach(view);
        // Runs after super.attach, because updateSettingsState works through getView() and does
        // nothing when that returns null.
        updateSettingsState();
        view.setKeylessVisible(clearKeylessHelper.isReady());
        // Builds the label from fixed parts: "%s.%d (%s)" with "1.3", 1453 and "store" gives
        // "1.3.1453 (store)".
        String arg1 = String.format("%s.%d (%s)", new Object[]{"1.3", 1453, "store"});
        Intrinsics.checkNotNullExpressionValue(arg1, "StringHelper.format(\"%s.…CODE, BuildConfig.FLAVOR)");
        view.showVersion(arg1);
    }

    /**
     * Queries notifications allowed, fine-location permission, bluetooth enabled and location
     * readiness, in the order showPermissionStates expects. It is called on attach, on resume, on
     * each state callback and after a notification toggle, and does nothing without a view.
     */
    public void updateSettingsState() {
        SettingsView view = this.getView();
        if(view != null) {
            view.showPermissionStates(this.notificationHelper.areNotificationsAllowed(), this.permissionHelper.hasPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}), this.bluetoothHelper.isEnabled(), this.locationHelper.isReady());
        }
    }

    /**
     * Runs after the user confirms the clear dialog. The cell is hidden before the request, and
     * ClearKeylessResult later sets it from isReady(), so it reappears if isReady() still reports
     * true.
     */
    public void onClearKeylessRequested() {
        SettingsView view = this.getView();
        if(view != null) {
            view.setKeylessVisible(false);
        }

        this.clearKeylessHelper.awaitConfirmation(new ClearKeylessResult());
    }

    /**
     * Contact, feedback and help each log their event before opening their web page, and the event
     * is sent even when no view is attached.
     */
    public void onContactPressed() {
        this.analyticsHelper.send(AnalyticsEvent.SETTINGS_CONTACT);
        SettingsView view = this.getView();
        if(view != null) {
            view.openWebPage("https://www.casino.example/app-pages/contact-us/");
        }
    }

    /**
     * Reached from the bluetooth confirm dialog's positive button; the change itself is left to
     * the ToggleChangeListener.
     */
    public void enableBluetooth() {
        bluetoothHelper.onToggled();
    }

    /**
     * Only asks for confirmation. Bluetooth is switched through enableBluetooth once the user
     * agrees.
     */
    public void onEnableBluetoothPressed() {
        SettingsView view = this.getView();
        if(view != null) {
            view.showBluetoothDialog();
        }
    }

    public void onEnableLocationServicesPressed() {
        SettingsView view = this.getView();
        if(view != null) {
            view.openLocationSettings();
        }
    }

    public void onFeedbackPressed() {
        this.analyticsHelper.send(AnalyticsEvent.SETTINGS_FEEDBACK);
        SettingsView view = this.getView();
        if(view != null) {
            view.openWebPage("https://www.casino.example/app-pages/give-feedback/");
        }
    }

    public void onHelpPressed() {
        this.analyticsHelper.send(AnalyticsEvent.SETTINGS_HELP);
        SettingsView view = this.getView();
        if(view != null) {
            view.openWebPage("https://www.casino.example/app-pages/help/");
        }
    }

    public void onLearnMorePressed() {
        this.analyticsHelper.send(AnalyticsEvent.SETTINGS_LEARN);
        SettingsView view = this.getView();
        if(view != null) {
            view.openLearnMore();
        }
    }

    public void onLongPressVersion() {
        SettingsView view = this.getView();
        if(view != null) {
            view.openDebugMenu();
        }
    }

    /**
     * Stores the choice first, then re-queries, so the switch and warning show what the helper now
     * reports instead of the raw tap.
     */
    public void onNotificationsToggled(boolean enabled) {
        this.notificationHelper.setNotificationsAllowed(enabled);
        this.updateSettingsState();
    }

    /**
     * sessionHelper's toggle chooses the destination: enabled opens the profile, and disabled
     * opens login/sign-up.
     */
    public void onProfilePressed() {
        SettingsView view = this.getView();
        if(view != null) {
            if(this.sessionHelper.isEnabled()) {
                view.openProfile();
            } else {
                view.openLoginSignup();
            }
        }
    }

    public void onRemoveKeylessSelected() {
        SettingsView view = this.getView();
        if(view != null) {
            view.showClearKeylessDialog();
        }
    }

    /**
     * Uses the view's openFeedback route, which pushes the reward settings screen.
     */
    public void onShowRewardsLocation() {
        SettingsView view = this.getView();
        if(view != null) {
            view.openFeedback();
        }
    }

    public void onTermsPressed() {
        this.analyticsHelper.send(AnalyticsEvent.SETTINGS_TERMSANDCONDITIONS);
        SettingsView view = this.getView();
        if(view != null) {
            view.openTerms();
        }
    }

    /**
     * Receives the outcome of the clear from clearKeylessHelper. The view may have detached in the
     * meantime, in which case nothing happens.
     */
    private final class ClearKeylessResult extends Lambda<Unit> implements Function1<Boolean, Unit> {
        ClearKeylessResult() {
            super(1);
        }

        public final void onResult(boolean clearOk) {
            SettingsView view = SettingsPresenter.this.getView();
            if(view != null) {
                // Visibility is read again from the helper for either outcome, before the banner
                // is shown.
                view.setKeylessVisible(clearKeylessHelper.isReady());
                if(clearOk) {
                    view.showKeylessRemoved();
                } else {
                    view.showError();
                }
            }
        }

        @Override
        public Unit invoke(Boolean p) {
            // Unboxes the Boolean, so a null result would throw here.
            this.onResult(p);
            return Unit.INSTANCE;
        }
    }


}
