// Stand-in for the engine API, written from the project's callers.
package com.badlogic.gdx;

/**
 * Application listener: the host calls create() once, render() every frame, dispose() at the end,
 * all on the host's own thread.
 */
public abstract class ApplicationAdapter {

    /**
     * libGDX's ApplicationAdapter is concrete, with empty bodies.
     */
    public abstract void create();

    public abstract void dispose();

    public abstract void render();
}
