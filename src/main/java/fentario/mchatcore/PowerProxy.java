/*
 * Lazily creates one partial wake lock from the application's power service, and acquires it with
 * a timeout on request.
 */
package fentario.mchatcore;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake for a while (a partial wake lock that releases itself).
 */
public class PowerProxy {

    private static PowerProxy gInstance;
    private final PowerManager.WakeLock fWakeLock;

    private PowerProxy() {
        PowerManager pm = (PowerManager) CoreApp.getInst().getSystemService(Context.POWER_SERVICE);
        fWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mchatcore:PowerProxy");
        // Not reference counted, so repeated acquire calls share one hold instead of each needing
        // its own release.
        fWakeLock.setReferenceCounted(false);
    }

    /**
     * Synchronized so concurrent first calls build only one instance. CoreApp must already be
     * created, because the constructor uses getInst.
     */
    public static synchronized PowerProxy I() {
        if (gInstance == null) {
            gInstance = new PowerProxy();
        }
        return gInstance;
    }

    public void acquire(long timeoutMillis) {
        fWakeLock.acquire(timeoutMillis);
    }
}
