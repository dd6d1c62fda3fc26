// Stand-in for Realm Java's io.realm.RealmObject (Realm's native library is not usable here).
package io.realm;

/** Base of the stored models. The state fields are transient so Gson and the store skip them. */
public abstract class RealmObject implements RealmModel {

    transient Realm realm;
    transient boolean deleted;

    /** False once the object was deleted from the Realm; an object never stored is valid. */
    public final boolean isValid() {
        return !deleted;
    }

    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (deleted) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        realm.checkInTransaction();
        realm.store.remove(this);
    }

    /** The Realm that stores this object, or null when it is not stored. */
    public Realm getRealm() {
        // Realm Java's getRealm() throws IllegalStateException for a deleted object; this stub
        // does not check isValid().
        return realm;
    }

    /** Called after each committed change to this object's fields, or when it is deleted. */
    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        if (realm == null) {
            throw new IllegalArgumentException("Only RealmObjects managed by Realm can register change listeners.");
        }
        realm.store.addListener(this, listener);
    }

    public final <E extends RealmModel> void removeChangeListener(RealmChangeListener<E> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        // Realm Java throws IllegalArgumentException when a listener is removed from an unmanaged
        // object; here nothing happens.
        if (realm != null) {
            realm.store.removeListener(this, listener);
        }
    }
}
