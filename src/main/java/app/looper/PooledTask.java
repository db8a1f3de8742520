/*
 * Queue node for posted Runnables, holding its due time, target poster and link, and recyclable
 * through a static free list guarded by sPoolLock.
 */
package app.looper;

public class PooledTask {

    public static final Object sPoolLock = new Object();
    public static PooledTask sPool;
    public static int sPoolSize;

    public HandlerPoster target;

    public Runnable callback;

    public volatile boolean inUse = false;

    /**
     * Used both as the queue link and as the free-list link.
     */
    public PooledTask next;

    public long when;

    public PooledTask() {
    }

}
