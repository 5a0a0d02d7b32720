/*
 * Lifecycle hooks for an ad instance that follow view create, start, resume, pause, stop and
 * destroy.
 */
package me.elrania.baseadlibrary.ad.abstracts.interfaces;

public interface AdInstanceLifecycleListener {
    void onViewCreate();
    void onViewStart();
    void onViewResume();
    void onViewPause();
    void onViewStop();
    void onViewDestroy();
}
