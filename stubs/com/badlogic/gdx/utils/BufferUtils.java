// Stand-in for the engine API, written from the project's callers.
package com.badlogic.gdx.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/** Direct buffers in native order for GL data, kept in a list until b() releases them. */
public class BufferUtils {
    private static final List<ByteBuffer> allocated = new ArrayList<>();

    public static synchronized ByteBuffer a(int numBytes) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(numBytes).order(ByteOrder.nativeOrder());
        allocated.add(buffer);
        return buffer;
    }

    public static synchronized void b(ByteBuffer buffer) {
        for (int k = 0; k < allocated.size(); k++) {
            if (allocated.get(k) == buffer) {
                allocated.remove(k);
                return;
            }
        }
        throw new IllegalArgumentException("buffer not allocated with a(int) or already released");
    }
}
