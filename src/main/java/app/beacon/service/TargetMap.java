/*
 * Holds the beacon targets the ranging service watches, mapping each device to the broadcast
 * action for its entry and exit. Bundles from a start intent add or remove entries, keyed by the
 * device rebuilt from each inner bundle, and BeaconPrefs loads and saves the whole map.
 */
package app.beacon.service;

import android.os.Bundle;

import com.evdelix.androidble.util.BLEDevice;
import com.evdelix.androidble.util.BLELog;

import java.util.HashMap;
import java.util.Set;

// Used by the RangingService to keep track of which beacons to monitor
public class TargetMap extends HashMap<BLEDevice, String> {

    public void addFromBundle(Bundle devices){
        if(devices == null){
            return;
        }
        for(String k: devices.keySet()){
            Bundle targetDevice = devices.getBundle(k);
            BLEDevice device = BLEDevice.fromBundle(targetDevice);
            if(device != null){
                // A device that is already present keeps its key but takes the new action, since
                // put replaces the value.
                String action = targetDevice.getString("action");
                put(device, action);
            }
        }
    }

    public void logTargets(){
        Set<BLEDevice> currentTargets = keySet();
        BLELog.debug("BLE device targets:", currentTargets.size());
        for(BLEDevice target : currentTargets){
            BLELog.debug(target.toString(), "action:", get(target));
        }
    }

    public void loadFrom(BeaconPrefs prefs){
        prefs.loadDevices(this);
    }

    public void removeFromBundle(Bundle devices){
        if(devices == null){
            return;
        }
        for(String k: devices.keySet()){
            Bundle targetUUID = devices.getBundle(k);
            // Removal matches by BLEDevice equality, so the bundle must rebuild the same device as
            // when it was added; any action it carries is ignored.
            BLEDevice device = BLEDevice.fromBundle(targetUUID);
            if(device != null){
                remove(device);
            }
        }
    }

    public void saveTo(BeaconPrefs prefs){
        prefs.saveDevices(this);
    }
}
