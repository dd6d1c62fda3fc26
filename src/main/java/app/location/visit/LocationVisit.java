/*
 * Runs one venue visit from creation to end. The constructor takes wake locks according to the
 * wayfinding type. It either starts the visit at once or, when the loaded config has entry zones,
 * waits for PositionManager to report a zone whose isExitable() is true. Starting creates the
 * visit on the server and starts VisitHeartbeat, or only shows it locally when there is no cached
 * session. Ending comes from requestExit, from reaching a zone whose isEnterable() is true while
 * an end is pending, or from a timer; it deactivates the server visit with up to five retries
 * before tidyUp. All timers share one Handler.
 */
package app.location.visit;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import app.api.SauceAPI;
import app.api.endpoints.VisitApi;
import app.location.LocationCallback;
import app.location.LocationHandler;
import app.location.LocationParser;
import app.location.api.LocationSource;
import app.location.detail.LocationDetail;
import app.positioning.PositionManager;
import app.positioning.PositionState;
import app.session.SessionHelper;
import app.zone.Zone;
import com.evdelix.androidble.util.LogChannel;
import dropin.sdk.DropinBridge;

/**
 * Manages the lifecycle of a single venue visit: starts the visit when the user
 * enters a wayfinding entry zone (or immediately), sends zone updates and
 * periodic heartbeats to the Sauce API, and ends the visit when the user exits.
 * Also takes care of the local display of entry/exit messages on the
 * DropinBridge.
 */
class LocationVisit implements PositionManager.PositionListener {

	private final Context appContext;
	private final WayfindingConfigLoader wayfindingConfig;
	private final PositionManager locationMonitor;
	private final LocationDetail location;
	private final DropinBridge callbacks;
	private final LocationTracker tracker;
	private final LogChannel log;
	private final Handler handler;
	private final VisitHeartbeat heartbeat;
	/**
	 * Set only for the "active" type, where it is held without a timeout until tidyUp releases it.
	 */
	private PowerManager.WakeLock wakeLock;
	private Zone currentZone = null;
	private final boolean hasConfig;
	/**
	 * startPending is true from construction until the server confirms the visit, and
	 * onSessionLost sets it again; visitStarted is set as soon as a start is attempted, so both
	 * true means a local-only visit waiting for a session.
	 */
	private boolean startPending = false, visitStarted = false;
	/**
	 * exitPending marks the 10-second end timer armed by a zone update; endPending means an end
	 * was requested and is still outstanding; endAttempted blocks a repeat deactivate call before
	 * any failure.
	 */
	private boolean exitPending = false, endPending = false, endAttempted = false;
	/**
	 * Counts failed deactivate calls; after 5 failures the visit gives up and tidies up.
	 */
	private int endRetries = 0;
	private boolean localVisitEnded = false;
	private long visitStartTime = 0;
	/**
	 * Handle of the server-side visit, set when createVisit succeeds and cleared when the visit
	 * ends or the session is lost.
	 */
	private LocationCallback sauceVisit = null;

	LocationVisit(Context context, LocationDetail location, LocationTracker tracker, DropinBridge callbacks) {
		// new Handler() binds to the calling thread's looper, so the constructor must run on a
		// thread with a Looper; all start and end timers run there.
		this.handler = new Handler();
		this.heartbeat = new VisitHeartbeat();
		this.locationMonitor = new PositionManager();
		this.appContext = context.getApplicationContext();
		this.location = location;
		this.callbacks = callbacks;
		this.tracker = tracker;
		this.log = LogChannel.open(context, "dropin");

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "dropin_visit_wakelock");
		// Every visit keeps the device awake for at least 10 seconds while setup runs.
		wl.acquire(10000);

		String type = location.getWayfindingType();
		// Any type other than "active" or "hybrid" has no config and starts at once; "hybrid" only
		// extends the timed wake lock to 60 seconds.
		switch (type) {
			default:
				hasConfig = false;
				break;
			case "active":
				hasConfig = true;
				wakeLock = wl;
				wakeLock.acquire();
				this.log.log("Requesting wake lock");
				break;
			case "hybrid":
				hasConfig = true;
				wl.acquire(60000);
				this.log.log("Requesting wake lock for 60 sec");
				break;
		}
		this.log.logFormat("LocationVisit created. Wayfinding Type: %s", type);
		// Set before any startVisit call, which does nothing unless startPending is true.
		startPending = true;
		if (hasConfig) {
			this.log.log("Location has a Wayfinding Config");
			wayfindingConfig = ((LocationSource)SauceAPI.getInstance().getUserHandler()).createLocationLoader(location, context);
			wayfindingConfig.load();

			this.log.log(wayfindingConfig.hasExitZones() ? "Location has exit Zones" : "Location doesn't have exit Zones");
			// Without entry zones nothing else would trigger the start, so it happens now.
			if (!wayfindingConfig.hasEntryZones()) {
				log.log("Location doesn't have entry Zones; starting Visit");
				startVisit();
			} else {
				log.log("Location has entry Zones, so onVisitStarted has been delayed");
			}

			locationMonitor.setConfig(wayfindingConfig);
			locationMonitor.setListener(this);
			locationMonitor.start(context);
		} else {
			this.log.log("Location has no Wayfinding Config. starting Visit");
			wayfindingConfig = null;
			startVisit();
		}
	}

	@Override
	public void onPositionUpdate(PositionState state) {
		if (state.getZone() != null) {
			log.logFormat("onPositionChanged %s", state.getZone().zoneName);
		} else {
			log.log("onPositionChanged to null Zone!");
		}
		app.geofence.state.Zone locofiZone = state.getZone();
		if (locofiZone == null) {
			return;
		}
		// Only a change of zone ID is handled; repeated reports of the same zone are ignored.
		if (currentZone == null || locofiZone.getId() != currentZone.getId()) {
			currentZone = callbacks.lookup(locofiZone.getId());
			// A null lookup leaves currentZone null, so the next report counts as a change again.
			if (currentZone == null) {
				log.log("lookUpZone returned null, exiting logic flow");
				return;
			}
			callbacks.bind(location, currentZone);
			if (exitPending) {
				// A pending exit timer is cancelled when the new zone's isEnterable() is false,
				// for example when the user walks out of that zone within the 10 seconds.
				if (!currentZone.isEnterable()) {
					log.log("User is no longer in Exit Zone. Removing pending exit");
					exitPending = false;
					endPending = false;
					handler.removeCallbacks(endVisitTask);
				}
			}
			if (endPending) {
				log.log("onVisitFinished is waiting for valid Exit Zone");
			}
			if (startPending && !visitStarted) {
				log.log("onVisitStarted is waiting for valid Entry Zone");
			}
			// Ending takes priority over starting and over a plain zone update; only one of the
			// three branches runs per zone change.
			if (endPending && currentZone.isEnterable()) {
				log.log("onVisitFinished completed through Exit Zone");
				endVisit();
			} else if (startPending && !visitStarted && currentZone.isExitable()) {
				log.log("onVisitStarted completed through Entry Zone");
				startVisit();
			} else {
				// Zone updates are sent only once the server visit exists; a local-only visit
				// skips them.
				if (sauceVisit != null) {
					log.log("Updating current Zone for Visit on Sauce");
					VisitApi.updateVisitZone(sauceVisit, currentZone, new LocationHandler() {
						@Override
						public void onLocation(boolean success, int statusCode, String result, String reason, LocationParser parser) {
							if (success) {
								log.log("Sauce Visit update completed");
								callbacks.create(parser);
							} else {
								log.logFormat("Sauce Visit update failed with code %s", result);
							}
						}
					});
					// A visit more than 20 seconds old that reaches a zone with isEnterable() true
					// arms a 10-second end: started at t=0 and entering at t=25 s, it ends at t=35
					// s unless the user leaves first.
					if (currentZone.isEnterable() && !exitPending && !endPending && System.currentTimeMillis() - visitStartTime > 20000) {
						log.log("User is in Exit Zone. Visit will close in 10 sec");
						exitPending = true;
						endPending = true;
						handler.removeCallbacks(endVisitTask);
						handler.postDelayed(endVisitTask, 10000);
					}
				}
			}
		}
	}

	private void endVisit() {
		// Calls with no outstanding end request, such as a timer after resumeVisit, do nothing.
		if (!endPending) {
			return;
		}
		if (visitStarted && sauceVisit != null && SessionHelper.hasCachedSession()) {
			// Before any failure a repeat call returns here, since endRetries is still 0; once a
			// failure has counted, the retry timer's call goes through.
			if (endAttempted && endRetries == 0) {
				return;
			}
			endAttempted = true;
			handler.removeCallbacks(endVisitTask);
			// The exit message and removal from the tracker happen once, on the first attempt,
			// even when the server call is retried.
			if (!localVisitEnded) {
				log.log("Ending Visit Locally for message display");
				localVisitEnded = true;
				callbacks.connect(location, location.getExitMessage(), appContext);
				tracker.removeVisit(location);
			}
			log.log("Attempting to end Visit on Sauce for User");
			VisitApi.deactivateVisit(sauceVisit, new LocationHandler() {
				@Override
				public void onLocation(boolean success, int statusCode, String result, String reason, LocationParser parser) {

					if (success) {
						log.log("Visit ended on Sauce");
						callbacks.create(parser);
					} else {
						if (endRetries < 5) {
							log.logFormat("Ending Visit failed with code %s", result);
							endRetries++;
							// Retries after 15 seconds; with endRetries capped at 5, the call is
							// made at most 6 times.
							handler.postDelayed(endVisitTask, 15000);
							return;
						}
						log.log("Visit Ending failed too many times. Giving up");
					}
					// Reached on success or after giving up; in both cases the visit is over.
					sauceVisit = null;
					tidyUp();
				}
			});
		} else {
			// Without a started server visit and a cached session there is nothing to deactivate,
			// so the visit is tidied and removed at once, without the exit message.
			endAttempted = true;
			handler.removeCallbacks(endVisitTask);
			tidyUp();
			tracker.removeVisit(location);
		}
	}

	private final Runnable endVisitTask = new Runnable() {
		@Override
		public void run() {
			log.log("onVisitFinished called by handler");
			endVisit();
		}
	};

	private void startVisit() {
		if (visitStarted) {
			return;
		}
		if (startPending) {
			// Set before the request, so a second call during the request returns early.
			visitStarted = true;
			if (!SessionHelper.hasCachedSession()) {
				log.log("Visit started with no Session Token. Starting local Visit only");
				// Local-only start: startPending stays true, so onSessionAcquired can later create
				// the server visit.
				callbacks.init(location, appContext);
				return;
			}
			handler.removeCallbacks(startVisitTask);
			log.log("Attempting to start Visit on Sauce for User");
			VisitApi.createVisit(location, currentZone, new LocationHandler() {
				@Override
				public void onLocation(boolean success, int statusCode, String result, String reason, LocationParser parser) {

					if (success) {
						log.log("Visit created on Sauce");
						startPending = false;
						sauceVisit = callbacks.create(parser);
						// visitStartTime feeds the 20-second guard before an exit zone can arm an
						// end.
						visitStartTime = System.currentTimeMillis();
						heartbeat.start(sauceVisit);
						callbacks.connect(location, location.getEntryMessage(), appContext);
					} else {
						log.logFormat("Creating Visit failed with code %s", result);
						// Cleared so the retry 2 seconds later passes the visitStarted check;
						// retries repeat until creation succeeds.
						visitStarted = false;
						handler.postDelayed(startVisitTask, 2000);
					}
				}
			});
		}
	}

	private final Runnable startVisitTask = new Runnable() {
		@Override
		public void run() {
			log.log("onVisitStarted called by handler");
			startVisit();
		}
	};

	/**
	 * Only a visit confirmed on the server is affected; its server visit is left without
	 * deactivation and a local-only visit starts in its place.
	 */
	void onSessionLost() {
		if (!startPending && visitStarted) {
			sauceVisit = null;
			heartbeat.stop();
			startPending = true;
			visitStarted = false;
			log.log("User Logged out of Sauce. Letting Old visit hang and starting a Local Visit");
			startVisit();
		}
	}

	void onSessionAcquired() {
		// Matches the local-only state left by startVisit without a session; clearing visitStarted
		// lets startVisit send the server request.
		if (startPending && visitStarted) {
			visitStarted = false;
			log.log("User now has Sauce Session, attempting to start Visit");
			startVisit();
		}
	}

	void requestExit() {
		endPending = true;
		exitPending = false;
		log.log("onExitLocationRequest called");
		// With exit zones configured, a beacon exit outside a zone whose isEnterable() is true
		// posts the end for 30 seconds later; reaching such a zone meanwhile ends the visit
		// through onPositionUpdate.
		if (hasConfig && wayfindingConfig.hasExitZones()) {
			if (currentZone == null || !currentZone.isEnterable()) {
				log.log("User is not in an Exit Zone, delaying exit by 30 sec");
				handler.removeCallbacks(endVisitTask);
				handler.postDelayed(endVisitTask, 30000);
				return;
			}
			log.log("Current Zone matches an Exit Zone, ending Visit");
		} else {
			log.log("Config does not exist or has no exit zones; ending Visit");
		}
		endVisit();
	}

	void resumeVisit() {
		log.log("onVisitResumed called");
		// Called when a beacon of this location is found again; clearing endPending makes any end
		// timer still firing a no-op.
		endPending = false;
		handler.removeCallbacks(endVisitTask);
	}

	private void tidyUp() {
		log.log("tidying up LocationVisit");
		endPending = false;
		heartbeat.stop();
		handler.removeCallbacks(endVisitTask);
		log.close();
		if (hasConfig) {
			locationMonitor.stop();
		}
		// Only the "active" type holds this lock; the timed locks from the constructor expire on
		// their own.
		if (wakeLock != null) {
			try {
				wakeLock.release();
				wakeLock = null;
				log.log("Wake lock released");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		log.log("Tidy complete");
	}
}
