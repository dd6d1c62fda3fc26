package app.customer.tier;

/**
 * Call-back to the customer tier
 */
public interface TierCallback {

    /**
     * Get the tier details
     *
     * @param tierState Current state of the tier
     */
    void fill(TierState tierState);

}
