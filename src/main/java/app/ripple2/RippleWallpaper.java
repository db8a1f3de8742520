package app.ripple2;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.opengl.GLES20;

import app.AppLog;
import app.looper.HandlerPoster;
import app.looper.LooperState;
import app.looper.PooledTask;
import app.looper.QueueHead;
import app.settings.model.RippleParams;
import app.settings.model.Settings;
import app.settings.model.SettingsListenerAdapter;
import app.settings.model.SettingsManager;
import app.settings.model.SoundType;
import app.text.TextFormat;

import b.c.a.k.a.j;
import b.c.a.k.a.l;
import b.c.a.k.a.n;
import b.c.a.k.a.w;
import b.c.a.m.g;
import b.c.a.m.i;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.io.IOException;

/**
 * Live wallpaper that draws a ripple simulation over a background texture and drains its own task
 * queue once per frame in render().
 */
public class RippleWallpaper extends ApplicationAdapter implements InputProcessor {
    public SettingsListenerAdapter listener = new RippleEventListener(this);

    /**
     * Value of elapsedTime at the last unforced sound; it drives the 0.8 throttle in
     * maybePlaySound.
     */
    public float lastPlayTime;
    /**
     * Random drops fire only while this is 0; touchUp decrements it.
     */
    public int pausedDepth = 0;

    @Override
    public void create() {
        SettingsManager.init();
        // A thread may hold only one LooperState, so a second call on the same thread throws.
        if (LooperState.myLooper() != null) {
            throw new RuntimeException("Only one Looper may be created per thread");
        }
        LooperState looper = new LooperState();
        LooperState.CURRENT.set(looper);
        // This must exist before the listener is registered below, because every listener callback
        // enqueues onto it.
        mainHandler = new HandlerPoster();

        AppLog.logger.info("RippleLiveWallpaperB->create");
        n input = (n) b.c.a.e.d_3;
        synchronized (input) {
            input.I = this;
        }

        SettingsManager manager = SettingsManager.INSTANCE;
        SettingsListenerAdapter listener = this.listener;
        // The contains check keeps a repeated create() from registering the listener twice.
        if (listener != null && !manager.listeners.contains(listener)) {
            manager.listeners.add(listener);
        }

        l graphics = (l) b.c.a.e.b_4;
        ripples = new RippleParams(graphics.b_4, graphics.c_3);

        i v = null;
        // If the user file is missing or fails to decode, the error is logged and the default
        // background is used.
        File file = SettingsManager.INSTANCE.fileProvider.getFile();
        if (file != null) {
            try {
                b.c.a.l.a_2 handle = new b.c.a.l.a_2(file);
                g pixmap = new g(handle);
                v = new i(new b.c.a.m.o.h(pixmap, null, false, false));
            } catch (Throwable e) {
                AppLog.logger.logException(e);
            }
        }
        if (v != null) {
            setTexture(v);
        } else {
            loadDefaultBackground();
        }

        if (SettingsManager.INSTANCE.changed) {
            checkLoadSound();
        }

        l current = (l) b.c.a.e.b_4;
        AppLog.logger.info("RippleLiveWallpaperB.create: " + current.b_4 + ", " + current.c_3);
    }

    @Override
    public void dispose() {
        // Unregistering first stops settings callbacks from queuing tasks against a scene that is
        // being torn down.
        SettingsManager.INSTANCE.listeners.remove(listener);
        disposeScene();
        unloadSound();
    }

    @Override
    public void render() {
        // render() must run on the thread that created the LooperState in create(); any other
        // thread throws.
        LooperState looper = LooperState.myLooper();
        if (looper == null) {
            throw new RuntimeException("No Looper; Looper.prepare() wasn't called on this thread.");
        }
        if (Thread.currentThread() != looper.thread) {
            throw new RuntimeException("Looper can only loop on the thread where it prepare");
        }
        if (!looper.quit) {
            // Unlink the tasks that are due and run them, returning each to the pool
            QueueHead queue = looper.queue;
            PooledTask due;
            synchronized (queue) {
                // Times are in milliseconds. Only tasks strictly earlier than now are due; later
                // ones stay in the queue.
                long now = System.nanoTime() / 1000000L;
                PooledTask task = queue.head;
                PooledTask previous = null;
                PooledTask last = null;
                due = null;
                while (task != null) {
                    if (task.when < now) {
                        PooledTask following;
                        if (previous == null) {
                            queue.head = task.next;
                            following = task.next;
                        } else {
                            previous.next = task.next;
                            following = task.next;
                        }
                        task.next = null;
                        // Due tasks are chained in their queue order, so they run in that order.
                        if (due == null) {
                            due = task;
                        } else {
                            last.next = task;
                        }
                        last = task;
                        task = following;
                    } else {
                        previous = task;
                        task = task.next;
                    }
                }
            }
            // Callbacks run after the queue lock is released, so the lock is not held while they
            // execute.
            if (due != null) {
                PooledTask task = due;
                while (true) {
                    // next is read first because recycling the task below overwrites task.next.
                    PooledTask next = task.next;
                    Runnable callback = task.callback;
                    if (callback != null) {
                        callback.run();
                    }
                    task.when = 0L;
                    task.target = null;
                    task.callback = null;
                    task.next = null;
                    task.inUse = false;
                    synchronized (PooledTask.sPoolLock) {
                        // The pool is capped at 50; tasks beyond that are not relinked and are
                        // left to the garbage collector.
                        if (PooledTask.sPoolSize < 50) {
                            task.next = PooledTask.sPool;
                            PooledTask.sPool = task;
                            PooledTask.sPoolSize++;
                        }
                    }
                    if (next == null) {
                        break;
                    }
                    task = next;
                }
            }
        }

        float delta = ((l) b.c.a.e.b_4).e();
        elapsedTime += delta;
        boolean randomRipple = SettingsManager.INSTANCE.settings.randomRipple;
        if (scene != null && pausedDepth == 0 && randomRipple) {
            RippleParams ripples = this.ripples;
            ripples.sinceLastDrop += delta;
            // thresh falls in [0.4, 12.0); for example, nextFloat 0.5 gives 6.2.
            float thresh = MathUtils.random.nextFloat() * 11.6f + 0.4f;
            if (thresh < 0.4f) {
                ripples.count++;
            }
            // Above 4, count becomes a MAX_VALUE marker and the wait grows by 12 to [12.4, 24.0).
            // The next drop resets count to 0.
            if (ripples.count > 4) {
                ripples.count = Integer.MAX_VALUE;
                thresh += 12;
            }
            boolean drop;
            if (ripples.sinceLastDrop > thresh) {
                ripples.sinceLastDrop = 0;
                if (ripples.count == Integer.MAX_VALUE) {
                    ripples.count = 0;
                }
                float x = MathUtils.random(ripples.width);
                float y = MathUtils.random(ripples.height);
                // The drop point is kept in ripples.dropPoint and truncated to int when the drop is
                // made.
                b.c.a.n.f m = ripples.dropPoint;
                m.b_4 = x;
                m.c = y;
                drop = true;
            } else {
                drop = false;
            }

            if (drop) {
                b.c.a.n.f m = this.ripples.dropPoint;
                scene.drop(camera, (int) m.b_4, (int) m.c);
            }
        }

        // Clears to opaque white every frame before the scene is drawn.
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        RippleEffect scene = this.scene;
        if (scene != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glEnable(GLES20.GL_TEXTURE_2D);
            b.c.a.m.d texture = scene.texture;
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(texture.a, texture.b_4);
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            if (!scene.settled) {
                scene.amount = ((l) b.c.a.e.b_4).e() + scene.amount;
                float accumulator;
                // Advance the wave simulation in fixed steps
                while ((accumulator = scene.amount) > 0.033f) {
                    for (int x = 0; x <= scene.rows; x++) {
                        for (int y = 0; y <= scene.cols; y++) {
                            // Border cells, where x is 0 or rows and y is 0 or cols, skip the
                            // neighbour average and are only damped. The arrays are indexed
                            // [y][x], so each needs at least (cols+1) by (rows+1) entries.
                            if (y > 0 && y < scene.cols && x > 0 && x < scene.rows) {
                                float[][] previous = scene.heightPrevious;
                                float[][] current = scene.heightCurrent;
                                // This is a two-buffer wave step: the average of four neighbours
                                // minus the value from two steps ago, written into previous.
                                previous[y][x] = (current[y - 1][x] + current[y + 1][x] + current[y][x + 1] + current[y][x - 1]) / 4.0f
                                        - previous[y][x];
                            }
                            // Each step damps by 0.9, so an undisturbed wave falls to about 0.35
                            // of its height after 10 steps.
                            scene.heightPrevious[y][x] *= 0.9f;
                        }
                    }
                    // After the swap, current holds the newest state.
                    float[][] swap = scene.heightPrevious;
                    scene.heightPrevious = scene.heightCurrent;
                    scene.heightCurrent = swap;
                    scene.amount -= 0.033f;
                }
                // The loop leaves at most 0.033 behind, so the factor is at most 1.
                scene.update(accumulator / 0.033f);
            } else {
                // While settled, the accumulator is primed to one full step, so the first unsettled
                // frame with a positive delta steps at least once.
                scene.amount = 0.033f;
            }
            scene.render(camera);
        }
    }

    public RippleEffect scene;
    public RippleParams ripples;
    public HandlerPoster mainHandler;

    public OrthographicCamera camera;
    public w sound;

    public float elapsedTime;

    /**
     * Loads the sound only if it is enabled and none is loaded; otherwise it unloads. A different
     * soundType needs unloadSound first. Failures throw GdxRuntimeException.
     */
    public final void checkLoadSound() {
        b.c.a.d.a_2 internal = b.c.a.d.a_2.Internal;
        Settings settings = SettingsManager.INSTANCE.settings;
        boolean sound = settings.sound;
        SoundType soundType = settings.soundType;
        AppLog.logger.info("checkLoadSound: " + sound);
        if (sound) {
            if (this.sound == null) {
                b.c.a.c audio = b.c.a.e.c_3;
                b.c.a.d files = b.c.a.e.e;
                String path = soundType.fileName;
                b.c.a.k.a.i androidFiles = (b.c.a.k.a.i) files;
                b.c.a.k.a.h handle = new b.c.a.k.a.h(androidFiles.c, path, internal);
                b.c.a.k.a.f androidAudio = (b.c.a.k.a.f) audio;
                SoundPool soundPool = androidAudio.a;
                if (soundPool == null) {
                    throw new GdxRuntimeException("Android audio is not enabled by the application config.");
                }
                w x;
                // Internal handles load through an asset descriptor; other handles load by file
                // path.
                if (handle.b_4 == internal) {
                    try {
                        AssetFileDescriptor descriptor = handle.g();
                        x = new w(androidAudio.a, androidAudio.b, androidAudio.a.load(descriptor, 1));
                        descriptor.close();
                    } catch (IOException e) {
                        throw new GdxRuntimeException("Error loading audio file: " + handle
                                + "\nNote: Internal audio files must be placed in the assets directory.", e);
                    }
                } else {
                    try {
                        x = new w(soundPool, androidAudio.b, soundPool.load(handle.a().getPath(), 1));
                    } catch (Exception e) {
                        throw new GdxRuntimeException("Error loading audio file: " + handle, e);
                    }
                }
                this.sound = x;
            }
        } else {
            unloadSound();
        }
    }

    /**
     * Frees the shader program, the texture, the mesh buffers, and then the scene reference. These
     * GLES20 calls need the GL context current on this thread.
     */
    public final void disposeScene() {
        RippleEffect scene = this.scene;
        if (scene != null) {
            b.c.a.m.o.i shader = scene.shader;
            if (shader != null) {
                // The program is unbound before it is deleted.
                GLES20.glUseProgram(0);
                GLES20.glDeleteShader(shader.l);
                GLES20.glDeleteShader(shader.m);
                GLES20.glDeleteProgram(shader.k);
                if (b.c.a.m.o.i.s.a(b.c.a.e.a_4) != null) {
                    b.c.a.m.o.i.s.a(b.c.a.e.a_4).f(shader, true);
                }
            }
            i texture = scene.texture;
            if (texture != null) {
                int handle = texture.b_4;
                // A handle of 0 means the texture is already deleted; it is zeroed after deletion
                // so a repeat call skips it.
                if (handle != 0) {
                    int[] handles = ((j) b.c.a.e.f).a;
                    handles[0] = handle;
                    GLES20.glDeleteTextures(1, handles, 0);
                    texture.b_4 = 0;
                    if (texture.g_3.c() && i.h.get(b.c.a.e.a_4) != null) {
                        i.h.get(b.c.a.e.a_4).f(texture, true);
                    }
                }
            }
            b.c.a.m.e mesh = scene.mesh;
            if (mesh != null) {
                if (b.c.a.m.e.f.get(b.c.a.e.a_4) != null) {
                    b.c.a.m.e.f.get(b.c.a.e.a_4).f(mesh, true);
                }
                mesh.a.b();
                b.c.a.m.o.e indices = mesh.b_4;
                // The element buffer is unbound before its handle is released.
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
                ((j) b.c.a.e.g_3).a(indices.d);
                indices.d = 0;
                if (indices.c) {
                    BufferUtils.b(indices.b_4);
                }
            }
            // With scene null, later calls return early and render() skips drawing.
            this.scene = null;
        }
    }

    /**
     * Does nothing when no sound is loaded. The field is cleared so a later checkLoadSound reloads
     * it.
     */
    public final void unloadSound() {
        w sound = this.sound;
        if (sound != null) {
            sound.a.unload(sound.b);
            this.sound = null;
        }
    }

    /**
     * force skips the throttle. Otherwise a sound plays only if more than 0.8 of elapsedTime has
     * passed: after one at 1.0, a call at 1.5 returns and a call at 1.9 plays.
     */
    public final void maybePlaySound(boolean force) {
        if (SettingsManager.INSTANCE.settings.sound) {
            w sound = this.sound;
            if (sound != null) {
                if (!force) {
                    float elapsed = elapsedTime;
                    if (!(elapsed - lastPlayTime > 0.8f)) {
                        return;
                    }
                    lastPlayTime = elapsed;
                }
                sound.a(0.5f);
            }
        }
    }

    /**
     * ratio is surface height over width. When a scene exists, its cols and rows replace the size
     * while the surface aspect is kept. For example, 1080x1920 with rows 64 gives a 36x64 view
     * centred at (cols/2, 32).
     */
    public final void createCamera(int width, int height) {
        float ratio = (float) height / width;
        if (scene != null) {
            width = scene.cols;
            height = scene.rows;
        }
        camera = new OrthographicCamera((float) height / ratio, (float) height);
        camera.zoom = 1.0f;
        camera.position.e(width / 2.0f, (float) height / 2.0f, 0.0f);
        camera.update();
    }

    /**
     * A touch holds off random drops until touchUp, drops a ripple at the touch point
     * and plays the sound without the throttle.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        pausedDepth++;
        if (scene != null) {
            scene.drop(camera, x, y);
        }
        maybePlaySound(true);
        return false;
    }

    /**
     * Drops a ripple under the finger and plays the sound, throttled.
     */
    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        if (scene != null) {
            scene.drop(camera, x, y);
        }
        maybePlaySound(false);
        return false;
    }

    /**
     * Logs the frame rate, decrements pausedDepth, and always returns false.
     */
    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        AppLog.logger.log("FPS", TextFormat.newBuilder("FramesPerSecond: ").append(((l) b.c.a.e.b_4).n).toString());
        pausedDepth--;
        return false;
    }

    /**
     * For bg.jpg none of the special extensions match, so the final b_2 branch with a new g is
     * taken.
     */
    public final void loadDefaultBackground() {
        b.c.a.k.a.i files = (b.c.a.k.a.i) b.c.a.e.e;
        b.c.a.l.a_2 file = new b.c.a.k.a.h(files.c, "bg.jpg", b.c.a.d.a_2.Internal);
        i v = new i(file.c().endsWith(".cim") ? new b.c.a.m.o.b_2(file, b.c.a.e.w(file), null, false)
                : file.c().endsWith(".etc1") ? new b.c.a.m.o.a_2(file, false)
                : !file.c().endsWith(".ktx") && !file.c().endsWith(".zktx") ? new b.c.a.m.o.b_2(file, new g(file), null, false)
                : new b.c.a.m.o.f(file, false));
        setTexture(v);
    }

    /**
     * A null texture leaves the current scene in place. Otherwise the old scene is disposed before
     * the new one is built, and the camera is rebuilt to the new grid size.
     */
    public final void setTexture(i tex) {
        if (tex == null) {
            return;
        }
        i.a_2 linear = i.a_2.Linear;
        tex.b(linear, linear);
        i.b_2 clamp = i.b_2.ClampToEdge;
        tex.c(clamp, clamp);
        int w = tex.h();
        int h = tex.f();
        disposeScene();
        RippleEffect scene = this.scene = new RippleEffect(0.0f, 0.0f, 0.0f, w, h, tex);
        scene.setRadius(((l) b.c.a.e.b_4).c_3);
        l graphics = (l) b.c.a.e.b_4;
        createCamera(graphics.b_4, graphics.c_3);
    }

    /**
     * No callback does any work directly; each posts a task to mainHandler.
     */
    public class RippleEventListener extends SettingsListenerAdapter {
        private final RippleWallpaper wallpaper;

        public RippleEventListener(RippleWallpaper wallpaper) {
            this.wallpaper = wallpaper;
        }

        @Override
        public void onSettingsReset(Settings settings) {
            Runnable op = new LoadSoundTask(this);
            wallpaper.mainHandler.post(op);
        }

        @Override
        public void onRippleScaleChanged(Settings settings) {
            Runnable sizeOp = new ResizeTask(this);
            wallpaper.mainHandler.post(sizeOp);
        }

        @Override
        public void onBackgroundLoaded(g background) {
            Runnable op = new SetBackgroundTask(this, background);
            wallpaper.mainHandler.post(op);
        }

        @Override
        public void onSoundTypeChanged(Settings settings) {
            // The sound is unloaded first because checkLoadSound keeps an already loaded sound,
            // which would otherwise keep the old type.
            Runnable op = new ReloadSoundTask(this);
            wallpaper.mainHandler.post(op);
        }

        @Override
        public void onSoundChanged(Settings settings) {
            // checkLoadSound either loads or unloads according to the new sound flag.
            Runnable op = new ToggleSoundTask(this);
            wallpaper.mainHandler.post(op);
        }

        public class LoadSoundTask implements Runnable {
            private final RippleEventListener listener;

            public LoadSoundTask(RippleEventListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                listener.wallpaper.checkLoadSound();
            }
        }

        public class SetBackgroundTask implements Runnable {
            private final RippleEventListener listener;
            private final g background;

            public SetBackgroundTask(RippleEventListener listener, g background) {
                this.listener = listener;
                this.background = background;
            }

            @Override
            public void run() {
                RippleWallpaper wallpaper = listener.wallpaper;
                AppLog.logger.info("handleOnSettingsChangedBackground");
                if (background != null) {
                    wallpaper.setTexture(new i(new b.c.a.m.o.h(background, null, false, false)));
                } else {
                    wallpaper.loadDefaultBackground();
                }
            }
        }

        public class ResizeTask implements Runnable {
            private final RippleEventListener listener;

            public ResizeTask(RippleEventListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                RippleEffect scene = listener.wallpaper.scene;
                if (scene != null) {
                    scene.setRadius(((l) b.c.a.e.b_4).c_3);
                }
            }
        }

        public class ReloadSoundTask implements Runnable {
            private final RippleEventListener listener;

            public ReloadSoundTask(RippleEventListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                RippleWallpaper wallpaper = listener.wallpaper;
                wallpaper.unloadSound();
                wallpaper.checkLoadSound();
            }
        }

        public class ToggleSoundTask implements Runnable {
            private final RippleEventListener listener;

            public ToggleSoundTask(RippleEventListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                listener.wallpaper.checkLoadSound();
            }
        }
    }
}
