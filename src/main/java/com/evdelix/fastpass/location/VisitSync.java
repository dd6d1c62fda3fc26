/*
 * Syncs visits and pays or tips orders. Each successful reply is written into the default Realm,
 * and outcomes go to an optional result handler. Active-visit lookups share buildActiveVisitQuery,
 * and findLatestVisit sorts its results by start time to pick the current visit. Both visit syncs
 * mark every locally active visit inactive and then load the fetched visits in the same
 * transaction. The silent form uses an asynchronous transaction and reports nothing.
 */
package com.evdelix.fastpass.location;

import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.FPPaymentMethod;
import com.evdelix.fastpass.model.FPVisit;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.util.ResultHandler;

import app.api.endpoints.OrderApi;
import app.api.endpoints.VisitApi;
import app.api.json.Pagination;
import app.location.LocationHandler;
import app.location.LocationParser;
import app.order.OrderHandler;
import app.order.OrderParser;
import app.order.tip.TipOrder;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

public final class VisitSync {
    /**
     * Uses the order's effective payment method, falling back to the stored default when that is
     * null. It then submits the tip and loads the reply on success.
     */
    public static void submitOrder(FPOrder order, int tipAmount, final ResultHandler resultHandler) {
        FPPaymentMethod pm = order.getEffectivePaymentMethod(null);

        if (pm == null) pm = FPPaymentMethod.findDefault(Realm.getDefaultInstance());
        TipOrder.submitTip(tipAmount, order, pm, new OrderHandler() {
            @Override
            public void handle(boolean success, int errorCode, String errorMessage, String resultMessage, final OrderParser parser) {
                if (success) Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        parser.load(realm);
                    }
                });

                if (resultHandler != null)
                    resultHandler.onResult(success, errorCode, errorMessage, resultMessage);
            }
        });
    }

    /**
     * Matches active visits that have a POS reference and whose user has isMe set. A null location
     * leaves the query open across all locations.
     */
    public static RealmQuery<FPVisit> buildActiveVisitQuery(FPLocation location, Realm realm) {
        RealmQuery<FPVisit> query = realm.where(FPVisit.class);
        query.equalTo("active", true);
        query.isNotNull("posReference");
        query.equalTo("user.isMe", true);

        if (location != null) query.equalTo("location.locationId", location.getId());
        return query;
    }

    public static void syncActiveVisits(final ResultHandler resultHandler) {
        VisitApi.getAllVisits(new Pagination(0, 3), new LocationHandler() {
            @Override
            public void onLocation(boolean success, int errCode, String errorMessage, String resultMessage, final LocationParser parser) {
                if (success) Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Every active visit is marked inactive before parser.load, so the load's
                        // writes come after these marks within the one transaction.
                        RealmQuery<FPVisit> query = realm.where(FPVisit.class);
                        query.equalTo("active", true);

                        for (FPVisit visit : query.findAll())
                            visit.markInactive(realm);

                        parser.load(realm);
                    }
                });
                if (resultHandler != null)
                    resultHandler.onResult(success, errCode, errorMessage, resultMessage);
            }
        });
    }

    /**
     * Same as syncActiveVisits, but with an asynchronous transaction and no handler, so failures
     * go unreported.
     */
    public static void syncActiveVisitsSilently() {
        VisitApi.getAllVisits(new Pagination(0, 3), new LocationHandler() {
            @Override
            public void onLocation(boolean success, int errCode, String errorMessage, String resultMessage, final LocationParser parser) {
                if (success) Realm.getDefaultInstance().executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        RealmQuery<FPVisit> query = realm.where(FPVisit.class);
                        query.equalTo("active", true);

                        for (FPVisit visit : query.findAll())
                            visit.markInactive(realm);

                        parser.load(realm);
                    }
                });
            }
        });
    }

    /**
     * A null location is passed down, so the visit may be at any location.
     */
    public static FPVisit getCurrentVisit() {
        return getCurrentVisitFor(Realm.getDefaultInstance());
    }

    public static FPVisit getCurrentVisitFor(Realm realm) {
        return findLatestVisit(null, realm);
    }

    /**
     * Returns the matching visit with the latest startTime, or null when none match. For example,
     * visits started at 100 and 200 give the one at 200.
     */
    public static FPVisit findLatestVisit(FPLocation location, Realm realm) {
        RealmQuery<FPVisit> query = buildActiveVisitQuery(location, realm);
        query.sort("startTime", Sort.DESCENDING);
        RealmResults<FPVisit> results = query.findAll();
        return (results.size() == 0) ? null : results.get(0);
    }

    /**
     * Sets the order's payment method on the server and loads the updated order on success.
     */
    public static void payOrder(FPOrder order, FPPaymentMethod paymentMethod, final ResultHandler resultHandler) {
        OrderApi.updateOrderPaymentMethod(order, paymentMethod, new OrderHandler() {
            @Override
            public void handle(boolean success, int errorCode, String errorMessage, String resultMessage, final OrderParser parser) {
                if (success) Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        parser.load(realm);
                    }
                });

                if (resultHandler != null)
                    resultHandler.onResult(success, errorCode, errorMessage, resultMessage);
            }
        });
    }
}
