/*
 * Stores one payment method as a Realm row keyed by an integer methodId, with label, reference,
 * card type, expiry, active, room, default and last-seen values. Static helpers look rows up or
 * create them, and creating a row needs an open write transaction. findActiveDefault picks which
 * method to offer: an active default, else the first active non-room method, else the room method
 * with id -1 when room is preferred. bindSession overwrites the row from session fields, and the
 * bundle helpers carry the id under the "payId" key so the same row can be loaded again.
 */
package com.evdelix.fastpass.model;

import android.os.Bundle;

import app.payment.PaymentMethod;
import app.payment.PaymentMethodFields;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.Sort;
import io.realm.u0;

import java.util.Date;
import java.util.List;

import nz.co.skycity.R;

public class FPPaymentMethod extends RealmObject implements PaymentMethod, u0 {

  private String   label;
  private String   reference;
  private String   cardType;
  private int      methodId;
  private boolean  active;
  private boolean  isRoom;
  private boolean  isDefault;
  private long     lastSeen;
  private Date     expiryDate;

  /**
   * Returns null when the bundle is null or has no "payId". Otherwise it returns the first row
   * whose methodId equals the stored int, or null if no row matches. It reads the key that
   * addMethodIdToBundle writes.
   */
  public static FPPaymentMethod fromBundle(Bundle bundle) {
    return null == bundle || !bundle.containsKey("payId")
            ? null
            : Realm.getDefaultInstance().where(FPPaymentMethod.class).equalTo("methodId", bundle.getInt("payId")).findFirst();
  }

  /**
   * Returns the existing row for id, or creates a row and sets only its methodId, so every other
   * field keeps its default value.
   */
  public static FPPaymentMethod findOrCreateById(Realm realm, int id) {
    FPPaymentMethod method = realm.where(FPPaymentMethod.class).equalTo("methodId", id).findFirst();
    if (method == null) {
      method = realm.createObject(FPPaymentMethod.class);
      method.Y6(id);
    }
    return method;
  }

  /**
   * The room method is stored with id -1, active, room and lastSeen Long.MAX_VALUE. Creating it
   * needs a write transaction.
   */
  public static FPPaymentMethod getOrCreateRoomMethod(Realm realm) {
    // Both conditions must hold, so a row with id -1 that isn't flagged as room is not reused and
    // a second row is created.
    FPPaymentMethod method = realm.where(FPPaymentMethod.class)
            .equalTo("methodId", -1)
            .equalTo("isRoom", true)
            .findFirst();

    if (method == null) {
      // Create payment method for room
      method = realm.createObject(FPPaymentMethod.class);
      method.Y6(-1);
      method.J2(true);
      method.u(true);
      method.g(Long.MAX_VALUE);
    }

    return method;
  }

  public static FPPaymentMethod findDefault(Realm realm) {
    return findActiveDefault(false, realm);
  }

  public static FPPaymentMethod findActiveDefault(boolean preferRoom, Realm realm) {
    FPPaymentMethod paymentMethod = null;
    // Find payment method to return to user.

    // If default exists.
    final RealmQuery<FPPaymentMethod> defaultQuery = realm.where(FPPaymentMethod.class)
            .equalTo("isDefault", true);

    // Sorting isRoom in descending order puts true before false. With both an active default card
    // and an active default room row, the room row is returned.
    if (preferRoom) {
      // active defaults, room methods first
      defaultQuery.equalTo("active", true)
              .sort("isRoom", Sort.DESCENDING);
      final List<FPPaymentMethod> defaults = defaultQuery.findAll();

      paymentMethod = defaults.size() == 0
              ? null
              : defaults.get(0);
    } else {
      // ignore room methods
      defaultQuery.equalTo("isRoom", false);
      defaultQuery.equalTo("active", true);
      paymentMethod = defaultQuery.findFirst();
    }

    // If no default then find first active payment method.
    if (paymentMethod == null) {
      final FPPaymentMethod firstMethod = realm.where(FPPaymentMethod.class)
              .equalTo("isRoom", false) // ignore room methods
              .equalTo("active", true) // ignore inactive methods
              .findFirst();

      if (firstMethod != null) {
        paymentMethod = firstMethod;
      }
    }

    // This runs only when room is preferred. With preferRoom false and no active non-room row, the
    // method returns null.
    if (paymentMethod == null && preferRoom) {
      // get or create a room method
      paymentMethod = getOrCreateRoomMethod(realm);
    }

    return paymentMethod;
  }

  @Override
  public boolean isDefault() {
    return false;
  }

  public FPPaymentMethod() { }

  @Override
  public int getId() {
    return J0();
  }

  @Override
  public String getName() {
    return b();
  }

  public String getReferenceText() {
    return N3();
  }

  public Date getExpiryDateValue() {
    return o0();
  }

  public boolean isRoomCharge() {
    return Q6();
  }

  /**
   * isCreditable reports the room flag, the same value that isRoomCharge returns.
   */
  @Override
  public boolean isCreditable() {
    return Q6();
  }

  /**
   * Changes only this row's default flag and leaves other rows as they are. When several rows are
   * flagged, the default queries take the first match.
   */
  public void updateDefault(boolean isDefault, Realm realm) {
    K7(isDefault);
  }

  /**
   * A null bundle is replaced by a new one, so the caller must use the returned bundle, which
   * always carries "payId", rather than the argument.
   */
  public Bundle addMethodIdToBundle(Bundle bundle) {
    if (bundle == null) {
      bundle = new Bundle();
    }

    bundle.putInt("payId", J0());

    return bundle;
  }

  // BEGIN - GETTERS/SETTERS
  public int getIconResId() {
    return R.string.icon_visa;
  }

  /**
   * The short-named methods below are the overrides that read and write each stored field, and the
   * descriptive methods above delegate to them.
   */
  @Override
  public String b() {
    return label;
  }

  @Override
  public void a(String label) {
    this.label = label;
  }

  @Override
  public String N3() {
    return reference;
  }

  @Override
  public void M5(String reference) {
    this.reference = reference;
  }

  @Override
  public String C2() {
    return cardType;
  }

  @Override
  public void i5(String cardType) {
    this.cardType = cardType;
  }

  @Override
  public boolean K() {
    return active;
  }

  @Override
  public void u(boolean active) {
    this.active = active;
  }

  @Override
  public boolean Q6() {
    return isRoom;
  }

  @Override
  public void J2(boolean isRoom) {
    this.isRoom = isRoom;
  }

  @Override
  public int J0() {
    return methodId;
  }

  @Override
  public void Y6(int methodId) {
    this.methodId = methodId;
  }

  @Override
  public long l() {
    return lastSeen;
  }

  @Override
  public void g(long lastSeen) {
    this.lastSeen = lastSeen;
  }

  @Override
  public Date o0() {
    return expiryDate;
  }

  @Override
  public void p0(Date expiryDate) {
    this.expiryDate = expiryDate;
  }

  @Override
  public String getTypeName() {
    return C2();
  }

  /**
   * isDebitable returns the default flag, so it follows both updateDefault and the defaultForDebit
   * session field.
   */
  @Override
  public boolean isDebitable() {
    return M7();
  }

  @Override
  public void K7(boolean isDefault) {
    this.isDefault = isDefault;
  }

  @Override
  public boolean M7() {
    return isDefault;
  }

  /**
   * Each field keeps its current value when the session leaves it unset, while lastSeen is
   * always set to now.
   */
  @Override
  public void bindSession(PaymentMethodFields fields) {
    a(fields.name.getOrDefault(b()));
    K7(fields.defaultForDebit.getOrDefault(M7()));
    // lastSeen is set to the current epoch milliseconds on every bind, whatever the session holds.
    g(System.currentTimeMillis());
    M5(fields.lastDigits.getOrDefault(N3()));
    p0(fields.expiresAt.getOrDefault(o0()));
    i5(fields.providerId.getOrDefault(C2()));
    // An unset state is read as "INACTIVE", and the comparison is exact and case-sensitive. Only
    // "ACTIVE" gives true, so "active" or an unset state gives false.
    u(fields.state.getOrDefault("INACTIVE").equals("ACTIVE"));
  }
  // END - GETTERS/SETTERS
}
