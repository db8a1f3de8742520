// Stand-in for the engine API, written from the project's callers.
package com.badlogic.gdx.math;

/** A 4x4 matrix, its values in column-major order in val (the identity to begin with). */
public class Matrix4 {
    public final float[] val = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
}
