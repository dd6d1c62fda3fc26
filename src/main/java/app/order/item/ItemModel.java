package app.order.item;

import app.menu.item.MenuItem2;
import app.menu.item.modifier.option.ModifierOption;

import java.util.List;

/**
 * Entry in the shopping cart or order list
 */
public interface ItemModel {


    /**
     * Get the id of the line, as used in the cart/item and select item paths
     */
    int getLineId();

    /**
     * Get the quantity of the item
     */
    int getCount();


    /**
     * Get the menu item entry
     */
    MenuItem2 getMenuItem();

    /**
     * Get the list of applied modifiers
     */
    List<? extends ModifierOption> getAppliedModifiers();

    /**
     * Attach some state
     */
    void attach(ItemState state);

}
