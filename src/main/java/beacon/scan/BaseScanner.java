/*
 * Shared core of the platform scanners: subclasses feed each raw advertisement into
 * processScanResult, which parses it into a reused scratch BleDevice. That reading then goes
 * straight to a listener or is merged into a list of tracked beacons keyed by uuid, major and
 * minor. Beacons unseen for timeoutMillis move to an idle pool and are recycled for new arrivals.
 * start and stop wrap the subclass hooks with checks for hardware, permissions and adapter state,
 * and collectDevices copies the tracked list out under the same lock.
 */
package beacon.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import app.beacon.RangingBuilder;
import app.beacon.permission.PermissionChecker;
import com.evdelix.androidble.util.BLEDevice;
import com.evdelix.androidble.util.BLELog;

import java.util.ArrayList;
import java.util.List;

abstract class BaseScanner {

	protected final Context context;

	/**
	 * Parse target for every incoming result; it is overwritten on each call, so a listener that
	 * keeps the reference sees later readings replace its fields.
	 */
	private final BleDevice scratch = new BleDevice();
	private final ArrayList<BleDevice> devices 		= new ArrayList<>();
	/**
	 * Expired entries are kept for reuse, so a new BleDevice is allocated only when this pool is
	 * empty.
	 */
	private final ArrayList<BleDevice> idleDevices 	= new ArrayList<>();
	
	protected 	boolean 	scanning	= false;
	protected 	int			rssiThreshold = -60;
	protected 	float 		distanceFactor = 1;
	protected 	long 		timeoutMillis = 2000;
	protected 	boolean 	smoothing = false;
	
	private 	DeviceListener 		listener 	= null;
	
	private RangingBuilder.Timing settings = RangingBuilder.getSettings();

	protected 	PermissionChecker permissions;
	
	protected 	BluetoothAdapter adapter;
	/**
	 * Fixed at construction from whether the first adapter lookup was null; ensureAdapter can
	 * later fill adapter but never changes this flag.
	 */
	final 	boolean unsupported;

	BaseScanner(Context context) {
		this.context = context.getApplicationContext();
		permissions = new PermissionChecker(context);

		BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		adapter = bm.getAdapter();
		
		unsupported = adapter == null;
	}
	
	/**
	 * Returns true for every input, whether or not the record parsed as a beacon.
	 */
	protected synchronized boolean processScanResult(int rssi, byte[] scanRecord, BluetoothDevice btDevice) {

		if(scratch.parseScan(rssi, scanRecord)) {

			// With a listener set, results bypass the tracked list and the expiry pass below is
			// skipped, so the list is neither filled nor pruned.
			if(listener != null) {
				scratch.setDevice(btDevice);
				listener.onDeviceUpdated(scratch);
				return true; //our work is done, the listener gets each result directly
			}

			synchronized(devices) {
				boolean found = false;
			
				for(BleDevice device : devices) {
					if(device.equals(scratch)) {
						device.merge(scratch, smoothing, rssiThreshold, distanceFactor);
						device.setDevice(btDevice);
						found = true;
						break;
					}
				}
			
				if(!found) {
					BleDevice device;
					// Takes the first idle entry if any; copyFrom resets its distance sums so no
					// samples from the expired beacon carry over, and merge then adds the first
					// sample.
					if(idleDevices.size() == 0) {
						device = new BleDevice();
					} else {
						device = idleDevices.get(0);
						idleDevices.remove(0);
					}
					device.copyFrom(scratch);
					device.merge(scratch, smoothing, rssiThreshold, distanceFactor);
					device.setDevice(btDevice);

					devices.add(device);
				}
			}
		}
				
		//remove devices that haven't been seen within the timeout
		synchronized(devices) {
			// i advances only when nothing is removed, because remove(i) shifts the next entry
			// into slot i.
			for(int i = 0; i < devices.size(); ) {
				BleDevice device = devices.get(i);
				if(device.isExpired(timeoutMillis)) {			
					devices.remove(i);
					idleDevices.add(device);
					continue;
				}
				i++;
			}
		}
		
		return true;
	}

	protected abstract void startScanning();
	protected abstract void stopScanning();
	
	/**
	 * Keeps entries whose last rssi is strictly above the RangingBuilder settings threshold, not
	 * rssiThreshold; with a threshold of -90 an entry at -90 is left out and one at -89 is kept.
	 */
	protected void collectDevices(List<BLEDevice> output) {
		synchronized(devices) {
			output.clear();
			for(BleDevice device : devices) {
				if(device.rssi > settings.getRssiThreshold()) {
					output.add(new BLEDevice(device));
				}
			}
		}
	}

	protected void ensureAdapter() {
		if (adapter == null) {
			BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			adapter = bm.getAdapter();
		}
	}
	
	public void setListener(DeviceListener listener) {
		this.listener = listener;
	}
	
	public final boolean start() {
		
		if(unsupported) {
			BLELog.error("Emulator cannot use BLE");
			return true; //not a real error state
		}
		
		if(scanning) {
			return true; //we are already running
		}
		
		// scanning is set and both lists emptied before the permission check, so even a failed
		// start drops results from the previous run.
		scanning = true;
		synchronized(devices) {
			devices.clear();
			idleDevices.clear();
		}

		// Missing permissions or Bluetooth off return false with scanning reset; an exception from
		// startScanning also returns false but leaves scanning true.
		if(!permissions.hasPermissions() || !adapter.isEnabled()) {

			BLELog.error("No permissions or Bluetooth disabled!");
			scanning = false;
			return false;
		}

		try {
			startScanning();
			return true;

		} catch (Exception e) {
			BLELog.error("Caught onStart Exception:");
			e.printStackTrace();
			return false;
		}
	}

	public final void stop() {
		if(unsupported) {
			BLELog.error("Emulator cannot use BLE");
			return;
		}

		if(!scanning) {
			return;
		}

		// Cleared before the checks, so a second stop returns at once even when stopScanning was
		// not reached.
		scanning = false;

		if(!permissions.hasPermissions() || !adapter.isEnabled()) {
			BLELog.error("No permissions or Bluetooth disabled!");
			return;
		}

		try {
			stopScanning();
		} catch (Exception e) {
			BLELog.error("Caught onStop Exception:");
			e.printStackTrace();
		}
	}

}
