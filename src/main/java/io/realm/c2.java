// Realm-generated accessor interface for com.evdelix.fastpass.model.order.FPOrder (com_evdelix_fastpass_model_order_FPOrderRealmProxyInterface in Realm's
// annotation-processor output, minified to c2). The accessor names are the app's own minified names.
package io.realm;

import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.FPPaymentMethod;
import com.evdelix.fastpass.model.menu.FPMenuItem;
import com.evdelix.fastpass.model.order.FPOrderItem;
import com.evdelix.fastpass.model.wayfinding.FPZone;
import java.util.Date;

/**
 * The widest accessor set here. orderId goes through the realmGet$/realmSet$ names Realm's proxy
 * implements, and every other field through a short name. Writes on a managed object must run
 * inside a Realm write transaction, or Realm throws IllegalStateException.
 */
public interface c2 {
    int realmGet$orderId();
    void realmSet$orderId(int orderId);
    int C7();
    void t6(int guestCount);
    String r();
    void A(String status);
    Date q();
    void G(Date createdAt);
    Date L();
    void O(Date completedAt);
    Date Y4();
    void w6(Date pickupTime);
    FPLocation c();
    void d(FPLocation location);
    FPZone I1();
    void S5(FPZone zone);
    /**
     * E3, j6, K0, W4 and V5 return a primitive boolean, so there is no unset state: a fresh object
     * reads false.
     */
    boolean E3();
    void w4(boolean delivery);
    /**
     * The int readers likewise read 0 until they are written.
     */
    int Z4();
    void I0(int queueNumber);
    int G0();
    void a2(int waitTime);
    int x6();
    void k3(int subtotal);
    int T();
    void k0(int tax);
    int c1();
    void j4(int serviceCharge);
    int J4();
    void O0(int discount);
    boolean j6();
    void i2(boolean paid);
    boolean K0();
    void d5(boolean closed);
    String U();
    void c0(String notes);
    /**
     * H1 and V4 return typed RealmLists of FPOrderItem and FPMenuItem. On a managed object both
     * lists are live, and their elements are links to stored objects, not copies.
     */
    RealmList<FPOrderItem> H1();
    void f5(RealmList<FPOrderItem> orderItems);
    RealmList<FPMenuItem> V4();
    void P5(RealmList<FPMenuItem> menuItems);
    /**
     * l and g use a long, where the times above use Date.
     */
    long l();
    void g(long timestamp);
    FPPaymentMethod g0();
    void W(FPPaymentMethod paymentMethod);
    boolean W4();
    void M6(boolean pendingSync);
    boolean V5();
    void d2(boolean submitted);
}
