// Realm-generated accessor interface for com.evdelix.fastpass.model.order.FPOrderItem (com_evdelix_fastpass_model_order_FPOrderItemRealmProxyInterface in Realm's
// annotation-processor output, minified to a2). The accessor names are the app's own minified names.
package io.realm;

import com.evdelix.fastpass.model.favourite.FPFavouriteItem;
import com.evdelix.fastpass.model.menu.FPMenuItem;
import com.evdelix.fastpass.model.menu.FPMenuModValue;
import java.util.Date;

public interface a2 {
    int realmGet$lineItemId();
    void realmSet$lineItemId(int lineItemId);
    RealmList<FPMenuModValue> C();
    void w(RealmList<FPMenuModValue> modValues);
    int y();
    void x(int quantity);
    int X();
    void r0(int sortOrder);
    Date b0();
    void i0(Date purchaseTime);
    FPMenuItem p();
    void F(FPMenuItem menuItem);
    FPFavouriteItem a0();
    void s0(FPFavouriteItem favourite);
    int E();
    void B(int favouriteCode);
}
