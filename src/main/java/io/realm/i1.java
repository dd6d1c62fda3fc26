// Realm-generated accessor interface for com.evdelix.fastpass.model.feature.FPLocationFeature (com_evdelix_fastpass_model_feature_FPLocationFeatureRealmProxyInterface in Realm's
// annotation-processor output, minified to i1). The accessor names are the app's own minified names.
package io.realm;

/**
 * Declared in name order rather than as pairs: K and X1 read booleans, u and u4 write them, and
 * the int and String readers sit apart from the int and String writers. On a managed object every
 * writer needs a Realm write transaction.
 */
public interface i1 {
    String A0();
    boolean K();
    void O7(String name);
    void S4(String description);
    void T1(int featureId);
    void U0(int rank);
    boolean X1();
    int X5();
    void a(String label);
    String b();
    int e0();
    void g(long timestamp);
    int g1();
    long l();
    void u(boolean visible);
    void u4(boolean enabled);
    void v3(int color);
    String z1();
}
