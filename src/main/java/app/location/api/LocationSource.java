/*
 * Declares the lookups that the response parsers use to turn a request key and a number or label
 * into the model object that parsed fields are then applied to. BannerParser, DetailParser,
 * ItemCollectionParser and ItemEntryMapper each call it once per JSON object, passing along the
 * key they were given. When a lookup returns null, those parsers skip applying fields and return
 * the null as the item.
 */
package app.location.api;

import android.content.Context;

import app.location.LocationCallback;
import app.location.banner.BannerTarget;
import app.customer.CustomerModel;
import app.customer.tier.TierCallback;
import app.location.detail.LocationDetail;
import app.beacon2.Beacon;
import app.edge.Edge;
import app.floor.Floor;
import app.info.Info;
import app.node.Node;
import app.zone.Zone;
import app.location.items.ItemCollection;
import app.category.Category;
import app.menu.item.MenuItem2;
import app.menu.item.modifier.ModifierGroup;
import app.menu.item.modifier.option.ModifierOption;
import app.order.notice.OrderNoticeTarget;
import app.order.Order;
import app.cart.parse.CartItemCallback;
import app.order2.OrderKind;
import app.order2.OrderRecord;
import app.order.item.ItemModel;
import app.location.visit.WayfindingConfigLoader;
import app.model.ModelFactory;
import app.payment.PaymentMethod;

public interface LocationSource extends ModelFactory<CustomerModel> {

    /**
     * Overrides the ModelFactory lookup, declaring PaymentMethod as its return type.
     */
    @Override
    PaymentMethod findModel(Object request, int amount);

    ItemModel getItemEntrySource(Object request, int amount);

    ModifierOption getNamedEntrySource(Object request, String label);

    ItemModel getBannerSource(Object request, int amount);

    Beacon getBannerLinkSource(Object request, int amount);

    /**
     * Called by BannerParser with the id read from each banner object's "id" key.
     */
    BannerTarget getBannerSourceAlt(Object key, int id);

    OrderRecord getWayfindingSource(Object request, int amount);

    Zone getHoursSource(Object request, int amount);

    Info getScheduleSource(Object request, int amount);

    /**
     * Called by ItemCollectionParser with the collection's "id".
     */
    ItemCollection getItemSource(Object key, int id);

    Floor getAreaSource(Object key, int id);

    Edge getRegionSource(Object key, int id);

    LocationCallback getAccountSource(Object key, int id);

    ItemModel getEntryWithOptions(Object key, OrderKind.OrderType type, int id);

    WayfindingConfigLoader createLocationLoader(LocationDetail location, Context context);

    CartItemCallback getMessageSource(Object key, int id);

    /**
     * DetailParser reaches this several times per location object: for the location's own id, for
     * its parentLocationId and for each sub-location id. ItemCollectionParser also calls it for a
     * collection's DILocationId.
     */
    LocationDetail getLocationDetail(Object key, int id);

    Node getContactSource(Object key, int id);

    TierCallback getPromoSource(Object key, int id);

    MenuItem2 getTagSource(Object key, int id);

    ModifierGroup getImageSource(Object key, int id);

    Order getLocationSource(Object key, int id);

    Category getSettingsSource(Object key, int id);

    OrderNoticeTarget getFeedSource(Object key, int id);
}
