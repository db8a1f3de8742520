// Stand-in for the engine API, written from the project's callers.
package com.badlogic.gdx.math;

import java.util.Random;

/** Random numbers from the shared generator random. */
public class MathUtils {
    /**
     * java.util.Random here; libGDX uses RandomXS128.
     */
    public static Random random = new Random();

    /** A float in [0, range). */
    public static float random(float range) {
        return random.nextFloat() * range;
    }
}
