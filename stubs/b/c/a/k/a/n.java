// Stand-in for the engine API, written from the project's callers.
package b.c.a.k.a;

import com.badlogic.gdx.InputProcessor;

/** Input: I is the processor that the host hands touches to; lock on this object to set it. */
public class n {
    public InputProcessor I;
}
