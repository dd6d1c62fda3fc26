package com.evdelix.fastpass.model;

import com.evdelix.fastpass.model.favourite.FPFavouriteItem;
import com.evdelix.fastpass.model.menu.FPMenuItem;
import com.evdelix.fastpass.model.menu.FPMenuModValue;

import app.order.item.ItemModel;

import java.util.List;

public interface LineItem extends ItemModel {
    FPMenuItem getMenuItem();
    FPFavouriteItem getFavouriteItem();
    int getQuantity();
    /**
     * Narrows the inherited return type to FPMenuModValue.
     */
    @Override
    List<FPMenuModValue> getAppliedModifiers();
    boolean isRequired();
    boolean isAvailable();
}
