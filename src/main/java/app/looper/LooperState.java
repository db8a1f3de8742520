/*
 * Per-thread looper record holding the owning thread, its task queue and a quit flag. The current
 * thread's record is found through the CURRENT thread-local, which must be set for myLooper to
 * return non-null.
 */
package app.looper;

public class LooperState {

    public final QueueHead queue;
    public final  Thread thread;
    public boolean quit = false;

    public static final ThreadLocal<LooperState> CURRENT = new ThreadLocal<>();

    public LooperState() {
        thread = Thread.currentThread();
        queue = new QueueHead();
    }

    static public long uptimeMillis() {
        // Converts nanoTime to whole milliseconds, giving a monotonic clock rather than wall-clock
        // time.
        return (System.nanoTime()) / 1000000L;
    }

    static public LooperState myLooper() {
        return CURRENT.get();
    }

}
