/*
 * Base receiver for the ranging service's broadcasts: it logs the extras, hands intents without a
 * "beacon" extra to onOtherIntent, rebuilds the device from the "beacon" bundle, and calls
 * onBeaconEntered or onBeaconExited by the "entering" flag. onReceive is final, so subclasses only
 * fill in the three callbacks.
 */
package app.beacon.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evdelix.androidble.util.BLEDevice;
import com.evdelix.androidble.util.BLELog;

// Used to receive entry and exit broadcasts from the RangingService. Children who
// extend this class implement onBeaconEntered and onBeaconExited.
//
// Incoming intents without a beacon are passed to `onOtherIntent`
public abstract class RangeReceiver extends BroadcastReceiver {

    public abstract void onBeaconEntered(BLEDevice beacon, Context context);
    public abstract void onBeaconExited(BLEDevice beacon, Context context);
    protected abstract void onOtherIntent(Context context, Intent intent);

    @Override
    public final void onReceive(Context context, Intent intent) {
        context.getApplicationContext();
        BLELog.dumpBundle(intent.getExtras());
        if(!intent.hasExtra("beacon")){
            onOtherIntent(context, intent);
        }else{
            Bundle userBundle = intent.getExtras();
            if(userBundle == null){
                return;
            }
            // A missing "entering" extra counts as an entry; the service's "seen" broadcasts carry
            // none, so they reach onBeaconEntered too.
            boolean entering = intent.getBooleanExtra("entering", true);
            BLEDevice device = BLEDevice.fromBundle(userBundle.getBundle("beacon"));
            if(device == null){
                return;
            }
            if(entering){
                onBeaconEntered(device, context);
            }else{
                onBeaconExited(device, context);
            }
        }
    }

}
