/*
 * Shows MissingInfo entries in a RecyclerView, one row per entry in list order. Every created row
 * gets the same listener, and each bind hands the entry at that position to the holder. The holder
 * then sets the row text and reports taps back to the listener.
 */
package com.evdelix.fastpass.screens.checkin;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.fastpass.model.keyless.MissingInfo;

import java.util.List;

public final class MissingInfoAdapter extends RecyclerView.Adapter<MissingInfoViewHolder> {
    /**
     * The adapter keeps the passed list reference as is, so edits to that list show only after the
     * adapter is notified.
     */
    public MissingInfoAdapter(List<MissingInfo> missingInfo, MissingInfoListener eventListener) {
        this.missingInfos = missingInfo;
        this.listener = eventListener;
    }

    @Override
    public void onBindViewHolder(MissingInfoViewHolder holder, int position) {
        MissingInfo missingInfo = missingInfos.get(position);
        holder.bind(missingInfo);
    }

    @Override
    public MissingInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Rows are built in code, so the view type is ignored and the parent is used only for its
        // Context.
        return new MissingInfoViewHolder(context, listener);
    }

    @Override
    public int getItemCount() {
        return missingInfos.size();
    }

    private final List<MissingInfo> missingInfos;
    private final MissingInfoListener listener;
}
