// Stand-in for the engine API, written from the project's callers.
package b.c.a.m.o;

/** What a texture (b.c.a.m.i) is made from. */
public interface TextureData {

    /** The picture to upload. */
    b.c.a.m.g pixmap();

    /** Managed: the data can be made again from its file. */
    boolean c();
}
