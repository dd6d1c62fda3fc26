/*
 * Manages a selection of a given OrderKind. Opening one either goes through CartApi for a cart or
 * posts to the location's starred path. Items are added and deleted under "select/<kind>/item".
 * buildModifierParams turns an item's applied modifier options into the grouped list that both
 * these requests and CartApi send.
 */
package app.api.endpoints;

import android.util.SparseArray;

import app.api.ResponseCallback;
import app.api.SauceAPI;
import app.api.json.RequestParams;
import app.location.detail.LocationDetail;
import app.location.items.ItemHandlerBase;
import app.menu.item.modifier.option.ModifierOption;
import app.order.item.ItemModel;
import app.order2.OrderCallback;
import app.order2.OrderKind;

import java.util.ArrayList;
import java.util.List;

public class SelectApi {

    public static void getSelection(OrderKind.OrderType orderType, LocationDetail location, ResponseCallback callback) {
        // Only CART and STARRED send a request, because with no default any other value sends
        // nothing. A null orderType throws NullPointerException.
        switch (orderType) {
            case CART:
                // The callback must be an ItemHandlerBase here, or the cast throws
                // ClassCastException.
                CartApi.createCart(location, (ItemHandlerBase) callback);
                break;
            case STARRED:
                RequestParams params = new RequestParams();
                SauceAPI.getInstance().postJson("location/" + location.getId() + "/starred", params, callback);
                break;
        }
    }

    public static void addSelectedItem(OrderKind orderKind, ItemModel orderItem, OrderCallback callback) {
        RequestParams params = new RequestParams();
        params.add("menuItemId", orderItem.getMenuItem().getItemId());
        params.add("count", orderItem.getCount());
        params.add("modifiers", buildModifierParams(orderItem.getAppliedModifiers()));

        SauceAPI.getInstance().postJson("select/" + orderKind.getKind() + "/item", params, callback);
    }

    public static void deleteSelectedItem(OrderKind orderKind, ItemModel orderItem, OrderCallback callback) {
        SauceAPI.getInstance().deleteWithParams("select/" + orderKind.getKind() + "/item/" + orderItem.getLineId(), null, callback);
    }

    public static void deleteSelection(OrderKind orderKind, OrderCallback callback) {
        SauceAPI.getInstance().getWithParams("select/" + orderKind.getKind(), null, callback);
    }

    // Groups the applied option ids by their modifier group id
    static List<RequestParams> buildModifierParams(List<? extends ModifierOption> applied) {
        if (applied.size() == 0) {
            return null;
        }

        List<RequestParams> modifiersList = new ArrayList<>();
        // Group ids are int keys. SparseArray keeps its keys sorted, so the output lists groups in
        // ascending id order, while option ids keep their input order within each group.
        SparseArray<List<Integer>> modifierOptions = new SparseArray<>();

        for (ModifierOption appliedModifier : applied) {
            int key = appliedModifier.getGroup().getId();

            List<Integer> modifierValueIds = modifierOptions.get(key, null);

            if (modifierValueIds == null) {
                modifierValueIds = new ArrayList<>();
                modifierOptions.put(key, modifierValueIds);
            }

            modifierValueIds.add(appliedModifier.getId());
        }

        // Example: options 11 and 12 in group 5 and option 20 in group 2 give [{menuItemModId:2,
        // menuItemModValueIds:[20]}, {menuItemModId:5, menuItemModValueIds:[11,12]}].
        for (int i = 0; i < modifierOptions.size(); i++) {
            RequestParams paramMap = new RequestParams();
            paramMap.add("menuItemModId", modifierOptions.keyAt(i));
            paramMap.add("menuItemModValueIds", modifierOptions.valueAt(i));

            modifiersList.add(paramMap);
        }

        return modifiersList;
    }
}
