/*
 * Starts each of the three entry points as the system would and checks that it comes up and runs:
 * the settings MainActivity, the RippleActivity preview, and an engine of
 * RippleLiveWallpaperService. The preview and wallpaper tests let the main looper run for one
 * simulated second and expect about one second of elapsedTime. They then destroy the activity or
 * engine and expect the scene to be cleared. setUp resets the shared singletons before each start.
 */
package com.dravavel.livewallpaper.ripple;

import static app.ripple.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.ripple.AppController;
import app.ripple.TestSupport;
import app.ripple.WallpaperFragment;
import app.ripple2.BufferShadow;
import app.ripple2.RippleWallpaper;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService.HostEngine;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The programs' starts (README): each creates the real start class and lets it run. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BufferShadow.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    @Test
    public void settingsApp() {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // The wallpaper page is checked only after AppController reports loaded.
        waitUntil(() -> AppController.instance.loaded);
        WallpaperFragment page = (WallpaperFragment) app.get().getSupportFragmentManager()
                .findFragmentByTag(WallpaperFragment.class.getCanonicalName());
        assertTrue(page.isVisible());
        app.destroy();
    }

    @Test
    public void preview() {
        ActivityController<RippleActivity> preview = Robolectric.buildActivity(RippleActivity.class).setup();
        RippleWallpaper wallpaper = (RippleWallpaper) preview.get().host.listener;
        // idleFor advances the main looper's clock, so the frames it drives add up to about one
        // second, within 0.05 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, wallpaper.elapsedTime, 0.05f);
        assertEquals(720, wallpaper.scene.texture.h());
        preview.destroy();
        assertNull(wallpaper.scene);
    }

    @Test
    public void liveWallpaper() {
        RippleLiveWallpaperService service = Robolectric.setupService(RippleLiveWallpaperService.class);
        HostEngine engine = (HostEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 1, 320, 470);
        RippleWallpaper wallpaper = (RippleWallpaper) engine.host.listener;
        // Made visible before idling, and the test then expects frames to have run for the whole
        // second.
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, wallpaper.elapsedTime, 0.05f);
        // No settings request is answered in this test, and the texture is still the bundled one
        // at 1280.
        assertEquals(1280, wallpaper.scene.texture.f());
        engine.onDestroy();
        assertNull(wallpaper.scene);
    }
}
