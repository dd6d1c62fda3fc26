// Stand-in for Realm Java's io.realm.Realm (Realm's native library is not usable here).
// An in-memory store: the model instances themselves are the managed objects, kept per model
// class; queries read model fields by name through reflection.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Instances and objects here carry no thread checks and work from any thread, while Realm throws
 * IllegalStateException when an instance or its objects are used from a thread other than the one
 * that opened it.
 */
public class Realm {

    private static final Map<String, Store> STORES = new HashMap<>();
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    /** A block of writes run inside one write transaction. */
    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    // ----------------------------------------------------------------- set-up

    /** A new application context is a new process: the data of the previous one is gone. */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext != applicationContext) {
            STORES.clear();
            defaultConfiguration = null;
        }
        applicationContext = appContext;
    }

    /**
     * Opens (or creates) the store named by the configuration. A stored schema version lower than
     * the configured one runs the configuration's migration on the stored objects first.
     */
    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        // Realm itself only records the configuration at this call and opens the file, running any
        // migration, when the first instance is requested; this stub creates or migrates the store
        // at once.
        Store store = STORES.get(configuration.name);
        if (store == null) {
            store = new Store();
            store.schemaVersion = configuration.schemaVersion;
            STORES.put(configuration.name, store);
        } else if (store.schemaVersion > configuration.schemaVersion) {
            throw new IllegalArgumentException(String.format("Provided schema version %d is less than last set version %d.",
                    configuration.schemaVersion, store.schemaVersion));
        } else if (store.schemaVersion < configuration.schemaVersion) {
            // Only version numbers decide on a migration here; Realm also demands one when the
            // model classes differ from the stored schema, even at the same version.
            if (configuration.migration == null) {
                throw new IllegalStateException("Migration is required due to schema version change from "
                        + store.schemaVersion + " to " + configuration.schemaVersion + ", but no migration is set.");
            }
            store.writeLock.lock();
            try {
                configuration.migration.migrate(new DynamicRealm(store), store.schemaVersion, configuration.schemaVersion);
                store.schemaVersion = configuration.schemaVersion;
                store.modCount++;
            } finally {
                store.writeLock.unlock();
            }
        }
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (applicationContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // Realm.init in Realm sets a default configuration itself, so after init Realm does not
        // reach this error, unlike this stub.
        if (defaultConfiguration == null) {
            throw new IllegalStateException("No default RealmConfiguration was found. Call setDefaultConfiguration() first");
        }
        // A new instance each call, whereas Realm hands out one reference-counted instance per
        // thread and configuration.
        return new Realm(STORES.get(defaultConfiguration.name));
    }

    /** Every instance shares its configuration's store, so closing one leaves the data in place. */
    public void close() {
        // Nothing is marked closed, so this instance keeps working after close, unlike Realm,
        // where a closed instance throws IllegalStateException on later use.
        if (store.writeLock.isHeldByCurrentThread()) {
            cancelTransaction();
        }
    }

    // ----------------------------------------------------------- transactions

    public boolean isInTransaction() {
        return store.writeLock.isHeldByCurrentThread();
    }

    public void beginTransaction() {
        if (store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.writeLock.lock();
        store.created.clear();
        store.deleted.clear();
        store.takeBackup();
    }

    public void commitTransaction() {
        checkInTransaction();
        List<Runnable> notifications;
        try {
            store.adoptReachable(this);
            store.backup.clear();
            store.created.clear();
            store.deleted.clear();
            store.modCount++;
            notifications = store.changedListeners(this);
        } finally {
            store.writeLock.unlock();
        }
        for (Runnable notification : notifications) {
            notification.run();
        }
    }

    /** Undoes the transaction: its field writes, and the objects created and deleted in it. */
    void cancelTransaction() {
        // Package-private in this stub, while Realm's cancelTransaction is public and callable by
        // application code.
        checkInTransaction();
        try {
            store.restoreBackup();
            synchronized (store) {
                for (RealmObject object : store.created) {
                    Store.removeSame(store.listFor(object.getClass()), object);
                    object.deleted = true;
                }
                for (RealmObject object : store.deleted) {
                    object.deleted = false;
                    store.listFor(object.getClass()).add(object);
                }
            }
            store.created.clear();
            store.deleted.clear();
            store.modCount++;
        } finally {
            store.writeLock.unlock();
        }
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (store.writeLock.isHeldByCurrentThread()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    /**
     * Runs the transaction later on this thread's looper (the main looper if it has none), then
     * calls onSuccess, or onError with what the transaction threw.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        // Realm runs the transaction on a background thread with its own instance and returns a
        // RealmAsyncTask that can cancel it; here it runs later on the calling thread's looper,
        // cannot be cancelled and returns nothing.
        final Realm realm = new Realm(store);
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                try {
                    realm.executeTransaction(transaction);
                } catch (Throwable e) {
                    if (onError == null) {
                        throw new RuntimeException("Async transaction failed", e);
                    }
                    onError.onError(e);
                    return;
                }
                if (onSuccess != null) {
                    onSuccess.onSuccess();
                }
            }
        });
    }

    void checkInTransaction() {
        if (!store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    // ----------------------------------------------------------------- objects

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz, null);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        if (Store.primaryKeyField(clazz) != null) {
            throw new IllegalStateException("'" + clazz.getSimpleName()
                    + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        checkInTransaction();
        E object = Store.newInstance(clazz);
        store.add(this, (RealmObject) object);
        return object;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        for (RealmObject object : store.snapshot(clazz)) {
            store.remove(object);
        }
    }

    /** Stores the object and every object it links to; a primary key already stored is refused. */
    public <E extends RealmModel> E copyToRealm(E object) {
        // The passed object itself becomes managed and is returned, unlike Realm, which returns a
        // managed copy and leaves the passed object unmanaged, so later changes to it do not reach
        // the store.
        checkInTransaction();
        return store.copy(this, object, new IdentityHashMap<Object, Object>());
    }

    /** An unmanaged deep copy of a stored object. */
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        return copyFromRealm(realmObject, Integer.MAX_VALUE);
    }

    /** An unmanaged copy that follows links maxDepth levels deep (deeper links are left null/empty). */
    public <E extends RealmModel> E copyFromRealm(E realmObject, int maxDepth) {
        if (maxDepth < 0) {
            throw new IllegalArgumentException("maxDepth must be > 0. It was: " + maxDepth);
        }
        if (realmObject == null || ((RealmObject) realmObject).realm == null || !((RealmObject) realmObject).isValid()) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return Store.detach(realmObject, 0, maxDepth, new IdentityHashMap<Object, Object>());
    }

    // ------------------------------------------------------------------ store

    /** What one configuration holds: the objects per model class, its write lock and change listeners. */
    static final class Store {
        long schemaVersion;
        final Map<Class<?>, List<RealmObject>> objects = new LinkedHashMap<>();
        final ReentrantLock writeLock = new ReentrantLock();
        final List<RealmObject> created = new ArrayList<>();
        final List<RealmObject> deleted = new ArrayList<>();
        final List<Registration> registrations = new CopyOnWriteArrayList<>();
        volatile int modCount;

        /** The field values (lists: the list and a copy of its elements) of each stored object when the write began. */
        final Map<RealmObject, Object[]> backup = new IdentityHashMap<>();

        private static final Map<Class<?>, Map<String, Field>> FIELDS = new HashMap<>();

        synchronized void takeBackup() {
            backup.clear();
            for (List<RealmObject> list : objects.values()) {
                for (RealmObject object : list) {
                    List<Object> values = new ArrayList<>();
                    for (Field field : fields(object.getClass()).values()) {
                        Object value = read(object, field);
                        values.add(value);
                        values.add(value instanceof List ? new ArrayList<>((List<?>) value) : null);
                    }
                    backup.put(object, values.toArray());
                }
            }
        }

        @SuppressWarnings("unchecked")
        synchronized void restoreBackup() {
            for (Map.Entry<RealmObject, Object[]> entry : backup.entrySet()) {
                int i = 0;
                for (Field field : fields(entry.getKey().getClass()).values()) {
                    Object value = entry.getValue()[i++];
                    Object elements = entry.getValue()[i++];
                    if (elements != null) {
                        ((List<Object>) value).clear();
                        ((List<Object>) value).addAll((List<Object>) elements);
                    }
                    try {
                        field.set(entry.getKey(), value);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            backup.clear();
        }

        synchronized List<RealmObject> listFor(Class<?> clazz) {
            List<RealmObject> list = objects.get(clazz);
            if (list == null) {
                list = new ArrayList<>();
                objects.put(clazz, list);
            }
            return list;
        }

        synchronized List<RealmObject> snapshot(Class<?> clazz) {
            return new ArrayList<>(listFor(clazz));
        }

        void add(Realm realm, RealmObject object) {
            object.realm = realm;
            object.deleted = false;
            // A managed object's list fields are never null, as with Realm's proxies.
            for (Field field : fields(object.getClass()).values()) {
                try {
                    if (field.getType() == RealmList.class && field.get(object) == null) {
                        field.set(object, new RealmList<>());
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            listFor(object.getClass()).add(object);
            created.add(object);
            modCount++;
        }

        void remove(RealmObject object) {
            synchronized (this) {
                if (!removeSame(listFor(object.getClass()), object)) {
                    return;
                }
            }
            object.deleted = true;
            deleted.add(object);
            modCount++;
        }

        /** Removes the very object (models may define equals by id). */
        static boolean removeSame(List<?> list, Object object) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == object) {
                    list.remove(i);
                    return true;
                }
            }
            return false;
        }

        Object findByKey(Class<?> clazz, Field key, Object value) {
            for (RealmObject object : snapshot(clazz)) {
                if (valuesEqual(read(object, key), value)) {
                    return object;
                }
            }
            return null;
        }

        @SuppressWarnings("unchecked")
        <E> E copy(Realm realm, E object, IdentityHashMap<Object, Object> done) {
            if (object == null) {
                return null;
            }
            RealmObject source = (RealmObject) object;
            if (done.containsKey(object)) {
                return (E) done.get(object);
            }
            if (source.realm != null && !source.deleted) {
                done.put(object, object);
                return object;
            }
            Field key = primaryKeyField(source.getClass());
            if (key != null && findByKey(source.getClass(), key, read(source, key)) != null) {
                throw new IllegalStateException("Primary key value already exists: " + read(source, key));
            }
            done.put(object, source);
            add(realm, source);
            for (Field field : fields(source.getClass()).values()) {
                Object value = read(source, field);
                if (value instanceof RealmModel) {
                    value = copy(realm, value, done);
                } else if (value instanceof List) {
                    List<Object> copied = new ArrayList<>();
                    for (Object element : (List<Object>) value) {
                        copied.add(element instanceof RealmModel ? copy(realm, element, done) : element);
                    }
                    List<Object> list = (List<Object>) value;
                    list.clear();
                    list.addAll(copied);
                    value = list;
                }
                write(source, field, value);
            }
            return (E) source;
        }

        @SuppressWarnings("unchecked")
        static <E> E detach(E object, int depth, int maxDepth, IdentityHashMap<Object, Object> done) {
            if (done.containsKey(object)) {
                return (E) done.get(object);
            }
            E copy = (E) newInstance(object.getClass());
            done.put(object, copy);
            for (Field field : fields(object.getClass()).values()) {
                Object value = read(object, field);
                if (value instanceof RealmModel) {
                    value = depth < maxDepth ? detach(value, depth + 1, maxDepth, done) : null;
                } else if (value instanceof RealmList) {
                    RealmList<Object> list = new RealmList<>();
                    if (depth < maxDepth) {
                        for (Object element : (List<Object>) value) {
                            list.add(element instanceof RealmModel ? detach(element, depth + 1, maxDepth, done) : element);
                        }
                    }
                    value = list;
                }
                write(copy, field, value);
            }
            return copy;
        }

        /**
         * Commit step, as Realm does for links: objects reached from stored ones are stored too,
         * and links and list entries to deleted objects are cleared.
         */
        @SuppressWarnings("unchecked")
        void adoptReachable(Realm realm) {
            // Realm removes a deleted object from every list and nulls links to it as soon as it
            // is deleted; here that cleanup, like storing newly linked objects, waits for the
            // commit.
            List<RealmObject> work = new ArrayList<>();
            synchronized (this) {
                for (List<RealmObject> list : objects.values()) {
                    work.addAll(list);
                }
            }
            for (int i = 0; i < work.size(); i++) {
                RealmObject object = work.get(i);
                for (Field field : fields(object.getClass()).values()) {
                    Object value = read(object, field);
                    if (value instanceof RealmObject) {
                        RealmObject linked = (RealmObject) value;
                        if (linked.deleted) {
                            write(object, field, null);
                        } else if (linked.realm == null) {
                            add(realm, linked);
                            work.add(linked);
                        }
                    } else if (value instanceof RealmList) {
                        List<Object> list = (List<Object>) value;
                        for (int j = list.size() - 1; j >= 0; j--) {
                            Object element = list.get(j);
                            if (element instanceof RealmObject && ((RealmObject) element).deleted) {
                                list.remove(j);
                            } else if (element instanceof RealmObject && ((RealmObject) element).realm == null) {
                                add(realm, (RealmObject) element);
                                work.add((RealmObject) element);
                            }
                        }
                    }
                }
            }
        }

        // -------------------------------------------------------- listeners

        /** A change listener on a Realm, a RealmResults or a RealmObject, with what it last saw. */
        static final class Registration {
            final Object owner;
            final RealmChangeListener<Object> listener;
            final Handler handler;
            Object seen;

            Registration(Object owner, RealmChangeListener<Object> listener, Object seen) {
                this.owner = owner;
                this.listener = listener;
                this.seen = seen;
                Looper looper = Looper.myLooper();
                if (looper == null) {
                    throw new IllegalStateException("Realm cannot be automatically updated on a thread without a looper.");
                }
                this.handler = new Handler(looper);
            }
        }

        @SuppressWarnings("unchecked")
        void addListener(Object owner, RealmChangeListener<?> listener) {
            if (listener == null) {
                throw new IllegalArgumentException("Listener should not be null");
            }
            registrations.add(new Registration(owner, (RealmChangeListener<Object>) listener, fingerprint(owner)));
        }

        void removeListener(Object owner, RealmChangeListener<?> listener) {
            for (Registration registration : registrations) {
                if (registration.owner == owner && (listener == null || registration.listener == listener)) {
                    registrations.remove(registration);
                }
            }
        }

        /** Posts each listener whose results or object differ from what it last saw to its own looper. */
        List<Runnable> changedListeners(Realm realm) {
            List<Runnable> posts = new ArrayList<>();
            for (final Registration registration : registrations) {
                Object now = fingerprint(registration.owner);
                if (registration.owner instanceof Realm || !Objects.equals(now, registration.seen)) {
                    registration.seen = now;
                    posts.add(new Runnable() {
                        @Override
                        public void run() {
                            registration.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (registrations.contains(registration)) {
                                        registration.listener.onChange(registration.owner);
                                    }
                                }
                            });
                        }
                    });
                }
            }
            return posts;
        }

        private static Object fingerprint(Object owner) {
            if (owner instanceof RealmResults) {
                List<Object> values = new ArrayList<>();
                for (Object element : ((RealmResults<?>) owner).current()) {
                    values.add(System.identityHashCode(element));
                    values.add(fingerprint(element));
                }
                return values;
            }
            if (owner instanceof RealmObject) {
                List<Object> values = new ArrayList<>();
                values.add(((RealmObject) owner).deleted);
                for (Field field : fields(owner.getClass()).values()) {
                    Object value = read(owner, field);
                    if (value instanceof RealmModel) {
                        value = System.identityHashCode(value);
                    } else if (value instanceof List) {
                        List<Object> ids = new ArrayList<>();
                        for (Object element : (List<?>) value) {
                            ids.add(element instanceof RealmModel ? System.identityHashCode(element) : element);
                        }
                        value = ids;
                    } else if (value instanceof Date) {
                        value = ((Date) value).getTime();
                    }
                    values.add(value);
                }
                return values;
            }
            return null;
        }

        // ------------------------------------------------------- reflection

        /** The persisted fields of a model class by name: all instance fields below RealmObject. */
        static synchronized Map<String, Field> fields(Class<?> clazz) {
            Map<String, Field> map = FIELDS.get(clazz);
            if (map == null) {
                map = new LinkedHashMap<>();
                // Fields marked with Realm's @Ignore annotation are persisted here too, whereas
                // Realm, like this stub for static and transient fields, leaves them out.
                for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        int modifiers = field.getModifiers();
                        if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                                || map.containsKey(field.getName())) {
                            continue;
                        }
                        field.setAccessible(true);
                        map.put(field.getName(), field);
                    }
                }
                FIELDS.put(clazz, map);
            }
            return map;
        }

        static Field field(Class<?> clazz, String name) {
            Field field = fields(clazz).get(name);
            if (field == null) {
                throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                        + clazz.getSimpleName() + "'.");
            }
            return field;
        }

        static Field primaryKeyField(Class<?> clazz) {
            for (Field field : fields(clazz).values()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
            return null;
        }

        static Object read(Object object, Field field) {
            try {
                return field.get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        static void write(Object object, Field field, Object value) {
            try {
                if (value == null && field.getType().isPrimitive()) {
                    throw new IllegalArgumentException("Trying to set non-nullable field '" + field.getName() + "' to null.");
                }
                if (value instanceof Number && field.getType() != value.getClass()) {
                    value = convertNumber((Number) value, field.getType());
                }
                field.set(object, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        private static Object convertNumber(Number value, Class<?> type) {
            if (type == int.class || type == Integer.class) return value.intValue();
            if (type == long.class || type == Long.class) return value.longValue();
            if (type == short.class || type == Short.class) return value.shortValue();
            if (type == byte.class || type == Byte.class) return value.byteValue();
            if (type == double.class || type == Double.class) return value.doubleValue();
            if (type == float.class || type == Float.class) return value.floatValue();
            return value;
        }

        static <E> E newInstance(Class<E> clazz) {
            try {
                Constructor<E> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not create an instance of " + clazz.getName(), e);
            }
        }

        static boolean valuesEqual(Object a, Object b) {
            if (a instanceof Number && b instanceof Number) {
                if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                    return ((Number) a).doubleValue() == ((Number) b).doubleValue();
                }
                return ((Number) a).longValue() == ((Number) b).longValue();
            }
            return Objects.equals(a, b);
        }

        /** The values at a field path; a path through a list gives one value per element. */
        static List<Object> values(Object object, String path) {
            List<Object> current = new ArrayList<>();
            current.add(object);
            String[] names = path.split("\\.");
            for (int i = 0; i < names.length; i++) {
                List<Object> next = new ArrayList<>();
                for (Object o : current) {
                    if (o == null) {
                        continue;
                    }
                    Object value = read(o, field(o.getClass(), names[i]));
                    if (i < names.length - 1 && value instanceof Collection) {
                        next.addAll((Collection<?>) value);
                    } else if (i < names.length - 1 && value == null) {
                        continue;
                    } else {
                        next.add(value);
                    }
                }
                current = next;
            }
            return current;
        }
    }
}
