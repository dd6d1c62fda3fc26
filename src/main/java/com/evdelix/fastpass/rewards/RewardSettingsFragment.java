/*
 * Settings screen that lists every stored reward location and highlights the one currently saved.
 * Picking a row saves it through RewardLocationManager and shows a success StatusMessage naming
 * it. The list is a live Realm query, and while the fragment is resumed a change listener on it
 * refreshes the adapter. Views are found through findCachedView, which remembers lookups by id
 * until onDestroyView clears them.
 */
package com.evdelix.fastpass.rewards;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.api.AppContainer;
import com.evdelix.fastpass.base.DefaultMvpFragment;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.location.RewardLocationManager;
import com.evdelix.fastpass.model.RewardLocation;
import com.evdelix.fastpass.model.dao.RealmRewardsDAO;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.HashMap;

import nz.co.skycity.R;

public final class RewardSettingsFragment extends DefaultMvpFragment implements RealmChangeListener<RealmResults<RewardLocation>> {

    private final RewardLocationManager rewardsRepository =
            new RewardLocationManager(AppContainer.INSTANCE.requestFactory(), new RealmRewardsDAO());

    /**
     * The query runs on Realm's default instance when the fragment is constructed. The
     * RealmResults stays live, so each bind reads current data.
     */
    private final RealmResults<RewardLocation> allLocations = Realm.getDefaultInstance().where(RewardLocation.class).findAll();

    private RewardLocationAdapter locationAdapter;

    @Override
    public void onChange(RealmResults<RewardLocation> locations) {
        // locationAdapter is assigned in onCreateContent, so this relies on that having run before
        // a change is delivered.
        locationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateContent(@Nullable Bundle init) {
        super.onCreateContent(init);
        setContentLayout(R.layout.fragment_rewards_settings);

        RecyclerView recycler = (RecyclerView) findCachedView(ResourceIds.rewardSettingsRecycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        RewardLocationAdapter.SelectionListener listener = new RewardLocationAdapter.SelectionListener() {
            @Override
            public void onLocationSelected(@NonNull RewardLocation location) {
                // Persists the choice; the adapter calls this only when the selection actually
                // changes.
                rewardsRepository.setRewardLocation(location);

                StatusMessage statusMessage = new StatusMessage();
                statusMessage.useSuccessDefaults();
                statusMessage.setMessage(getString(R.string.setting_rewards_update_success, location.getName()));
                statusMessage.show(requireActivity());
            }
        };

        RealmResults<RewardLocation> locations = allLocations;
        // The saved location sets the row that starts highlighted; if it is null or not in the
        // list, no row is.
        RewardLocation currentLocation = this.rewardsRepository.getRewardLocation();

        locationAdapter = new RewardLocationAdapter(listener, locations, currentLocation);
        RecyclerView recycler1 = (RecyclerView) findCachedView(ResourceIds.rewardSettingsRecycler);
        recycler1.setAdapter(locationAdapter);

        AppCompatImageView backButton = (AppCompatImageView) findCachedView(ResourceIds.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                requireActivity().onBackPressed();
            }
        });
    }

    public void onPause() {
        super.onPause();
        // The listener is attached only between onResume and onPause, so no refresh reaches the
        // list while the fragment is paused.
        this.allLocations.removeChangeListener(this);
    }

    public void onResume() {
        super.onResume();
        this.allLocations.addChangeListener(this);
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Dropping cached views here stops a later view hierarchy from being handed views of the
        // destroyed one.
        clearCachedViews();
    }

    /**
     * Maps a view id to the View found for it; the map is created on the first lookup.
     */
    @Nullable
    private HashMap viewCache;

    public void clearCachedViews() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Returns the cached view for id, otherwise searches the fragment's root view and stores the
     * result. Returns null while there is no root view. A search that finds nothing stores null,
     * which counts as a miss, so the next call searches again.
     */
    @Nullable
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
