/*
 * A Provider takes registrations of Listeners, whose methods mirror an activity's lifecycle
 * callbacks, including saving instance state.
 */
package fentario.mchatcore;

import android.os.Bundle;

/**
 * A screen's lifecycle passed on to presenters and data sources.
 */
public interface ScreenLifecycle {

    interface Listener {
        void onCreate(Bundle savedInstanceState);

        void onStart();

        void onResume();

        void onPause();

        void onStop();

        void onDestroy();

        void onSaveInstanceState(Bundle outState);
    }

    interface Provider {
        void registerLifeCycleListener(Listener listener);
    }
}
