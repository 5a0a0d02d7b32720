/*
 * Declares five callbacks, from start to destroy, for a lifecycle owner to invoke.
 */
package com.lannolin.joybar.lifecyclelistener.interfaces;

public interface LifecycleListener {

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();



}
