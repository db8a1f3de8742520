/*
 * Posts Runnables onto the task queue of the looper bound to the creating thread, keeping that
 * queue sorted by due time. Each post takes a node from the shared PooledTask free list, or makes
 * a new one, and binds the Runnable and this poster to it. It stamps the node with the current
 * uptime plus the delay and links it into the QueueHead list while holding the queue's lock.
 * Construction requires LooperState.CURRENT to already hold a state for the calling thread.
 */
package app.looper;

public class HandlerPoster {

    public final LooperState looper;
    public final Token token;

    static public interface Token {}

    public static final Token DEFAULT_TOKEN = new Token() {};

    public HandlerPoster() {
        // Reads the thread-local state, so the poster is tied to the thread that constructs it.
        this.looper = LooperState.myLooper();
        if(this.looper == null)
            throw new RuntimeException("Can't create handler inside thread that has not called Looper.prepare()");
        this.token = DEFAULT_TOKEN;
    }

    public final boolean post(Runnable task) {
        // A zero delay makes the task due at the current uptime.
        return sendMessageDelayed(getPostMessage(task),0L);
    }

    private PooledTask getPostMessage(Runnable task) {
        PooledTask m = null;
        // Reuse a pooled task when one is available.
        synchronized (PooledTask.sPoolLock) {
            // Pops the head of the free list; the pool fields are only read or changed while
            // holding sPoolLock.
            if (PooledTask.sPool != null) {
                m = PooledTask.sPool;
                PooledTask.sPool = m.next;
                m.next = null;
                PooledTask.sPoolSize--;
            }
        }
        if (m == null)
            m = new PooledTask();
        m.callback = task;
        m.target = this;
        return m;
    }

    boolean sendMessageDelayed(PooledTask msg, long delayMillis) {
        long when = LooperState.uptimeMillis() + delayMillis;
        return enqueue(msg, when);
    }

    private boolean enqueue(PooledTask msg, long when) {
        LooperState l = this.looper;
        QueueHead queue = l.queue;

        // Rejects a node already marked in use, so one node is not linked into the list twice.
        if (msg.inUse) {
            throw new IllegalStateException(msg + " This message is already in use.");
        }

        synchronized (queue) {
            msg.inUse = true;
            msg.when = when;
            PooledTask p = queue.head;
            if (p == null) {
                queue.head = msg;
            } else {
                PooledTask prev = null;
                while (p != null) {
                    // Strict less-than places a task after any queued tasks with the same due
                    // time, so equal times keep post order. For example, with times 5 and 10
                    // queued, a new 10 passes both nodes and is appended after the last.
                    if (msg.when < p.when) {
                        // Insert new message before p.
                        msg.next = p;
                        if (prev != null) {
                            prev.next = msg;
                        } else {
                            queue.head = msg;
                        }
                        break;
                    }
                    prev = p;
                    p = p.next;
                    // Attach to end of message list.
                    if (p == null) {
                        prev.next = msg;
                    }
                }
            }
        }

        // Every path that does not throw returns true.
        return true;
    }

}
