/*
 * Keeps one static count of started activities, raised on start and lowered on stop, which
 * isApplicationVisible reads.
 */
package fentario.mchatcore;

import android.app.Activity;

import fentario.mchatcore.util.DefaultActivityLifecycleCallbacks;

/**
 * Counts started activities; CoreApp registers it. The app is visible while one is started.
 */
public class LifecycleHandler extends DefaultActivityLifecycleCallbacks {

    private static int gStarted;

    public static boolean isApplicationVisible() {
        return gStarted > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        gStarted++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When switching activities, the next one starts before the previous one stops, so the
        // count stays above zero.
        gStarted--;
    }
}
