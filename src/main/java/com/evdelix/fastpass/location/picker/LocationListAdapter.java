package com.evdelix.fastpass.location.picker;

import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.fastpass.location.NearbyLocationChecker;
import com.evdelix.fastpass.model.FPLocation;

import app.core.recycler.ViewHolderWrapper;

import io.realm.RealmQuery;
import io.realm.i0;
import io.realm.l0;
import io.realm.w;
import io.realm.z;

/**
 * Implements the Recycler Adapter that shows the locations available in
 * the location select area.
 */

class LocationListAdapter extends RecyclerView.f_2 implements z<i0<FPLocation>>{

    private final i0<FPLocation> locations;
    private int selectedId;
    private LocationSelectListener selectListener;

    public interface LocationSelectListener {
        void onLocationSelected(FPLocation location);
    }

    // cityMode - if true, show the root (city) locations. If false, show active locations with service to me, nearest first.
    public LocationListAdapter(LocationSelectListener listener, boolean cityMode) {
        z(true);
        selectListener = listener;

        i0<FPLocation> queryResults;
        if(cityMode) {
            queryResults = FPLocation.queryRootLocations();

        } else {
            // Sorted by the stored distanceFromMe, with ties broken by name. The transaction below
            // rewrites those distances, so the order follows the latest known fix.
            final w realm = w.K0();
            final RealmQuery<FPLocation> query = realm.R0(FPLocation.class);
            query.j("isActive", true);
            query.j("serviceToMeEnabled", true);
            query.L("distanceFromMe", l0.ASCENDING, "name", l0.ASCENDING);
            queryResults = query.q();
        }

        this.locations = queryResults;
        final Location lastLocation = NearbyLocationChecker.getInstance().getLastLocation();


        if(locations != null) {

            // Update the stored distances.
            if(lastLocation != null) {
                // Runs only when a last fix exists. Otherwise the stored distances, and so the
                // order, stay as they were last saved.
                w.K0().G0(new w.b_2() {
                    @Override
                    public void a(w realm) {
                        final Location otherLocation = new Location("none");

                        for(FPLocation location : locations) {
                            otherLocation.setLatitude(location.getLatitude());
                            otherLocation.setLongitude(location.getLongitude());

                            // An exact 0 on either coordinate counts as unknown. Such locations
                            // get Float.MAX_VALUE and sort after every real distance.
                            float distance = Float.MAX_VALUE;
                            if(otherLocation.getLatitude() != 0 && otherLocation.getLongitude() != 0) {
                                distance = lastLocation.distanceTo(otherLocation);
                            }
                            location.setDistanceFromMe(distance,realm);
                        }
                    }
                });
            }

            // Registers for changes to the results; these come back through j0 below.
            locations.j(this);

            final FPLocation current;
            if(cityMode) {
                current = FPLocation.findSelectedCity();
            } else {
                current = FPLocation.findSelectedLocation();
            }
            // -1 stands for no selection.
            selectedId = current == null ? -1 : current.getId();

        }

    }

    /**
     * Location was chosen.
     */
    private void onItemSelected(final FPLocation location) {
        this.selectedId = location.getId();

        if(selectListener != null) selectListener.onLocationSelected(location);

        o();
    }

    @Override
    public int j() {
        // At most 5 rows are shown even when the query returns more; null results give 0 rows.
        return Math.min(locations != null ? locations.size() : 0, 5);
    }

    @Override
    public void q(RecyclerView.c0 holder, int position) {
        final LocationItemView itemView = (LocationItemView)ViewHolderWrapper.getWrappedView(holder);
        // Only the first row passes false, so it has no separator above it.
        itemView.bind(locations.get(position),selectedId,position != 0);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The location is looked up again at click time instead of capturing the one bound
                // here.
                onItemSelected(locations.get(holder.j()));
            }
        });
    }

    @Override
    public RecyclerView.c0 s(ViewGroup parent, int viewType) {
        return new ViewHolderWrapper(new LocationItemView(parent.getContext()));
    }

    @Override
    public void j0(i0<FPLocation> fpLocations) {
        o();
    }
}
