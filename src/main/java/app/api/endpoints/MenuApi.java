/*
 * Builds GET paths for a location's menu categories and items, and for a single menu item. The
 * list calls append optional path segments, then send pagination parameters with a
 * DelegatingCallback holding the Pagination and the handler.
 */
package app.api.endpoints;

import app.api.DelegatingCallback;
import app.api.SauceAPI;
import app.api.json.Pagination;
import app.category.Category;
import app.category.CategoryHandler;
import app.location.detail.LocationDetail;
import app.menu.display.DisplayOrdered;
import app.menu.item.MenuItem2;
import app.menu.item.MenuItemHandler;

public class MenuApi {

    public static void getMenuCategories(LocationDetail detail, DisplayOrdered displayOrder, Pagination pagination, CategoryHandler callback) {
        StringBuilder url = new StringBuilder();
        // For location id 7 and display order 2 the path is "location/7/menu/section/2/category".
        // With a null displayOrder it is "location/7/menu/category".
        url.append("location/").append(detail.getId()).append("/menu");
        if (displayOrder != null) {
            url.append("/section/").append(displayOrder.getDisplayOrder());
        }
        url.append("/category");

        SauceAPI.getInstance().getWithParams(url.toString(), pagination.toParams(), new DelegatingCallback(pagination, callback));
    }

    public static void getMenuItems(LocationDetail detail, Category category, Pagination pagination, MenuItemHandler menuItemsHandler) {
        StringBuilder url = new StringBuilder();
        // For location 7 and category id 3 the path is "location/7/menu/category/3/item". Without
        // a category it is "location/7/menu/item".
        url.append("location/").append(detail.getId()).append("/menu");
        if (category != null) {
            // The category segment is the category id.
            url.append("/category/").append(category.getCategoryId());
        }
        url.append("/item");

        SauceAPI.getInstance().getWithParams(url.toString(), pagination.toParams(), new DelegatingCallback(pagination, menuItemsHandler));
    }

    public static void getMenuItem(LocationDetail location, MenuItem2 localObj, MenuItemHandler menuItemHandler) {
        // Fetches one item with no pagination, so the handler is passed directly.
        String url = "location/" + location.getId() + "/menu/item/" + localObj.getItemId();
        SauceAPI.getInstance().getWithParams(url, null, menuItemHandler);
    }
}
