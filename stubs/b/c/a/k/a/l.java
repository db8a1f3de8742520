// Stand-in for the engine API, written from the project's callers.
package b.c.a.k.a;

/**
 * Graphics: the screen's width b_4 and height c_3 in pixels, the frame rate n (frames counted over
 * the last full second of frame time), and e() the current frame's delta in seconds.
 */
public class l {
    public int b_4;
    public int c_3;
    public int n;
    public float delta;

    public float e() {
        return delta;
    }
}
