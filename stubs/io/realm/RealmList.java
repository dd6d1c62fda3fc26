// Stand-in for Realm Java's io.realm.RealmList (Realm's native library is not usable here).
package io.realm;

import java.util.ArrayList;

/** A model's list of values or linked objects; it lives inside the stored object itself. */
public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }

    /** The list's objects sorted by a field, as results that follow later changes of the list. */
    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        // Realm Java throws UnsupportedOperationException here for an unmanaged list; this stub
        // sorts it.
        return new RealmQuery<E>(realm(), null, this).sort(fieldName, sortOrder).findAll();
    }

    /** Deletes the list's objects from the Realm and empties the list. */
    public boolean deleteAllFromRealm() {
        if (isEmpty()) {
            return false;
        }
        // An unmanaged list is emptied, where Realm Java throws UnsupportedOperationException.
        for (Object element : new ArrayList<>(this)) {
            if (element instanceof RealmObject && ((RealmObject) element).realm != null && ((RealmObject) element).isValid()) {
                ((RealmObject) element).deleteFromRealm();
            }
        }
        clear();
        return true;
    }

    private Realm realm() {
        for (Object element : this) {
            if (element instanceof RealmObject && ((RealmObject) element).realm != null) {
                return ((RealmObject) element).realm;
            }
        }
        return Realm.getDefaultInstance();
    }
}
