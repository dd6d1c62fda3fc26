package app.order.item;

import app.menu.item.MenuItem2;
import app.menu.item.modifier.option.ModifierOption;
import app.model.FlagStore;

import java.util.List;

/**
 * State of an order item
 */

public class ItemState extends FlagStore {

    /**
     * Quantity of item
     */
    public final IntField count = new IntField("count");

    /**
     * Total amount of line
     */
    public final IntField total = new IntField("totalAmount");

    /**
     * Time of purchase
     */
    public final DateField purchaseTime = new DateField("purchaseTime");

    /**
     * Note for the item
     */
    public final StringField note = new StringField("note");


    /**
     * Menu item for the line
     */
    public final ValueHolder<MenuItem2> item = new ValueHolder<>();

    /**
     * Associated modifiers
     */
    public final ValueHolder<List<ModifierOption>> appliedModifiers = new ValueHolder<>();


}
