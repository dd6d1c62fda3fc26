/*
 * Builds the menu item screen's list as three sections: an optional description row, one row per
 * modifier group, and a final row holding the special note and quantity. A concrete subclass
 * supplies the menu item, cart item and modifier list through the abstract getters. They are read
 * again on every count, bind and id query, so the list reflects whatever they return at that
 * moment. The view type is the section index, so each row's view is chosen from its section
 * number, and every row sends user edits to the one listener given at construction.
 */
package com.evdelix.fastpass.screens.snm.menuitem;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.model.cart.FPCartItem;
import com.evdelix.fastpass.model.menu.FPMenuItem;
import com.evdelix.fastpass.model.menu.FPMenuMod;

import java.util.List;

import app.text.StringUtils;
import app.core.recycler.ViewHolderWrapper;
import app.ui.attr.ViewPadder;
import ui.layout.LayoutBuilder;
import app.core.recycler.sectioned.SectionedAdapter;

import nz.co.skycity.R;

abstract class MenuItemAdapter extends SectionedAdapter {

    /**
     * Joins the note, quantity and modifier value callbacks so a single object can serve both the
     * modifier rows and the note row.
     */
    interface MenuItemAdapterListener extends SpecialNoteView.NoteChangeListener, MenuModValueView.ValueListener { }

    protected abstract FPMenuItem getMenuItem();

    protected abstract FPCartItem getCartItem();

    protected abstract List<FPMenuMod> getModifiers();

    private final MenuItemAdapterListener listener;

    MenuItemAdapter(MenuItemAdapterListener listener) {
        // With stable ids on, getSectionItemId must give each row a distinct id that stays the
        // same across rebinds.
        setHasStableIds(true);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                // The description text is set when the holder is created, and bindSectionItem has
                // no case for section 0, so a later description change only shows in a newly
                // created holder.
                TextView descriptionView = new FPTextView(parent.getContext());
                descriptionView.setGravity(Gravity.CENTER_HORIZONTAL);
                descriptionView.setText(getMenuItem().getDescriptionValue());
                descriptionView.setLineSpacing(0.0f, 1.5f);
                ViewPadder.applyPadBottom(27, descriptionView);

                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) LayoutBuilder.newRelative()
                        .widthMatchHeightWrap()
                        .setHorizontalMargin(R.dimen.margin_x)
                        .setTopMargin(R.dimen.half_margin_x)
                        .getLayoutParams();
                return ViewHolderWrapper.wrap(descriptionView, relativeParams);
            case 2:
                return new ViewHolderWrapper(new SpecialNoteView(parent.getContext(), listener));
            default:
                // Section 1, and any type other than 0 or 2, gets a modifier row.
                return new ViewHolderWrapper(new MenuModView(parent.getContext(), listener));
        }

    }

    @Override
    protected int getSectionItemViewType(int position, int section) {
        // View type 0 is the description, 1 a modifier group and 2 the note row, matching the
        // cases in onCreateViewHolder.
        return section;
    }

    @Override
    protected int getSectionCount() {
        return 3;
    }

    @Override
    protected int getSectionItemCount(int section) {
        switch (section) {
            case 0:
                // An empty description gives section 0 no rows at all rather than a blank one.
                return StringUtils.isEmpty(getMenuItem().getDescriptionValue()) ? 0 : 1;
            case 1:
                return getModifiers().size();
            default:
                return 1;
        }
    }

    @Override
    protected void bindSectionItem(RecyclerView.ViewHolder holder, int position, int section) {
        // Section 0 is skipped because its text was fixed when its view was created.
        switch (section) {
            case 1:
                FPMenuMod mod = getModifiers().get(position);
                MenuModView modView = (MenuModView) ViewHolderWrapper.getWrappedView(holder);
                modView.bindMod(mod, getCartItem());
                break;
            case 2:
                SpecialNoteView specialView = (SpecialNoteView) ViewHolderWrapper.getWrappedView(holder);
                specialView.bind(getCartItem());
                break;
        }
    }

    @Override
    protected long getSectionItemId(int position, int section) {
        // Modifier rows use the modifier's own id; sections 0 and 2 get Integer.MAX_VALUE minus
        // the section, 2147483647 and 2147483645, which stay distinct from modifier ids only while
        // no modifier id equals one of them.
        if (section == 1) {
            // return the id
            FPMenuMod mod = getModifiers().get(position);
            return mod.getId();
        }

        // fixed ids for the single-item sections
        return Integer.MAX_VALUE - section;
    }
}
