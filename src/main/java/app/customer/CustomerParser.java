package app.customer;

import app.api.json.JsonObjectWrapper;
import app.location.api.LocationSource;
import app.customer.tier.TierParser;
import app.user.model.ChainedUserHandler;

/**
 * Parser for user accounts
 */
public class CustomerParser extends ChainedUserHandler<CustomerModel, LocationSource> {

    /**
     * Current state of the parser
     */
    private final CustomerState customerState = new CustomerState();

    /**
     * Create a new parser
     *
     * @param obj JSON to parse
     */
    public CustomerParser(JsonObjectWrapper obj) {
        super(obj);
    }

    /**
     * Create a new sub parser with an account sub-record
     *
     * @param obj  Outer structure
     * @param user User account sub record
     */
    protected CustomerParser(JsonObjectWrapper obj, JsonObjectWrapper user) {
        super(obj, user);
    }

    @Override
    protected ChainedUserHandler<CustomerModel, LocationSource> createChained(JsonObjectWrapper user) {
        // The chained parser sees only the user sub-record, not the outer object.
        return new CustomerParser(user);
    }

    @Override
    public CustomerModel createItem(LocationSource source, Object api, JsonObjectWrapper json) {
        CustomerModel cm = source.getCustomerSource(api, readIdentityId(json));
        if (cm != null) {
            // customerState is shared across all customers parsed here, so updateFrom must
            // copy the values it keeps.
            customerState.update(json);
            // Only the first tier parsed from userTier is stored on the customer.
            var rs = new TierParser(json.getObject("userTier"));
            rs.loadFirst(api);
            customerState.customerTiers.load("customerTier", json, rs.first());
            cm.updateFrom(customerState);
        }
        return cm;
    }
}
