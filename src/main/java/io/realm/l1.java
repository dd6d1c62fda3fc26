/*
 * Maps a Booking onto one row of the "Booking" table in a Realm database: each getter reads one
 * column of the bound row and each setter writes one. Static helpers build the table's schema
 * description (K8, shared through L8), resolve its column keys (I8, via l1.a), copy an unmanaged
 * Booking into a Realm (H8, then G8, which wraps the new row through M8), and copy a managed one
 * back out to a plain Booking up to a depth limit (J8). Accessors dereference u and v, which c4
 * fills from the thread-local object context that M8 sets just before constructing an instance.
 * The identity methods treat two instances as equal when they point at the same Realm path, table
 * and row index.
 */
package io.realm;

import com.evdelix.fastpass.model.keyless.Booking;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Managed subclass of Booking whose overridden accessors read and write the bound database row.
 */
public class l1 extends Booking
    implements RealmObjectProxy, m1 {

  /**
   * Schema description built once by K8 when the class is initialised; L8 hands out this same
   * instance.
   */
  private static final OsObjectSchemaInfo w = K8();

  /**
   * Column keys for this table; null until c4 runs, and every accessor takes its column key from
   * here.
   */
  private l1.a u;
  /**
   * Binds this object to its Realm and row and tracks whether it is still being constructed; null
   * until c4 runs, which is also what lets c4 set up only once.
   */
  private ProxyState<Booking> v;

  /**
   * Package-private; M8 constructs instances only after filling the thread-local object context
   * that c4 reads.
   */
  l1() {
    v.m();
  }

  /**
   * Inserts a new row holding every value of newObject and returns the managed object for it. If
   * the same source object was already copied during this operation, the cached managed object is
   * returned instead, so a source reached twice yields one row, not two.
   */
  @SuppressWarnings("cast")
  public static Booking G8(
      Realm realm,
      l1.a columnInfo,
      Booking newObject,
      boolean update,
      Map<RealmModel,RealmObjectProxy> cache,
      Set<ImportFlag> flags) {
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (Booking) cachedRealmObject;
    }

    Table table = realm.N0(Booking.class);
    // Each following call pairs a column key from columnInfo with the value of the matching
    // getter, covering all 18 columns in schema order.
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);
    builder.K(columnInfo.f, newObject.o());
    builder.V(columnInfo.g, newObject.s());
    builder.V(columnInfo.h, newObject.H7());
    builder.V(columnInfo.i, newObject.w3());
    builder.V(columnInfo.j, newObject.d0());
    builder.v(columnInfo.k, newObject.k2());
    builder.v(columnInfo.l, newObject.J5());
    builder.E(columnInfo.m, newObject.f());
    builder.q(columnInfo.n, newObject.k1());
    builder.q(columnInfo.o, newObject.E0());
    builder.q(columnInfo.p, newObject.O6());
    builder.q(columnInfo.q, newObject.G3());
    builder.q(columnInfo.r, newObject.F3());
    builder.V(columnInfo.s, newObject.l5());
    builder.V(columnInfo.t, newObject.U6());
    builder.V(columnInfo.u, newObject.m0());
    builder.V(columnInfo.v, newObject.r());
    builder.q(columnInfo.w, newObject.P4());
    // The row produced by the builder is wrapped as an l1 by M8, so the returned object reads and
    // writes the stored row.
    l1 realmObject = M8(realm, builder.b0());
    // Recorded before returning so later lookups of newObject within the same operation reuse this
    // copy.
    cache.put(newObject, realmObject);
    return realmObject;
  }

  /**
   * Entry point for copying into a Realm: an object already managed by a Realm at the same path is
   * returned unchanged, one managed on another thread is rejected, and anything else is taken from
   * the cache or copied through G8.
   */
  public static Booking H8(Realm realm, l1.a columnInfo,
      Booking object, boolean update, Map<RealmModel,RealmObjectProxy> cache,
      Set<ImportFlag> flags) {
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      if (proxy.E6().getRealm$realm() != null) {
        BaseRealm otherRealm = proxy.E6().getRealm$realm();
        // The thread check runs before the path check, so an object from another thread is refused
        // even when it belongs to the same file.
        if (otherRealm.threadId != realm.threadId) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Same path means the object already lives in this Realm; copying it would create a
        // duplicate row.
        if (otherRealm.getPath().equals(realm.getPath())) {
          return object;
        }
      }
    }
    BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (Booking) cachedRealmObject;
    } else {
      return G8(realm, columnInfo, object, update, cache, flags);
    }
  }

  /**
   * Resolves the column keys of the "Booking" table from the given schema; see l1.a.
   */
  public static l1.a I8(OsSchemaInfo schemaInfo) {
    return new l1.a(schemaInfo);
  }

  /**
   * Produces an unmanaged Booking holding copies of realmObject's values, or null when realmObject
   * is null or currentDepth exceeds maxDepth. Example: with maxDepth 0, a call at depth 0 copies
   * the object while one at depth 1 returns null. The cache maps each managed object to a single
   * copy plus the shallowest depth it was reached at.
   */
  public static Booking J8(Booking realmObject, int currentDepth,
      int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
    Booking unmanagedObject;
    // First visit: the copy is created and recorded at this depth before being filled, so repeat
    // visits find it.
    if (cachedObject == null) {
      unmanagedObject = new Booking();
      cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
    } else {
      // Already copied at this depth or shallower, e.g. cached at depth 1 and reached again at
      // depth 2: the existing copy is returned without refilling.
      if (currentDepth >= cachedObject.minDepth) {
        return (Booking) cachedObject.object;
      }
      // Reached shallower than before, e.g. cached at 2 and now at 1: the same copy is reused, its
      // recorded depth lowered to 1, and its values are copied again below.
      unmanagedObject = (Booking) cachedObject.object;
      cachedObject.minDepth = currentDepth;
    }
    // Each getter's value goes to the matching setter of the plain copy, field for field in schema
    // order; every getter checks first that the source Realm is still valid.
    unmanagedObject.t(realmObject.o());
    unmanagedObject.v(realmObject.s());
    unmanagedObject.x5(realmObject.H7());
    unmanagedObject.G2(realmObject.w3());
    unmanagedObject.v0(realmObject.d0());
    unmanagedObject.p4(realmObject.k2());
    unmanagedObject.b3(realmObject.J5());
    unmanagedObject.e(realmObject.f());
    unmanagedObject.g7(realmObject.k1());
    unmanagedObject.o1(realmObject.E0());
    unmanagedObject.w1(realmObject.O6());
    unmanagedObject.Q1(realmObject.G3());
    unmanagedObject.I4(realmObject.F3());
    unmanagedObject.X3(realmObject.l5());
    unmanagedObject.B7(realmObject.U6());
    unmanagedObject.q0(realmObject.m0());
    unmanagedObject.A(realmObject.r());
    unmanagedObject.z7(realmObject.P4());
    return unmanagedObject;
  }

  /**
   * Fills u and v from the thread-local object context: column keys, Realm, row, whether default
   * values are accepted and the excluded fields. The early return keeps a second call from
   * replacing state already in place.
   */
  @Override
  public void c4() {
    if (this.v != null) {
      return;
    }
    final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
    this.u = (l1.a) context.getColumnInfo();
    this.v = new ProxyState<Booking>(this);
    v.setRealm$realm(context.getRealm());
    v.setRow$realm(context.getRow());
    v.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
    v.setExcludeFields$realm(context.getExcludeFields());
  }

  /**
   * Every getter checks first that the Realm is still valid, then reads its column of the bound
   * row using the key held in u.
   */
  @Override
  @SuppressWarnings("cast")
  public long o() {
    v.getRealm$realm().checkIfValid();
    return (long) v.getRow$realm().getLong(u.f);
  }

  /**
   * The boolean setters g7, o1, w1, Q1, I4 and z7 follow this same two-path pattern for their
   * columns.
   */
  @Override
  public void t(long value) {
    // Writes made while the object is still being constructed carry initial field values; they
    // reach the table only when the context accepted default values and are otherwise dropped
    // without error.
    if (v.isUnderConstruction()) {
      if (!v.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = v.getRow$realm();
      row.getTable().setLong(u.f, row.getIndex(), value, true);
      return;
    }

    // Once construction is over, the Realm's validity is checked before anything is written.
    v.getRealm$realm().checkIfValid();
    v.getRow$realm().setLong(u.f, value);
  }

  @Override
  @SuppressWarnings("cast")
  public String s() {
    v.getRealm$realm().checkIfValid();
    return (java.lang.String) v.getRow$realm().getString(u.g);
  }

  /**
   * Null is rejected with IllegalArgumentException on both paths, since the column may not hold
   * null. On the construction path the null check comes after the default-value check, so a null
   * passed while defaults are not accepted is ignored rather than rejected. x5, G2, v0, X3, B7, q0
   * and A, and the date setters p4 and b3, follow this same pattern.
   */
  @Override
  public void v(String value) {
    if (v.isUnderConstruction()) {
      if (!v.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = v.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'bookingId' to null.");
      }
      row.getTable().setString(u.g, row.getIndex(), value, true);
      return;
    }

    v.getRealm$realm().checkIfValid();
    // Validity is checked before the null test, so with a closed Realm the validity error is
    // raised first, even for a null value.
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'bookingId' to null.");
    }
    v.getRow$realm().setString(u.g, value);
  }

  @Override
  @SuppressWarnings("cast")
  public String H7() {
    v.getRealm$realm().checkIfValid();
    return (java.lang.String) v.getRow$realm().getString(u.h);
  }

  @Override
  public void x5(String value) {
    if (v.isUnderConstruction()) {
      if (!v.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = v.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'reference' to null.");
      }
      row.getTable().setString(u.h, row.getIndex(), value, true);
      return;
    }

    v.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'reference' to null.");
    }
    v.getRow$realm().setString(u.h, value);
  }

  @Override
  @SuppressWarnings("cast")
  public String w3() {
    v.getRealm$realm().checkIfValid();
    return (java.lang.String) v.getRow$realm().getString(u.i);
  }

  @Override
  public void G2(String value) {
    if (v.isUnderConstruction()) {
      if (!v.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = v.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'shareCode' to null.");
      }
      row.getTable().setString(u.i, row.getIndex(), value, true);
      return;
    }

    v.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'shareCode' to null.");
    }
    v.getRow$realm().setString(u.i, value);
  }

  @Override
  @SuppressWarnings("cast")
  public String d0() {
    v.getRealm$realm().checkIfValid();
    return (java.lang.String) v.getRow$realm().getString(u.j);
  }

  @Override
  public void v0(String value) {
    if (v.isUnderConstruction()) {
      if (!v.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = v.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'fullName' to null.");
      }
      row.getTable().setString(u.j, row.getIndex(), value, true);
      return;
    }

    v.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'fullName' to null.");
    }
    v.getRow$realm().setString(u.j, value);
  }

  @Override
  @SuppressWarnings("cast")
  public java.util.Date k2() {
    v.getRealm$realm().checkIfValid();
    return (java.util.Date) v.getRow$realm().getDate(u.k);
  }

  @Override
  public void p4(java.util.Date value) {
    if (v.isUnderConstruction()) {
      if (!v.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = v.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'startDate' to null.");
      }
      row.getTable().setDate(u.k, row.getIndex(), value, true);
      return;
    }

    v.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'startDate' to null.");
    }
    v.getRow$realm().setDate(u.k, value);
  }

  @Override
  @SuppressWarnings("cast")
  public java.util.Date J5() {
    v.getRealm$realm().checkIfValid();
    return (java.util.Date) v.getRow$realm().getDate(u.l);
  }

  @Override
  public void b3(java.util.Date value) {
    if (v.isUnderConstruction()) {
      if (!v.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = v.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'endDate' to null.");
      }
      row.getTable().setDate(u.l, row.getIndex(), value, true);
      return;
    }

    v.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'endDate' to null.");
    }
    v.getRow$realm().setDate(u.l, value);
  }

  @Override
  @SuppressWarnings("cast")
  public int f() {
    v.getRealm$realm().checkIfValid();
    // The column holds a long that is narrowed to int here: a stored value outside the int range
    // wraps, e.g. 4294967297 reads back as 1.
    return (int) v.getRow$realm().getLong(u.m);
  }

  /**
   * The int widens to long on the way in, so every int value is stored exactly.
   */
  @Override
  public void e(int value) {
    if (v.isUnderConstruction()) {
      if (!v.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = v.getRow$realm();
      row.getTable().setLong(u.m, row.getIndex(), value, true);
      return;
    }

    v.getRealm$realm().checkIfValid();
    v.getRow$realm().setLong(u.m, value);
  }

  @Override
  @SuppressWarnings("cast")
  public boolean k1() {
    v.getRealm$realm().checkIfValid();
    return (boolean) v.getRow$realm().getBoolean(u.n);
  }

  @Override
  public void g7(boolean value) {
    if (v.isUnderConstruction()) {
      if (!v.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = v.getRow$realm();
      row.getTable().setBoolean(u.n, row.getIndex(), value, true);
      return;
    }

    v.getRealm$realm().checkIfValid();
    v.getRow$realm().setBoolean(u.n, value);
  }

  @Override
  @SuppressWarnings("cast")
  public boolean E0() {
    v.getRealm$realm().checkIfValid();
    return (boolean) v.getRow$realm().getBoolean(u.o);
  }

  @Override
  public void o1(boolean value) {
    if (v.isUnderConstruction()) {
      if (!v.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = v.getRow$realm();
      row.getTable().setBoolean(u.o, row.getIndex(), value, true);
      return;
    }

    v.getRealm$realm().checkIfValid();
    v.getRow$realm().setBoolean(u.o, value);
  }

  @Override
  @SuppressWarnings("cast")
  public boolean O6() {
    v.getRealm$realm().checkIfValid();
    return (boolean) v.getRow$realm().getBoolean(u.p);
  }

  @Override
  public void w1(boolean value) {
    if (v.isUnderConstruction()) {
      if (!v.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = v.getRow$realm();
      row.getTable().setBoolean(u.p, row.getIndex(), value, true);
      return;
    }

    v.getRealm$realm().checkIfValid();
    v.getRow$realm().setBoolean(u.p, value);
  }

  @Override
  @SuppressWarnings("cast")
  public boolean G3() {
    v.getRealm$realm().checkIfValid();
    return (boolean) v.getRow$realm().getBoolean(u.q);
  }

  @Override
  public void Q1(boolean value) {
    if (v.isUnderConstruction()) {
      if (!v.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = v.getRow$realm();
      row.getTable().setBoolean(u.q, row.getIndex(), value, true);
      return;
    }

    v.getRealm$realm().checkIfValid();
    v.getRow$realm().setBoolean(u.q, value);
  }

  @Override
  @SuppressWarnings("cast")
  public boolean F3() {
    v.getRealm$realm().checkIfValid();
    return (boolean) v.getRow$realm().getBoolean(u.r);
  }

  @Override
  public void I4(boolean value) {
    if (v.isUnderConstruction()) {
      if (!v.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = v.getRow$realm();
      row.getTable().setBoolean(u.r, row.getIndex(), value, true);
      return;
    }

    v.getRealm$realm().checkIfValid();
    v.getRow$realm().setBoolean(u.r, value);
  }

  @Override
  @SuppressWarnings("cast")
  public String l5() {
    v.getRealm$realm().checkIfValid();
    return (java.lang.String) v.getRow$realm().getString(u.s);
  }

  @Override
  public void X3(String value) {
    if (v.isUnderConstruction()) {
      if (!v.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = v.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'requiredInformation' to null.");
      }
      row.getTable().setString(u.s, row.getIndex(), value, true);
      return;
    }

    v.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'requiredInformation' to null.");
    }
    v.getRow$realm().setString(u.s, value);
  }

  @Override
  @SuppressWarnings("cast")
  public String U6() {
    v.getRealm$realm().checkIfValid();
    return (java.lang.String) v.getRow$realm().getString(u.t);
  }

  @Override
  public void B7(String value) {
    if (v.isUnderConstruction()) {
      if (!v.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = v.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'bookingToken' to null.");
      }
      row.getTable().setString(u.t, row.getIndex(), value, true);
      return;
    }

    v.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'bookingToken' to null.");
    }
    v.getRow$realm().setString(u.t, value);
  }

  @Override
  @SuppressWarnings("cast")
  public String m0() {
    v.getRealm$realm().checkIfValid();
    return (java.lang.String) v.getRow$realm().getString(u.u);
  }

  @Override
  public void q0(String value) {
    if (v.isUnderConstruction()) {
      if (!v.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = v.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'roomNumber' to null.");
      }
      row.getTable().setString(u.u, row.getIndex(), value, true);
      return;
    }

    v.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'roomNumber' to null.");
    }
    v.getRow$realm().setString(u.u, value);
  }

  @Override
  @SuppressWarnings("cast")
  public String r() {
    v.getRealm$realm().checkIfValid();
    return (java.lang.String) v.getRow$realm().getString(u.v);
  }

  @Override
  public void A(String value) {
    if (v.isUnderConstruction()) {
      if (!v.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = v.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'status' to null.");
      }
      row.getTable().setString(u.v, row.getIndex(), value, true);
      return;
    }

    v.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'status' to null.");
    }
    v.getRow$realm().setString(u.v, value);
  }

  @Override
  @SuppressWarnings("cast")
  public boolean P4() {
    v.getRealm$realm().checkIfValid();
    return (boolean) v.getRow$realm().getBoolean(u.w);
  }

  @Override
  public void z7(boolean value) {
    if (v.isUnderConstruction()) {
      if (!v.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = v.getRow$realm();
      row.getTable().setBoolean(u.w, row.getIndex(), value, true);
      return;
    }

    v.getRealm$realm().checkIfValid();
    v.getRow$realm().setBoolean(u.w, value);
  }

  /**
   * Returns the state set up by c4; H8 reads the Realm from it to decide whether an object needs
   * copying.
   */
  @Override
  public ProxyState<?> E6() {
    return v;
  }

  /**
   * Describes the "Booking" table with 18 persisted properties, the same count given to the
   * builder, in the order the column keys and accessors use. Every property is declared with the
   * same flags, and the string and date setters reject null for these columns.
   */
  private static OsObjectSchemaInfo K8() {
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Booking", 18, 0);
    builder.addPersistedProperty("lastUpdated", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("bookingId", RealmFieldType.STRING, false, false, true);
    builder.addPersistedProperty("reference", RealmFieldType.STRING, false, false, true);
    builder.addPersistedProperty("shareCode", RealmFieldType.STRING, false, false, true);
    builder.addPersistedProperty("fullName", RealmFieldType.STRING, false, false, true);
    builder.addPersistedProperty("startDate", RealmFieldType.DATE, false, false, true);
    builder.addPersistedProperty("endDate", RealmFieldType.DATE, false, false, true);
    builder.addPersistedProperty("locationId", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("checkedIn", RealmFieldType.BOOLEAN, false, false, true);
    builder.addPersistedProperty("checkedOut", RealmFieldType.BOOLEAN, false, false, true);
    builder.addPersistedProperty("photoIdRequired", RealmFieldType.BOOLEAN, false, false, true);
    builder.addPersistedProperty("keylessEnabled", RealmFieldType.BOOLEAN, false, false, true);
    builder.addPersistedProperty("checkInEnabled", RealmFieldType.BOOLEAN, false, false, true);
    builder.addPersistedProperty("requiredInformation", RealmFieldType.STRING, false, false, true);
    builder.addPersistedProperty("bookingToken", RealmFieldType.STRING, false, false, true);
    builder.addPersistedProperty("roomNumber", RealmFieldType.STRING, false, false, true);
    builder.addPersistedProperty("status", RealmFieldType.STRING, false, false, true);
    builder.addPersistedProperty("notificationsScheduled", RealmFieldType.BOOLEAN, false, false, true);
    return builder.build();
  }

  /**
   * Returns the shared description built by K8 instead of building a new one on each call.
   */
  public static OsObjectSchemaInfo L8() {
    return w;
  }

  /**
   * Wraps an existing row in a new l1. The thread-local context is filled with the Realm, row and
   * column info before the constructor runs so that c4 can read them, and cleared straight after
   * so that no later object on this thread picks up this row. Passing false for default values
   * means setter calls made during construction leave the row unchanged, and the empty list
   * excludes no field.
   */
  @SuppressWarnings("cast")
  private static l1 M8(BaseRealm realm, Row row) {
    BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    objectContext.set(realm, row, realm.getSchema().getColumnInfo(Booking.class), false, Collections.<String>emptyList());
    l1 obj = new l1();
    objectContext.clear();
    return obj;
  }

  /**
   * Validity is checked first so an object whose row or Realm is gone prints "Invalid object"
   * instead of reaching the getters, each of which checks the Realm. Output runs in schema order,
   * e.g. Booking = proxy[{lastUpdated:5},{bookingId:B1},...,{notificationsScheduled:false}].
   */
  @Override
  public String toString() {
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    StringBuilder stringBuilder = new StringBuilder("Booking = proxy[");
    stringBuilder.append("{lastUpdated:");
    stringBuilder.append(o());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{bookingId:");
    stringBuilder.append(s());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{reference:");
    stringBuilder.append(H7());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{shareCode:");
    stringBuilder.append(w3());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{fullName:");
    stringBuilder.append(d0());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{startDate:");
    stringBuilder.append(k2());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{endDate:");
    stringBuilder.append(J5());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{locationId:");
    stringBuilder.append(f());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{checkedIn:");
    stringBuilder.append(k1());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{checkedOut:");
    stringBuilder.append(E0());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{photoIdRequired:");
    stringBuilder.append(O6());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{keylessEnabled:");
    stringBuilder.append(G3());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{checkInEnabled:");
    stringBuilder.append(F3());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{requiredInformation:");
    stringBuilder.append(l5());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{bookingToken:");
    stringBuilder.append(U6());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{roomNumber:");
    stringBuilder.append(m0());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{status:");
    stringBuilder.append(r());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{notificationsScheduled:");
    stringBuilder.append(P4());
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  /**
   * Hashes the identity that equals compares (Realm path, table name, row index) rather than field
   * values, so two objects for the same row hash alike even when their values change.
   */
  @Override
  public int hashCode() {
    String realmName = v.getRealm$realm().getPath();
    String tableName = v.getRow$realm().getTable().getName();
    long rowIndex = v.getRow$realm().getIndex();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the high 32 bits of the row index into the low ones before the int cast. Example: null
    // path and table name with row index 5 give 31*(31*(31*17)) + 5 = 506452.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  /**
   * Two objects are equal only if both are l1 and refer to the same Realm path, table and row
   * index; field values are never compared.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The getClass comparison means a plain Booking never equals an l1, even with identical
    // values.
    if (o == null || l1.class != o.getClass()) return false;

    l1 other = (l1)o;

    String path = v.getRealm$realm().getPath();
    String otherPath = other.v.getRealm$realm().getPath();
    // Null-safe comparison: two null paths count as equal, and a null path never equals a non-null
    // one.
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = v.getRow$realm().getTable().getName();
    String otherTableName = other.v.getRow$realm().getTable().getName();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    if (v.getRow$realm().getIndex() != other.v.getRow$realm().getIndex()) return false;

    return true;
  }

  // Column details of the "Booking" schema, looked up by field name.
  static final class a extends ColumnInfo {
    /**
     * Column keys, one per persisted property in schema order, f for lastUpdated through w for
     * notificationsScheduled; e is taken from the object schema itself rather than from a
     * property.
     */
    long f;
    long g;
    long h;
    long i;
    long j;
    long k;
    long l;
    long m;
    long n;
    long o;
    long p;
    long q;
    long r;
    long s;
    long t;
    long u;
    long v;
    long w;
    long e;

    /**
     * Looks up each column key by property name in the "Booking" entry of the given schema;
     * super(18) matches the 18 columns added below.
     */
    a(OsSchemaInfo schemaInfo) {
      super(18);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.b("Booking");
      this.f = addColumnDetails("lastUpdated", "lastUpdated", objectSchemaInfo);
      this.g = addColumnDetails("bookingId", "bookingId", objectSchemaInfo);
      this.h = addColumnDetails("reference", "reference", objectSchemaInfo);
      this.i = addColumnDetails("shareCode", "shareCode", objectSchemaInfo);
      this.j = addColumnDetails("fullName", "fullName", objectSchemaInfo);
      this.k = addColumnDetails("startDate", "startDate", objectSchemaInfo);
      this.l = addColumnDetails("endDate", "endDate", objectSchemaInfo);
      this.m = addColumnDetails("locationId", "locationId", objectSchemaInfo);
      this.n = addColumnDetails("checkedIn", "checkedIn", objectSchemaInfo);
      this.o = addColumnDetails("checkedOut", "checkedOut", objectSchemaInfo);
      this.p = addColumnDetails("photoIdRequired", "photoIdRequired", objectSchemaInfo);
      this.q = addColumnDetails("keylessEnabled", "keylessEnabled", objectSchemaInfo);
      this.r = addColumnDetails("checkInEnabled", "checkInEnabled", objectSchemaInfo);
      this.s = addColumnDetails("requiredInformation", "requiredInformation", objectSchemaInfo);
      this.t = addColumnDetails("bookingToken", "bookingToken", objectSchemaInfo);
      this.u = addColumnDetails("roomNumber", "roomNumber", objectSchemaInfo);
      this.v = addColumnDetails("status", "status", objectSchemaInfo);
      this.w = addColumnDetails("notificationsScheduled", "notificationsScheduled", objectSchemaInfo);
      this.e = objectSchemaInfo.c();
    }

    /**
     * Copies all 19 keys from src to dst so both describe the same columns; each argument must be
     * an l1.a, or the casts throw ClassCastException.
     */
    @Override
    protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
      final l1.a src = (l1.a) rawSrc;
      final l1.a dst = (l1.a) rawDst;
      dst.f = src.f;
      dst.g = src.g;
      dst.h = src.h;
      dst.i = src.i;
      dst.j = src.j;
      dst.k = src.k;
      dst.l = src.l;
      dst.m = src.m;
      dst.n = src.n;
      dst.o = src.o;
      dst.p = src.p;
      dst.q = src.q;
      dst.r = src.r;
      dst.s = src.s;
      dst.t = src.t;
      dst.u = src.u;
      dst.v = src.v;
      dst.w = src.w;
      dst.e = src.e;
    }
  }
}
