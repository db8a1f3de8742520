// Stand-in for the engine API, written from the project's callers.
package b.c.a;

/**
 * Input processor: the host delivers a finger's touch-down, its drags and its release, in screen
 * pixels (x from the left, y from the top), on the host's thread.
 */
public interface h {

    boolean touchDown(int x, int y, int pointer, int button);

    boolean touchDragged(int x, int y, int pointer);

    /** Touch-up. */
    boolean j(int x, int y, int pointer, int button);
}
