/*
 * Lets a parser give a group its fields and option list, and read its integer id.
 */
package app.menu.item.modifier;

import app.menu.item.modifier.option.ModifierOption;

import java.util.List;

public interface ModifierGroup {
    void applyFields(ModifierGroupFields fields);

    void setOptions(List<ModifierOption> options);

    int getId();
}
