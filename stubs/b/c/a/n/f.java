// Stand-in for the engine API, written from the project's callers.
package b.c.a.n;

/** A 2D vector (b_4, c) = (x, y). */
public class f {
    public float b_4;
    public float c;
}
