// Stand-in for the engine API, written from the project's callers.
package b.c.a.m.o;

import android.opengl.GLES20;

import com.badlogic.gdx.utils.BufferUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

/**
 * Index data in a GL buffer object: the indices a, a view of the bytes b_4 (from BufferUtils when
 * c); d the buffer's GL name; e_3 dirty (not yet uploaded); f bound; g the GL usage.
 */
public class e {
    public final ShortBuffer a;
    public final ByteBuffer b_4;
    public boolean c = true;
    public int d;
    public boolean e_3 = true;
    public boolean f = false;
    public final int g;

    public e(boolean isStatic, int maxIndices) {
        b_4 = BufferUtils.a(maxIndices * 2);
        a = b_4.asShortBuffer();
        ((Buffer) a).flip();
        ((Buffer) b_4).flip();
        int[] names = new int[1];
        GLES20.glGenBuffers(1, names, 0);
        d = names[0];
        g = isStatic ? GLES20.GL_STATIC_DRAW : GLES20.GL_DYNAMIC_DRAW;
    }

    /** The number of indices held. */
    public int a() {
        return a.limit();
    }

    /** The most indices it can hold. */
    public int b() {
        return a.capacity();
    }
}
