// Realm-generated accessor interface for com.evdelix.fastpass.model.RewardLocation (com_evdelix_fastpass_model_RewardLocationRealmProxyInterface in Realm's
// annotation-processor output, minified to y0). The accessor names are the app's own minified names.
package io.realm;

/**
 * Three String, one int and one long accessor pair, each reader declared just before a writer of
 * its type; the int and long readers never return null and read 0 until set.
 */
public interface y0 {
    String b();
    void a(String name);
    String Q2();
    void Y1(String contentUrl);
    String j1();
    void F2(String b2cUrl);
    int t0();
    void S(int sortOrder);
    long l();
    void g(long lastUpdated);
}
