/*
 * Backs a RecyclerView list of reward locations, one RewardLocationCell per item, and tracks one
 * selected row by its index. Cells report taps through onLocationSelected, which moves the
 * highlight, rebinds the rows and then passes the location to the SelectionListener given at
 * construction.
 */
package com.evdelix.fastpass.rewards;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.fastpass.components.cells.RewardLocationCell;
import com.evdelix.fastpass.model.RewardLocation;

import java.util.List;

public final class RewardLocationAdapter extends RecyclerView.Adapter<RewardLocationCell>
        implements RewardLocationCell.OnLocationSelectedListener {

    private final List<RewardLocation> locations;
    private final SelectionListener listener;
    private int selectedIndex;

    public RewardLocationAdapter(@NonNull final SelectionListener listener, @NonNull final List<? extends RewardLocation> locations,
                                 @Nullable RewardLocation selectedLocation) {
        this.listener = listener;
        this.locations = (List<RewardLocation>) locations;
        // indexOf returns -1 when the location is absent or none is given, and no position is -1,
        // so no row is highlighted.
        selectedIndex = selectedLocation != null ? locations.indexOf(selectedLocation) : -1;
    }

    @Override
    public void onBindViewHolder(RewardLocationCell holder, int position) {
        holder.bind(locations.get(position), position == selectedIndex, this);
    }

    @Override
    public RewardLocationCell onCreateViewHolder(ViewGroup parent, int i) {
        return new RewardLocationCell(parent.getContext());
    }

    @Override
    public void onLocationSelected(@NonNull RewardLocation location) {
        int newIndex = locations.indexOf(location);
        // Tapping the row that is already selected does nothing, so the listener is not told
        // again.
        if (newIndex != selectedIndex) {
            selectedIndex = newIndex;
            // notifyDataSetChanged rebinds every row, which clears the old highlight as well as
            // drawing the new one.
            notifyDataSetChanged();
            listener.onLocationSelected(location);
        }
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    public interface SelectionListener {
        void onLocationSelected(@NonNull RewardLocation location);
    }
}
