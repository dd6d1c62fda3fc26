package app.customer.tier;

import app.api.json.JsonObjectWrapper;
import app.location.api.LocationSource;
import app.model.ModelList;

/**
 * Processor for a list of customer tiers
 */
public class TierParser extends ModelList<TierCallback, LocationSource> {

    /**
     * Current tier state
     */
    private final TierState tierState = new TierState();

    /**
     * Create a new processor
     *
     * @param json JSON object branch
     */
    public TierParser(JsonObjectWrapper json) {
        super(json);
    }

    @Override
    protected TierCallback createItem(LocationSource source, Object api, JsonObjectWrapper json) {
        TierCallback bc = source.getPromoSource(api, json.getInt("id"));
        if (bc != null) {
            // One TierState is refilled per tier and handed to fill, so callbacks must copy values
            // rather than keep the state. Unresolved IDs are skipped.
            tierState.update(json);
            bc.fill(tierState);
        }
        return bc;
    }
}
