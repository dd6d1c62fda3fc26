/*
 * Holds one visit as a Realm row keyed by visitId, linking a user, location, zone and order along
 * with a posReference string, an active flag and start and end times. fillLocation merges a
 * LocationState into the row and keeps the current values for fields the state leaves unset.
 * findOrCreateById must run inside a write transaction, because it may create a row.
 */
package com.evdelix.fastpass.model;

import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.model.user.FPUser;
import com.evdelix.fastpass.model.wayfinding.FPZone;

import app.location.LocationCallback;
import app.location.LocationState;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.w0;

import java.util.Date;

public class FPVisit extends RealmObject implements LocationCallback, w0 {

  private int      visitId;
  private String   posReference;
  private boolean  active;
  private Date     startTime;
  private Date     endTime;
  private FPUser   user;
  private FPZone zone;
  private FPLocation location;
  private FPOrder  order;

  public FPVisit() { }

  /**
   * A new row gets only its visitId, and its other fields keep their defaults until fillLocation
   * or the setters fill them.
   */
  public static FPVisit findOrCreateById(Realm realm, int visitId) {
    FPVisit visit = realm.where(FPVisit.class).equalTo("visitId", visitId).findFirst();
    if (visit == null) {
      visit = realm.createObject(FPVisit.class);
      visit.Z3(visitId);
    }
    return visit;
  }

  @Override
  public void fillLocation(LocationState state) {
    c0(state.posReference.getOrDefault(U()));
    u(state.active.getOrDefault(K()));
    G(state.startTime.getOrDefault(q()));
    O(state.endTime.getOrDefault(L()));
    // These casts throw ClassCastException if the state holds a value of another type.
    t2((FPUser)state.customers.getOrDefault(m1()));
    d((FPLocation)state.location.getOrDefault(c()));
    y7((FPOrder)state.order.getOrDefault(e0()));

    // This check runs after the order is assigned, so a closed order that came from either the
    // state or the row is cleared to null.
    if (e0() != null && !e0().isOpen()) {
      y7(null);
    }
  }

  /**
   * Only clears the active flag, and times, user and order are kept.
   */
  public void markInactive(Realm realm) {
    u(false);
  }

  // BEGIN - GETTERS/SETTERS
  @Override
  public int getId() {
    return g6();
  }

  @Override
  public int g6() {
    return visitId;
  }

  @Override
  public void Z3(int visitId) {
    this.visitId = visitId;
  }

  @Override
  public String U() {
    return posReference;
  }

  @Override
  public void c0(String posReference) {
    this.posReference = posReference;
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
  public Date q() {
    return startTime;
  }

  @Override
  public void G(Date startTime) {
    this.startTime = startTime;
  }

  @Override
  public Date L() {
    return endTime;
  }

  @Override
  public void O(Date endTime) {
    this.endTime = endTime;
  }

  @Override
  public FPUser m1() {
    return user;
  }

  @Override
  public void t2(FPUser user) {
    this.user = user;
  }

  /**
   * fillLocation leaves the zone unchanged, and it changes only through Z1.
   */
  @Override
  public FPZone y0() {
    return zone;
  }

  @Override
  public FPLocation c() {
    return location;
  }

  @Override
  public void d(FPLocation location) {
    this.location = location;
  }

  @Override
  public void Z1(FPZone zone) {
    this.zone = zone;
  }

  @Override
  public FPOrder e0() {
    return order;
  }

  @Override
  public void y7(FPOrder order) {
    this.order = order;
  }

  public FPLocation getLocation() {
    return c();
  }

  public FPOrder getOrder() {
    return e0();
  }

  public String getVisitCodeValue() {
    return U();
  }
  // END - GETTERS/SETTERS
}
