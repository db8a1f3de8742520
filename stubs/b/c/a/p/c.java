// Stand-in for the engine API, written from the project's callers.
package b.c.a.p;

/** The engine's unchecked exception. */
public class c extends RuntimeException {

    public c(String message) {
        super(message);
    }

    public c(String message, Throwable cause) {
        super(message, cause);
    }
}
