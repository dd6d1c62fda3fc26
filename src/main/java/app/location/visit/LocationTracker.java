/*
 * Turns beacon range events into venue visits. On entering range, a beacon's formatted UUID is
 * marked in range and the server is asked for the matching location. A successful answer either
 * resumes the existing LocationVisit for that location's key or creates a new one and turns
 * ranging on. A failed answer schedules a retry five seconds later on the main looper. Exit events
 * cancel any retry and ask the visit to exit, session broadcasts are passed to every visit, and
 * visits call removeVisit to drop themselves and turn ranging off.
 */
package app.location.visit;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.api.endpoints.LocationApi;
import app.beacon.service.RangeReceiver;
import app.location.detail.DetailHandlerBase;
import app.location.detail.DetailParser;
import app.location.detail.LocationDetail;
import com.evdelix.androidble.util.BLEDevice;
import com.evdelix.androidble.util.UuidUtils;
import dropin.sdk.DebugLog;
import dropin.sdk.DropinBridge;

import java.util.HashMap;
import java.util.HashSet;

public class LocationTracker extends RangeReceiver {

	/**
	 * Visits are keyed by the formatted location address and pending lookups by the beacon's
	 * formatted UUID. Exit events find the visit through the beacon's recorded visit key.
	 */
	private final HashMap<String, LocationVisit> visitsByKey = new HashMap<String, LocationVisit>();
	/**
	 * Maps a beacon's formatted UUID to the visit key found by its last successful lookup; in this
	 * class entries are only added or overwritten by later lookups.
	 */
	private final HashMap<String, String> visitKeysByBeacon = new HashMap<String, String>();
	/**
	 * Beacons currently in range; a lookup answer for a beacon no longer in this set is ignored.
	 */
	private final HashSet<String> beaconsInRange = new HashSet<String>();
	/**
	 * Holds at most one waiting retry per beacon, so an exit or a newer retry can cancel it.
	 */
	private final HashMap<String, PendingLookup> pendingLookups = new HashMap<String, PendingLookup>();
	/**
	 * Retries are posted here, so PendingLookup.run and its searchLocation call happen on the main
	 * thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Context appContext;
	private final DropinBridge visitListener;

	public LocationTracker(Context context, DropinBridge visitListener) {
		this.visitListener = visitListener;
		// The application context is what every LocationVisit created here receives.
		this.appContext = context.getApplicationContext();
	}

	private void searchLocation(final String beaconId, int major, int minor) {
		DebugLog.debug("Searching for matching location");
		LocationApi.getLocationByBeacon(beaconId, major, minor, new DetailHandlerBase() {
			@Override
			public void onDetail(boolean success, int statusCode, String result, String reason, DetailParser parser) {
				DebugLog.debug("Location search result:", success, statusCode, result, reason, parser.getResponse());
				// The beacon may have left range while the request was in flight; dropping the
				// answer stops a visit being created or resumed after the exit.
				if (!beaconsInRange.contains(beaconId)) {
					return;
				}
				if (success) {
					LocationDetail location = visitListener.createDevice(parser);
					// The visit key is the location's getTimeZone() value passed through
					// UuidUtils.formatUuid, the same derivation removeVisit uses, so both reach
					// the same map entry.
					String key = UuidUtils.formatUuid(location.getTimeZone());
					visitKeysByBeacon.put(beaconId, key);
					// A second beacon of the same location, or a re-entry before the visit ended,
					// resumes the existing visit and cancels its pending end instead of creating a
					// duplicate.
					if (visitsByKey.containsKey(key)) {
						visitsByKey.get(key).resumeVisit();
					} else {

						LocationVisit visit = new LocationVisit(appContext, location, LocationTracker.this, visitListener);
						visitsByKey.put(key, visit);
						visitListener.setRanging(location, true);
					}
				} else {
					// Failed lookups retry every 5 seconds for as long as the beacon stays in
					// range; scheduleLookup replaces any earlier retry for this beacon.
					new PendingLookup(beaconId, major, minor).scheduleLookup();
				}
			}
		});
	}

	@Override
	public void onBeaconEntered(BLEDevice beacon, Context context) {
		String key = UuidUtils.formatUuid(beacon.uuid);
		DebugLog.error("LocationTracker entered range of", key);
		beaconsInRange.add(key);
		searchLocation(key, beacon.major, beacon.minor);
	}

	@Override
	public void onBeaconExited(BLEDevice beacon, Context context) {
		String key = UuidUtils.formatUuid(beacon.uuid);
		DebugLog.error("LocationTracker exited range of", key);
		beaconsInRange.remove(key);
		if (pendingLookups.containsKey(key)) {
			pendingLookups.get(key).cancelLookup();
		}
		String visitKey = visitKeysByBeacon.get(key);
		// The visit may already have been dropped by removeVisit, so a recorded key alone is not
		// enough.
		if (visitKey != null && visitsByKey.containsKey(visitKey)) {
			visitsByKey.get(visitKey).requestExit();
		}
	}

	@Override
	protected void onOtherIntent(Context context, Intent intent) {
		// Only intents carrying has_session are handled; true asks each visit to start on the
		// server, false turns each into a local visit.
		if (intent.hasExtra("has_session")) {
			boolean hasSession = intent.getBooleanExtra("has_session", false);
			DebugLog.error("Session state changed!", hasSession);
			for (String key : visitsByKey.keySet()) {
				LocationVisit visit = visitsByKey.get(key);
				if (hasSession) {
					visit.onSessionAcquired();
				} else {
					visit.onSessionLost();
				}
			}
		}
	}

	/**
	 * A delayed retry of searchLocation for one beacon, registered in pendingLookups while it
	 * waits.
	 */
	private class PendingLookup implements Runnable {

		private final String beaconId;
		private final int major, minor;

		public PendingLookup(String beaconId, int major, int minor) {
			super();
			this.beaconId = beaconId;
			this.major = major;
			this.minor = minor;
		}

		private void cancelLookup() {
			DebugLog.debug("Cancelling lookup of", beaconId);
			mainHandler.removeCallbacks(this);
			// Removal is by beacon ID; scheduleLookup cancels any older entry before registering
			// itself, so the registered entry is this object.
			pendingLookups.remove(beaconId);
		}

		private void scheduleLookup() {
			if (pendingLookups.containsKey(beaconId)) {
				pendingLookups.get(beaconId).cancelLookup();
			}
			pendingLookups.put(beaconId, this);
			mainHandler.postDelayed(this, 5000);
			DebugLog.error("Location lookup failed! Adding pending lookup!", beaconId);
		}

		@Override
		public void run() {
			// run leaves its pendingLookups entry in place; the entry is replaced on the next
			// failure or removed by cancelLookup on exit.
			searchLocation(beaconId, major, minor);
		}
	}

	/**
	 * Called by a LocationVisit when it ends; does nothing if the key is already gone, so repeated
	 * calls turn ranging off only once.
	 */
	void removeVisit(LocationDetail location) {
		String key = UuidUtils.formatUuid(location.getTimeZone());
		if (visitsByKey.containsKey(key)) {
			visitsByKey.remove(key);
			visitListener.setRanging(location, false);
		}
	}
}
