// Realm-generated accessor interface for com.evdelix.fastpass.model.menu.FPMenuItem (com_evdelix_fastpass_model_menu_FPMenuItemRealmProxyInterface in Realm's
// annotation-processor output, minified to s1). The accessor names are the app's own minified names.
package io.realm;

import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.menu.FPMenuCategory;
import com.evdelix.fastpass.model.menu.FPMenuMod;
import java.util.Date;

/**
 * Declared in name order. Categories appear two ways: Z0 returns a RealmList of FPMenuCategory,
 * which N5 takes, and l1 returns a single FPMenuCategory, which f7 takes, so the list and the
 * single link are stored apart and can differ. q6 returns a RealmList of FPMenuMod of the type l2
 * takes; both lists are live on a managed object.
 */
public interface s1 {
    void D6(int itemId);
    void N5(RealmList<FPMenuCategory> categories);
    void Q(int price);
    int R();
    Date T7();
    RealmList<FPMenuCategory> Z0();
    void a(String label);
    String b();
    FPLocation c();
    void d(FPLocation location);
    int d4();
    void f7(FPMenuCategory category);
    void h(int sortOrder);
    void h6(Date updatedAt);
    void i(String description);
    int i4();
    String j();
    int k();
    FPMenuCategory l1();
    void l2(RealmList<FPMenuMod> mods);
    void o7(int value);
    RealmList<FPMenuMod> q6();
}
