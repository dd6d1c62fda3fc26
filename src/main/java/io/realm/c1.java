// Realm-generated accessor interface for com.evdelix.fastpass.model.cart.FPCart (com_evdelix_fastpass_model_cart_FPCartRealmProxyInterface in Realm's
// annotation-processor output, minified to c1). The accessor names are the app's own minified names.
package io.realm;

import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.FPPaymentMethod;
import com.evdelix.fastpass.model.wayfinding.FPZone;
import java.util.Date;

/**
 * Readers and writers are declared separately, and the signatures do not pair them. o and D7 both
 * return Date while K5 and G6 take one, and the many int writers and readers give no sign of which
 * goes with which, so check the implementing class before matching them.
 */
public interface c1 {
    void t7(RealmList items);
    /**
     * On a managed object, the list from v4 is live and stored, so adding or removing elements
     * needs a write transaction.
     */
    RealmList v4();
    /**
     * d and c carry a link to an FPLocation; an unset link reads as null.
     */
    void d(FPLocation location);
    FPLocation c();
    void W(FPPaymentMethod paymentMethod);
    FPPaymentMethod g0();
    void I2(FPZone zone);
    FPZone o5();
    String n7();
    void m2(String name);
    void e1(int prepMinute);
    int W0();
    void K5(Date date);
    Date D7();
    Date o();
    void G6(Date date);
    void V2(int mins);
    void c3(int mins);
    void P2(int mins);
    int B0();
    void s4(int cartId);
    int M3();
    int S2();
    int X6();
    int f3();
    void n2(int offsetMinutes);
    void k0(int items);
    int T();
}
