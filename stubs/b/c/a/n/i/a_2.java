// Stand-in for the engine API, written from the project's callers.
package b.c.a.n.i;

import b.c.a.n.g;

/** A ray from the origin b_4 along the direction c. */
public class a_2 {
    public final g b_4;
    public final g c;

    public a_2(g origin, g direction) {
        this.b_4 = origin;
        this.c = direction;
    }
}
