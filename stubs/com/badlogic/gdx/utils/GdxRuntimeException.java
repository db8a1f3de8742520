// Stand-in for the engine API, written from the project's callers.
package com.badlogic.gdx.utils;

/** The engine's unchecked exception. */
public class GdxRuntimeException extends RuntimeException {

    public GdxRuntimeException(String message) {
        super(message);
    }

    public GdxRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
