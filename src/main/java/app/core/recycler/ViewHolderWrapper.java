/*
 * Gives a RecyclerView adapter typed access to a code-built item view. wrap puts such a view
 * inside a RelativeLayout so that the view's own layout params, such as margins, are honoured.
 */
package app.core.recycler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A ViewHolder around a single view built in code.
 */
public class ViewHolderWrapper<T extends View> extends RecyclerView.ViewHolder {

    public ViewHolderWrapper(T view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public T getView() {
        return (T) itemView;
    }

    /** The view a holder wraps. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T getWrappedView(RecyclerView.ViewHolder holder) {
        return (T) holder.itemView;
    }

    /**
     * Places the view in a full-width container with the given params (margins, height), so the
     * params take effect inside the list.
     */
    public static ViewHolderWrapper<RelativeLayout> wrap(View view, ViewGroup.LayoutParams params) {
        RelativeLayout container = new RelativeLayout(view.getContext());
        // RecyclerView needs RecyclerView.LayoutParams on its direct children; full width with
        // wrap-content height lets the inner params decide the row's height.
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(view, params);
        return new ViewHolderWrapper<>(container);
    }
}
