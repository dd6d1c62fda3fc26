/*
 * Holds the named banner fields that BannerParser refreshes from each banner JSON object before
 * passing them to BannerTarget.applyBanner. Each field is bound to its JSON key when constructed.
 */
package app.location.banner;

import app.model.FlagStore;

public class BannerFields extends FlagStore {
    public final StringField titleField;
    public final StringField urlField;
    public final StringField thumbnailField;
    public final BooleanField isActiveField;
    public final IntField orderField;
    public final StringField colorField;

    /**
     * The fields are built once per instance, so one BannerParser reuses the same holders for
     * every banner it reads.
     */
    public BannerFields() {
        this.titleField = new StringField("title");
        this.urlField = new StringField("url");
        this.thumbnailField = new StringField("thumbnail");
        this.isActiveField = new BooleanField("isActive");
        this.orderField = new IntField("order");
        this.colorField = new StringField("color");
        new IntField("DILocationId");
    }
}
