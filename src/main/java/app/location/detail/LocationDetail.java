package app.location.detail;

import app.order.notice.OrderNoticeTarget;

/**
 * Implemented by the location objects that DetailParser fills through applyDetail.
 */
public interface LocationDetail {
    public boolean isServiceEnabled();

    OrderNoticeTarget getEntryMessage();

    OrderNoticeTarget getExitMessage();

    String getTimeZone();

    String getWayfindingType();

    void applyDetail(DetailFields fields);

    int getId();
}
