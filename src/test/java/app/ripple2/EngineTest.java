/*
 * Drives the RippleActivity preview under Robolectric to check the wallpaper engine. It covers the
 * bundled picture and its cell grid, mesh drawing, random and touch ripples with throttled sound,
 * the frame-driven task queue and teardown. Each test resets the singletons and builds the
 * activity, whose host listener is the RippleWallpaper. It advances time with host.frame, using a
 * delta in seconds, and then inspects the scene's height arrays and the mesh's vertex buffer.
 * tearDown destroys any preview still open.
 */
package app.ripple2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLES20;
import android.view.MotionEvent;

import app.looper.LooperState;
import app.looper.PooledTask;
import app.looper.QueueHead;
import app.ripple.TestSupport;
import app.settings.model.SettingsManager;
import b.c.a.k.a.Host;

import com.badlogic.gdx.math.MathUtils;
import com.dravavel.livewallpaper.ripple.RippleActivity;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The wallpaper engine's jobs through RippleActivity (display 320x470, bg.jpg 720x1280). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BufferShadow.class)
public class EngineTest {

    private ActivityController<RippleActivity> preview;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    @After
    public void tearDown() {
        // Tests that destroy the preview themselves set the field to null, so it is not destroyed
        // a second time.
        if (preview != null) {
            preview.destroy();
        }
    }

    private RippleActivity preview() {
        preview = Robolectric.buildActivity(RippleActivity.class).setup();
        return preview.get();
    }

    private static RippleWallpaper wallpaper(RippleActivity activity) {
        return (RippleWallpaper) activity.host.listener;
    }

    private static void touch(RippleActivity activity, int action, float x, float y) {
        activity.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** The vertex data the mesh draws (positions and texture coordinates). */
    private static float[] drawn(RippleEffect scene) {
        // duplicate gives an independent position and limit over the same contents, so reading
        // here never moves the mesh's own buffer.
        FloatBuffer floats = scene.mesh.a.floats.duplicate();
        float[] out = new float[floats.remaining()];
        floats.get(out);
        return out;
    }

    @Test
    public void previewShowsBgJpgOnTwelvePixelCellsAndRendersFrames() {
        RippleActivity activity = preview();
        Host host = activity.host;
        RippleWallpaper wallpaper = wallpaper(activity);
        assertEquals(320, host.graphics.b_4);
        assertEquals(470, host.graphics.c_3);
        assertEquals(720, wallpaper.scene.texture.h());
        assertEquals(1280, wallpaper.scene.texture.f());
        // 720 / 12 = 60 columns, and 1280 / 12 = 106.67, which becomes 106 rows.
        assertEquals(60, wallpaper.scene.cols);
        assertEquals(106, wallpaper.scene.rows);
        assertTrue(wallpaper.scene.mesh.b_4.e_3);

        host.frame(0.05f);
        host.frame(0.05f);
        // the first draw uploaded the indices
        assertFalse(wallpaper.scene.mesh.b_4.e_3);
        // another texture left bound by earlier drawing: the mesh still draws with its own
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, wallpaper.scene.texture.b_4 + 1);
        wallpaper.scene.render(wallpaper.camera);
        assertEquals(wallpaper.scene.texture.b_4, BufferShadow.drawnTexture);

        preview.destroy();
        preview = null;
        // Destroying the activity clears the scene and leaves no settings listener registered.
        assertNull(wallpaper.scene);
        assertTrue(SettingsManager.INSTANCE.listeners.isEmpty());
    }

    @Test
    public void randomRippleDropsAtRandomCellsAndMovesTheTexture() {
        // A fixed seed makes the drop positions repeat from run to run.
        MathUtils.random.setSeed(7);
        SettingsManager.INSTANCE.settings.randomRipple = true;
        RippleActivity activity = preview();
        RippleEffect scene = wallpaper(activity).scene;
        float[] flat = drawn(scene);
        Set<String> cells = new HashSet<>();
        boolean moved = false;
        for (int k = 0; k < 40; k++) {
            activity.host.frame(1f);
            // Records the pair read from scene.cell after each one-second frame. At least three
            // distinct pairs out of 40 frames shows the drops move around.
            cells.add((int) scene.cell.b_4 + "," + (int) scene.cell.c);
            // Turns true once any frame's vertex data differs from the untouched mesh.
            moved |= !Arrays.equals(flat, drawn(scene));
        }
        assertTrue(cells.toString(), cells.size() >= 3);
        assertTrue(moved);
    }

    @Test
    public void stillSurfaceStaysStillAWaveStepsEvery33msThenSettlesAndPauses() {
        MathUtils.random.setSeed(7);
        RippleActivity activity = preview();
        RippleEffect scene = wallpaper(activity).scene;
        float[] flat = drawn(scene);
        // With no touch and randomRipple off, 100 frames leave the vertex data exactly equal, with
        // zero tolerance.
        for (int k = 0; k < 100; k++) {
            activity.host.frame(0.1f);
            assertArrayEquals(flat, drawn(scene), 0f);
        }

        touch(activity, MotionEvent.ACTION_DOWN, 160, 235);
        touch(activity, MotionEvent.ACTION_UP, 160, 235);
        // heightCurrent swaps arrays on each simulation step, so identity counts steps: one step
        // gives a different array and a second step brings this one back. Time adds up as 0.033 +
        // 0.02 = 0.053, and one 0.033 step leaves 0.02. Then 0.02 + 0.01 = 0.03, which is below
        // 0.033, so there is no step. Then 0.03 + 0.01 = 0.04, which gives a step.
        float[][] first = scene.heightCurrent;
        activity.host.frame(0.02f); // with the 0.033 primed while paused: one step
        assertNotSame(first, scene.heightCurrent);
        activity.host.frame(0.01f); // 0.03 left over: no step
        assertNotSame(first, scene.heightCurrent);
        activity.host.frame(0.01f); // 0.04: one step
        assertSame(first, scene.heightCurrent);
        assertFalse(Arrays.equals(flat, drawn(scene)));

        // Waits up to 1000 frames for settled. After that, one more frame neither swaps the arrays
        // nor changes the vertex data, so nothing is simulated while the surface is settled.
        for (int k = 0; k < 1000 && !scene.settled; k++) {
            activity.host.frame(0.1f);
        }
        assertTrue(scene.settled);
        float[][] settled = scene.heightCurrent;
        float[] coords = drawn(scene);
        activity.host.frame(0.1f);
        assertSame(settled, scene.heightCurrent);
        assertArrayEquals(coords, drawn(scene), 0f);
    }

    @Test
    public void touchDropsUnderTheFingerWithCosineFallOffAndPlaysTheSoundThrottled() {
        // Both flags are set before the preview is built. The assertNotNull below checks that the
        // wallpaper made its sound at start.
        SettingsManager.INSTANCE.changed = true;
        SettingsManager.INSTANCE.settings.sound = true;
        RippleActivity activity = preview();
        RippleWallpaper wallpaper = wallpaper(activity);
        assertNotNull(wallpaper.sound);
        float[][] height = wallpaper.scene.heightPrevious;

        touch(activity, MotionEvent.ACTION_DOWN, 200, 100);
        // 106 rows fill the 470 px height, centred on the 60 columns; y runs up
        float x = 30 + 40 * 106 / 470f;
        float y = 106 * (1 - 100 / 470f);
        int spread = wallpaper.scene.spread;
        assertEquals(16, spread);
        // Every listed cell lies inside the spread. For (39,83), d is about 0.45, giving
        // -8·cos(0.45·π/32) ≈ -7.99. For (39,70), d is about 13.45, giving -8·cos(1.32) ≈ -1.98.
        for (int[] c : new int[][] {{39, 83}, {40, 84}, {44, 80}, {39, 70}}) {
            double d = Math.hypot(c[0] - x, c[1] - y);
            assertEquals(-8 * Math.cos(d * Math.PI / 2 / spread), height[c[0]][c[1]], 1e-3);
        }
        // (39,66) is about 17.45 cells away, beyond the spread of 16. Row 23 mirrors row 83, so it
        // stays zero only if y is not taken upside down.
        assertEquals(0f, height[39][66], 0f);
        assertEquals(0f, height[39][106 - 83], 0f);

        // Reads the playedSounds list of the Robolectric shadow by reflection. The touch-down
        // alone has played once.
        List<?> played = ReflectionHelpers.getField(shadowOf(activity.host.audio.a), "playedSounds");
        assertEquals(1, played.size());
        touch(activity, MotionEvent.ACTION_MOVE, 205, 100);
        // A move after 0.5 s of frames plays nothing, while a move after 0.9 s in total plays. The
        // move and the up that follow with no frame between them add nothing.
        activity.host.frame(0.5f);
        touch(activity, MotionEvent.ACTION_MOVE, 210, 100);
        assertEquals(1, played.size());
        activity.host.frame(0.4f);
        touch(activity, MotionEvent.ACTION_MOVE, 215, 100);
        assertEquals(2, played.size());
        touch(activity, MotionEvent.ACTION_MOVE, 220, 100);
        touch(activity, MotionEvent.ACTION_UP, 220, 100);
        assertEquals(2, played.size());
    }

    /**
     * Builds a queued task by hand and marks it inUse. Its callback appends its name, so the run
     * order can be read back from the list.
     */
    private static PooledTask task(List<String> ran, String name, long when) {
        PooledTask task = new PooledTask();
        task.callback = () -> ran.add(name);
        task.when = when;
        task.inUse = true;
        return task;
    }

    @Test
    public void aFrameRunsTheDueTasksInOrderAndLeavesTheRestQueued() {
        RippleActivity activity = preview();
        QueueHead queue = wallpaper(activity).mainHandler.looper.queue;
        List<String> ran = new ArrayList<>();
        long now = LooperState.uptimeMillis();
        PooledTask later = task(ran, "later", now + 60000);
        // Links the list under the queue's monitor: two tasks already due, and one a minute away.
        synchronized (queue) {
            queue.head = task(ran, "first", now - 2);
            queue.head.next = task(ran, "second", now - 1);
            queue.head.next.next = later;
        }
        // One frame runs both due tasks in list order and unlinks them. The future task is left as
        // head with no successor, and a second frame runs nothing new.
        activity.host.frame(0.02f);
        assertEquals(Arrays.asList("first", "second"), ran);
        assertSame(later, queue.head);
        assertNull(later.next);
        activity.host.frame(0.02f);
        assertEquals(2, ran.size());
    }

    @Test
    public void aSecondCreateOnOneThreadThrows() {
        // render calls create again during a frame, on the thread that already made the
        // wallpaper's looper, so frame has to throw.
        Host host = new Host(RuntimeEnvironment.getApplication(), new RippleWallpaper() {
            @Override
            public void render() {
                create();
            }
        });
        try {
            host.resize(320, 470);
            host.create();
            RuntimeException e = assertThrows(RuntimeException.class, () -> host.frame(0.05f));
            assertEquals("Only one Looper may be created per thread", e.getMessage());
        } finally {
            // Disposed in finally, so the host is released even when an assertion fails.
            host.dispose();
        }
    }

    @Test
    public void aNullTextureLeavesTheScene() {
        RippleWallpaper wallpaper = wallpaper(preview());
        RippleEffect scene = wallpaper.scene;
        // A null texture must leave the current scene in place rather than replacing or clearing
        // it.
        wallpaper.setTexture(null);
        assertSame(scene, wallpaper.scene);
    }
}
