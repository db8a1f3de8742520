// Stand-in for the engine API, written from the project's callers.
package b.c.a;

/** Audio; the Android one is b.c.a.k.a.f. */
public interface c {
}
