// Realm-generated accessor interface for com.evdelix.fastpass.model.menu.FPMenuModValue (com_evdelix_fastpass_model_menu_FPMenuModValueRealmProxyInterface in Realm's
// annotation-processor output, minified to w1). The accessor names are the app's own minified names.
package io.realm;

import com.evdelix.fastpass.model.menu.FPMenuMod;

/**
 * Holds a single FPMenuMod link, returned by W3 and taken by R0, which reads null until set,
 * besides int and String accessors. All writers need a write transaction on a managed object.
 */
public interface w1 {
    void B6(String combinedId);
    int M2();
    void Q(int price);
    int R();
    void R0(FPMenuMod mod);
    FPMenuMod W3();
    void a(String label);
    String b();
    void h(int sortOrder);
    int k();
    String w7();
    void z3(int displayOrder);
}
