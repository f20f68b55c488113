/*
 * Wraps runtime permission checks and requests. The answer to each request arrives in the caller's
 * onRequestPermissionsResult under the request code that was used.
 */
package fentario.mchatcore.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class PermissionRequestUtil {

    /**
     * Request code of the notification prompt; HomeFragment2 reads the answer under it.
     */
    private static final int REQUEST_CODE_NOTIFICATION = 32910;

    /**
     * The given permissions that are not granted yet, in the given order.
     */
    public static ArrayList<String> filterNeedAuthorizePermission(Context context, String... permissions) {
        ArrayList<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            // A permission that was denied and one never asked for both count as not granted.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        return needed;
    }

    public static void requestMultiplePermission(Activity activity, String[] permissions, int requestCode) {
        // Passes straight to ActivityCompat with the caller's code, so the answer comes back under
        // that code.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestNotificationPermission(Activity activity) {
        // Below Android 13 notifications need no runtime permission, so nothing is requested and
        // no result callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE_NOTIFICATION);
        }
    }

    public static void requestNotificationPermission(Fragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // This variant delivers the answer to the fragment's own onRequestPermissionsResult
            // rather than to the activity's.
            fragment.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE_NOTIFICATION);
        }
    }
}
