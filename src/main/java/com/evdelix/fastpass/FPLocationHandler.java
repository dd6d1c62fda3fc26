/*
 * Bridges the location SDK to the app's Realm store. create and createDevice run the parser's load
 * inside a write transaction, then detach the first parsed object with copyFromRealm before
 * closing the Realm instance, so callers get plain objects that work after close. lookup does the
 * same for one zone id and returns null when none matches. connect finds or creates the stored
 * location, shows its message through the target, then binds the target to the open realm.
 * setRanging and bind only log.
 */
package com.evdelix.fastpass;

import android.content.Context;

import app.log.Logger;
import dropin.sdk.DropinBridge;
import app.location.detail.DetailParser;
import app.location.detail.LocationDetail;
import app.zone.Zone;
import app.order.notice.OrderNoticeTarget;
import app.location.LocationCallback;
import app.location.LocationParser;

import com.evdelix.fastpass.model.FPEnterExitMessage;
import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.FPVisit;
import com.evdelix.fastpass.model.wayfinding.FPZone;

import io.realm.Realm;
import io.realm.RealmQuery;

public class FPLocationHandler implements DropinBridge {

	@Override
	public void init(LocationDetail device, Context context) {
		// The detail must be an FPLocation; any other type throws ClassCastException.
		FPLocation location = (FPLocation) device;
		FPEnterExitMessage.showVisitNoSession(location, context);
	}

	@Override
	public LocationCallback create(final LocationParser parser) {
		// write into database
		final Realm realm = Realm.getDefaultInstance();
		// The transaction commits before the copy below, so parser.first() refers to stored data.
		realm.executeTransaction(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				parser.load(realm);
			}
		});

		try {
			// The copy is taken inside the try, before finally closes the realm, because a managed
			// object cannot be read after its realm is closed.
			return realm.copyFromRealm((FPVisit) parser.first());
		} finally {
			realm.close();
		}
	}

	@Override
	public Zone lookup(int roamZoneId) {
		Realm realm = Realm.getDefaultInstance();
		RealmQuery<FPZone> query = realm.where(FPZone.class);
		query.equalTo("zoneId", roamZoneId);
		// findFirst gives null when no zone has this id.
		FPZone fpZone = (FPZone) query.findFirst();

		try {
			// The null check comes first because copyFromRealm needs a real managed object.
			return fpZone == null ? null : realm.copyFromRealm(fpZone);
		} finally {
			realm.close();
		}
	}

	@Override
	public LocationDetail createDevice(final DetailParser parser) {
		Realm realm = Realm.getDefaultInstance();
		realm.executeTransaction(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				parser.load(realm);
			}
		});

		try {
			return realm.copyFromRealm((FPLocation) parser.first());
		} finally {
			realm.close();
		}
	}

	@Override
	public void connect(LocationDetail location, OrderNoticeTarget target, Context context) {
		// The result of isActive is not used.
		target.isActive();

		// show location message
		final Realm realm = Realm.getDefaultInstance();

		FPLocation active = FPLocation.findOrCreate(realm, location.getId());
		((FPEnterExitMessage) target).showForLocation(active, context);

		// bind message
		target.bind(realm);
		// Closed only after bind, so the target gets the realm while it is still open.
		realm.close();
	}

	@Override
	public void setRanging(LocationDetail location, boolean inRange) {
		// handle location state change
		Logger.debug("onLocationStateChanged", location, Boolean.valueOf(inRange));
	}

	@Override
	public void bind(LocationDetail locationDetail, Zone zone) {
		// log zone change
		Logger.debug("onCurrentZoneChanged", locationDetail, zone);
	}
}
