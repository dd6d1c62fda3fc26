/*
 * Persists the ranging service's state in one private SharedPreferences file: the running flag,
 * the full-publish flag, the current nearest beacon and the target map of devices to broadcast
 * actions. Targets are stored as a "devices" string set of tags, with each tag key holding a
 * serialized device and tag + "_action" holding its action; loadDevices and saveDevices read and
 * rewrite that whole layout at once. Every writer commits synchronously before returning.
 */
package app.beacon.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdelix.androidble.util.BLEDevice;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

// Used by the RangingService to store and update BLE target details.
//
// This class is not meant to be accessed directly by application code
public class BeaconPrefs {

    private final SharedPreferences prefs;

    public BLEDevice getNearest(){
        return BLEDevice.parse(
                prefs.getString("nearest", ""));
    }

    public boolean isRunning(){
        return prefs.getBoolean("running", false);
    }

    protected BeaconPrefs(Context context){
        prefs = context.getSharedPreferences("android_ble", Context.MODE_PRIVATE);
    }

    /**
     * Clears the map first, so when no "devices" set is stored the caller ends up with no targets;
     * entries whose device fails to parse or whose action is empty are skipped. The map stays
     * locked while it is refilled.
     */
    protected void loadDevices(final HashMap<BLEDevice, String> deviceMap){
        synchronized (deviceMap){
            deviceMap.clear();
            Set<String> discovered = prefs.getStringSet("devices", null);
            if(discovered != null){
                for(String k: discovered){
                    String name = prefs.getString(k, "");
                    String action = prefs.getString(k+"_action", "");
                    BLEDevice device = BLEDevice.parse(name);
                    if(device != null && action.length() != 0){
                        deviceMap.put(device, action);
                    }
                }
            }
        }
    }

    protected void saveDevices(final HashMap<BLEDevice, String> deviceMap){
        // The old tag keys are removed through the same editor that writes the new ones, so a
        // single commit replaces the stored target set.
        Set<String> discovered = prefs.getStringSet("devices", null);
        SharedPreferences.Editor e = prefs.edit();
        if(discovered != null){
            for(String v : discovered){
                e.remove(v);
                e.remove(v + "_action");
            }
        }
        synchronized (deviceMap){
            Set<String> newSet = new HashSet<>();
            for(BLEDevice d: deviceMap.keySet()){
                // Each save writes fresh tag keys taken from System.nanoTime instead of reusing
                // the old ones.
                String tag = "" + System.nanoTime();
                String action = deviceMap.get(d);
                newSet.add(tag);
                e.putString(tag, d.serialize());
                e.putString(tag + "_action", action);
            }
            e.putStringSet("devices", newSet);
        }
        e.commit();
    }


    protected void saveNearest(BLEDevice device){
        SharedPreferences.Editor e = prefs.edit();
        if(device == null){
            e.remove("nearest");
        }else{
            e.putString("nearest", device.serialize());
        }
        e.commit();
    }

    protected void setRunning(boolean running){
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean("running", running);
        e.commit();
    }

    protected void setFullPublish(boolean publish){
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean("full_publish", publish);
        e.commit();
    }

    protected boolean isFullPublish(){
        return prefs.getBoolean("full_publish", false);
    }
}
