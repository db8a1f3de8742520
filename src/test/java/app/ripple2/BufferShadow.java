/*
 * Robolectric shadow of GLES20 for the engine tests. glGenBuffers numbers buffers from a static
 * counter that starts at 1. glBindTexture records the last bound name, and glDrawElements copies
 * that name into drawnTexture so a test can see which texture a draw used. All state is static and
 * is shared by every test that installs this shadow.
 */
package app.ripple2;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Test shadow: glGenBuffers hands out buffer names, as a GL driver does, and the texture bound when
 * glDrawElements draws is kept.
 */
@Implements(GLES20.class)
public class BufferShadow extends ShadowGLES20 {
    /**
     * Only ever counts up, so each buffer name is one more than the previous one, across all calls
     * and tests.
     */
    static int next = 1;
    static int boundTexture;
    static int drawnTexture;

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        boundTexture = texture;
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, int offset) {
        drawnTexture = boundTexture;
    }

    @Implementation
    protected static void glGenBuffers(int n, int[] buffers, int offset) {
        for (int k = 0; k < n; k++) {
            buffers[offset + k] = next++;
        }
    }
}
