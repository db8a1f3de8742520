// Stand-in for the engine API, written from the project's callers.
package b.c.a.n;

import java.util.Random;

/** Random numbers from the shared generator a. */
public class c {
    public static Random a = new Random();

    /** A float in [0, range). */
    public static float c(float range) {
        return a.nextFloat() * range;
    }
}
