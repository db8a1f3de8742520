// Stand-in for the engine API, written from the project's callers.
package b.c.a.m.o;

import android.opengl.GLES20;

import b.c.a.m.m;

import com.badlogic.gdx.utils.BufferUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/** Vertex data in a GL buffer object, the attributes interleaved as floats. */
public class VertexBuffer {
    public final m[] attributes;
    public final int stride;
    public final ByteBuffer bytes;
    public final FloatBuffer floats;
    public final int usage;
    public int handle;
    public boolean dirty = true;
    public boolean bound = false;

    public VertexBuffer(boolean isStatic, int maxVertices, m... attributes) {
        this.attributes = attributes;
        int components = 0;
        for (m attribute : attributes) {
            components += attribute.numComponents;
        }
        stride = components * 4;
        bytes = BufferUtils.a(maxVertices * stride);
        floats = bytes.asFloatBuffer();
        ((Buffer) floats).flip();
        ((Buffer) bytes).flip();
        int[] names = new int[1];
        GLES20.glGenBuffers(1, names, 0);
        handle = names[0];
        usage = isStatic ? GLES20.GL_STATIC_DRAW : GLES20.GL_DYNAMIC_DRAW;
    }

    /** Replaces the vertices with count floats from offset; uploads them now if bound. */
    public void c(float[] vertices, int offset, int count) {
        dirty = true;
        ((Buffer) floats).clear();
        floats.put(vertices, offset, count);
        ((Buffer) floats).flip();
        ((Buffer) bytes).position(0);
        ((Buffer) bytes).limit(count << 2);
        if (bound) {
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, bytes.limit(), bytes, usage);
            dirty = false;
        }
    }

    /** The number of vertices held. */
    public int d() {
        return floats.limit() * 4 / stride;
    }

    /** Binds the buffer and points the shader's attributes at it (locations null: by name). */
    public void f(i shader, int[] locations) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, handle);
        if (dirty) {
            ((Buffer) bytes).limit(floats.limit() * 4);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, bytes.limit(), bytes, usage);
            dirty = false;
        }
        int offset = 0;
        for (int k = 0; k < attributes.length; k++) {
            int location = location(shader, locations, k);
            if (location >= 0) {
                GLES20.glEnableVertexAttribArray(location);
                GLES20.glVertexAttribPointer(location, attributes[k].numComponents, GLES20.GL_FLOAT, false, stride, offset);
            }
            offset += attributes[k].numComponents * 4;
        }
        bound = true;
    }

    /** Unbinds the buffer and the shader's attributes. */
    public void a(i shader, int[] locations) {
        for (int k = 0; k < attributes.length; k++) {
            int location = location(shader, locations, k);
            if (location >= 0) {
                GLES20.glDisableVertexAttribArray(location);
            }
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        bound = false;
    }

    /** Deletes the buffer object and releases the memory. */
    public void b() {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        int[] names = {handle};
        GLES20.glDeleteBuffers(1, names, 0);
        handle = 0;
        BufferUtils.b(bytes);
    }

    private int location(i shader, int[] locations, int k) {
        return locations != null ? locations[k] : GLES20.glGetAttribLocation(shader.k, attributes[k].alias);
    }
}
