// Stand-in for the engine API, written from the project's callers.
package b.c.a.k.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs one application listener on a thread of its own: create() calls its create() once,
 * frame(delta) its render() with that delta, touch(event) its input processor, dispose() its
 * dispose(). Each call runs on that thread with b.c.a.e set to this host's parts, and returns
 * when done, throwing what the listener threw. Between resume() and pause() a frame is rendered
 * every 16 ms, its delta the time since the last one. There is no GL surface.
 */
public class Host {
    public final ApplicationAdapter listener;
    public final l graphics = new l();
    public final n input = new n();
    public final i files;
    public final f audio;
    public final j gl = new j();
    public boolean created;

    private final ExecutorService thread = Executors.newSingleThreadExecutor(job -> {
        Thread t = new Thread(job, "engine host");
        t.setDaemon(true);
        return t;
    });
    private long lastFrame;
    private boolean looping;
    private final Handler ticks = new Handler(Looper.getMainLooper());
    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            if (looping) {
                long now = SystemClock.uptimeMillis();
                frame((now - lastFrame) / 1000f);
                lastFrame = now;
                ticks.postDelayed(this, 16);
            }
        }
    };
    private float second;
    private int frames;

    public Host(Context context, ApplicationAdapter listener) {
        this.listener = listener;
        files = new i(context.getAssets());
        audio = new f(context);
    }

    /** Sets the screen size in pixels. */
    public void resize(int width, int height) {
        run(() -> {
            graphics.b_4 = width;
            graphics.c_3 = height;
        });
    }

    /** Creates the application, once. */
    public void create() {
        run(() -> {
            if (!created) {
                created = true;
                listener.create();
            }
        });
    }

    /** Starts rendering a frame every 16 ms, driven from the main thread. */
    public void resume() {
        if (!looping) {
            looping = true;
            lastFrame = SystemClock.uptimeMillis();
            ticks.postDelayed(loop, 16);
        }
    }

    /** Stops the frames that resume() started. */
    public void pause() {
        looping = false;
        ticks.removeCallbacks(loop);
    }

    /** Renders one frame with the given delta in seconds (nothing before create()). */
    public void frame(float delta) {
        run(() -> {
            if (!created) {
                return;
            }
            graphics.delta = delta;
            second += delta;
            frames++;
            if (second >= 1) {
                graphics.n = frames;
                second = 0;
                frames = 0;
            }
            listener.render();
        });
    }

    /**
     * Hands a touch to the input processor: a finger's down to touchDown, its moves to
     * touchDragged, its up (or a cancel) to touchUp, at the event's pixel coordinates.
     */
    public void touch(MotionEvent event) {
        int action = event.getActionMasked();
        int count = action == MotionEvent.ACTION_MOVE ? event.getPointerCount() : 1;
        int first = action == MotionEvent.ACTION_MOVE ? 0 : event.getActionIndex();
        int[] x = new int[count], y = new int[count], pointer = new int[count];
        for (int k = 0; k < count; k++) {
            x[k] = (int) event.getX(first + k);
            y[k] = (int) event.getY(first + k);
            pointer[k] = event.getPointerId(first + k);
        }
        run(() -> {
            InputProcessor processor;
            synchronized (input) {
                processor = input.I;
            }
            if (!created || processor == null) {
                return;
            }
            for (int k = 0; k < count; k++) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        processor.touchDown(x[k], y[k], pointer[k], 0);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        processor.touchDragged(x[k], y[k], pointer[k]);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_CANCEL:
                        processor.touchUp(x[k], y[k], pointer[k], 0);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /** Disposes the application (if created), ends the thread and releases the SoundPool. */
    public void dispose() {
        pause();
        try {
            run(() -> {
                if (created) {
                    listener.dispose();
                }
            });
        } finally {
            thread.shutdown();
            audio.a.release();
        }
    }

    private void run(Runnable job) {
        Future<?> done = thread.submit(() -> {
            synchronized (b.c.a.e.class) {
                b.c.a.e.a_4 = this;
                b.c.a.e.b_4 = graphics;
                b.c.a.e.c_3 = audio;
                b.c.a.e.d_3 = input;
                b.c.a.e.e = files;
                b.c.a.e.f = gl;
                b.c.a.e.g_3 = gl;
                job.run();
            }
        });
        try {
            done.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new GdxRuntimeException("Interrupted", e);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new GdxRuntimeException("Failed", cause);
        }
    }
}
