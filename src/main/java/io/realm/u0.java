// Realm-generated accessor interface for com.evdelix.fastpass.model.FPPaymentMethod (com_evdelix_fastpass_model_FPPaymentMethodRealmProxyInterface in Realm's
// annotation-processor output, minified to u0). The accessor names are the app's own minified names.
package io.realm;

import java.util.Date;

/**
 * Three boolean readers (K, Q6, M7) and three boolean writers (u, J2, K7); being primitive, they
 * read false until set. On a managed object every writer needs a Realm write transaction.
 */
public interface u0 {
    String b();
    void a(String label);
    String N3();
    void M5(String reference);
    String C2();
    void i5(String cardType);
    boolean K();
    void u(boolean active);
    boolean Q6();
    void J2(boolean isRoom);
    int J0();
    void Y6(int methodId);
    long l();
    void g(long lastUpdated);
    Date o0();
    void p0(Date expiryDate);
    void K7(boolean isDefault);
    boolean M7();
}
