/*
 * Forwards each click to onLocationSelected with the RewardLocation captured at construction,
 * ignoring which view was clicked.
 */
package com.evdelix.fastpass.components.cells;

import android.view.View;

import com.evdelix.fastpass.model.RewardLocation;

final class LocationClickListener implements View.OnClickListener {

    final RewardLocationCell.OnLocationSelectedListener listener;
    final RewardLocation location;

    LocationClickListener(final RewardLocationCell.OnLocationSelectedListener listener, final RewardLocation location) {
        this.listener = listener;
        this.location = location;
    }

    @Override
    public final void onClick(final View v) {
        listener.onLocationSelected(location);
    }
}
