// Stand-in for the engine API, written from the project's callers.
package b.c.a;

import b.c.a.k.a.j;
import b.c.a.k.a.l;
import b.c.a.k.a.n;

import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * The running application's parts. A host (b.c.a.k.a.Host) sets them, under a lock on this class,
 * before each call into its listener; they keep the last host's parts afterwards.
 */
public class e {

    /** The application (its host); the key of the per-application resource lists. */
    public static Object a_4;
    public static l b_4;
    public static c c_3;
    public static n d_3;
    public static d e;
    public static j f;
    public static j g_3;

    /** Reading the engine's own .cim picture format is not part of this stand-in. */
    public static b.c.a.m.g w(b.c.a.l.a_2 file) {
        throw new GdxRuntimeException("Couldn't read " + file + ": .cim pictures are not supported");
    }
}
