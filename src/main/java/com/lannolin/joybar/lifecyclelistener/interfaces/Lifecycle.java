/*
 * Lets an implementer accept listeners for the start-to-destroy lifecycle callbacks.
 */
package com.lannolin.joybar.lifecyclelistener.interfaces;

public interface Lifecycle {

    void addListener(LifecycleListener listener);
}
