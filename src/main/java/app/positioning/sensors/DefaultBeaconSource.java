/*
 * start opens a BLE scanner and begins an open-ended scan, and stop ends it. update copies the
 * scanner's current devices into the caller's list as the config's ReadingStates. Devices whose
 * major and minor match no configured beacon are left out.
 */
package app.positioning.sensors;

import android.content.Context;

import app.config.BaseConfig;
import app.geofence.state.ReadingState;
import app.positioning.sensors.api.BeaconSource;
import beacon.scan.BleScanner;
import com.evdelix.androidble.util.BLEDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans BLE continuously while started and maps the devices seen to the config's beacons by
 * major and minor.
 */
public class DefaultBeaconSource implements BeaconSource {

    private final List<BLEDevice> scanned = new ArrayList<>();
    private BleScanner scanner;

    @Override
    public boolean start(Context context) {
        scanner = new BleScanner(context);
        if (scanner.isUnsupported()) {
            // With no scanner kept, every update returns an empty list.
            scanner = null;
            return false;
        }
        // No delay: the scan runs until stop().
        scanner.newRequest().start();
        return true;
    }

    @Override
    public void stop() {
        if (scanner != null) {
            scanner.stopScan();
            scanner = null;
        }
    }

    @Override
    public void update(BaseConfig config, List<ReadingState> beacons) {
        // Cleared first, so a stopped source reports no beacons.
        beacons.clear();
        BleScanner current = scanner;
        if (current == null) {
            return;
        }
        // Sorted nearest first, so the lists built from beacons keep that order.
        current.fillDevices(scanned, BLEDevice.COMPARATOR);
        for (BLEDevice device : scanned) {
            // When the packed key has no configured beacon, getBeacon gives null and the device is
            // skipped.
            ReadingState state = config.getBeacon(ReadingState.packKey(device.major, device.minor));
            if (state != null) {
                state.bestDistance = device.distance;
                beacons.add(state);
            }
        }
    }
}
