/*
 * Opens the system notification settings screen for this app, passing the package name and uid
 * under the older extra keys and, from Android O, also the standard package extra.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationSettingsKt {

    public static final void showNotificationSettings(@NonNull Activity showNotificationSettings) {
        Intrinsics.checkNotNullParameter(showNotificationSettings, "$this$showNotificationSettings");
        Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
        ApplicationInfo applicationInfo = showNotificationSettings.getApplicationInfo();
        // A null ApplicationInfo gives null extras instead of failing here.
        intent.putExtra("app_package", applicationInfo == null ? null : applicationInfo.packageName);
        ApplicationInfo applicationInfo2 = showNotificationSettings.getApplicationInfo();
        intent.putExtra("app_uid", applicationInfo2 == null ? null : applicationInfo2.uid);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ApplicationInfo applicationInfo3 = showNotificationSettings.getApplicationInfo();
            intent.putExtra("android.provider.extra.APP_PACKAGE", applicationInfo3 == null ? null : applicationInfo3.packageName);
        }
        // If no activity handles this action, startActivity throws ActivityNotFoundException to
        // the caller.
        showNotificationSettings.startActivity(intent);
    }
}
