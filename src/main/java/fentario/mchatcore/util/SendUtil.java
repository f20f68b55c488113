/*
 * Tells whether a package is installed by asking the PackageManager for its info.
 */
package fentario.mchatcore.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class SendUtil {

    /**
     * Whether the app with this package name is installed.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
