/*
 * Order reply handler that, on success, stores the parsed orders through OrderSyncTransaction,
 * which reads this object's prune flag, status and type. The Realm instance it opens is closed in
 * the finally block even if the transaction throws. The result handler, when present, is told the
 * outcome afterwards, on success or failure.
 */
package com.evdelix.fastpass.location;

import com.evdelix.fastpass.util.ResultHandler;

import app.order.OrderHandler;
import app.order.OrderParser;
import app.order.Order.OrderStatus;
import app.order.Order.OrderType;

import io.realm.Realm;

class OrderSyncCallback extends OrderHandler {
    final boolean pruneStale;
    final OrderStatus orderStatus;
    final OrderType orderType;
    final ResultHandler resultHandler;

    OrderSyncCallback(boolean filterResults, OrderStatus status, OrderType type, ResultHandler resultHandler) {
        pruneStale = filterResults;
        orderStatus = status;
        orderType = type;
        this.resultHandler = resultHandler;
    }

    @Override
    public void handle(boolean success, int result, String errorMessage, String resultMessage,
                       final OrderParser parser) {
        if (success) {
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.executeTransaction(new OrderSyncTransaction(this, parser));
            } finally {
                realm.close();
            }
        }

        if (resultHandler != null)
            resultHandler.onResult(success, result, errorMessage, resultMessage);
    }
}
