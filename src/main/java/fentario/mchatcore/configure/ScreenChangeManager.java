/*
 * Spreads screen orientation changes through the app. A single shared instance keeps the last
 * reported orientation and a list of listeners. onScreenChanged stores the value, posts an
 * orientation event on the default EventBus, calls each listener in registration order, and then
 * picks landscape or vertical mode. Both modes wait 500 ms and then, on the Android main thread,
 * post a rotation event and change the system UI of the given activity.
 */
package fentario.mchatcore.configure;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Surface;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import fentario.mchatcore.event.EBConfiguration;
import fentario.mchatcore.event.EBGoLive;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;

public class ScreenChangeManager {

    private static final String TAG = ScreenChangeManager.class.getSimpleName();

    private static ScreenChangeManager screenChangeManager;

    public static ScreenChangeManager getInstance() {
        if (screenChangeManager == null) {
            screenChangeManager = new ScreenChangeManager();
        }
        return screenChangeManager;
    }

    /**
     * Registration allows duplicates: a listener added twice is called twice, and each unregister
     * removes one occurrence.
     */
    private ArrayList<IScreenOrientation> orientations = new ArrayList<>();
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    public void onScreenChanged(Activity activity, int orientation) {
        MoLog.d(TAG, "onScreenChanged: ");
        this.orientation = orientation;
        EventBus.getDefault()
            .post(new EBConfiguration.OnScreenOrientationChange(orientation));
        // Listeners must not register or unregister from inside onChange, because changing the
        // list during this loop throws ConcurrentModificationException.
        for (IScreenOrientation orientationChange : orientations) {
            orientationChange.onChange(orientation);
        }
        // Any value other than landscape, including undefined, takes the vertical branch.
        boolean isLandScape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandScape) {
            setToLandscapeMode(activity);
        } else {
            setToVerticalMode(activity);
        }
    }

    public void registerOrientationChanged(IScreenOrientation change) {
        orientations.add(change);
    }

    public void setToLandscapeMode(Activity activity) {
        // The callback is moved to the main thread because hiding or showing the system UI works
        // on the activity's views.
        Observable.timer(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((ignored) -> {
                EventBus.getDefault()
                    .post(new EBGoLive.ChangeRotation(Surface.ROTATION_270, true));
                StatusBarUtil.hideSystemUI(activity);
            });
    }

    public void setToVerticalMode(Activity activity) {
        Observable.timer(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((ignored) -> {
                EventBus.getDefault()
                    .post(new EBGoLive.ChangeRotation(Surface.ROTATION_0, false));
                StatusBarUtil.fullScreenUI(activity);
            });
    }

    public void unRegisterOrientationChanged(IScreenOrientation change) {
        orientations.remove(change);
    }
}
