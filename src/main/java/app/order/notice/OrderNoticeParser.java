/*
 * Looks up each notice target by id and, when it is found, updates the shared fields from the JSON
 * and applies them to the target.
 */
package app.order.notice;

import app.location.api.LocationSource;
import app.api.json.JsonObjectWrapper;
import app.model.ModelList;

public class OrderNoticeParser extends ModelList<OrderNoticeTarget, LocationSource> {

    private OrderNoticeFields fields = new OrderNoticeFields();

    public OrderNoticeParser(JsonObjectWrapper json) {
        super(json);
    }

    @Override
    public OrderNoticeTarget createItem(LocationSource source, Object param, JsonObjectWrapper json) {
        // A null lookup result skips field loading and is returned.
        OrderNoticeTarget result = source.getFeedSource(param, json.getInt("id"));
        if (result != null) {
            fields.update(json);
            result.applyFields(fields);
        }
        return result;
    }
}
