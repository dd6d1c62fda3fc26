/*
 * Shows a dialog listing locations, or cities in city mode, and saves the user's choice. Every
 * static show method goes through showWithParent, which stores the mode under "CITY_SELECTION" and
 * an optional target fragment. onCreate reads the mode back, and addContent uses it to build the
 * header bar, optional info text and the LocationListAdapter-backed list. When the adapter reports
 * a tap, onLocationSelected saves the choice, logs an analytics event, dismisses the dialog and
 * notifies the PickerCallback, which onAttach takes from the activity or, failing that, the target
 * fragment.
 */
package com.evdelix.fastpass.location.picker;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.dialog.ContentDialog;
import com.evdelix.fastpass.location.AnalyticsTracker;
import com.evdelix.fastpass.manager.snm.SnmOrderManager;
import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.util.FontRegistry;

import app.gallery.drawable.RoundRectDrawable;
import ui.layout.LayoutBuilder;
import ui.layout.params.LinearLayoutBuilder;

import io.realm.Realm;

import nz.co.skycity.R;

/**
 * Allows the user to select a location, or a city when in city selection mode.
 */
public class LocationPickerFragment extends ContentDialog implements LocationListAdapter.LocationSelectListener {

    /**
     * This class always passes done as true.
     */
    public static interface PickerCallback {
        void onLocationPicked(final FPLocation location, final boolean cityMode, final boolean done);
    }

    private PickerCallback callback;
    /**
     * Read from the arguments in onCreate; it picks the adapter's query mode and whether the info
     * text appears.
     */
    private boolean citySelection;

    /**
     * Starts as the selected location at creation and is replaced by the tapped location;
     * applyLocationChange selects whatever it holds.
     */
    private FPLocation currentLocation;

    /**
     * Shows the location picker.
     */
    public static LocationPickerFragment show(FragmentActivity activity, int contentContainer) {
        return showForCity(activity,contentContainer,false);
    }

    /**
     * Shows the picker, optionally for city selection.
     */
    public static LocationPickerFragment showForCity(FragmentActivity activity, int contentContainer, boolean city) {
        return showWithParent(activity,contentContainer,city,null);
    }

    /**
     * Shows the picker, optionally for city selection, with a target fragment.
     */
    public static LocationPickerFragment showWithParent(FragmentActivity activity, int contentContainer, boolean city, Fragment parent) {
        // Returns null when there is no activity, so callers get no instance.
        if(activity == null) return null;

        final LocationPickerFragment dialogFragment;
        {
            dialogFragment = new LocationPickerFragment();
            Bundle args = new Bundle();
            args.putBoolean("CITY_SELECTION",city);
            dialogFragment.setArguments(args);
            if(parent != null) {
                dialogFragment.setTargetFragment(parent,0);
            }
        }

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Uses add rather than replace, so the existing content stays underneath; the back stack
        // entry lets back navigation remove the picker.
        transaction.add(contentContainer, dialogFragment, "pick_location");
        transaction.addToBackStack("pick_location");
        transaction.commit();
        return dialogFragment;
    }

    private void applyLocationChange(final Realm realm) {
        // Clears the order manager's state in the same realm before selecting the new location.
        // The caller must run this inside a transaction, as onLocationSelected does.
        SnmOrderManager.clear(realm);
        currentLocation.selectLocation(realm);
    }

    @Override
    protected void addContent(LinearLayout contentArea, Context c) {
        View indicator = new View(c);
        {
            RoundRectDrawable drawable = new RoundRectDrawable(ContextCompat.getColor(c, R.color.sc_dialog_tab_gray));
            drawable.setCornerRadius(2);
            indicator.setBackground(drawable);
            LinearLayoutBuilder builder = LayoutBuilder.ofLinear();
            // A small 36 by 4 rounded bar with a 12-unit top margin heads the content.
            builder.size(36,4).left().setTopMargin(12);
            contentArea.addView(indicator,builder.getLayoutParams());
        }

        if(!citySelection) {
            final FPTextView info = new FPTextView(c);
            info.setTextSize(14);
            info.setText(R.string.snm_venue_info);
            info.setTypeface(FontRegistry.regularFont);
            info.setTextColor(Color.BLACK);
            {
                LinearLayoutBuilder builder = LayoutBuilder.ofLinear();
                builder.widthMatchHeightWrap().setHorizontalMargin(20).setTopMargin(12);
                contentArea.addView(info, builder.getLayoutParams());
            }
        }

        final RecyclerView recyclerView;
        {
            final LinearLayoutManager lm = new LinearLayoutManager(c);

            recyclerView = new RecyclerView(c);
            recyclerView.setLayoutManager(lm);
            // Passing this as the listener routes taps to onLocationSelected; citySelection must
            // already be read from the arguments here.
            recyclerView.setAdapter(new LocationListAdapter(this,citySelection));

            LinearLayoutBuilder builder = LayoutBuilder.ofLinear();
            builder.widthMatchHeightWrap().setTopMargin(12).setBottomMargin(16);
            contentArea.addView(recyclerView, builder.getLayoutParams());
        }

    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        // The activity takes priority when both it and the target fragment implement
        // PickerCallback; if neither does, callback stays null and no one is notified.
        if(getActivity() instanceof PickerCallback) {
            this.callback = (PickerCallback)getActivity();
        } else if(getTargetFragment() instanceof PickerCallback) {
            this.callback = (PickerCallback)getTargetFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.currentLocation = FPLocation.findSelectedLocation();
        // showWithParent always sets this argument; false applies only when the key is absent.
        this.citySelection = getArguments().getBoolean("CITY_SELECTION",false);
    }

    @Override
    public void onLocationSelected(final FPLocation location) {
        // Tapping the location that is already selected does nothing: nothing is saved, no event
        // is logged, the dialog stays open and no callback fires.
        if(location.isSelected()) return;
        this.currentLocation = location;

        // City mode hands the choice to FPLocation.selectCity. Location mode clears the order and
        // selects the location in a single transaction.
        if(citySelection) {
            FPLocation.selectCity(location);

        } else {
            Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    applyLocationChange(realm);
                }
            });
        }

        // Logs the new location's title with the HOME_LOCATION_CHANGED event.
        FPApplication.getAnalyticsManagerFrom(getActivity()).logEvent(AnalyticsTracker.AnalyticsEvent.HOME_LOCATION_CHANGED,currentLocation.getTitle());
        dismissDialog();

        if(callback != null) {
            callback.onLocationPicked(location,citySelection, true);
        }
        // Clearing the callback after use means a later selection cannot notify it a second time.
        callback = null;
    }

    @Override
    protected boolean shouldDismissOnBackgroundClick() {
        // Returns true, so a tap on the background dismisses the picker.
        return true;
    }
}
