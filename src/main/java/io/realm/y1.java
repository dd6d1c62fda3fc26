// Realm-generated accessor interface for com.evdelix.fastpass.model.menu.FPMenuSection (com_evdelix_fastpass_model_menu_FPMenuSectionRealmProxyInterface in Realm's
// annotation-processor output, minified to y1). The accessor names are the app's own minified names.
package io.realm;

import com.evdelix.fastpass.model.FPLocation;

/**
 * Ints, Strings and one FPLocation link, declared in name order. c returns the link, which reads
 * null while unset, and d takes one. On a managed object every writer needs a Realm write
 * transaction.
 */
public interface y1 {
    void M(String code);
    void a(String label);
    String b();
    FPLocation c();
    void d(FPLocation location);
    void e3(int sectionId);
    void h(int sortOrder);
    void i(String description);
    int i3();
    String j();
    int k();
    String z();
}
