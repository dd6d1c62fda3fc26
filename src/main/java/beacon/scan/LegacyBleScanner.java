/*
 * Scanner for API 18 and up using the adapter's LeScanCallback interface: it passes itself to
 * startLeScan and stopLeScan and forwards every advertisement to processScanResult.
 */
package beacon.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.evdelix.androidble.util.BLELog;

@TargetApi(18)
public class LegacyBleScanner extends BaseScanner implements BluetoothAdapter.LeScanCallback {

	public LegacyBleScanner(Context context) {
		super(context);
		
		BLELog.debug("Using LegacyScan");
	}
	
	@Override
	public void startScanning() { 
		adapter.startLeScan(this);
	}
	
	@Override
	public void stopScanning() { 
		adapter.stopLeScan(this);
	}
	
	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		processScanResult(rssi, scanRecord, device);
	}
}
