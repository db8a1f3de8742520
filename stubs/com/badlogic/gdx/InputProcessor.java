// Stand-in for the engine API, written from the project's callers.
package com.badlogic.gdx;

/**
 * Input processor: the host delivers a finger's touch-down, its drags and its release, in screen
 * pixels (x from the left, y from the top), on the host's thread.
 */
public interface InputProcessor {

    /**
     * libGDX's interface also declares key, mouseMoved and scrolled methods.
     */
    boolean touchDown(int x, int y, int pointer, int button);

    boolean touchDragged(int x, int y, int pointer);

    boolean touchUp(int x, int y, int pointer, int button);
}
