/*
 * Feeds the key-info RecyclerView as three fixed sections: one room row, one row per
 * general-access entry and one row per person the key is shared with. SectionedAdapter asks for
 * the section count and the item count of each section. It then calls bindSectionItem with a
 * section index and a position within that section. setData replaces all held data and triggers a
 * full redraw. Until setData runs, the adapter shows a room row built from a default KeyInfoData,
 * with both lists empty.
 */
package com.evdelix.fastpass.screens.keyinfo;

import android.content.Context;
import android.view.ViewGroup;

import app.core.recycler.sectioned.SectionedAdapter;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class KeyInfoAdapter extends SectionedAdapter<KeyAccessView> {
    private final SharedKeyListener eventListener;
    private ArrayList<GeneralAccessData> generalAccess;
    private KeyInfoData keyInfo;
    private ArrayList<SharedAccessData> sharedPeople;

    public KeyInfoAdapter(SharedKeyListener sharedKeyListener) {
        Intrinsics.checkNotNullParameter(sharedKeyListener, "eventListener");
        this.eventListener = sharedKeyListener;
        // Default data: the user owns the key, is neither checked in nor out, has no room text,
        // and has a booking start of now through mask 0x10. This lets the room row bind before
        // setData runs.
        this.keyInfo = new KeyInfoData(true, false, false, "", null, 16, null);
        this.sharedPeople = new ArrayList<>();
        this.generalAccess = new ArrayList<>();
    }

    /**
     * Ordinal order is section order: index 0 is Room, 1 is GeneralAccess and 2 is Shared.
     * Reordering the constants reorders the screen.
     */
    enum Section {
        Room,
        GeneralAccess,
        Shared
    }

    @Override
    protected int getSectionItemCount(int section) {
        Section sectionType = Section.values()[section];
        if (sectionType == Section.Room) {
            // The room row always exists, even when there are no keys.
            return 1;
        }
        if (sectionType == Section.GeneralAccess) {
            return this.generalAccess.size();
        }
        if (sectionType == Section.Shared) {
            return this.sharedPeople.size();
        }
        // Unreachable while all three constants are handled above; an index outside 0..2 already
        // fails at values()[section].
        throw new NoWhenBranchMatchedException();
    }

    @Override
    protected void bindSectionItem(KeyAccessView keyAccessView, int position, int section) {
        Section sectionType = Section.values()[section];
        // Only the first shared row binds with first true: Shared positions 0, 1 and 2 bind with
        // true, false and false.
        boolean first = true;
        if (sectionType == Section.Room) {
            if (keyAccessView != null) {
                keyAccessView.showRoomAccess(this.keyInfo.getRoomKey(), this.keyInfo.isCheckedIn(), this.keyInfo.isCheckedOut(), this.keyInfo.getBookingStart());
            }
        } else if (sectionType == Section.GeneralAccess) {
            GeneralAccessData generalAccessData = this.generalAccess.get(position);
            if (keyAccessView != null) {
                Intrinsics.checkNotNullExpressionValue(generalAccessData, "it");
                keyAccessView.showAccessStatus(generalAccessData);
            }
        } else if (sectionType == Section.Shared) {
            SharedAccessData sharedAccessData = this.sharedPeople.get(position);
            if (keyAccessView != null) {
                Intrinsics.checkNotNullExpressionValue(sharedAccessData, "it");
                if (position != 0) {
                    first = false;
                }
                keyAccessView.showSharedAccess(sharedAccessData, first);
            }
        }
    }

    @Override
    protected int getSectionCount() {
        return Section.values().length;
    }

    @Override
    public KeyAccessView onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is ignored: every row in every section is a KeyAccessView, and each section
        // calls its own show method on it.
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        Context context = viewGroup.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "parent.context");
        return new KeyAccessView(context, this.eventListener);
    }

    public final void setData(KeyInfoData keyInfoData, List<GeneralAccessData> generalAccess, List<SharedAccessData> sharedPeople) {
        Intrinsics.checkNotNullParameter(keyInfoData, "keyInfo");
        Intrinsics.checkNotNullParameter(generalAccess, "generalAccess");
        Intrinsics.checkNotNullParameter(sharedPeople, "sharedPeople");
        this.keyInfo = keyInfoData;
        // The incoming lists are copied into the adapter's own lists, so later changes to the
        // caller's lists do not show until setData runs again.
        this.sharedPeople.clear();
        this.sharedPeople.addAll(sharedPeople);
        this.generalAccess.clear();
        this.generalAccess.addAll(generalAccess);
        // A full data-set change is signalled because every section's size may differ from the
        // previous data.
        notifyDataSetChanged();
    }
}
