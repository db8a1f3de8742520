// Stand-in for the engine API, written from the project's callers.
package b.c.a.n;

/** A plane: the points p with normal . p + dist = 0. */
public class d {
    public final g normal = new g();
    public float dist;

    /** The plane through three points, its normal (p1 - p2) x (p2 - p3) of length 1. */
    public d(g p1, g p2, g p3) {
        float ax = p1.b_4 - p2.b_4, ay = p1.c - p2.c, az = p1.d - p2.d;
        float bx = p2.b_4 - p3.b_4, by = p2.c - p3.c, bz = p2.d - p3.d;
        normal.e(ay * bz - az * by, az * bx - ax * bz, ax * by - ay * bx).d();
        dist = -(normal.b_4 * p1.b_4 + normal.c * p1.c + normal.d * p1.d);
    }
}
