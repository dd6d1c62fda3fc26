/*
 * A Realm transaction that runs block with dao when executed; both fields must be set first.
 */
package com.evdelix.fastpass.model.dao;

import kotlin.jvm.functions.Function1;

import io.realm.Realm;

final class RealmLocationDAO$edit$1 implements Realm.Transaction {
    RealmLocationDAO dao;
    Function1 block;

    @Override
    public final void execute( Realm it) {
        this.block.invoke(this.dao);
    }
}
