/*
 * Shared helpers for the Robolectric tests. resetSingletons returns the process-wide AppController
 * and SettingsManager to a starting state. waitUntil pumps the main looper while background
 * threads finish their work. picture writes a plain image file for tests that load pictures. Each
 * test class calls resetSingletons from its @Before, so it has to run before any activity, service
 * or engine is built.
 */
package app.ripple;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.settings.model.EmptyFileProvider;
import app.settings.model.Settings;
import app.settings.model.SettingsManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Test helpers: the app keeps process-wide singletons, which Robolectric keeps from test to test.
 */
public final class TestSupport {

    /**
     * Clears AppController's context, loaded flag and listeners, and empties the storage
     * scheduler's queue and both executor lists. It then copies a new Settings' defaults field by
     * field into the existing settings object rather than replacing it, so anything holding that
     * reference sees the reset. The file provider becomes an EmptyFileProvider.
     */
    public static void resetSingletons() {
        AppController app = AppController.instance;
        app.context = null;
        app.loaded = false;
        app.listeners.listeners.clear();
        app.imageChecker.listener = null;
        // a write whose completion message died with the last test's looper holds its executor
        app.storage.scheduler.queue.items.clear();
        app.storage.scheduler.allExecutors.clear();
        app.storage.scheduler.idleExecutors.clear();
        SettingsManager manager = SettingsManager.INSTANCE;
        manager.listeners.clear();
        manager.changed = false;
        manager.fileProvider = new EmptyFileProvider();
        Settings fresh = new Settings();
        manager.settings.backgroundName = fresh.backgroundName;
        manager.settings.sourceType = fresh.sourceType;
        manager.settings.mediaId = fresh.mediaId;
        manager.settings.soundType = fresh.soundType;
        manager.settings.rippleScale = fresh.rippleScale;
        // These two are forced to false instead of being copied from the fresh Settings.
        manager.settings.sound = false;
        manager.settings.randomRipple = false;
    }

    /** Runs the main looper until the condition holds; background tasks finish meanwhile. */
    public static void waitUntil(BooleanSupplier condition) {
        // Gives up after ten seconds. The final assert then fails with "condition not reached"
        // instead of letting the test hang.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives executor threads time to finish between looper passes.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Writes a black PNG of the given size into the app's files and returns its path. */
    public static String picture(Context context, String name, int width, int height) throws Exception {
        File file = new File(context.getFilesDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    private TestSupport() {
    }
}
