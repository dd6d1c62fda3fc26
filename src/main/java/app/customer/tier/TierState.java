package app.customer.tier;

import app.model.FlagStore;

/**
 * Current status of the tier
 */
public class TierState extends FlagStore {

    /**
     * Tier code
     */
    public StringField code = new StringField("code");

    /**
     * Color code of the tier
     */
    public StringField hexColor = new StringField("hexColor");

    /**
     * Tier short name
     */
    public StringField shortName = new StringField("shortName");

    /**
     * Tier full name
     */
    public StringField name = new StringField("name");

}
