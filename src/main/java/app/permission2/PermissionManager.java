/*
 * Singleton that checks and requests Android runtime permissions and hands the outcome to one
 * pending callback. requestPermissions answers at once when the activity is null or every
 * permission is already granted; otherwise it stores the callback and asks the system with request
 * code 699. The host activity must pass its result to onRequestPermissionsResult, which takes and
 * clears the stored callback. The overload of hasPermissions without a context, also used for
 * permanent-denial checks, needs init to have set the application context first.
 */
package app.permission2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限管理类
 */
public class PermissionManager {

    public static final String[] BLUETOOTH_PERMISSIONS = new String[]{
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private static final PermissionManager INSTANCE = new PermissionManager();
    private Context appContext;
    /**
     * Only one request is tracked: a second request before the first result replaces this, so the
     * earlier callback never hears back.
     */
    private PermissionCallback callback;

    private PermissionManager() {

    }

    public static PermissionManager getInstance() {
        return PermissionManager.INSTANCE;
    }

    /**
     * 当前是否有权限
     *
     * @param context     上下文
     * @param permissions 权限
     * @return boolean
     */
    public boolean hasPermissions(Context context, String... permissions) {
        // An empty permission list counts as granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * 当前是否有权限
     *
     * @param permissions 权限
     * @return boolean
     */
    public boolean hasPermissions(String... permissions) {
        return this.hasPermissions(this.appContext, permissions);
    }

    // 权限请求结果
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

        // Results with other request codes are ignored and leave the stored callback in place.
        if (requestCode == 699) {

            PermissionCallback callback = this.callback;
            // Cleared before any callback runs, so a callback that starts a new request keeps its
            // own stored callback.
            this.callback = null;

            // An empty result array counts as not granted.
            boolean granted = permissions.length != 0;
            List<String> granedPermissions = new ArrayList<>();

            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granedPermissions.add(permissions[i]);
                } else {
                    granted = false;
                }
            }

            if (granted) {
                if (callback != null) {
                    callback.onResult(true, granedPermissions);
                }
            } else {
                if (callback != null) {

                    if (callback instanceof PermanentDenialCallback) {
                        for (String permission : permissions) {
                            // A permission still missing for which no rationale should be shown is
                            // reported as permanently denied, before the final onResult.
                            if (!this.hasPermissions(permission) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                                ((PermanentDenialCallback) callback).onPermanentlyDenied(permission);
                            }
                        }
                    }

                    callback.onResult(false, granedPermissions);
                }
            }
        }
    }

    /**
     * Request permissions 请求权限
     *
     * @param activity    活动
     * @param callback    回调
     * @param permissions 权限
     */
    public void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {

        if (callback != null
                && callback instanceof PermissionManager.PermissionResultCallback) {

            // The requested names are appended to the callback's own list, which its onResult
            // passes on; reusing one callback object for several requests keeps growing that list.
            List<String> permissionList = ((PermissionManager.PermissionResultCallback) callback).permissions;

            for (String permission : permissions) {
                permissionList.add(permission);
            }
        }

        // Without an activity nothing can be requested, so failure is reported with an empty list.
        if (activity == null) {
            // 权限请求失败
            if (callback != null) {
                callback.onResult(false, new ArrayList<>());
            }

            return;
        }

        boolean hasPermissions = this.hasPermissions(activity, permissions);

        // 当前已有权限
        if (hasPermissions) {
            // 权限请求成功
            if (callback != null) {
                // Every requested permission is reported as granted.
                callback.onResult(true, Arrays.asList(permissions));
            }

            return;
        }

        this.callback = callback;
        // The system answers asynchronously through the activity, so the stored callback fires
        // later via onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, permissions, 699);
    }

    public void init(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public interface PermissionCallback {
        void onResult(boolean granted, List<String> permissions);
    }

    public interface PermanentDenialCallback extends PermissionCallback {
        void onPermanentlyDenied(String permission);
    }

    /**
     * Non-static inner class, so instances need an enclosing PermissionManager. Its onResult
     * passes the names collected in requestPermissions as deniedPermissions, which also holds
     * permissions that were granted.
     */
    public abstract class PermissionResultCallback implements PermanentDenialCallback {

        private List<String> permissions = new ArrayList<>();

        @Override
        public void onResult(boolean granted, List<String> grantedPermissions) {
            this.onPermissionResult(granted, this.permissions, grantedPermissions);
        }

        public abstract void onPermissionResult(boolean granted, List<String> deniedPermissions, List<String> grantedPermissions);
    }

}
