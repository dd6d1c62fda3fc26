/*
 * When invoked, returns every Booking in the default Realm as live RealmResults. StaysFragment
 * holds it as a lazy initializer, so the query runs only when the results are first needed.
 */
package com.evdelix.fastpass.checkin;

import com.evdelix.fastpass.model.keyless.Booking;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class BookingsInitializer extends Lambda<RealmResults<Booking>> implements Function0<RealmResults<Booking>> {
  public static final BookingsInitializer INSTANCE = new BookingsInitializer();

  BookingsInitializer() {
    super(0);
  }

  @Override
  public final RealmResults<Booking> invoke() {
    Realm realm = Realm.getDefaultInstance();
    RealmQuery query = realm.where(Booking.class);
    return query.findAll();
  }
}
