// Stand-in for the engine API, written from the project's callers.
package b.c.a.n;

import b.c.a.n.i.a_2;

/** Intersections. */
public class b_2 {

    /**
     * Where the ray meets the plane: true and the point in out (if not null), or false when the
     * plane lies behind the ray's origin or the ray runs beside it.
     */
    public static boolean a(a_2 ray, d plane, g out) {
        g o = ray.b_4, v = ray.c, n = plane.normal;
        float along = n.b_4 * v.b_4 + n.c * v.c + n.d * v.d;
        float distance = n.b_4 * o.b_4 + n.c * o.c + n.d * o.d + plane.dist;
        float t;
        if (along != 0) {
            t = -distance / along;
            if (t < 0) {
                return false;
            }
        } else if (distance == 0) {
            t = 0;
        } else {
            return false;
        }
        if (out != null) {
            out.e(o.b_4 + v.b_4 * t, o.c + v.c * t, o.d + v.d * t);
        }
        return true;
    }
}
