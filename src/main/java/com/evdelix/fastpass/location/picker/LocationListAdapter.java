/*
 * Feeds the location picker's RecyclerView from a live Realm query. City mode lists root
 * locations; otherwise it lists active locations with serviceToMeEnabled, sorted by stored
 * distance and then by name. The constructor rewrites the stored distances from the last known
 * device position, registers itself for changes and records the currently selected id. Only the
 * first five results are shown. A tap stores the new selection, reports it to the
 * LocationSelectListener and redraws every row.
 */
package com.evdelix.fastpass.location.picker;

import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.fastpass.location.NearbyLocationChecker;
import com.evdelix.fastpass.model.FPLocation;

import app.core.recycler.ViewHolderWrapper;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * Implements the Recycler Adapter that shows the locations available in
 * the location select area.
 */

class LocationListAdapter extends RecyclerView.Adapter implements RealmChangeListener<RealmResults<FPLocation>>{

    /**
     * Live results. When null, the list is empty and the constructor skips its setup.
     */
    private final RealmResults<FPLocation> locations;
    /**
     * Id of the row to show as checked; -1 when nothing is selected.
     */
    private int selectedId;
    private LocationSelectListener selectListener;

    public interface LocationSelectListener {
        void onLocationSelected(FPLocation location);
    }

    // cityMode - if true, show the root (city) locations. If false, show active locations with service to me, nearest first.
    public LocationListAdapter(LocationSelectListener listener, boolean cityMode) {
        setHasStableIds(true);
        selectListener = listener;

        RealmResults<FPLocation> queryResults;
        if(cityMode) {
            queryResults = FPLocation.queryRootLocations();

        } else {
            final Realm realm = Realm.getDefaultInstance();
            final RealmQuery<FPLocation> query = realm.where(FPLocation.class);
            query.equalTo("isActive", true);
            query.equalTo("serviceToMeEnabled", true);
            // Sorts by distance, with names breaking ties. Locations without coordinates get
            // Float.MAX_VALUE below, so they sort last.
            query.sort("distanceFromMe", Sort.ASCENDING, "name", Sort.ASCENDING);
            queryResults = query.findAll();
        }

        this.locations = queryResults;
        final Location lastLocation = NearbyLocationChecker.getInstance().getLastLocation();


        if(locations != null) {

            // Update the stored distances.
            if(lastLocation != null) {
                // All distances are written in one transaction. Because the non-city query sorts
                // on this field, the writes can reorder the results, which then arrive through
                // onChange.
                Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        final Location otherLocation = new Location("none");

                        for(FPLocation location : locations) {
                            otherLocation.setLatitude(location.getLatitude());
                            otherLocation.setLongitude(location.getLongitude());

                            float distance = Float.MAX_VALUE;
                            // A latitude or longitude of exactly 0 counts as missing. For example,
                            // a location at (0, 174.7) gets Float.MAX_VALUE instead of a distance
                            // in metres.
                            if(otherLocation.getLatitude() != 0 && otherLocation.getLongitude() != 0) {
                                distance = lastLocation.distanceTo(otherLocation);
                            }
                            location.setDistanceFromMe(distance,realm);
                        }
                    }
                });
            }

            // Registers for changes to the results; these come back through onChange below.
            locations.addChangeListener(this);

            final FPLocation current;
            if(cityMode) {
                current = FPLocation.findSelectedCity();
            } else {
                current = FPLocation.findSelectedLocation();
            }
            // City mode compares against the selected city, otherwise against the selected
            // location; with no selection, -1 checks no row.
            selectedId = current == null ? -1 : current.getId();

        }

    }

    /**
     * Location was chosen.
     */
    private void onItemSelected(final FPLocation location) {
        // The id is stored before the listener runs, so the full redraw at the end checks the new
        // row.
        this.selectedId = location.getId();

        if(selectListener != null) selectListener.onLocationSelected(location);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Caps the list at five rows: 8 results show the first 5, and null results show none.
        return Math.min(locations != null ? locations.size() : 0, 5);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LocationItemView itemView = (LocationItemView)ViewHolderWrapper.getWrappedView(holder);
        // Every row except the first shows the top separator.
        itemView.bind(locations.get(position),selectedId,position != 0);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the holder's position at click time rather than the bound one, because a
                // change notification may have moved rows since binding; NO_POSITION taps are
                // ignored.
                final int adapterPosition = holder.getAdapterPosition();
                if(adapterPosition == RecyclerView.NO_POSITION) return;
                onItemSelected(locations.get(adapterPosition));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderWrapper(new LocationItemView(parent.getContext()));
    }

    @Override
    public void onChange(RealmResults<FPLocation> fpLocations) {
        // Any change to the results redraws every row.
        notifyDataSetChanged();
    }
}
