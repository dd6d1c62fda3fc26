/*
 * A view holder that creates its own RelativeLayout instead of inflating one, sizes it to the
 * list's width, and hands the layout and its context to subclasses.
 */
package lib.common.widgets.view.cells;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.core.recycler.ViewHolderWrapper;

/**
 * A list row built in code: the holder owns a full-width RelativeLayout that subclasses fill.
 */
public class BaseCell extends ViewHolderWrapper<RelativeLayout> {

    public BaseCell(Context context) {
        super(new RelativeLayout(context));
        // Set here because nothing inflates the row into a parent. RecyclerView.LayoutParams are
        // used so the list accepts them as they are: the width fills the list and the height
        // follows the content.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The row's root view, which subclasses add their views to. */
    public RelativeLayout rootLayout() {
        return getView();
    }

    public Context getContext() {
        // The context passed to the constructor, read back from the item view.
        return itemView.getContext();
    }
}
