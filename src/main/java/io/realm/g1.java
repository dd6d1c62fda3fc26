// Realm-generated accessor interface for com.evdelix.fastpass.model.favourite.FPLocationFavourites (com_evdelix_fastpass_model_favourite_FPLocationFavouritesRealmProxyInterface in Realm's
// annotation-processor output, minified to g1). The accessor names are the app's own minified names.
package io.realm;

import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.favourite.FPFavouriteItem;

/**
 * Four accessors: an int pair, an FPLocation link through c and d, and a list of FPFavouriteItem.
 * k4 returns a typed RealmList while y6 takes an untyped one; on a managed object the list is
 * live.
 */
public interface g1 {
    void D4(int favouriteId);
    int P1();
    FPLocation c();
    void d(FPLocation location);
    RealmList<FPFavouriteItem> k4();
    void y6(RealmList items);
}
