/*
 * Chooses the scanner implementation by API level and adds timed scans: a scan started with a
 * delay is stopped by a main-thread Handler after that many milliseconds. The request's callback
 * runs once the scan stops, whether by that timeout or by an explicit stopScan. fillDevices then
 * copies the collected beacons and optionally sorts them.
 */
package beacon.scan;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.beacon.permission.PermissionChecker;
import com.evdelix.androidble.util.BLEDevice;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BleScanner {
		
	/**
	 * Bound to the main looper, so the timeout and any callback it triggers run on the main
	 * thread.
	 */
	private Handler handler 	= new Handler(Looper.getMainLooper());
	private Runnable pendingAction	= null;
	
	private final BaseScanner scanner;
	
	public BleScanner(Context context) {
			
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			scanner = new LollipopBleScanner(context);
		} else {
			scanner = new LegacyBleScanner(context);
		}
		
		new PermissionChecker(context);
	}
	
	public class ScanRequest {
		
		private long 			delay 		= 0;
		private Runnable 		callback 	= null;
		private DeviceListener 	listener 	= null;
		
		private ScanRequest() { }
	
		public ScanRequest setDelay(long delay) {
			this.delay = delay;
			return this;
		}
		
		public ScanRequest setCallback(Runnable callback) {
			this.callback = callback;
			return this;
		}
		
		/**
		 * Nothing here assigns listener, so it stays null and results go to the scanner's own list
		 * for fillDevices.
		 */
		public void start() {
			startScan(delay, listener, callback);
		}
	}
	
	private final Runnable timeoutRunnable = new Runnable() {
		
		@Override
		public void run() {
			stopScan();
			
			if(pendingAction != null) {
				Runnable pa = pendingAction;
				pendingAction = null;
				pa.run();
			}
		}
	};
	
	/** 
	 * Starts a new request to scan for BLE devices
	 * @return the request to configure and start
	 */
	public ScanRequest newRequest() {
		return new ScanRequest();
	}
	
	/** 
	 * Cancels any pending delay stuff related to this class and actually stop the BLE scanner
	 * You may call this at any time, or rescan at any time again.
	 */
	public void stopScan() {
		handler.removeCallbacks(timeoutRunnable);
		scanner.stop();

		// pendingAction is cleared before it runs so it fires at most once, even if the callback
		// itself calls stopScan.
		if(pendingAction != null) {
			Runnable pa = pendingAction;
			pendingAction = null;
			pa.run();
		}
	}
	
	/** 
	 * Internal method that prepares additional details
	 * then asks BaseScanner to start the actual scan operation
	 * @param delay
	 * @param listener
	 * @param callback
	 */
	private void startScan(long delay, DeviceListener listener, Runnable callback) {
		// Replaces any earlier callback without running it; the result of scanner.start is not
		// checked, so the callback still runs on stop if scanning never began.
		pendingAction = callback;
		
		scanner.setListener(listener);
		
		scanner.start();
		
		// A delay of zero or less leaves the scan running until stopScan is called.
		if(delay > 0) {
			handler.postDelayed(timeoutRunnable, delay);
		}
	}
	
	public void fillDevices(List<BLEDevice> devices, Comparator<BLEDevice> sorter) {
		scanner.collectDevices(devices);
		if(sorter != null) {
			Collections.sort(devices, sorter);
		}
	}

	public boolean isUnsupported() {
		return scanner.unsupported;
	}
}
