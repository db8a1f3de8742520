// Stand-in for the engine API, written from the project's callers.
package b.c.a.m.o;

import android.opengl.GLES20;

import b.c.a.p.ResourceMap;

/**
 * A shader program: k the program, l the vertex and m the fragment shader; b_4 whether both
 * compiled and the program linked, else a holds the log. Every shader is listed in s under its
 * application.
 */
public class i {
    public static final ResourceMap<i> s = new ResourceMap<>();

    public String a = "";
    public boolean b_4;
    public int k;
    public int l;
    public int m;

    public i(String vertexShader, String fragmentShader) {
        l = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        m = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        k = GLES20.glCreateProgram();
        b_4 = compile(l, vertexShader) && compile(m, fragmentShader) && link();
        s.add(b.c.a.e.a_4, this);
    }

    /** Readies the program for use; the stand-in's program is never lost, so nothing to redo. */
    public void a() {
    }

    /** The location of the named uniform. */
    public int d(String name) {
        return GLES20.glGetUniformLocation(k, name);
    }

    private boolean compile(int shader, String source) {
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            a = GLES20.glGetShaderInfoLog(shader);
        }
        return status[0] != 0;
    }

    private boolean link() {
        GLES20.glAttachShader(k, l);
        GLES20.glAttachShader(k, m);
        GLES20.glLinkProgram(k);
        int[] status = new int[1];
        GLES20.glGetProgramiv(k, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            a = GLES20.glGetProgramInfoLog(k);
        }
        return status[0] != 0;
    }
}
