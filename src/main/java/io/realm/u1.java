// Realm-generated accessor interface for com.evdelix.fastpass.model.menu.FPMenuMod (com_evdelix_fastpass_model_menu_FPMenuModRealmProxyInterface in Realm's
// annotation-processor output, minified to u1). The accessor names are the app's own minified names.
package io.realm;

import com.evdelix.fastpass.model.menu.FPMenuModValue;

/**
 * Int, String and RealmList accessors in name order. z6 returns a RealmList of FPMenuModValue, the
 * element type a5 takes; on a managed object that list is live, and changes to it need a write
 * transaction.
 */
public interface u1 {
    void H3(int maxSelections);
    int R1();
    int Z6();
    void a(String label);
    void a5(RealmList<FPMenuModValue> values);
    String b();
    int b4();
    void h(int sortOrder);
    void i(String description);
    String j();
    int k();
    void u6(int minSelections);
    void y2(int modId);
    RealmList<FPMenuModValue> z6();
}
