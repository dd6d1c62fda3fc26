/*
 * Builds the venue screen from a location passed through arguments and keeps it in step with that
 * Realm object. newInstance stores the location with toBundle. onCreateContent restores it with
 * fromBundle, looks up every view, then hands it to showLocation, which attaches this fragment as
 * the object's change listener. The first show and every later change run refreshViews, which
 * fills the image, text, opening hours and the optional menu, deals and call actions. The click
 * handlers read the same object, or the phone number that refreshViews stored.
 */
package com.evdelix.fastpass.screens.dnd.location;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdelix.fastpass.base.BaseHeaderFragment;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.TitledTextRow;
import com.evdelix.fastpass.components.button.FPButton;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.location.SyncManager;
import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.FPLocationOpeningHours;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.RealmUtils;
import com.evdelix.fastpass.util.ResultHandler.DialogResultHandler;

import app.core.input.ActionBlocker;
import app.intent.IntentHelper;
import app.permission2.PermissionManager;
import app.text.StringUtils;
import ui.layout.LayoutBuilder;
import ui.layout.params.LinearLayoutBuilder;
import app.ui.color.ColorView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import io.realm.RealmChangeListener;

import java.util.List;

import nz.co.skycity.R;

/**
 * Venue detail screen for a location passed in its arguments. It redraws whenever that Realm
 * object changes, and it syncs the details each time onResume() runs.
 */
public class FPLocationFragment extends BaseHeaderFragment implements RealmChangeListener<FPLocation> {

    /**
     * These three fields are package-private because FPLocationFragment_ViewBinding, in the same
     * package, assigns them directly.
     */
    @BindView(R.id.location_background_image) AppCompatImageView backgroundImage;
    @BindView(R.id.location_header) LocationHeader locationHeader;
    @BindView(R.id.location_title) FPTextView titleView;
    private TextView addressView;
    private TextView descriptionView;
    private LinearLayout hoursContainer;
    private View noHoursView;
    private View fastPayView;
    private View moreHeaderView;
    private View menuView;
    private View dealsView;
    private FPButton callButton;

    /**
     * Copied from getSummaryText() on each refresh, and onCallPressed dials this stored value.
     */
    private String phoneNumber;

    /**
     * The Realm object currently shown and listened to. It is null until onCreateContent runs.
     */
    private FPLocation currentLocation;

    public static FPLocationFragment newInstance(FPLocation location) {
        FPLocationFragment fragment = new FPLocationFragment();
        // Only what toBundle writes survives, and the fragment rebuilds its location from these
        // arguments.
        fragment.setArguments(location.toBundle());
        return fragment;
    }

    private void showLocation(FPLocation location) {
        // Detaching from the old object first stops its changes from redrawing this screen after a
        // switch.
        if (currentLocation != null) currentLocation.removeChangeListener(this);
        currentLocation = location;
        currentLocation.addChangeListener(this); // add change listener
        refreshViews();
    }

    private void refreshViews() {
        // Skips all work when the Realm object is no longer valid or the fragment has no activity,
        // since Glide and the new rows both need the activity.
        if (RealmUtils.isValid(currentLocation) && getActivity() != null) {
            RequestBuilder request = (RequestBuilder) Glide.with(getActivity()).load(currentLocation.getDescription()).error(R.drawable.feature_eat);
            request.transition(DrawableTransitionOptions.withCrossFade());
            request.into(backgroundImage);
            locationHeader.setLocation(currentLocation);
            titleView.setText(currentLocation.getTitle());
            addressView.setText(currentLocation.getShortName());
            // The description comes from getCode() with "&amp;" turned into "&". For example,
            // "Fish &amp; Chips" shows as "Fish & Chips".
            descriptionView.setText(currentLocation.getCode().replaceAll("&amp;", "&"));
            fastPayView.setVisibility(currentLocation.isVisible() ? View.VISIBLE : View.GONE);

            if (currentLocation.getOpeningHourList().size() == 0) {
                hoursContainer.setVisibility(View.GONE);
                noHoursView.setVisibility(View.VISIBLE);

            } else {
                hoursContainer.setVisibility(View.VISIBLE);
                noHoursView.setVisibility(View.GONE);
                // Old rows are cleared first because each refresh rebuilds the list. Without this,
                // every change would append another copy.
                hoursContainer.removeAllViews();

                // Rows follow displayOrder. Each entry adds a 56-high row, with the open time on
                // the leading side and the close time on the trailing side, then a 1-high grey
                // divider. Three entries therefore add six child views.
                for (FPLocationOpeningHours hours : currentLocation.getOpeningHourList().sort("displayOrder")) {
                    TitledTextRow row = new TitledTextRow(getActivity());
                    row.leadingText.setText(hours.getOpenTime());
                    row.trailingText.setText(hours.getCloseTime());
                    LayoutBuilder rowParams = LayoutBuilder.ofLinear();
                    rowParams.setHeight(56);
                    hoursContainer.addView(row, ((LinearLayoutBuilder) rowParams).getLayoutParams());

                    ColorView dider = new ColorView(ColorPalette.greyLightColor, getActivity());
                    LayoutBuilder diderParams = LayoutBuilder.ofLinear();
                    diderParams.setHeight(1);
                    hoursContainer.addView(dider, ((LinearLayoutBuilder) diderParams).getLayoutParams());
                }
            }

            boolean hasMenu = StringUtils.isNotEmpty(currentLocation.getMapUrl());
            boolean hasDeals = StringUtils.isNotEmpty(currentLocation.getNotes());
            // The heading over the extra actions shows when either a menu URL or deals notes
            // exist. For example, notes alone show the heading and the deals row only.
            moreHeaderView.setVisibility(hasDeals || hasMenu ? View.VISIBLE : View.GONE);
            dealsView.setVisibility(hasDeals ? View.VISIBLE : View.GONE);
            menuView.setVisibility(hasMenu ? View.VISIBLE : View.GONE);

            phoneNumber = currentLocation.getSummaryText();
            // The call button shows only for a non-empty value, so it is hidden whenever there is
            // nothing to dial.
            callButton.setVisibility(StringUtils.isNotEmpty(phoneNumber) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.fragment_dnd_location);
        // Binding fills the three @BindView fields and the click handlers, and the other views are
        // found by hand. All of them must be set before showLocation, because refreshViews writes
        // to each one.
        ButterKnife.bind(this, getContentView());

        addressView = findContentView(R.id.location_address);
        descriptionView = findContentView(R.id.location_description);
        hoursContainer = findContentView(R.id.location_hours);
        noHoursView = findContentView(R.id.location_no_hours);
        fastPayView = findContentView(R.id.location_fastpay);
        moreHeaderView = findContentView(R.id.location_more_header);
        menuView = findContentView(R.id.location_menu);
        dealsView = findContentView(R.id.location_deals);
        callButton = findContentView(R.id.location_call);

        FPLocation location = FPLocation.fromBundle(getArguments());
        locationHeader.attachScrollView(findContentView(R.id.location_scroll));
        showLocation(location);
    }

    @Override
    public void onChange(FPLocation element) {
        refreshViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first. Any resulting write to the observed object
        // reaches onChange and redraws the screen.
        if (RealmUtils.isValid(currentLocation)) {
            SyncManager.syncLocationDetails(currentLocation, new DialogResultHandler(R.string.home_error, getActivity()));
        }
    }

    @OnClick
    void onCallPressed() {
        // CALL_PHONE is requested on each tap. The callback may arrive after the fragment has lost
        // its activity, hence the early return.
        PermissionManager.getInstance().requestPermissions(getActivity(), new PermissionManager.PermissionCallback() {
            @Override
            public void onResult(boolean success, List<String> deniedPermissions) {
                if (getActivity() == null) {
                    return;
                }

                if (success) {
                    IntentHelper.dial(getActivity(), phoneNumber);

                } else {
                    StatusMessage message = new StatusMessage();
                    message.useErrorDefaults();
                    // Denial shows an error status message and does not dial.
                    message.setMessageResId(R.string.dnd_location_call_no_permission);
                    message.show(getActivity());
                }
            }
        }, Manifest.permission.CALL_PHONE);
    }

    @OnClick
    void onViewMenuClicked() {
        // Ignored while ActionBlocker is blocked, there is no activity or the location is no
        // longer valid. The URL is read again at tap time and opened only when it is not empty.
        if (!ActionBlocker.isBlocked() && getActivity() != null && RealmUtils.isValid(currentLocation)) {
            if (!StringUtils.isEmpty(currentLocation.getMapUrl())) {
                IntentHelper.openUrl(currentLocation.getMapUrl(), getActivity());
            }
        }
    }

    @OnClick
    void onViewDealsClicked() {
        // Same guards as the menu action, with the URL taken from getNotes().
        if (!ActionBlocker.isBlocked() && getActivity() != null && RealmUtils.isValid(currentLocation)) {
            if (!StringUtils.isEmpty(currentLocation.getNotes())) {
                IntentHelper.openUrl(currentLocation.getNotes(), getActivity());
            }
        }
    }

}
