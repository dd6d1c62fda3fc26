/*
 * Landing screen for the Eat feature: a RecyclerView under a compressing title header, filled by a
 * DnDHomeAdapter that reports back to this fragment. Card actions open the current tab or resync
 * visits, a location tap pushes the venue screen, and the header's location icon opens a city
 * picker. After a city is picked the fragment syncs feature locations. It then either rebuilds the
 * adapter so its queries run again, or backs out when the sync fails or Eat is not enabled.
 */
package com.evdelix.fastpass.screens.dnd.landing;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.Feature;
import com.evdelix.fastpass.base.BaseHeaderFragment;
import com.evdelix.fastpass.orders.tab.OrderTabFragment;
import com.evdelix.fastpass.location.picker.LocationPickerFragment;
import com.evdelix.fastpass.components.header.CompressingHeader;
import com.evdelix.fastpass.components.header.TitleHeaderView;
import com.evdelix.fastpass.location.AnalyticsTracker.AnalyticsEvent;
import com.evdelix.fastpass.location.FeatureLocationSync;
import com.evdelix.fastpass.location.VisitSync;
import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.FPVisit;
import com.evdelix.fastpass.model.feature.FPLocationFeature;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.screens.dnd.active.CurrentTabActivity;
import com.evdelix.fastpass.screens.dnd.location.FPLocationFragment;
import com.evdelix.fastpass.util.ResultHandler;
import com.evdelix.fastpass.util.ResultHandler.DialogResultHandler;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmObject;

import nz.co.skycity.R;

public class DnDHomeFragment extends BaseHeaderFragment implements DnDHomeAdapter.HomeAdapterListener, TitleHeaderView.OnIconClickListener, LocationPickerFragment.PickerCallback {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * A missing feature record counts as disabled. Otherwise the result is what isValid() returns for
     * the first record whose url matches Feature.Eat, ignoring case.
     */
    private boolean isEatFeatureEnabled() {
        RealmObject featureRecord = (FPLocationFeature) Realm.getDefaultInstance().where(FPLocationFeature.class)
                .contains("url", Feature.Eat.toString(), Case.INSENSITIVE)
                .findFirst();
        return featureRecord != null && featureRecord.isValid();
    }

    /**
     * A fresh adapter reruns every Realm query, including the selected-city lookup. Nothing
     * happens until onCreateContent has set recyclerView.
     */
    private void reloadAdapter() {
        if (recyclerView != null) {
            recyclerView.setAdapter(new DnDHomeAdapter(findContentView(R.id.dnd_home_empty_text), this));
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.fragment_dnd_home);
        // ButterKnife binds after the layout is set, because the binding looks up dnd_home_history
        // inside the content view.
        ButterKnife.bind(this, getContentView());

        recyclerView = findContentView(android.R.id.list);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // recyclerView and its layout manager must exist before this call, or reloadAdapter does
        // nothing.
        reloadAdapter();

        CompressingHeader header = getHeader();
        header.addHeader(new TitleHeaderView(Feature.Eat, getActivity(), this));
        header.attachRecyclerView(recyclerView);
    }

    @Override
    public void onAction(Feature feature, Object value) {
        FPOrder order = null;
        if (value instanceof FPVisit) {
            order = ((FPVisit) value).getOrder();
        } else if (value instanceof FPOrder) {
            order = (FPOrder) value;
        }

        FPApplication.getAnalyticsManagerFrom(getActivity()).logEvent(AnalyticsEvent.TAB_OPENED);

        if (order != null) {
            CurrentTabActivity.start(order, getActivity());
        } else {
            // With no order to show, active visits are synced and a generic error dialog appears
            // on failure.
            VisitSync.syncActiveVisits(new DialogResultHandler(R.string.generic_error, getActivity()));
        }
    }

    /**
     * The click target is set by the binding class on dnd_home_history.
     */
    @OnClick
    void onPastTabsClicked() {
        pushFragment(new OrderTabFragment());
    }

    @Override
    public void onLocationIconClick() {
        FPApplication.getAnalyticsManagerFrom(getActivity()).logEvent(AnalyticsEvent.ORDER_LOCATION);
        LocationPickerFragment.showForCity(getActivity(), R.id.mainOverlay, true);
    }

    @Override
    public void onLocationPicked(FPLocation location, boolean changed, boolean selected) {
        // A null pick backs out of the screen without syncing.
        if (location != null) {
            isEatFeatureEnabled();

            FeatureLocationSync.syncFeatureLocations(location.getId(), new ResultHandler() {
                @Override
                public void onResult(boolean success, int errorCode, String errorTitle, String errorMessage) {
                    // The sync may finish after the fragment is detached, and with no activity
                    // nothing happens.
                    if (getActivity() != null) {
                        if (success && isEatFeatureEnabled()) {
                            // Rebuilding rather than notifying lets the adapter's constructor read
                            // the selected city again.
                            reloadAdapter();

                        } else {
                            getActivity().onBackPressed();
                        }
                    }
                }
            });

        } else {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onLocationClicked(FPLocation location) {
        final FPLocationFragment shareFragment = FPLocationFragment.newInstance(location);
        pushFragment(shareFragment);
    }
}
