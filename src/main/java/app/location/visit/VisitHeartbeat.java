/*
 * Keeps a server visit alive by calling VisitApi.activateVisit 60 seconds after start, then 60
 * seconds after each success or 20 seconds after a failure, until stop is called.
 */
package app.location.visit;

import android.os.Handler;

import app.api.endpoints.VisitApi;
import app.location.LocationCallback;
import app.location.LocationHandler;
import app.location.LocationParser;

class VisitHeartbeat {

	private LocationCallback visit = null;
	private boolean running = false;
	/**
	 * Bound to the looper of the thread that creates this object.
	 */
	private final Handler handler = new Handler();

	private void tick() {
		// A tick already posted when stop ran is dropped here.
		if (!running || visit == null) {
			return;
		}
		VisitApi.activateVisit(visit, new LocationHandler() {
			@Override
			public void onLocation(boolean success, int statusCode, String result, String reason, LocationParser parser) {
				// An answer arriving after stop schedules no further tick.
				if (running) {
					handler.postDelayed(tickTask, success ? 60000: 20000);
				}
			}

		});
	}

	private final Runnable tickTask = new Runnable() {
		@Override
		public void run() {
			tick();
		}
	};

	void start(LocationCallback visit) {
		running = true;
		this.visit = visit;
		// Restarting replaces any pending tick, so only one chain runs.
		handler.removeCallbacks(tickTask);
		handler.postDelayed(tickTask, 60000);
	}

	void stop() {
		visit = null;
		running = false;
		handler.removeCallbacks(tickTask);
	}
}
