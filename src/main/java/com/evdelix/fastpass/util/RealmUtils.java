package com.evdelix.fastpass.util;

public class RealmUtils {
    public abstract static class RealmCallback implements io.realm.w.b_2.b_3, io.realm.w.b_2.a {

        @Override
        public final void a() {
            onResult(true, null);
        }

        @Override
        public final void b(Throwable th) {
            onResult(false, th);
        }

        protected abstract void onResult(boolean success, Throwable th);
    }

    public static void execute(io.realm.w realm, io.realm.w.b_2 transaction, RealmCallback callback) {
        realm.I0(transaction, callback, callback);
    }

    public static boolean isValid(io.realm.f0 realmObject) {
        return realmObject != null && realmObject.P();
    }
}
