// Realm-generated accessor interface for com.evdelix.fastpass.model.keyless.Device (com_evdelix_fastpass_model_keyless_DeviceRealmProxyInterface in Realm's
// annotation-processor output, minified to o1). The accessor names are the app's own minified names.
package io.realm;

/**
 * String accessors plus one long reader, o, and one long writer, t. With no reader-writer order,
 * the String readers cannot be tied to writers from this interface alone.
 */
public interface o1 {
    void A(String status);
    String A4();
    String J();
    void N(String uuid);
    void W1(String deviceId);
    void a(String name);
    String b();
    long o();
    String r();
    void t(long lastUsed);
    String s();
    void v(String bookingId);
}
