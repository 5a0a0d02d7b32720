/*
 * Lets listeners follow one activity without that activity's code. registerLifecycleListener adds
 * the listener and hooks an application-wide callback. That callback forwards only this activity's
 * start, resume, pause, stop and destroy to every listener in the list. After forwarding destroy
 * the callback unregisters itself, so the application no longer holds it or the activity it
 * captured.
 */
package com.lannolin.joybar.lifecyclelistener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.lannolin.joybar.lifecyclelistener.interfaces.Lifecycle;
import com.lannolin.joybar.lifecyclelistener.interfaces.LifecycleListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Forwards one activity's start, resume, pause, stop and destroy to its listeners.
 */
public class LifecycleManager implements Lifecycle {
    /**
     * Used only as the log tag.
     */
    private final String name;
    /**
     * Copy-on-write, so each dispatch loop iterates a snapshot: a listener added during dispatch
     * is not called in that pass, and no ConcurrentModificationException can occur.
     */
    private final List<LifecycleListener> listeners = new CopyOnWriteArrayList<>();

    public LifecycleManager(String name) {
        this.name = name;
    }

    @Override
    public void addListener(LifecycleListener listener) {
        // Only joins the list; the listener receives events once some registerLifecycleListener
        // call has hooked the callbacks.
        listeners.add(listener);
    }

    public void registerLifecycleListener(final Activity activity, LifecycleListener listener) {
        addListener(listener);
        Log.i(name, "registerLifecycleListener " + activity);
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Creation and state saving are not forwarded.
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
                // Callbacks arrive for every activity of the application; the identity check keeps
                // only the activity passed in.
                if (a == activity) {
                    for (LifecycleListener l : listeners) {
                        l.onStart();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity) {
                    for (LifecycleListener l : listeners) {
                        l.onResume();
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) {
                    for (LifecycleListener l : listeners) {
                        l.onPause();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity a) {
                if (a == activity) {
                    for (LifecycleListener l : listeners) {
                        l.onStop();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    for (LifecycleListener l : listeners) {
                        l.onDestroy();
                    }
                    // Runs after the listeners' onDestroy, so they all see the destroy before the
                    // callback is removed.
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }
}
