/*
 * Transaction that loads the parsed orders. When its owning callback asks for pruning and names a
 * status, it then deletes orders of that status whose lastSeen predates a time taken just before
 * the load. With a type set, only orders whose isDelivery matches DELIVERY are pruned; with no
 * type, both kinds are.
 */
package com.evdelix.fastpass.location;

import com.evdelix.fastpass.model.order.FPOrder;

import app.order.OrderParser;
import app.order.Order.OrderType;

import io.realm.Realm;
import io.realm.RealmQuery;

class OrderSyncTransaction implements Realm.Transaction {
    final OrderSyncCallback owner;
    final OrderParser parser;

    OrderSyncTransaction(final OrderSyncCallback parent, final OrderParser parser) {
        owner = parent;
        this.parser = parser;
    }

    @Override
    public void execute(Realm realm) {
        long currentTime = System.currentTimeMillis();
        parser.load(realm);

        if (owner.pruneStale && null != owner.orderStatus) {
            RealmQuery<FPOrder> query = realm.where(FPOrder.class);
            query.equalTo("status", owner.orderStatus.toString());
            query.lessThan("lastSeen", currentTime);

            if (owner.orderType != null)
                query.equalTo("isDelivery", owner.orderType == OrderType.DELIVERY);

            query.findAll().deleteAllFromRealm();
        }
    }
}
