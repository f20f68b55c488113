/*
 * Passes each screen lifecycle callback on to every registered listener, so one screen can drive
 * many lifecycle-aware helpers. Listeners sit in a HashSet, so adding the same one twice keeps a
 * single entry, and the order in which listeners are called is unspecified. The set has no
 * locking, which is why registration and dispatch are marked for the UI thread.
 */
package fentario.mchatcore;

import android.os.Bundle;

import androidx.annotation.UiThread;

import java.util.HashSet;
import java.util.Set;

import fentario.mchatcore.util.MoLog;

/**
 * ScreenLifeCycleProxy is like a event bus, which registers the listener of
 * screen lifecycle, and call the lifecycle method on the registered the listeners.
 */
public class ScreenLifecycleProxy implements ScreenLifecycle.Listener, ScreenLifecycle.Provider {

    private Set<ScreenLifecycle.Listener> listeners = new HashSet<>();

    @UiThread
    @Override
    public void registerLifeCycleListener(ScreenLifecycle.Listener listener) {
        // A null listener is ignored here and in removeLifeCycleListener.
        if (listener == null) return;
        MoLog.d("ScreenLifecycleProxy", "add " + listener);
        listeners.add(listener);
    }
    @UiThread
    public void removeLifeCycleListener(ScreenLifecycle.Listener listener) {
        if (listener == null) return;
        listeners.remove(listener);
    }

    @UiThread
    public void clear(){
        // Drops every listener without calling onDestroy on them.
        listeners.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        for (ScreenLifecycle.Listener listener: listeners) {
            MoLog.d("ScreenLifecycleProxy", "start "+ listener);
            listener.onCreate(savedInstanceState);
            MoLog.d("ScreenLifecycleProxy", "end "+ listener);
        }
    }

    @Override
    public void onDestroy() {
        // Dispatch walks a copy here, so a listener may remove itself or others from onDestroy;
        // the other callbacks walk the live set, where adding or removing during dispatch fails
        // with ConcurrentModificationException.
        for (ScreenLifecycle.Listener listener: new HashSet<>(listeners)) {
            listener.onDestroy();
        }
    }

    @Override
    public void onPause() {
        for (ScreenLifecycle.Listener listener: listeners) {
            listener.onPause();
        }
    }

    @Override
    public void onResume() {
        for (ScreenLifecycle.Listener listener: listeners) {
            listener.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (ScreenLifecycle.Listener listener: listeners) {
            listener.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        for (ScreenLifecycle.Listener listener: listeners) {
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        for (ScreenLifecycle.Listener listener: listeners) {
            listener.onStop();
        }
    }

}
