// Realm-generated accessor interface for com.evdelix.fastpass.model.favourite.FPFavouriteItem (com_evdelix_fastpass_model_favourite_FPFavouriteItemRealmProxyInterface in Realm's
// annotation-processor output, minified to e1). The accessor names are the app's own minified names.
package io.realm;

import com.evdelix.fastpass.model.menu.FPMenuItem;
import com.evdelix.fastpass.model.menu.FPMenuModValue;
import java.util.Date;

/**
 * Methods are listed by name, not in reader and writer pairs. C returns a typed
 * RealmList<FPMenuModValue> while w takes an untyped RealmList. On a managed object every writer
 * needs a Realm write transaction.
 */
public interface e1 {
    void B(int version);
    RealmList<FPMenuModValue> C();
    int D();
    int E();
    void E7(Date date);
    void F(FPMenuItem item);
    Date F0();
    void I(int lineItemId);
    int X();
    /**
     * o is the only long reader here, and t the only long writer.
     */
    long o();
    FPMenuItem p();
    void r0(int quantity);
    void t(long timestamp);
    void w(RealmList modValues);
    void x(int count);
    int y();
}
