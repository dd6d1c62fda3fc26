/*
 * Most methods follow one path. They make an API call whose callback, on success, writes the
 * parsed reply into the default Realm in a synchronous transaction. The callback then passes the
 * outcome to the result handler, when one is given, on success or failure alike. Order list
 * fetches instead hand this work to OrderSyncCallback. removePaymentMethod may refuse locally, and
 * otherwise gives its handler straight to PaymentMethodApi.fetchMethod. Where stale rows are
 * pruned, rows whose lastSeen predates a time taken before the load are deleted.
 */
package com.evdelix.fastpass.location;

import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.FPPaymentMethod;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.model.order.FPOrderItem;
import com.evdelix.fastpass.util.ResultHandler;

import app.api.ErrorCode;
import app.api.endpoints.OrderApi;
import app.api.json.Pagination;
import app.order.OrderHandler;
import app.order.OrderParser;
import app.order.Order.OrderStatus;
import app.order.Order.OrderType;
import app.payment.PaymentCallback;
import app.payment.PaymentMethodList;
import app.session.card.CardAddTask;
import app.session.card.PaymentMethodApi;

import io.realm.Realm;
import io.realm.RealmQuery;

// Server calls for payment methods and orders whose results are stored in Realm.
public class SyncActions {
    /**
     * Runs the card task and, on success, loads the returned list and then calls
     * getOrCreateRoomMethod. No existing methods are removed.
     */
    public static void fetchPaymentMethods(CardAddTask task, final ResultHandler resultHandler) {
        PaymentMethodApi.execute(task, new PaymentCallback() {
            @Override
            public void onResult(boolean success, int errorCode, String errorMessage, String
                    resultMessage, final PaymentMethodList list) {
                if (success)
                    Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            list.load(realm);
                            FPPaymentMethod.getOrCreateRoomMethod(realm);
                        }
                    });

                if (resultHandler != null)
                    resultHandler.onResult(success, errorCode, errorMessage, resultMessage);
            }
        });
    }

    /**
     * Reloads the full list, then deletes non-room methods whose lastSeen is earlier than
     * updateCode. The isRoom filter keeps the room method, and getOrCreateRoomMethod runs after
     * the prune.
     */
    public static void refreshPaymentMethods(final ResultHandler resultHandler) {
        PaymentMethodApi.fetchMethods(new PaymentCallback() {
            @Override
            public void onResult(boolean success, int errorCode, String errorMessage, String
                    resultMessage, final PaymentMethodList list) {
                if (success)
                    Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Read before list.load, so the lastSeen filter below deletes only
                            // methods older than this moment.
                            long updateCode = System.currentTimeMillis();
                            list.load(realm);

                            RealmQuery<FPPaymentMethod> query = realm.where(FPPaymentMethod.class);
                            query.lessThan("lastSeen", updateCode);
                            query.equalTo("isRoom", false);
                            query.findAll().deleteAllFromRealm();

                            FPPaymentMethod.getOrCreateRoomMethod(realm);
                        }
                    });

                if (resultHandler != null)
                    resultHandler.onResult(success, errorCode, errorMessage, resultMessage);
            }
        });
    }

    /**
     * Same as the filtered variant with filterResults false, so no stored orders are pruned.
     */
    public static void fetchLocationOrders(final FPLocation location, final OrderType
            orderType, final OrderStatus orderStatus, final Pagination pagination,
                                           final ResultHandler resultHandler) {
        fetchLocationOrdersFiltered(location, orderType, orderStatus, false, pagination, resultHandler);
    }

    /**
     * With filterResults true and a non-null status, OrderSyncTransaction deletes stored orders of
     * that status older than this fetch. It also narrows to the matching delivery type, if one is
     * given.
     */
    public static void fetchLocationOrdersFiltered(final FPLocation location, final OrderType
            orderType, final OrderStatus orderStatus, final boolean
                                                           filterResults, final Pagination
                                                           pagination, final ResultHandler resultHandler) {
        OrderApi.getOrders(location, orderType, orderStatus, pagination, new OrderSyncCallback(filterResults, orderStatus, orderType, resultHandler));
    }

    /**
     * Fetches one order by id and loads it. It then calls loadFavourite on each item of the first
     * parsed record, which is cast to FPOrder.
     */
    public static void syncOrderItems(final FPOrder order, final ResultHandler resultHandler) {
        OrderApi.getOrder(order.getId(), new OrderHandler() {
            @Override
            public void handle(boolean success, int result, String errorMessage, String
                    resultMessage, final OrderParser parser) {
                if (success)
                    Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            parser.load(realm);

                            for (FPOrderItem item : ((FPOrder) parser.first()).getOrderItemsList()) {
                                item.loadFavourite(realm);
                            }
                        }
                    });

                if (resultHandler != null)
                    resultHandler.onResult(success, result, errorMessage, resultMessage);
            }
        });
    }

    public static void submitPaymentMethod(FPPaymentMethod method, final ResultHandler resultHandler) {
        PaymentMethodApi.updateMethod(method, new PaymentCallback() {
            @Override
            public void onResult(boolean success, int result, String errorMessage, String resultMessage, final PaymentMethodList list) {
                if (success) {
                    Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // The method found by findActiveDefault gets updateDefault(false)
                            // before list.load, so whatever the load writes comes after that
                            // change. findActiveDefault must return a method here, since its
                            // result is used without a null check.
                            FPPaymentMethod defaultMethod = FPPaymentMethod.findActiveDefault(false, realm);
                            defaultMethod.updateDefault(false, realm);
                            list.load(realm);
                        }
                    });

                }
                if (resultHandler != null)
                    resultHandler.onResult(success, result, errorMessage, resultMessage);
            }
        });
    }

    /**
     * Refuses with ErrorCode.SC_LOCAL, without a server call, when exactly one non-room method is
     * stored. For example, one card plus the room method counts 1 and is refused, while two cards
     * go on to fetchMethod. resultHandler must be non-null, because the refusal calls it without a
     * check.
     */
    public static void removePaymentMethod(FPPaymentMethod method, final ResultHandler resultHandler) {
        RealmQuery<FPPaymentMethod> query = Realm.getDefaultInstance().where(FPPaymentMethod.class);
        query.equalTo("isRoom", false);

        if (query.count() == 1) {
            resultHandler.handleError(ErrorCode.SC_LOCAL);
            return;
        }
        PaymentMethodApi.fetchMethod(method, resultHandler);
    }

    /**
     * Renames the method on the server and, on success, loads the returned list; nothing is
     * pruned.
     */
    public static void updatePaymentMethod(FPPaymentMethod method, String name, final ResultHandler resultHandler) {
        PaymentMethodApi.renameMethod(method, name, new PaymentCallback() {
            @Override
            public void onResult(boolean success, int result, String errorMessage, String resultMessage, final PaymentMethodList list) {
                if (success) {
                    Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            list.load(realm);
                        }
                    });
                }
                if (resultHandler != null)
                    resultHandler.onResult(success, result, errorMessage, resultMessage);
            }
        });
    }
}
