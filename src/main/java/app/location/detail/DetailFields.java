/*
 * Holds the location fields that DetailParser refreshes from each location JSON object. It also
 * has value holders for the parent, sub-locations, hours and enter and exit messages, which
 * DetailParser resolves itself and loads after the update. Most fields are bound to their JSON key
 * at construction. lastUpdatedField and idField have no key; DetailParser loads them from the
 * nested wayfindingConfig object instead.
 */
package app.location.detail;

import app.info.Info;
import app.order.notice.OrderNoticeTarget;
import app.model.FlagStore;

import java.util.List;

public class DetailFields extends FlagStore {
    public final StringField nameField = new StringField("name");
    public final StringField descriptionField = new StringField("description");
    public final StringField regionUuidField = new StringField("regionUUID");
    public final DoubleField latitudeField = new DoubleField("latitude");
    public final DoubleField longitudeField = new DoubleField("longitude");
    public final DateField lastUpdatedField = new DateField();
    public final StringField idField = new StringField();
    public final BooleanField serviceToMeEnabledField = new BooleanField("serviceToMeEnabled");
    public final BooleanField fastPayEnabledField = new BooleanField("fastPayEnabled");
    public final BooleanField isActiveField = new BooleanField("isActive");
    public final StringField imageUrlField = new StringField("imageUrl");
    public final StringField thumbUrlField = new StringField("thumbUrl");
    public final StringField logoUrlField = new StringField("logoUrl");
    public final StringField countryField = new StringField("country");
    public final StringField cityField = new StringField("city");
    public final StringField addressField = new StringField("address");
    public final StringField contactNumberField = new StringField("contactNumber");
    public final StringField externalShopUrlField = new StringField("externalShopUrl");
    public final StringField externalInfoUrlField = new StringField("externalInfoUrl");

    public final ValueHolder<LocationDetail> parentLocationField = new ValueHolder<>();

    public final ValueHolder<List<LocationDetail>> subLocationsField = new ValueHolder<>();

    public final ValueHolder<List<Info>> hoursField = new ValueHolder<>();

    public final ValueHolder<OrderNoticeTarget> enterMessageField = new ValueHolder<>();

    public final ValueHolder<OrderNoticeTarget> exitMessageField = new ValueHolder<>();

    /**
     * DetailParser loads the message holders only when the JSON has the matching key, and it
     * reuses one DetailFields for every location. Clearing them here keeps a message from an
     * earlier object out of a later object that lacks the key. The parent holder is cleared as
     * well before it is reloaded.
     */
    @Override
    protected void onUpdate() {
        super.onUpdate();
        enterMessageField.clear();
        exitMessageField.clear();
        parentLocationField.clear();
    }
}
