/*
 * Hosts the settings screen. It builds a SettingsPresenter from concrete helpers, wires each cell,
 * switch and permission prompt to a presenter method, and renders whatever the presenter pushes
 * back through the SettingsView methods. Input flows from a view to an action object or listener,
 * then to the presenter, then back into a show or open method here. Found views are kept in
 * viewCache19 through findCachedView and dropped in onDestroyView. While resumed, fragmentHelper
 * is registered with the activity, and its StateListener callbacks make the presenter re-query
 * every permission state. Confirm dialogs report back through onPositiveClick by request tag.
 */
package com.evdelix.fastpass.screens.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.api.AppContainer;
import com.evdelix.fastpass.api.TokenManager;
import com.evdelix.fastpass.base.MvpFragment;
import com.evdelix.fastpass.assa.AssaInfoDialog;
import com.evdelix.fastpass.rewards.RewardSettingsFragment;
import com.evdelix.fastpass.components.ConfirmDialog;
import com.evdelix.fastpass.components.DialogCallback;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.GenericErrorMessage;
import com.evdelix.fastpass.components.MessageBanner;
import com.evdelix.fastpass.components.cells.BezelCell;
import com.evdelix.fastpass.location.AnalyticsTracker;
import com.evdelix.fastpass.location.LorvoTorManager;
import com.evdelix.fastpass.model.dao.RealmBookingDAO;
import com.evdelix.fastpass.notifications.BookingNotifier;
import com.evdelix.fastpass.notifications.NotificationScheduler;
import com.evdelix.fastpass.screens.logsign.LoginSignupActivity;
import com.evdelix.fastpass.screens.logsign.TCWebFragment;
import com.evdelix.fastpass.screens.onboarding.OnboardingActivity;
import com.evdelix.fastpass.screens.permissions.PermissionView;
import com.evdelix.fastpass.screens.profile.ProfileActivity;
import com.evdelix.fastpass.screens.web.WebFragment;
import com.evdelix.fastpass.util.BluetoothHelper;
import com.evdelix.fastpass.util.EventBus;
import com.evdelix.fastpass.util.FeatureToggleImpl;
import com.evdelix.fastpass.util.PermissionChecker;
import com.evdelix.fastpass.util.StateListener;
import com.evdelix.fastpass.util.StateReceiver;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import nz.co.skycity.R;

import d.g.c.dropdown.DropdownCoordinator;
import d.g.c.dropdown.Dropdowns;
import app.ui.host.ActivityPresenter.ActivityPresentationKt;
import app.permission.PermissionHelper;
import d.g.c.view.CheckedListenerKt;
import d.g.c.view.ViewKt;
import shared.navigation.fragment.FragmentNavigator;

import java.util.HashMap;

/**
 * Decides which components to show in the settings view
 */
public final class SettingsFragment extends MvpFragment<SettingsView, SettingsPresenter> implements SettingsView, StateListener, DialogCallback {

    /**
     * Maps a view id to the View found for it. It stays null until the first findCachedView call
     * creates it, and clearCachedViews empties it.
     */
    private HashMap viewCache19;
    /**
     * Built with this fragment as its StateListener. It is registered in onResume and unregistered
     * in onPause against the current activity.
     */
    private final StateReceiver fragmentHelper = new StateReceiver(this);

    /**
     * Builds one instance of each collaborator for the presenter. The argument order has to follow
     * SettingsPresenter's constructor, where each concrete helper is seen only through its
     * interface type.
     */
    @Override
    protected SettingsPresenter createPresenter() {
        NotificationScheduler notificationHelper = new BookingNotifier(requireContext(), null, 2, null);
        PermissionHelper permissionHelper = new PermissionHelper(this);
        BluetoothHelper bluetoothHelper = new BluetoothHelper(requireContext());
        PermissionChecker locationHelper = new PermissionChecker(requireContext());
        FeatureToggleImpl sessionHelper = new FeatureToggleImpl();
        // The keyless helper shares the token manager held by AppContainer, instead of one made
        // here.
        TokenManager tokenManager = AppContainer.INSTANCE.tokenManager();
        LorvoTorManager clearKeylessHelper = new LorvoTorManager(tokenManager, new RealmBookingDAO());
        EventBus analyticsHelper = new EventBus(requireContext());
        // The BluetoothHelper goes in as the presenter's ToggleChangeListener, the
        // PermissionChecker as its location Condition and the FeatureToggleImpl as the toggle that
        // chooses profile or login.
        return new SettingsPresenter(notificationHelper, permissionHelper, bluetoothHelper, locationHelper, sessionHelper, clearKeylessHelper, analyticsHelper);
    }

    /**
     * Inflates fragment_settings and binds every interactive view to the presenter. Each cell gets
     * a bound action built from getPresenter2(), so a click calls the matching presenter method on
     * that instance.
     */
    @Override
    public void onCreateContent(Bundle instanceState) {
        super.onCreateContent(instanceState);
        setContentLayout(R.layout.fragment_settings);
        BezelCell profile = (BezelCell) findCachedView(ResourceIds.settingsProfile);
        // checkNotNullExpressionValue throws if the layout lacks this id, so a renamed or removed
        // view fails here at setup instead of on first click.
        Intrinsics.checkNotNullExpressionValue(profile, "settingsProfile");
        ViewKt.setOnClick(profile, new ProfileAction(getPresenter2()));
        BezelCell learn = (BezelCell) findCachedView(ResourceIds.settingsLearn);
        Intrinsics.checkNotNullExpressionValue(learn, "settingsLearn");
        ViewKt.setOnClick(learn, new LearnMoreAction(getPresenter2()));
        BezelCell help = (BezelCell) findCachedView(ResourceIds.settingsHelp);
        Intrinsics.checkNotNullExpressionValue(help, "settingsHelp");
        ViewKt.setOnClick(help, new HelpAction(getPresenter2()));
        BezelCell feedback = (BezelCell) findCachedView(ResourceIds.settingsFeedback);
        Intrinsics.checkNotNullExpressionValue(feedback, "settingsFeedback");
        ViewKt.setOnClick(feedback, new FeedbackAction(getPresenter2()));
        BezelCell contact = (BezelCell) findCachedView(ResourceIds.settingsContact);
        Intrinsics.checkNotNullExpressionValue(contact, "settingsContact");
        ViewKt.setOnClick(contact, new ContactAction(getPresenter2()));
        BezelCell terms = (BezelCell) findCachedView(ResourceIds.settingsTerms);
        Intrinsics.checkNotNullExpressionValue(terms, "settingsTerms");
        ViewKt.setOnClick(terms, new TermsAction(getPresenter2()));
        BezelCell keyless = (BezelCell) findCachedView(ResourceIds.settingsKeyless);
        Intrinsics.checkNotNullExpressionValue(keyless, "settingsKeyless");
        ViewKt.setOnClick(keyless, new RemoveKeylessAction(getPresenter2()));
        BezelCell rewardsLocation = (BezelCell) findCachedView(ResourceIds.settingsRewardsLocation);
        Intrinsics.checkNotNullExpressionValue(rewardsLocation, "settingsRewardsLocation");
        ViewKt.setOnClick(rewardsLocation, new RewardsLocationAction(getPresenter2()));
        Switch notificationSwitch = (Switch) findCachedView(ResourceIds.settingsNotificationSwitch);
        Intrinsics.checkNotNullExpressionValue(notificationSwitch, "settingsNotificationSwitch");
        // The switch hands its new checked state to NotificationSwitchListener, which forwards it
        // to the presenter's onNotificationsToggled.
        CheckedListenerKt.setOnUserCheckedListener(notificationSwitch, new NotificationSwitchListener());
        FPTextView tvVersion = (FPTextView) findCachedView(ResourceIds.settingsVersion);
        // A long press on the version text is the only way to the debug dialog, through
        // onLongPressVersion and then openDebugMenu.
        tvVersion.setOnLongClickListener(new VersionLongClickListener());
        PermissionView locationView = (PermissionView) findCachedView(ResourceIds.settingsEnableLocation);
        // Permission prompts take an enable listener instead of a click handler. Location opens
        // the system settings, and bluetooth first shows a confirm dialog.
        locationView.setEnableListener(new EnableLocationServicesAction(getPresenter2()));
        PermissionView bluetoothView = (PermissionView) findCachedView(ResourceIds.settingsEnableBluetooth);
        bluetoothView.setEnableListener(new EnableBluetoothAction(getPresenter2()));
        LinearLayout settingsContainer = (LinearLayout) findCachedView(ResourceIds.settingsContainer);
        Intrinsics.checkNotNullExpressionValue(settingsContainer, "settingsContainer");
        // Lets the container animate as showPermissionStates and setKeylessVisible show or hide
        // rows.
        ViewKt.animateLayoutChanges(settingsContainer);
    }

    /**
     * Starts the login/sign-up activity with displayAsSignUp passed as false in its arguments.
     */
    @Override
    public void openLoginSignup() {
        KClass loginSignupClass = Reflection.getOrCreateKotlinClass(LoginSignupActivity.class);
        Bundle arg1 = new Bundle();
        arg1.putBoolean("displayAsSignUp", false);
        Unit arg2 = Unit.INSTANCE;
        ActivityPresentationKt.presentClass(this, loginSignupClass, arg1, 0);
    }

    /**
     * Renders the four states gathered by updateSettingsState, in its argument order. Each prompt
     * container is shown only while its feature is off, and the prompt text is refreshed only
     * then. Example: bluetoothEnabled false and locationOn true show the bluetooth row and hide
     * the location row.
     */
    @Override
    public void showPermissionStates(boolean notificationsEnabled,
                                     boolean locationPermissionGiven,
                                     boolean bluetoothEnabled,
                                     boolean locationOn) {
        AppCompatImageView notificationWarning = (AppCompatImageView) findCachedView(ResourceIds.settingsNotificationWarning);
        Intrinsics.checkNotNullExpressionValue(notificationWarning, "settingsNotificationWarning");
        // The warning icon receives notificationsEnabled as its invisible flag, so it goes away
        // once notifications are allowed.
        ViewKt.setInvisible(notificationWarning, notificationsEnabled);
        Switch notificationsSwitch = (Switch) findCachedView(ResourceIds.settingsNotificationSwitch);
        Intrinsics.checkNotNullExpressionValue(notificationsSwitch, "settingsNotificationSwitch");
        // This runs again after every toggle, because onNotificationsToggled ends in
        // updateSettingsState. The switch therefore ends up showing the value the helper reports,
        // not just the tap.
        notificationsSwitch.setChecked(notificationsEnabled);
        RelativeLayout enableBluetoothContainer = (RelativeLayout) findCachedView(ResourceIds.settingsEnableBluetoothContainer);
        Intrinsics.checkNotNullExpressionValue(enableBluetoothContainer, "settingsEnableBluetoothContainer");
        ViewKt.setVisible(enableBluetoothContainer, !bluetoothEnabled);
        if(!bluetoothEnabled) {
            PermissionView bluetoothView = (PermissionView) findCachedView(ResourceIds.settingsEnableBluetooth);
            bluetoothView.update(R.string.permissions_enable_bluetooth, 0, false, true);
        }
        RelativeLayout enableLocationServicesContainer = (RelativeLayout) findCachedView(ResourceIds.settingsEnableLocationContainer);
        Intrinsics.checkNotNullExpressionValue(enableLocationServicesContainer, "settingsEnableLocationContainer");
        ViewKt.setVisible(enableLocationServicesContainer, !locationOn);
        if(!locationOn) {
            PermissionView locationView = (PermissionView) findCachedView(ResourceIds.settingsEnableLocation);
            locationView.update(R.string.permissions_enable_location_services, 0, false, true);
        }
    }

    /**
     * The presenter sets this from clearKeylessHelper.isReady(), both on attach and after each
     * clear attempt.
     */
    @Override
    public void setKeylessVisible(boolean visible) {
        BezelCell keyless = (BezelCell) findCachedView(ResourceIds.settingsKeyless);
        Intrinsics.checkNotNullExpressionValue(keyless, "settingsKeyless");
        ViewKt.setVisible(keyless, visible);
    }

    /**
     * Shows the onboarding activity as the learn-more screen.
     */
    @Override
    public void openLearnMore() {
        KClass onboardingClass = Reflection.getOrCreateKotlinClass(OnboardingActivity.class);
        ActivityPresentationKt.presentClass(this, onboardingClass, new Bundle(), 0);
    }

    /**
     * A negative choice on either dialog needs no work here, so it goes to the default callback
     * handling.
     */
    @Override
    public void onNegativeClick(int requestCode) {
        DialogCallback.DefaultCallback.notifyDefault(this, requestCode);
    }
    /**
     * Routes a confirm dialog's positive button by the request tag set in showClearKeylessDialog
     * or showBluetoothDialog, and ignores any other tag. If a tag changes in one place but not the
     * other, the action is silently dropped.
     */
    @Override
    public void onPositiveClick(int requestCode) {
        // 100: clear keyless dialog, 101: bluetooth dialog
        if(requestCode == 100) {
            getPresenter2().onClearKeylessRequested();
        } else if(requestCode == 101) {
            getPresenter2().enableBluetooth();
        }
    }

    /**
     * Reached only through the long press on the version text.
     */
    @Override
    public void openDebugMenu() {
        new AssaInfoDialog().showFromFragment(this);
    }

    /**
     * Asks before clearing keyless data. Confirming arrives in onPositiveClick with tag 100 and
     * then becomes the presenter's clear request.
     */
    @Override
    public void showClearKeylessDialog() {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitleAndMessage(R.string.settings_clear_keyless_title, R.string.settings_clear_keyless_message);
        dialog.setButtonLabels(R.string.not_now_uc, R.string.remove_uc);
        dialog.setRequestTag(100);
        // Setting this fragment as the target lets the dialog report the chosen button to this
        // fragment's DialogCallback methods.
        dialog.setTargetFragment(this, 0);
        dialog.showFromFragment(this);
    }

    /**
     * Shows a success banner. If no dropdown coordinator is available for this fragment, nothing
     * is shown.
     */
    @Override
    public void showKeylessRemoved() {
        DropdownCoordinator coordinator = Dropdowns.dropdownCoordinator(this);
        if(coordinator != null) {
            coordinator.addDropdown(new MessageBanner(R.string.success_title, R.string.settings_clear_keyless_success));
        }
    }

    /**
     * A null version throws before the view is touched.
     */
    @Override
    public void showVersion(String version) {
        Intrinsics.checkNotNullParameter(version, "version");
        TextView tvVersion = (FPTextView) findCachedView(ResourceIds.settingsVersion);
        Intrinsics.checkNotNullExpressionValue(tvVersion, "settingsVersion");
        tvVersion.setText(version);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the cached views once the hierarchy is torn down. findCachedView then looks up
        // fresh views for the next hierarchy instead of returning ones from the destroyed layout.
        clearCachedViews();
    }

    /**
     * The state value is ignored, and any bluetooth change triggers a full re-query of all four
     * states.
     */
    @Override
    public void onBluetoothStateChanged(int state) {
        getPresenter2().updateSettingsState();
    }

    /**
     * A change in location providers likewise re-queries every state.
     */
    @Override
    public void onLocationProvidersChanged() {
        SettingsPresenter presenter = getPresenter2();
        presenter.updateSettingsState();
    }

    @Override
    public void showError() {
        DropdownCoordinator coordinator = Dropdowns.dropdownCoordinator(this);
        if(coordinator != null) {
            coordinator.addDropdown(new GenericErrorMessage());
        }
    }

    /**
     * Opens the system location source settings screen. Coming back runs onResume, which refreshes
     * the shown states.
     */
    @Override
    public void openLocationSettings() {
        startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }

    /**
     * Pushes an in-app WebFragment loaded with the url onto this fragment's navigation stack.
     */
    @Override
    public void openWebPage(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        WebFragment webFragment = new WebFragment();
        webFragment.withUrl(url);
        Intrinsics.checkNotNullExpressionValue(webFragment, "WebFragment().withContent(url)");
        FragmentNavigator.push(this, webFragment);
    }

    /**
     * Reached from the rewards-location cell through onShowRewardsLocation. It logs the feedback
     * analytics event through the application's analytics manager, then pushes the reward settings
     * screen.
     */
    @Override
    public void openFeedback() {
        FPApplication.Companion companion = FPApplication.Companion;
        Context arg2 = requireContext();
        Intrinsics.checkNotNullExpressionValue(arg2, "requireContext()");
        companion.getAnalyticsManagerFrom(arg2).logEvent(AnalyticsTracker.AnalyticsEvent.SETTINGS_FEEDBACK);
        FragmentNavigator.push(this, new RewardSettingsFragment());
    }

    @Override
    public void openTerms() {
        FragmentNavigator.push(this, new TCWebFragment());
    }

    /**
     * Opened only when the presenter's session toggle is enabled; otherwise openLoginSignup runs.
     */
    @Override
    public void openProfile() {
        KClass profileClass = Reflection.getOrCreateKotlinClass(ProfileActivity.class);
        ActivityPresentationKt.presentClass(this, profileClass, new Bundle(), 0);
    }

    /**
     * Registers for state changes and then refreshes, so the states are current on every return to
     * the screen, including after the system settings. With no activity, registration is skipped
     * but the refresh still runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity ctx = getActivity();
        if(ctx != null) {
            Intrinsics.checkNotNullExpressionValue(ctx, "it");
            fragmentHelper.register(ctx);
        }
        SettingsPresenter presenter = getPresenter2();
        presenter.updateSettingsState();
    }

    /**
     * Undoes the onResume registration, and is skipped when no activity is attached.
     */
    @Override
    public void onPause() {
        super.onPause();
        FragmentActivity ctx = getActivity();
        if(ctx != null) {
            Intrinsics.checkNotNullExpressionValue(ctx, "it");
            fragmentHelper.unregister(ctx);
        }
    }

    /**
     * Asks before turning bluetooth on. The positive button arrives as tag 101 and calls the
     * presenter's enableBluetooth.
     */
    @Override
    public void showBluetoothDialog() {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitleAndMessage(R.string.permissions_turn_on_bluetooth, R.string.permissions_bluetooth_required);
        dialog.setButtonLabels(R.string.not_now_uc, R.string.permissions_turn_on_uc);
        dialog.setRequestTag(101);
        dialog.setTargetFragment(this, 0);
        dialog.showFromFragment(this);
    }

    /**
     * Returns the view with this id from the current hierarchy and caches it by id. When the
     * fragment has no view yet, it returns null and caches nothing. A lookup that finds nothing
     * stores null, which counts as a miss, so the id is searched again on the next call.
     */
    public View findCachedView(int i) {
        HashMap cache = this.viewCache19;
        if(cache == null) {
            HashMap cache1 = new HashMap();
            this.viewCache19 = cache1;
            cache = cache1;
        }

        View view0 = (View)cache.get(i);
        if(view0 == null) {
            View view = this.getView();
            if(view == null) {
                return view0;
            }

            View view1 = view.findViewById(i);
            cache.put(i,view1);
            view0 = view1;
        }

        return view0;
    }

    /**
     * Empties the cache but keeps the map for reuse.
     */
    @Override
    public void clearCachedViews() {
        HashMap h = this.viewCache19;
        if(h != null) {
            h.clear();
        }
    }

    /**
     * Adapts the switch's Boolean callback to the presenter. invoke unboxes the value, so a null
     * argument would throw.
     */
    private final class NotificationSwitchListener extends Lambda<Unit> implements Function1<Boolean, Unit> {
        NotificationSwitchListener() {
            super(1);
        }

        public final void onChecked(boolean switchState) {
            getPresenter2().onNotificationsToggled(switchState);
        }

        @Override
        public Unit invoke(Boolean p) {
            this.onChecked(p);
            return Unit.INSTANCE;
        }
    }

    /**
     * Returning true marks the long press as consumed, so Android does not follow it with a
     * regular click.
     */
    private final class VersionLongClickListener implements View.OnLongClickListener {
        @Override
        public final boolean onLongClick(View v) {
            getPresenter2().onLongPressVersion();
            return true;
        }
    }
}
