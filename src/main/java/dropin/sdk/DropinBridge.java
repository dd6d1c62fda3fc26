/*
 * Declares the operations the dropin SDK calls on its host: initialising a location detail,
 * creating location callbacks and devices from parsers, looking up zones by id, connecting,
 * toggling ranging and binding a detail to a zone.
 */
package dropin.sdk;

import android.content.Context;

import app.location.LocationCallback;
import app.location.LocationParser;
import app.location.detail.DetailParser;
import app.location.detail.LocationDetail;
import app.order.notice.OrderNoticeTarget;
import app.zone.Zone;

public interface DropinBridge {

    void init(LocationDetail locationDetail, Context context);
    LocationCallback create(LocationParser parser);
    Zone lookup(int id);
    LocationDetail createDevice(DetailParser dParser);
    void connect(LocationDetail detail, OrderNoticeTarget target, Context context);
    void setRanging(LocationDetail detail, boolean on);
    void bind(LocationDetail detail, Zone zone);
}
