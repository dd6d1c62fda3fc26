package app.order2;

import app.customer.CustomerModel;
import app.location.detail.LocationDetail;
import app.model.FlagStore;
import app.order.item.ItemModel;

import java.util.List;

/**
 * State of the current order
 */
public class OrderState extends FlagStore {

    /**
     * Current order kind
     */
    public final StringField orderType = new StringField("type");


    /**
     * Associated location from the order
     */
    public final ValueHolder<LocationDetail> locationRef = new ValueHolder<>();

    /**
     * Associated customer for the order
     */
    public final ValueHolder<CustomerModel> customerRef = new ValueHolder<>();

    /**
     * Line items for the order
     */
    public final ValueHolder<List<ItemModel>> itemsRef = new ValueHolder<>();

}
