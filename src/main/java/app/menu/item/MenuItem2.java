/*
 * Exposes an integer id and accepts a MenuItemFields object through applyFields.
 */
package app.menu.item;

public interface MenuItem2 {
    int getItemId();

    void applyFields(MenuItemFields fields);
}
