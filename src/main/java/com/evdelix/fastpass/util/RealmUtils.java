/*
 * Helpers for Realm: a callback type that reports success and failure through one method, an async
 * transaction runner that uses it, and a null-safe validity check.
 */
package com.evdelix.fastpass.util;

public class RealmUtils {
    public abstract static class RealmCallback implements io.realm.Realm.Transaction.OnSuccess, io.realm.Realm.Transaction.OnError {

        @Override
        public final void onSuccess() {
            // Success always passes a null throwable, so onResult gets either (true, null) or
            // (false, error).
            onResult(true, null);
        }

        @Override
        public final void onError(Throwable th) {
            onResult(false, th);
        }

        protected abstract void onResult(boolean success, Throwable th);
    }

    public static void execute(io.realm.Realm realm, io.realm.Realm.Transaction transaction, RealmCallback callback) {
        // The same callback object serves as both the success and the error handler, so either
        // outcome reaches onResult.
        realm.executeTransactionAsync(transaction, callback, callback);
    }

    public static boolean isValid(io.realm.RealmObject realmObject) {
        // Null counts as invalid, so callers need no separate null check.
        return realmObject != null && realmObject.isValid();
    }
}
