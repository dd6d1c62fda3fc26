// Stand-in for Realm Java's io.realm.RealmQuery (Realm's native library is not usable here).
// Conditions are evaluated on the stored objects by reading their fields by name (dotted paths
// follow links; a path through a list matches when any element matches).
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

public class RealmQuery<E> {

    /** One condition on an object. */
    interface Condition {
        boolean test(Object object);
    }

    /** Conditions joined by AND, with or() starting a new alternative. */
    static final class Group implements Condition {
        final List<List<Condition>> alternatives = new ArrayList<>();

        Group() {
            alternatives.add(new ArrayList<Condition>());
        }

        Group(Group other) {
            for (List<Condition> alternative : other.alternatives) {
                alternatives.add(new ArrayList<>(alternative));
            }
        }

        @Override
        public boolean test(Object object) {
            for (List<Condition> alternative : alternatives) {
                boolean all = true;
                for (Condition condition : alternative) {
                    if (!condition.test(object)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }
    }

    /** A test on one value at the field path. */
    interface ValueTest {
        boolean test(Object value);
    }

    final Realm realm;
    private final Class<E> clazz;
    private final Collection<E> source;
    private final Deque<Group> groups = new ArrayDeque<>();
    private final List<String> sortFields = new ArrayList<>();
    private final List<Sort> sortOrders = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz, Collection<E> source) {
        this.realm = realm;
        this.clazz = clazz;
        this.source = source;
        groups.push(new Group());
    }

    /** A copy with the conditions and order as they are now (RealmResults keep one). */
    RealmQuery(RealmQuery<E> other) {
        this(other.realm, other.clazz, other.source);
        groups.clear();
        groups.push(new Group(other.groups.getLast()));
        sortFields.addAll(other.sortFields);
        sortOrders.addAll(other.sortOrders);
    }

    // ------------------------------------------------------------- conditions

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        // Case folding here, and in contains, covers all of Unicode, while Realm Java's
        // INSENSITIVE matching works only for Latin-1 characters.
        return add(fieldName, v -> casing == Case.INSENSITIVE && v != null && value != null
                ? ((String) v).equalsIgnoreCase(value) : Realm.Store.valuesEqual(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, v -> Realm.Store.valuesEqual(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, v -> Realm.Store.valuesEqual(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return add(fieldName, v -> !Realm.Store.valuesEqual(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return add(fieldName, v -> !Realm.Store.valuesEqual(v, value));
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return add(fieldName, v -> v instanceof Number && compare(v, value) < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return add(fieldName, v -> v instanceof Date && ((Date) v).before(value));
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return add(fieldName, v -> v instanceof Date && ((Date) v).after(value));
    }

    public RealmQuery<E> isNull(String fieldName) {
        return add(fieldName, v -> v == null);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return add(fieldName, v -> v != null);
    }

    /** An empty string or list (a null one is not empty). */
    public RealmQuery<E> isEmpty(String fieldName) {
        // A field of another type simply never matches here, while Realm Java throws
        // IllegalArgumentException unless the field is a String, byte array or list.
        return add(fieldName, v -> v instanceof String ? ((String) v).isEmpty()
                : v instanceof Collection && ((Collection<?>) v).isEmpty());
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        return add(fieldName, v -> v instanceof String ? !((String) v).isEmpty()
                : v instanceof Collection && !((Collection<?>) v).isEmpty());
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return add(fieldName, v -> v instanceof String && fold((String) v, casing).contains(fold(value, casing)));
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new UnsupportedOperationException("endGroup() without a matching beginGroup()");
        }
        Group group = groups.pop();
        current().add(group);
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().alternatives.add(new ArrayList<Condition>());
        return this;
    }

    // ------------------------------------------------------------------ order

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        checkPath(fieldName);
        sortFields.add(fieldName);
        sortOrders.add(sortOrder);
        return this;
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(fieldName1, sortOrder1).sort(fieldName2, sortOrder2);
    }

    // ---------------------------------------------------------------- results

    /** Live results: they follow later committed changes. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(new RealmQuery<>(this));
    }

    public E findFirst() {
        List<E> found = evaluate();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return evaluate().size();
    }

    /** The matching objects, in the requested order. */
    List<E> evaluate() {
        List<E> all;
        if (clazz != null) {
            all = new ArrayList<>();
            for (RealmObject object : realm.store.snapshot(clazz)) {
                all.add(clazz.cast(object));
            }
        } else {
            all = new ArrayList<>(source);
        }
        Group root = groups.getLast();
        List<E> found = new ArrayList<>();
        for (E object : all) {
            if (object instanceof RealmObject && ((RealmObject) object).deleted) {
                continue;
            }
            if (root.test(object)) {
                found.add(object);
            }
        }
        if (!sortFields.isEmpty()) {
            Collections.sort(found, new Comparator<E>() {
                @Override
                public int compare(E a, E b) {
                    for (int i = 0; i < sortFields.size(); i++) {
                        int c = compareValues(first(a, sortFields.get(i)), first(b, sortFields.get(i)));
                        if (c != 0) {
                            return sortOrders.get(i) == Sort.DESCENDING ? -c : c;
                        }
                    }
                    return 0;
                }
            });
        }
        return found;
    }

    // ---------------------------------------------------------------- helpers

    private List<Condition> current() {
        List<List<Condition>> alternatives = groups.peek().alternatives;
        return alternatives.get(alternatives.size() - 1);
    }

    private RealmQuery<E> add(final String path, final ValueTest test) {
        // Only the path is checked: a value whose type differs from the field's is not refused,
        // while Realm Java throws IllegalArgumentException for such a type mismatch.
        checkPath(path);
        current().add(new Condition() {
            @Override
            public boolean test(Object object) {
                for (Object value : Realm.Store.values(object, path)) {
                    if (test.test(value)) {
                        return true;
                    }
                }
                return false;
            }
        });
        return this;
    }

    /** Refuses, as Realm does, a field path that the model class does not declare. */
    private void checkPath(String path) {
        Class<?> type = clazz;
        if (type == null) {
            // A query built on a collection, with no class, skips this check, while Realm Java
            // validates field names in every query.
            return;
        }
        String[] names = path.split("\\.");
        for (int i = 0; i < names.length; i++) {
            Field field = Realm.Store.field(type, names[i]);
            type = field.getType();
            if (Collection.class.isAssignableFrom(type) && i < names.length - 1) {
                Type generic = field.getGenericType();
                type = generic instanceof ParameterizedType
                        ? (Class<?>) ((ParameterizedType) generic).getActualTypeArguments()[0] : Object.class;
            }
        }
    }

    private static Object first(Object object, String path) {
        List<Object> values = Realm.Store.values(object, path);
        return values.isEmpty() ? null : values.get(0);
    }

    private static String fold(String value, Case casing) {
        return casing == Case.INSENSITIVE ? value.toLowerCase(Locale.ROOT) : value;
    }

    private static int compare(Object a, Object b) {
        return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
    }

    /** Nulls first, then natural order (numbers by value). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b);
        }
        if (a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        return 0;
    }
}
