// Stand-in for the engine API, written from the project's callers.
package b.c.a.m;

import android.opengl.GLES20;
import android.opengl.GLUtils;

import b.c.a.m.o.TextureData;
import b.c.a.p.ResourceMap;

/**
 * A 2D texture made from its data's picture: h() width and f() height in pixels. Textures whose
 * data is managed (g_3.c()) are listed in h under their application.
 */
public class i extends d {
    public static final ResourceMap<i> h = new ResourceMap<>();

    public final TextureData g_3;
    private final int width;
    private final int height;

    public i(TextureData data) {
        g_3 = data;
        g pixmap = data.pixmap();
        width = pixmap.width();
        height = pixmap.height();
        a = GLES20.GL_TEXTURE_2D;
        int[] names = new int[1];
        GLES20.glGenTextures(1, names, 0);
        b_4 = names[0];
        GLES20.glBindTexture(a, b_4);
        GLUtils.texImage2D(a, 0, pixmap.bitmap, 0);
        if (data.c()) {
            h.add(b.c.a.e.a_4, this);
        }
    }

    public int h() {
        return width;
    }

    public int f() {
        return height;
    }

    /** Sets the minification and magnification filters. */
    public void b(a_2 min, a_2 mag) {
        GLES20.glBindTexture(a, b_4);
        GLES20.glTexParameteri(a, GLES20.GL_TEXTURE_MIN_FILTER, min.gl);
        GLES20.glTexParameteri(a, GLES20.GL_TEXTURE_MAG_FILTER, mag.gl);
    }

    /** Sets the wrap modes along u and v. */
    public void c(b_2 u, b_2 v) {
        GLES20.glBindTexture(a, b_4);
        GLES20.glTexParameteri(a, GLES20.GL_TEXTURE_WRAP_S, u.gl);
        GLES20.glTexParameteri(a, GLES20.GL_TEXTURE_WRAP_T, v.gl);
    }

    /** Filters. */
    public enum a_2 {
        Linear(GLES20.GL_LINEAR);

        public final int gl;

        a_2(int gl) {
            this.gl = gl;
        }
    }

    /** Wrap modes. */
    public enum b_2 {
        ClampToEdge(GLES20.GL_CLAMP_TO_EDGE);

        public final int gl;

        b_2(int gl) {
            this.gl = gl;
        }
    }
}
