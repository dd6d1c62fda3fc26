/*
 * Maps flat RecyclerView positions to (position in section, section) pairs. getItemCount sums the
 * section sizes, and each per-position callback finds its pair by walking the sections before
 * delegating to the subclass. Every lookup asks the subclass for the counts again, so those counts
 * must match the ones the adapter last reported.
 */
package app.core.recycler.sectioned;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows come in sections. Subclasses give the section count, the row count of
 * each section and bind a row by (position in section, section); view types and ids may be given
 * per row too. Adapter positions run through the sections in order.
 */
public abstract class SectionedAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected abstract int getSectionCount();

    protected abstract int getSectionItemCount(int section);

    protected abstract void bindSectionItem(VH holder, int position, int section);

    protected int getSectionItemViewType(int position, int section) {
        return 0;
    }

    /** By default a row's id is made of its section and its position in the section. */
    protected long getSectionItemId(int position, int section) {
        // The section goes in the high 32 bits and the position in the low ones; section 2,
        // position 5 gives 0x200000005.
        return ((long) section << 32) | position;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        int sections = getSectionCount();
        for (int section = 0; section < sections; section++) {
            count += getSectionItemCount(section);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return getSectionItemViewType(at[0], at[1]);
    }

    @Override
    public long getItemId(int position) {
        int[] at = locate(position);
        return getSectionItemId(at[0], at[1]);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int[] at = locate(position);
        bindSectionItem(holder, at[0], at[1]);
    }

    /** The position within its section and the section of an adapter position. */
    private int[] locate(int position) {
        int sections = getSectionCount();
        int offset = position;
        for (int section = 0; section < sections; section++) {
            int count = getSectionItemCount(section);
            // Empty sections have count 0 and are passed over. Example with counts 3, 0, 2 and
            // position 4: offset 4 is not below 3, so it becomes 1; section 1 is skipped; 1 < 2
            // gives {1, 2}.
            if (offset < count) {
                return new int[] {offset, section};
            }
            offset -= count;
        }
        // A position at or beyond the total count ends here, as does any position when there are
        // no sections.
        throw new IndexOutOfBoundsException("No section row at position " + position);
    }
}
