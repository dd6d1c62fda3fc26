package app.location;

import app.customer.CustomerModel;
import app.location.detail.LocationDetail;
import app.model.FlagStore;
import app.order.Order;
import app.zone.Zone;

/**
 * State for the location callback
 */
public class LocationState extends FlagStore {


    /**
     * Start time of the location
     */
    public final DateField startTime = new DateField("startTime");

    /**
     * End time of the location
     */
    public final DateField endTime = new DateField("endTime");

    /**
     * Active flag
     */
    public final BooleanField active = new BooleanField("active");

    /**
     * Type of location
     */
    public final StringField typeId = new StringField("type");


    /**
     * Customer for the location
     */
    public final ValueHolder<CustomerModel> customers = new ValueHolder<>();

    /**
     * POS reference ID
     */
    public final StringField posReference = new StringField("posReference");

    /**
     * Location detail, embedded or looked up by ID
     */
    public final ValueHolder<LocationDetail> location = new ValueHolder<>();

    /**
     * Zone of the location
     */
    public final ValueHolder<Zone> zone = new ValueHolder<>();

    /**
     * Current order for the location
     */
    public final ValueHolder<Order> order = new ValueHolder<>();

}
