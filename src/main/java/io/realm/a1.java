// Realm-generated accessor interface for com.evdelix.fastpass.model.cart.FPCartItem (com_evdelix_fastpass_model_cart_FPCartItemRealmProxyInterface in Realm's
// annotation-processor output, minified to a1). The accessor names are the app's own minified names.
package io.realm;

import com.evdelix.fastpass.model.favourite.FPFavouriteItem;
import com.evdelix.fastpass.model.menu.FPMenuItem;
import java.util.Date;

/**
 * Only abstract accessors, with no state of their own: the void methods with one argument write to
 * the implementing object, and those with none read from it. On an object Realm manages, writes
 * must run inside a write transaction, or Realm throws IllegalStateException.
 */
public interface a1 {
    void I(int lineItemId);
    int D();
    String M1();
    void F(FPMenuItem item);
    FPMenuItem p();
    void x(int quantity);
    int y();
    /**
     * C gives an untyped RealmList that is live for a managed object and follows the stored list.
     */
    RealmList C();
    void w(RealmList modifiers);
    void A7(String note);
    Date b0();
    void i0(Date date);
    FPFavouriteItem a0();
    void s0(FPFavouriteItem favourite);
    int E();
    void B(int favCode);
}
