/*
 * Receives each parsed beacon reading directly, in place of the scanner's tracked list.
 */
package beacon.scan;

public interface DeviceListener {

	void onDeviceUpdated(BleDevice device);
}
