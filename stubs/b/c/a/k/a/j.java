// Stand-in for the engine API, written from the project's callers.
package b.c.a.k.a;

import android.opengl.GLES20;

/** GL access: a is a one-name scratch array for GLES20 calls that take arrays. */
public class j {
    public final int[] a = new int[1];

    /** Deletes the buffer object. */
    public void a(int buffer) {
        a[0] = buffer;
        GLES20.glDeleteBuffers(1, a, 0);
    }
}
