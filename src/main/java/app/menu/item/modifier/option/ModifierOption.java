/*
 * Mutable option with a settable id, name, price and owning group, filled by ModifierOptionParser.
 */
package app.menu.item.modifier.option;

import app.menu.item.modifier.ModifierGroup;

public interface ModifierOption {
    void setName(String name);

    void setPrice(int price);

    int getId();

    void setId(int id);

    void setGroup(ModifierGroup group);

    ModifierGroup getGroup();
}
