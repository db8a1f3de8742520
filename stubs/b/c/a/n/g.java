// Stand-in for the engine API, written from the project's callers.
package b.c.a.n;

/** A 3D vector (b_4, c, d) = (x, y, z). */
public class g {
    public float b_4;
    public float c;
    public float d;

    public g() {
    }

    public g(float x, float y, float z) {
        e(x, y, z);
    }

    public g e(float x, float y, float z) {
        b_4 = x;
        c = y;
        d = z;
        return this;
    }

    /** Subtracts v. */
    public g g(g v) {
        return e(b_4 - v.b_4, c - v.c, d - v.d);
    }

    /** Scales to length 1; a zero vector stays zero. */
    public g d() {
        float length = (float) Math.sqrt(b_4 * b_4 + c * c + d * d);
        return length == 0 ? this : e(b_4 / length, c / length, d / length);
    }
}
