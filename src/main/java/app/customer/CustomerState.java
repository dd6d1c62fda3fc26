package app.customer;

import app.customer.tier.TierCallback;
import app.user.model.UserFields;

/**
 * Current state of the identity
 */
public class CustomerState extends UserFields {

    /**
     * Alert preference
     */
    public final StringField alertingPreference = new StringField("alertPreference");

    /**
     * Assigned tiers
     */
    public final ValueHolder<TierCallback> customerTiers = new ValueHolder<>();


}
