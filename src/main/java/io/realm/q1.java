// Realm-generated accessor interface for com.evdelix.fastpass.model.menu.FPMenuCategory (com_evdelix_fastpass_model_menu_FPMenuCategoryRealmProxyInterface in Realm's
// annotation-processor output, minified to q1). The accessor names are the app's own minified names.
package io.realm;

import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.menu.FPMenuCategory;
import com.evdelix.fastpass.model.menu.FPMenuSection;
import java.util.Date;

/**
 * Links categories to categories both ways: p7 and y5 return RealmLists of FPMenuCategory, and K1
 * and p2 take them, besides single FPMenuSection and FPLocation links. Because RealmList elements
 * are links, the same category can sit in several lists without being copied. Unset single links
 * read null.
 */
public interface q1 {
    void B2(FPMenuSection section);
    void G(Date startTime);
    void K1(RealmList<FPMenuCategory> children);
    Date L();
    void M(String code);
    void O(Date endTime);
    int O3();
    void a(String label);
    String b();
    FPLocation c();
    void d(FPLocation location);
    /**
     * d7 is the long reader and l7 the long writer.
     */
    long d7();
    void f1(int categoryId);
    void h(int sortOrder);
    void i(String description);
    String j();
    int k();
    void l7(long lastUpdated);
    void p2(RealmList<FPMenuCategory> parents);
    RealmList<FPMenuCategory> p7();
    Date q();
    FPMenuSection r3();
    RealmList<FPMenuCategory> y5();
    String z();
}
