/*
 * Declares binding to a parameter, an active check, setting a location and applying notice fields.
 */
package app.order.notice;

import app.location.detail.LocationDetail;

public interface OrderNoticeTarget {
    void bind(Object param);

    boolean isActive();

    void setLocation(LocationDetail location);

    void applyFields(OrderNoticeFields fields);
}
