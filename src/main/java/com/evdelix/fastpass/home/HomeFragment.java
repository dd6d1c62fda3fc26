/*
 * Runs the home screen: a list driven by HomeAdapter under a compressing header that holds a
 * LocationHeaderView. The constructor opens a Realm and watches locations flagged as selected, and
 * onDestroy releases both. Each location change reloads the adapter's orders only when the
 * selected id really changed. On resume, the fragment clears stale selections, starts an order
 * fetch, applies proximity and reloads features for the selected city through loadLocation, which
 * hides the list until the feature sync reports. Taps on features and cards are routed to order,
 * eat, tab or web screens. loadLocation touches views made in onCreateContent, so that method must
 * run first.
 */
package com.evdelix.fastpass.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.fastpass.Feature;
import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.base.BaseHeaderFragment;
import com.evdelix.fastpass.components.header.CompressingHeader;
import com.evdelix.fastpass.components.header.TitleHeaderView;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.location.AnalyticsTracker;
import com.evdelix.fastpass.location.FeatureLocationSync;
import com.evdelix.fastpass.location.NearbyLocationChecker;
import com.evdelix.fastpass.location.SyncActions;
import com.evdelix.fastpass.location.VisitSync;
import com.evdelix.fastpass.location.picker.LocationPickerFragment;
import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.FPVisit;
import com.evdelix.fastpass.model.cart.FPCart;
import com.evdelix.fastpass.model.feature.FPLocationFeature;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.screens.dnd.active.CurrentTabActivity;
import com.evdelix.fastpass.screens.dnd.landing.DnDHomeFragment;
import com.evdelix.fastpass.screens.order.OrderActivity;
import com.evdelix.fastpass.screens.snm.home.SnMHomeFragment;
import com.evdelix.fastpass.screens.web.WebFragment;
import com.evdelix.fastpass.util.RealmUtils;
import com.evdelix.fastpass.util.ResultHandler;

import app.api.json.Pagination;
import app.log.Logger;
import app.order.Order;
import app.session.SessionHelper;
import app.ui.attr.ViewPadder;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import nz.co.skycity.R;

public class HomeFragment extends BaseHeaderFragment implements HomeAdapter.HomeAdapterCallbacks, RealmChangeListener<RealmResults<FPLocation>>,
        LocationPickerFragment.PickerCallback, TitleHeaderView.OnIconClickListener, LocationHeaderView.LocationHeaderListener {

    /**
     * The adapter exists as soon as the fragment is built, before any view, and it receives this
     * fragment for feature and card callbacks.
     */
    private final HomeAdapter homeAdapter = new HomeAdapter(this);
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ProgressBar progressBar;
    private LocationHeaderView locationHeader;
    /**
     * Id of the location whose orders were last loaded; 0 means none.
     */
    private int selectedLocationId = 0;
    private final RealmResults<FPLocation> locations;
    private final Realm realm;

    public HomeFragment() {
        realm = Realm.getDefaultInstance();
        RealmQuery<FPLocation> query = realm.where(FPLocation.class);
        query.equalTo("selectedLocation", true);
        locations = query.findAll();
        // Fires onChange whenever the set of locations flagged as selected changes.
        locations.addChangeListener(this);
    }

    @Override
    public boolean usesMainHelper() {
        return true;
    }

    @Override
    public void onDestroy() {
        // The listener is removed before the Realm is closed, so no callback arrives on a closed
        // instance.
        locations.removeChangeListener(this);
        realm.close();
        super.onDestroy();
    }

    /**
     * A null city skips the sync but still refreshes the header text.
     */
    private void loadLocation(FPLocation city, boolean showLoading) {
        if (city != null) {
            // The city is stored as selected first, so the updateLocationText call at the end
            // already shows the new city.
            FPLocation.selectCity(city);
            if (showLoading) progressBar.setVisibility(View.VISIBLE);
            // The list is always hidden during the sync, but the spinner only appears when
            // showLoading is true; the result callback restores both.
            recyclerView.setVisibility(View.GONE);

            FeatureLocationSync.syncFeatureLocations(city.getId(), new ResultHandler() {
                @Override
                public void onResult(boolean success, int code, String status, String message) {
                    // When getActivity() is null nothing is touched, so the list stays hidden and the
                    // spinner stays as set.
                    if (HomeFragment.this.getActivity() == null) return;
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (success) {
                        homeAdapter.notifyDataSetChanged();
                    } else {
                        // On failure the list is shown again with its previous content, and a
                        // status message carries the returned text.
                        StatusMessage statusMessage = new StatusMessage();
                        statusMessage.setTitleResId(R.string.home_error);
                        statusMessage.setMessage(message);
                        statusMessage.show(HomeFragment.this.getActivity());
                    }
                }
            });
        }
        // Runs right after the sync starts, without waiting for its result.
        locationHeader.updateLocationText();
    }

    private void updateSelectedLocation(FPLocation selectedLocation) {
        // Returns early when the same valid location is still selected. For example, if the stored
        // id is 5 and location 5 is still selected, nothing happens. If the selection turns
        // invalid, the id becomes 0 and orders reload; this reload repeats on each later change
        // while the selection stays invalid, since the check needs a valid location.
        if (RealmUtils.isValid(selectedLocation) && selectedLocation.getId() == selectedLocationId)
            return;

        selectedLocationId = RealmUtils.isValid(selectedLocation) ? selectedLocation.getId() : 0;
        if (homeAdapter != null) {
            homeAdapter.reloadOrders();
        }
    }

    @Override
    public void onChange(RealmResults<FPLocation> locations) {
        // Changes are ignored while getActivity() is null.
        if (getActivity() == null) return;
        // The selected location is read again rather than taken from the results passed in.
        FPLocation selected = FPLocation.findSelectedLocation();
        updateSelectedLocation(selected);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.fragment_home);

        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView = findContentView(R.id.home_content_list);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is attached here, even though it was built and already querying when the
        // fragment was constructed.
        recyclerView.setAdapter(homeAdapter);
        progressBar = findContentView(R.id.home_loading);

        // The header is built with this fragment as its listener, so taps on the location pill
        // reach onLocationClicked.
        locationHeader = new LocationHeaderView(getActivity(), this);
        CompressingHeader header = getHeader();
        header.addHeader(locationHeader);
        header.attachRecyclerView(recyclerView);
    }

    @Override
    public void onCartChanged(boolean hasItems, FPCart cart) {
        super.onCartChanged(hasItems, cart);

        ViewPadder.applyPadBottom(hasItems ? R.dimen.cart_banner_padding : R.dimen.half_margin_x, recyclerView);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Stale selections are cleared inside a write transaction before the selection is read, so
        // updateSelectedLocation sees the state after the cleanup.
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                FPLocation.deselectStale(realm);
            }
        });
        updateSelectedLocation(FPLocation.findSelectedLocation());

        // The order fetch only runs with a cached session, and its failures go to a dialog tied to
        // the current activity.
        if (SessionHelper.hasCachedSession()) {
            SyncActions.fetchLocationOrdersFiltered(null, Order.OrderType.DELIVERY, Order.OrderStatus.OPEN, true, new Pagination(), new ResultHandler.DialogResultHandler(R.string.snm_error_order, getActivity()));
        }

        //Check for the proximity of the locations
        NearbyLocationChecker.getInstance().checkProximity(getActivity(), homeAdapter);
        // The current isNearby value is applied at once, while checkProximity reports its own
        // results to the adapter through onResult.
        homeAdapter.onResult(NearbyLocationChecker.getInstance().isNearby());

        //Update the selected location
        onLocationPicked(FPLocation.findSelectedCity(), true, false);
    }

    @Override
    public void onFeatureSelected(FPLocationFeature feature) {
        Logger.error("feature :: ", Feature.fromName(feature.getDescription()));
        BaseHeaderFragment fragment;
        // The feature kind is resolved from the description. For kinds other than Order and Eat,
        // the same description is opened as the web page address.
        switch (Feature.fromName(feature.getDescription())) {
            case Order:
                FPLocation selected = FPLocation.findSelectedLocation();
                // With no selected location, the picker overlay opens instead and nothing is
                // pushed.
                if (selected == null) {
                    LocationPickerFragment.show(getActivity(), R.id.mainOverlay);
                    return;
                }
                fragment = new SnMHomeFragment();
                break;
            case Eat:
                fragment = new DnDHomeFragment();
                break;
            default:
                FPLocation city = FPLocation.findSelectedCity();
                String cityTitle = city != null ? city.getTitle() : null;
                // cityTitle may be null when no city is selected.
                FPApplication.getAnalyticsManagerFrom(getActivity()).logEvent(AnalyticsTracker.AnalyticsEvent.HOME_FEATURE_SUFFIX, cityTitle, feature.getName());
                WebFragment webFragment = new WebFragment();
                webFragment.withUrl(feature.getDescription());
                pushFragment(webFragment);
                return;
        }
        // Only the Order and Eat cases reach this line; the web case returns after pushing.
        pushFragment(fragment);
    }

    @Override
    public void onAction(Feature feature, Object entity) {
        Logger.debug("On Notification Clicked", feature, entity);
        switch (feature) {
            case Order:
                if (entity instanceof FPOrder) {
                    FPOrder order = (FPOrder) entity;
                    FPApplication.getAnalyticsManagerFrom(getActivity()).logEvent(AnalyticsTracker.AnalyticsEvent.HOME_ORDER_PRESSED);
                    OrderActivity.launch(order, getActivity());
                }
                break;
            case Eat:
                if (entity instanceof FPVisit) {
                    FPVisit visit = (FPVisit) entity;
                    FPOrder order = visit.getOrder();
                    // A visit with an order opens its tab screen. Without one, visits are synced
                    // in the background and a dialog shows the visit code.
                    if (order != null) {
                        FPApplication.getAnalyticsManagerFrom(getActivity()).logEvent(AnalyticsTracker.AnalyticsEvent.HOME_TAB_PRESSED);
                        CurrentTabActivity.start(order, getActivity());
                    } else {
                        FPApplication.getAnalyticsManagerFrom(getActivity()).logEvent(AnalyticsTracker.AnalyticsEvent.HOME_TAB_REQUESTED);
                        VisitSync.syncActiveVisitsSilently();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.home_cell_dnd_dialog_title);
                        builder.setMessage(getString(R.string.home_cell_dnd_dialog_message, visit.getVisitCodeValue()));
                        builder.setPositiveButton(R.string.home_cell_dnd_dialog_okay, null);
                        builder.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocationClicked() {
        LocationPickerFragment.showWithParent(getActivity(), android.R.id.content, true, this);
    }

    @Override
    public void onLocationPicked(FPLocation location, boolean forLocationFeatures, boolean automatic) {
        if (forLocationFeatures) {
            loadLocation(location, automatic);
        } else {
            pushFragment(new SnMHomeFragment());
        }
    }

    @Override
    public void onLocationIconClick() {
        FPApplication.getAnalyticsManagerFrom(getActivity()).logEvent(AnalyticsTracker.AnalyticsEvent.ORDER_LOCATION);
        LocationPickerFragment.show(getActivity(), R.id.mainOverlay);
    }
}
