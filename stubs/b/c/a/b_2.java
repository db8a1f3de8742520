// Stand-in for the engine API, written from the project's callers.
package b.c.a;

/**
 * Application listener: the host calls a() once to create, c() every frame, b() to dispose, all on
 * the host's own thread.
 */
public abstract class b_2 {

    public abstract void a();

    public abstract void b();

    public abstract void c();
}
