/*
 * Scanner for API 21 and up built on BluetoothLeScanner: it starts a low-latency scan with a
 * filter that matches everything and routes single and batched results through processScanResult.
 */
package beacon.scan;

import android.annotation.TargetApi;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.evdelix.androidble.util.BLELog;

import java.util.Collections;
import java.util.List;

@TargetApi(21)
public class LollipopBleScanner extends BaseScanner {
	
	private BluetoothLeScanner leScanner = null;

	public LollipopBleScanner(Context context) {
		super(context);

		if(unsupported) {
			BLELog.error("Emulator cannot use BLE");
		} else {
			BLELog.debug("Using Lollipop+ Scan");
			// getBluetoothLeScanner returns null while Bluetooth is off, which is why
			// startScanning repeats this lookup.
			leScanner = adapter.getBluetoothLeScanner();
		}
	}
	
	@Override
	public void startScanning() {
		if(leScanner == null) {
			ensureAdapter();
			if(adapter != null) {
				leScanner = adapter.getBluetoothLeScanner();
			}
		}
		if(leScanner != null) {
			// A builder with no criteria set, so no advertisement is filtered out.
			ScanFilter filter = new ScanFilter.Builder().build();
			
			leScanner.startScan(
				Collections.singletonList(filter),
				new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(),
				scanCallback
			);
		}
	}
	
	@Override
	public void stopScanning() {
		leScanner.stopScan(scanCallback);
	}
	
	private final ScanCallback scanCallback = new ScanCallback() {

		@Override
		public void onScanResult(final int callbackType, final ScanResult result) {
			// Results without a scan record carry no bytes to parse and are dropped.
			if(result.getScanRecord() != null) {
				processScanResult(result.getRssi(), result.getScanRecord().getBytes(), result.getDevice());
			}
		}
		
		@Override
		public void onBatchScanResults(final List<ScanResult> results) {
			for (ScanResult result : results) {
				onScanResult(0, result);
			}
		}

		@Override
		public void onScanFailed(final int errorCode) {
			// A failed scan goes through the public stop, which clears the scanning flag so a
			// later start begins a fresh scan.
			stop();
		}
	};
}
