// Stand-in for Realm Java's io.realm.RealmResults (Realm's native library is not usable here).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Live query results: the query runs again when the store changed since the last read, and
 * during a write transaction. Iterating works on a snapshot, so deleting while iterating is safe.
 */
public class RealmResults<E> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private List<E> rows;
    private int readAt = -1;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    List<E> current() {
        Realm.Store store = query.realm.store;
        int version = store.modCount;
        if (rows == null || version != readAt || store.writeLock.isHeldByCurrentThread()) {
            rows = query.evaluate();
            readAt = version;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return current().get(location);
    }

    @Override
    public int size() {
        return current().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(current()).iterator();
    }

    public E first() {
        List<E> current = current();
        if (current.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return current.get(0);
    }

    /** Deletes every object in the results from the Realm (inside a write transaction). */
    public boolean deleteAllFromRealm() {
        query.realm.checkInTransaction();
        List<E> current = new ArrayList<>(current());
        for (E object : current) {
            if (((RealmObject) object).isValid()) {
                query.realm.store.remove((RealmObject) object);
            }
        }
        return !current.isEmpty();
    }

    /** Called after each committed change that alters the results or one of their objects. */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        query.realm.store.addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        query.realm.store.removeListener(this, listener);
    }

    public void removeAllChangeListeners() {
        query.realm.store.removeListener(this, null);
    }
}
