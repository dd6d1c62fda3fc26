// Realm-generated accessor interface for com.evdelix.fastpass.model.keyless.ActiveKey (com_evdelix_fastpass_model_keyless_ActiveKeyRealmProxyInterface in Realm's
// annotation-processor output, minified to k1). The accessor names are the app's own minified names.
package io.realm;

import java.util.Date;

/**
 * Strings, two Dates and one long, declared in name order: A6 and o0 read Dates, while E1 and p0
 * write them. The String readers take no argument, so match them to writers in the implementing
 * class, not by position.
 */
public interface k1 {
    Date A6();
    void E1(Date issuedDate);
    void L7(String locationCode);
    String M4();
    String N4();
    void U3(String doorType);
    String W2();
    void g(long lastUpdated);
    String b1();
    long l();
    String m0();
    Date o0();
    void p0(Date expiryDate);
    void q0(String roomNumber);
    String s();
    void u3(String accessType);
    void v(String bookingId);
    void z5(String id);
}
