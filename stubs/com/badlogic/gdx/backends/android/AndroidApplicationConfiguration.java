// Stand-in for the engine API, written from the project's callers.
package com.badlogic.gdx.backends.android;

/**
 * Options of AndroidApplication.initialize: useWakelock keeps the screen on while the activity
 * runs.
 */
public class AndroidApplicationConfiguration {
    /**
     * libGDX defaults useWakelock to false.
     */
    public boolean useWakelock = true;
}
