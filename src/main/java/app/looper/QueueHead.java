/*
 * Holds the first node of a PooledTask list ordered by due time; HandlerPoster locks this object
 * while editing it.
 */
package app.looper;

public class QueueHead {

    public PooledTask head;

    public QueueHead() {
    }

}
