package com.evdelix.fastpass.model;

import com.evdelix.fastpass.model.favourite.FPFavouriteItem;
import com.evdelix.fastpass.model.menu.FPMenuItem;
import com.evdelix.fastpass.model.menu.FPMenuModValue;

import app.order.item.ItemModel;

import java.util.List;

public interface LineItem extends ItemModel {
    FPMenuItem getMenuItem();
    FPFavouriteItem getFavouriteItem();
    int getLineTotal();
    /**
     * Narrows the inherited return type to FPMenuModValue.
     */
    @Override
    List<FPMenuModValue> getAppliedModifiers();
    /** RealmObject.isValid(): false once the item was deleted. */
    boolean isValid();

    default boolean isStillValid() {
        return isValid();
    }

    /** Identifies the item's row (its line item id). */
    default int getPosition() {
        return getLineId();
    }
    boolean isFavourite();
}
