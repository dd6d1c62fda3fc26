/*
 * Turns each banner JSON object into a BannerTarget. It asks the LocationSource for the object
 * matching the JSON id, refreshes the shared BannerFields from that JSON and applies them to the
 * object.
 */
package app.location.banner;

import app.location.api.LocationSource;
import app.api.json.JsonObjectWrapper;
import app.model.ModelList;

public class BannerParser extends ModelList<BannerTarget, LocationSource> {
    private final BannerFields fields = new BannerFields();

    BannerParser(JsonObjectWrapper response) {
        super(response);
    }

    @Override
    protected BannerTarget createItem(LocationSource source, Object key, JsonObjectWrapper response) {
        BannerTarget banner = source.getBannerSourceAlt(key, response.getInt("id"));
        // A null lookup is returned as is, without touching the fields.
        if (banner != null) {
            this.fields.update(response);
            banner.applyBanner(this.fields);
        }
        return banner;
    }
}
