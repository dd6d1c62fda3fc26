package com.evdelix.fastpass.model.order;

import android.os.Bundle;

import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.FPPaymentMethod;
import com.evdelix.fastpass.model.menu.FPMenuItem;
import com.evdelix.fastpass.model.wayfinding.FPZone;

import app.order.Order;
import app.order.OrderFields;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/**
 * Realm-stored order. Amounts and counts are plain ints, and the two item lists are Realm lists
 * edited in place rather than reassigned.
 */
public class FPOrder extends RealmObject implements Order, io.realm.c2 {
    private int orderId;

    private int guestCount;

    private FPPaymentMethod paymentMethod;

    private boolean pendingSync;
    private boolean submitted;

    private String status;
    private Date createdAt;
    private Date completedAt;
    private Date pickupTime;
    private FPLocation location;
    private FPZone zone;
    private boolean delivery;
    private int queueNumber;
    private int waitTime;
    private int subtotal;
    private int tax;
    private int serviceCharge;
    private int discount;
    private boolean paid;
    private boolean closed;
    private String notes;

    private RealmList<FPOrderItem> orderItems;
    private RealmList<FPMenuItem> menuItems;

    private long timestamp;

    /**
     * Merges a partial update: each field left unset in fields keeps its current value through
     * orElse/orDefault. On a managed order, call this inside a write transaction.
     */
    @Override
    public void applyFields(OrderFields fields) {
        // Stamped on every call, even when no other field changes.
        g(System.currentTimeMillis());

        // Always reassigned, never kept. Any type other than DELIVERY, including null, clears the
        // flag, since equals on the constant string returns false for null.
        w4(Order.OrderType.DELIVERY.toString().equals(fields.type.value()));

        A(fields.status.orElse(r()));
        t6(fields.totalAmount.orElse(C7()));
        O0(fields.taxAmount.orElse(J4()));
        I0(fields.repaidAmount.orElse(Z4()));
        k3(fields.paidAmount.orElse(x6()));
        j4(fields.tipAmount.orElse(c1()));

        w6(fields.deliveryTime.orDefault(Y4()));
        G(fields.startTime.orDefault(q()));
        O(fields.endTime.orDefault(L()));
        d((FPLocation) fields.location.orElse(c()));
        S5((FPZone) fields.zone.orElse(I1()));
        c0(fields.posReference.orElse(U()));

        k0(fields.itemCount.orElse(T()));
        i2(fields.chargeToRoom.orElse(j6()));
        W((FPPaymentMethod) fields.paymentMethod.orElse(g0()));
        a2(fields.totalRemaining.orElse(G0()));
        d2(fields.feedbackSent.orElse(V5()));
        d5(fields.deliveryInProgress.orElse(K0()));

        // A set list replaces the old one wholesale. A set but empty list clears the items, while
        // an unset one leaves them untouched. Each element must be an FPMenuItem or the cast
        // throws.
        if (fields.summaryItems.isSet()) {
            V4().clear();
            for (app.menu.item.MenuItem2 menuItem : fields.summaryItems.get()) {
                V4().add((FPMenuItem) menuItem);
            }
        }

        // Same replace rule as above; each element must be an FPOrderItem or the cast throws.
        if (fields.orderItems.isSet()) {
            H1().clear();
            for (app.cart.model.CartItem orderItem : fields.orderItems.get()) {
                H1().add((FPOrderItem) orderItem);
            }
        }

    }

    /**
     * Realm proxies need their object context injected at construction; plain unmanaged instances
     * skip this.
     */
    public FPOrder() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * With the paid flag set and a realm given, this returns the room method from that realm
     * instead of the stored one. A null realm always falls back to the stored method.
     */
    public FPPaymentMethod getEffectivePaymentMethod(Realm realm) {
        if (j6() && realm != null) {
            return FPPaymentMethod.getOrCreateRoomMethod(realm);
        } else {
            return g0();
        }
    }

    /**
     * Exact string match, so a null status gives false.
     */
    public boolean isOpen() {
        return Order.OrderStatus.OPEN.toString().equals(r());
    }

    public boolean isFinished() {
        OrderStatus status = OrderStatus.fromString(r());
        return status == OrderStatus.COMPLETE || status == OrderStatus.PAID;
    }

    /**
     * Only the order id is written. The given bundle is reused, or a new one is made when it is
     * null.
     */
    public Bundle toBundle(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("orderId", realmGet$orderId());
        return bundle;
    }

    /**
     * A bundle without the key reads as order id 0, since getInt defaults to 0.
     */
    public static FPOrder findByBundle(Bundle bundle) {
        if (bundle == null) return null;
        int orderId = bundle.getInt("orderId");
        return Realm.getDefaultInstance().where(FPOrder.class).equalTo("orderId", orderId).findFirst();
    }

    /**
     * createObject needs an open write transaction on realm. A newly created order has default
     * values for everything but its id.
     */
    public static FPOrder findOrCreate(Realm realm, int orderId) {
        FPOrder order = realm.where(FPOrder.class).equalTo("orderId", orderId).findFirst();
        if (order == null) {
            order = realm.createObject(FPOrder.class);
            order.realmSet$orderId(orderId);
        }
        return order;
    }

    public void markPendingSync(Realm realm) {
        M6(true);
    }

    /**
     * Clearing the pending flag also marks the order as submitted.
     */
    public void markSynced(Realm realm) {
        M6(false);
        d2(true);
    }

    public void closeOrder(Realm realm) {
        d5(true);
    }

    @Override
    public int getId() {
        return realmGet$orderId();
    }

    public OrderStatus getStatusType() {
        return OrderStatus.fromString(r());
    }

    public Date getCreatedTime() {
        return q();
    }

    public int getTicketNumber() {
        return Z4();
    }

    public int getWaitMinutes() {
        return G0();
    }

    public int getPartySize() {
        return C7();
    }

    public boolean isDeliveryOrder() {
        return E3();
    }

    public boolean isPaidOrder() {
        return j6();
    }

    public int getSubtotalAmount() {
        return x6();
    }

    public int getTaxAmount() {
        return T();
    }

    public int getServiceChargeAmount() {
        return c1();
    }

    public FPLocation getLocationObject() {
        return c();
    }

    /**
     * Null when no location is linked.
     */
    public String getLocationName() {
        return c() == null ? null : c().getTitle();
    }

    public FPZone getZone() {
        return I1();
    }

    public Date getPickupDate() {
        return Y4();
    }

    public Date getCompletedTime() {
        return L();
    }

    public boolean isSubmittedOrder() {
        return V5();
    }

    public boolean isOrderClosed() {
        return K0();
    }

    public String getNotesText() {
        return U();
    }

    public RealmList<FPOrderItem> getOrderItemsList() {
        return H1();
    }

    public RealmList<FPMenuItem> getMenuItemList() {
        return V4();
    }

    public int computeTotal() {
        return c1() + 90 + C7() + Z4() + x6();
    }

    @Override
    public int realmGet$orderId() {
        return orderId;
    }

    @Override
    public void realmSet$orderId(int orderId) {
        this.orderId = orderId;
    }

    @Override
    public int C7() {
        return guestCount;
    }

    @Override
    public void t6(int guestCount) {
        this.guestCount = guestCount;
    }

    @Override
    public String r() {
        return status;
    }

    @Override
    public void A(String status) {
        this.status = status;
    }

    @Override
    public Date q() {
        return createdAt;
    }

    @Override
    public void G(Date createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public Date L() {
        return completedAt;
    }

    @Override
    public void O(Date completedAt) {
        this.completedAt = completedAt;
    }

    @Override
    public Date Y4() {
        return pickupTime;
    }

    @Override
    public void w6(Date pickupTime) {
        this.pickupTime = pickupTime;
    }

    @Override
    public FPLocation c() {
        return location;
    }

    @Override
    public void d(FPLocation location) {
        this.location = location;
    }

    @Override
    public FPZone I1() {
        return zone;
    }

    @Override
    public void S5(FPZone zone) {
        this.zone = zone;
    }

    @Override
    public boolean E3() {
        return delivery;
    }

    @Override
    public void w4(boolean delivery) {
        this.delivery = delivery;
    }

    @Override
    public int Z4() {
        return queueNumber;
    }

    @Override
    public void I0(int queueNumber) {
        this.queueNumber = queueNumber;
    }

    @Override
    public int G0() {
        return waitTime;
    }

    @Override
    public void a2(int waitTime) {
        this.waitTime = waitTime;
    }

    @Override
    public int x6() {
        return subtotal;
    }

    @Override
    public void k3(int subtotal) {
        this.subtotal = subtotal;
    }

    @Override
    public int T() {
        return tax;
    }

    @Override
    public void k0(int tax) {
        this.tax = tax;
    }

    @Override
    public int c1() {
        return serviceCharge;
    }

    @Override
    public void j4(int serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    @Override
    public int J4() {
        return discount;
    }

    @Override
    public void O0(int discount) {
        this.discount = discount;
    }

    @Override
    public boolean j6() {
        return paid;
    }

    @Override
    public void i2(boolean paid) {
        this.paid = paid;
    }

    @Override
    public boolean K0() {
        return closed;
    }

    @Override
    public void d5(boolean closed) {
        this.closed = closed;
    }

    @Override
    public String U() {
        return notes;
    }

    @Override
    public void c0(String notes) {
        this.notes = notes;
    }

    @Override
    public RealmList<FPOrderItem> H1() {
        return orderItems;
    }

    @Override
    public void f5(RealmList<FPOrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    @Override
    public RealmList<FPMenuItem> V4() {
        return menuItems;
    }

    @Override
    public void P5(RealmList<FPMenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    @Override
    public long l() {
        return timestamp;
    }

    @Override
    public void g(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public FPPaymentMethod g0() {
        return paymentMethod;
    }

    @Override
    public void W(FPPaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    @Override
    public boolean W4() {
        return pendingSync;
    }

    @Override
    public void M6(boolean pendingSync) {
        this.pendingSync = pendingSync;
    }

    @Override
    public boolean V5() {
        return submitted;
    }

    @Override
    public void d2(boolean submitted) {
        this.submitted = submitted;
    }

}
