/*
 * Contract for checking and requesting runtime permissions with a result callback, plus a shared
 * constant list of Bluetooth and location permission names.
 */
package app.permission;

import android.os.Build;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.List;

public interface PermissionRequester {
   /**
    * Shared singleton holding the fixed permission list.
    */
   PermissionConstants CONSTANTS = PermissionConstants.INSTANCE;

   void requestPermissions2(String[] perms, Function2<? super Boolean, ? super List<String>, Unit> callback);

   boolean hasPermissions(String[] perms);

   public static final class PermissionConstants {
      public final String[] getPermissions() {
         // Returns the static array itself, so a change made by one caller is seen by every other
         // caller.
         return BLUETOOTH_PERMISSIONS;
      }

      static final PermissionRequester.PermissionConstants INSTANCE = new PermissionConstants();
      private static final String[] BLUETOOTH_PERMISSIONS;

      static {
         String[] perms = new String[]{"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
         if(Build.VERSION.SDK_INT < 23) {
         }

         BLUETOOTH_PERMISSIONS = perms;
      }

      private PermissionConstants() {
      }
   }
}
