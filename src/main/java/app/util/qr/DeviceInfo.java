/*
 * Static helpers that report the app's version name, a fixed device type, and the device's
 * manufacturer and model.
 */
package app.util.qr;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * What PikHttpUtil sends about the app and the device.
 */
public class DeviceInfo {
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package name the manager cannot find yields an empty version instead of an
            // exception.
            return "";
        }
    }

    public static String getDeviceType() {
        return "android";
    }

    public static String getDeviceName() {
        // Manufacturer and model are joined by a single space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
