/*
 * Holds the named string, integer, boolean and date field objects that OrderParser updates from
 * one order's JSON. It also holds value holders for objects resolved from ids or nested JSON:
 * customer, zone, location, payment method, payments, shared users, order items and summary items.
 * The parser reuses one instance for every order and passes it to Order.applyFields after loading
 * all holders.
 */
package app.order;

import app.customer.CustomerModel;
import app.location.detail.LocationDetail;
import app.zone.Zone;
import app.menu.item.MenuItem2;
import app.model.FlagStore;
import app.payment.PaymentMethod;
import app.cart.model.CartItem;
import app.cart.parse.CartItemCallback;

import java.util.List;

public class OrderFields extends FlagStore {
    /**
     * Built by a field initializer, so it is created before every field object made in the
     * constructor body.
     */
    public final StringField status = new StringField("status");
    public final StringField type;
    public final StringField posReference;
    public final IntField itemCount;
    public final BooleanField chargeToRoom;
    public final DateField startTime;
    public final DateField endTime;
    public final DateField deliveryTime;
    public final IntField paidAmount;
    public final IntField totalAmount;
    public final IntField repaidAmount;
    public final IntField tipAmount;
    public final IntField taxAmount;
    public final IntField totalRemaining;
    public final BooleanField feedbackSent;
    public final BooleanField deliveryInProgress;
    /**
     * These holders start empty and are filled by OrderParser through load, using a JSON key and
     * the resolved value; each list holder receives a list even when nothing in it resolves.
     */
    public final ValueHolder<CustomerModel> identity;
    public final ValueHolder<Zone> zone;
    public final ValueHolder<LocationDetail> location;
    public final ValueHolder<PaymentMethod> paymentMethod;
    public final ValueHolder<List<CartItemCallback>> orderPayments;
    public final ValueHolder<List<CustomerModel>> sharedUsers;
    public final ValueHolder<List<CartItem>> orderItems;
    public final ValueHolder<List<MenuItem2>> summaryItems;

    /**
     * Field objects are constructed in the order written, with the unkept ones interleaved among
     * the kept ones.
     */
    public OrderFields() {
        // displayName, numberOfGuests, deliveryNote, currency and attachmentUrl are built but not kept as fields
        new StringField("displayName");
        type = new StringField("type");
        posReference = new StringField("posReference");
        itemCount = new IntField("itemCount");
        new IntField("numberOfGuests");
        new StringField("deliveryNote");
        chargeToRoom = new BooleanField("chargeToRoom");
        startTime = new DateField("startTime");
        endTime = new DateField("endTime");
        deliveryTime = new DateField("deliveryTime");
        paidAmount = new IntField("paidAmount");
        totalAmount = new IntField("totalAmount");
        repaidAmount = new IntField("repaidAmount");
        tipAmount = new IntField("tipAmount");
        taxAmount = new IntField("taxAmount");
        totalRemaining = new IntField("totalRemaining");
        feedbackSent = new BooleanField("feedbackSent");
        deliveryInProgress = new BooleanField("deliveryInProgress");
        new StringField("currency");
        new StringField("attachmentUrl");
        identity = new ValueHolder<>();
        zone = new ValueHolder<>();
        location = new ValueHolder<>();
        paymentMethod = new ValueHolder<>();
        orderPayments = new ValueHolder<>();
        sharedUsers = new ValueHolder<>();
        orderItems = new ValueHolder<>();
        summaryItems = new ValueHolder<>();
    }
}
