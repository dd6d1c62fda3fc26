/*
 * Reports whether the app holds every Bluetooth and location permission in REQUIRED_PERMISSIONS;
 * it only checks them and never requests any.
 */
package app.beacon.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class PermissionChecker  {

    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    private Context appContext;

    public PermissionChecker(Context context){
        new Handler(Looper.getMainLooper());
        // The application context is kept rather than the caller's context, so a checker created
        // from an activity does not hold that activity.
        appContext = context.getApplicationContext();
    }

    /**
     * Returns false at the first permission not granted, so the result is true only when all four
     * checks pass.
     */
    public boolean hasPermissions(){
        for(String perm : REQUIRED_PERMISSIONS){
            int result = androidx.core.content.ContextCompat.checkSelfPermission(appContext, perm);
            if(result != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }
}
