// Realm-generated accessor interface for com.evdelix.fastpass.model.FPLocationOpeningHours (com_evdelix_fastpass_model_FPLocationOpeningHoursRealmProxyInterface in Realm's
// annotation-processor output, minified to q0). The accessor names are the app's own minified names.
package io.realm;

/**
 * Two int and two String accessor pairs, reader before writer; the primitive ints read 0 until
 * set.
 */
public interface q0 {
    int t0();
    void S(int value);
    String Z5();
    void X2(String value);
    String T3();
    void R2(String value);
    int k();
    void h(int value);
}
