// Stand-in for the engine API, written from the project's callers.
package b.c.a;

/** Files; the Android one is b.c.a.k.a.i. */
public interface d {

    /** Where a file handle's path points: Internal is an asset, Absolute a file system path. */
    enum a_2 {
        Internal, Absolute
    }
}
