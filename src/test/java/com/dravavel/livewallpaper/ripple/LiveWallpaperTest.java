/*
 * Runs the live wallpaper service and its engines on a 320x470 surface, together with the settings
 * app. It checks how the stored or picked background is decoded, fitted and shown, how settings
 * changes reach a running wallpaper, and which sound assets are loaded. engine() creates and sizes
 * each engine and keeps it so tearDown can destroy it. answerSettingsRequest stands in for the
 * system by starting the SettingsService the wallpaper asked for. frameUntil advances an engine in
 * 0.02 s frames while the main looper and background threads run. The Sounds shadow records the
 * asset offset of every sound load.
 */
package com.dravavel.livewallpaper.ripple;

import static app.ripple.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import app.ripple.AppController;
import app.ripple.OtherSettingsFragment;
import app.ripple.RippleWallpaperController;
import app.ripple.TestSupport;
import app.ripple.WallpaperFragment;
import app.ripple2.BufferShadow;
import app.ripple2.RippleWallpaper;
import app.settings.model.SettingsManager;
import b.c.a.m.i;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService.HostEngine;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The live wallpaper's jobs from RippleLiveWallpaperService's start, its engine on a 320x470
 * surface; the display is 320x470 with a 24 px status bar, so pictures fit 320x446.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BufferShadow.class, LiveWallpaperTest.Sounds.class})
public class LiveWallpaperTest {

    /** Tells sounds loaded from assets apart: the id is the load's number, from 1. */
    @Implements(SoundPool.class)
    public static class Sounds extends ShadowSoundPool {
        /**
         * Static and shared by every test, so setUp clears it. The offset at index k belongs to
         * load id k + 1.
         */
        public static final List<Long> offsets = new ArrayList<>();

        @Implementation
        protected int load(AssetFileDescriptor descriptor, int priority) {
            offsets.add(descriptor.getStartOffset());
            // Returning the new size makes the ids 1, 2, 3 in load order, which loadedSound maps
            // back to an index.
            return offsets.size();
        }
    }

    // Prefix of the broadcast actions; the tests append LOADED or CHANGED_BACKGROUND to it.
    private static final String ACTION = "com.dravavel.livewallpaper.ripple.ACTION_ON_SETTINGS_";

    private Application app;
    private RippleLiveWallpaperService service;
    private final List<HostEngine> engines = new ArrayList<>();
    private ActivityController<MainActivity> settingsApp;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        Sounds.offsets.clear();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        for (HostEngine engine : engines) {
            engine.onDestroy();
        }
        if (settingsApp != null) {
            settingsApp.destroy();
        }
    }

    // Needs service to be set first. Each engine gets the same 320x470 surface and is kept for
    // tearDown.
    private HostEngine engine() {
        HostEngine engine = (HostEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 1, 320, 470);
        engines.add(engine);
        return engine;
    }

    private static RippleWallpaper wallpaper(HostEngine engine) {
        return (RippleWallpaper) engine.host.listener;
    }

    /** Plays the system: runs the SettingsService the wallpaper asked for. */
    private void answerSettingsRequest() {
        // Takes the next service start the app requested and checks that it targets
        // SettingsService with command 1. It then runs that same intent, and the wait ends once
        // SettingsManager marks the settings changed.
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(SettingsService.class.getName(), request.getComponent().getClassName());
        assertEquals(1, request.getIntExtra("command", 0));
        Robolectric.buildService(SettingsService.class, request).create().startCommand(0, 1);
        waitUntil(() -> SettingsManager.INSTANCE.changed);
    }

    /** The service and one engine, showing the stored background once it is decoded. */
    private HostEngine start() {
        service = Robolectric.setupService(RippleLiveWallpaperService.class);
        HostEngine engine = engine();
        answerSettingsRequest();
        // 348 is the second value of bg.jpg fitted to 250x348, so the wait ends once the fitted
        // background has replaced the full-size one.
        frameUntil(engine, () -> wallpaper(engine).scene.texture.f() == 348);
        return engine;
    }

    /** Frames the engine until the condition holds (the wallpaper's queue runs a posted task a ms later). */
    private static void frameUntil(HostEngine engine, BooleanSupplier condition) {
        waitUntil(() -> {
            // Each poll draws one frame before testing, so tasks posted to the wallpaper's queue
            // get run.
            engine.host.frame(0.02f);
            return condition.getAsBoolean();
        });
    }

    private static void assertSize(int width, int height, i texture) {
        // Joins both pairs into strings so that a failure shows the whole size at once.
        assertEquals(width + "x" + height, texture.h() + "x" + texture.f());
    }

    private long offsetOf(String asset) throws Exception {
        try (AssetFileDescriptor descriptor = app.getAssets().openFd(asset)) {
            return descriptor.getStartOffset();
        }
    }

    private long loadedSound(RippleWallpaper wallpaper) {
        // Treats sound.b as an id returned by Sounds.load, so b - 1 indexes its recorded offset.
        return Sounds.offsets.get(wallpaper.sound.b - 1);
    }

    @Test
    public void startShowsBgJpgThenTheStoredBackgroundDecodedAndSavedAsRipplePng() {
        // Writes stored settings before the service starts, so the loaded settings come from them.
        // The asserts after loading read randomRipple false and rippleScale 1.5.
        app.getSharedPreferences("settings", 0).edit().putString("a3", "false").putFloat("a5", 1.5f).commit();
        service = Robolectric.setupService(RippleLiveWallpaperService.class);
        HostEngine engine = engine();
        RippleWallpaper wallpaper = wallpaper(engine);
        // Until settings arrive, the engine shows the bundled bg.jpg at full size.
        assertSize(720, 1280, wallpaper.scene.texture);

        answerSettingsRequest();
        assertEquals(ACTION + "LOADED", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertFalse(SettingsManager.INSTANCE.settings.randomRipple);
        assertEquals(1.5f, SettingsManager.INSTANCE.settings.rippleScale, 0f);

        // bg.jpg 720x1280: sampled by 2 to 360x640, scaled to 250x446, cut to 250x348
        frameUntil(engine, () -> wallpaper.scene.texture.h() != 720);
        // 360 × 446 / 640 = 250.9 gives 250, and 250 × 446 / 320 = 348.4 gives 348.
        assertSize(250, 348, wallpaper.scene.texture);
        assertEquals(6, wallpaper.scene.radius); // 6 * 348 / 470 = 4, times 1.5
        // A second engine made after the fit starts at 250x348 straight away instead of at
        // bg.jpg's full size.
        assertSize(250, 348, wallpaper(engine()).scene.texture);

        // settings loaded again while ripple.png exists: nothing is decoded
        RippleWallpaperController controller = (RippleWallpaperController) SettingsManager.INSTANCE.fileProvider;
        // Keeps the controller's current load task to compare by identity after a second load of
        // the settings.
        RippleWallpaperController.BitmapLoadTask load = controller.loadTask;
        // Start id 2 with command 1. A second broadcast followed by the same load task shows that
        // no new decode was started.
        Robolectric.buildService(SettingsService.class, new Intent(app, SettingsService.class).putExtra("command", 1))
                .create().startCommand(0, 2);
        waitUntil(() -> shadowOf(app).getBroadcastIntents().size() == 2);
        assertSame(load, controller.loadTask);
    }

    @Test
    public void settingsAppChangesApplyToTheRunningWallpaper() throws Exception {
        HostEngine engine = start();
        RippleWallpaper wallpaper = wallpaper(engine);
        settingsApp = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = settingsApp.get();
        // The settings app's pages appear only once AppController reports loaded.
        waitUntil(() -> AppController.instance.loaded);
        BottomNavigationView nav = activity.findViewById(R.id.navigationView);
        nav.setSelectedItemId(R.id.navigation_settings);
        // Idling the main looper lets the fragment switch complete, so findFragmentByTag finds the
        // settings page.
        shadowOf(Looper.getMainLooper()).idle();
        OtherSettingsFragment page = (OtherSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(OtherSettingsFragment.class.getCanonicalName());
        waitUntil(() -> page.soundToggle.itemView.getVisibility() == View.VISIBLE);

        // After this click randomRipple reads false, as asserted below. The sound click then has
        // the wallpaper load a sound, which frameUntil waits for.
        page.randomRippleToggle.itemView.performClick();
        page.soundToggle.itemView.performClick();
        frameUntil(engine, () -> wallpaper.sound != null);
        assertFalse(SettingsManager.INSTANCE.settings.randomRipple);
        // Matching the offset of water_ripple.mp3 in the assets shows which file was loaded.
        assertEquals(offsetOf("water_ripple.mp3"), loadedSound(wallpaper));

        int ripple = wallpaper.sound.b;
        // Picks list item 2 in the sound dialog and confirms it. The wait ends on a new load id,
        // which must then be water_jumping.mp3.
        page.soundTypeLayout.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frameUntil(engine, () -> wallpaper.sound.b != ripple);
        assertEquals(offsetOf("water_jumping.mp3"), loadedSound(wallpaper));

        SeekBar bar = page.rippleScaleHolder.seekBar;
        bar.setProgress(50);
        // The listener is called directly with fromUser true, as a user drag would report it.
        page.rippleScaleListener.onProgressChanged(bar, 50, true);
        frameUntil(engine, () -> wallpaper.scene.radius == 6); // 4 cells at scale 1.5

        // A second click turns sound off, and the wallpaper then drops its sound.
        page.soundToggle.itemView.performClick();
        frameUntil(engine, () -> wallpaper.sound == null);

        // picking a bundled picture deletes ripple.png and the new one becomes the texture
        i texture = wallpaper.scene.texture;
        nav.setSelectedItemId(R.id.navigation_wallpaper);
        shadowOf(Looper.getMainLooper()).idle();
        WallpaperFragment pictures = (WallpaperFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(WallpaperFragment.class.getCanonicalName());
        // Measuring and laying out the list at 1080x4000 creates its view holders, so position 1
        // can be found and clicked.
        pictures.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        pictures.recyclerView.layout(0, 0, 1080, 4000);
        pictures.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.press_view).performClick();
        // Waits by identity for a new texture object. The settings then name bg1.webp, and
        // ripple.png exists.
        frameUntil(engine, () -> wallpaper.scene.texture != texture);
        assertEquals("bg1.webp", SettingsManager.INSTANCE.settings.backgroundName);
        assertTrue(RippleWallpaperController.rippleFile(app).exists());
    }

    private void pickFile(String path) {
        // The broadcast the settings app sends for a picked file: the path, type "file" and media
        // id 5.
        app.sendBroadcast(new Intent(ACTION + "CHANGED_BACKGROUND").putExtra("background_type", "file")
                .putExtra("background_src", path).putExtra("background_media_id", 5L));
    }

    private String picture(String name, int width, int height) throws Exception {
        return TestSupport.picture(app, name, width, height);
    }

    @Test
    public void pickedPicturesAreFittedToTheScreenAndOnlyTheNewestIsShown() throws Exception {
        HostEngine engine = start();
        RippleWallpaper wallpaper = wallpaper(engine);
        // 1400x1400: sampled by 2 (1400 > 1.6 x 446), scaled to 446x446, sides cut to 320x446
        pickFile(picture("square.png", 1400, 1400));
        // 1.6 × 446 = 713.6, so 1400 is halved to 700 before being scaled to the 446 height.
        frameUntil(engine, () -> wallpaper.scene.texture.h() == 320);
        assertSize(320, 446, wallpaper.scene.texture);
        File ripple = RippleWallpaperController.rippleFile(app);
        // Decodes only the bounds of ripple.png, showing that the saved file holds the fitted
        // 320x446 picture and not the 1400x1400 source.
        BitmapFactory.Options saved = new BitmapFactory.Options();
        saved.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(ripple.getPath(), saved);
        assertEquals("320x446", saved.outWidth + "x" + saved.outHeight);

        // two picks at once: the older load is cancelled, so one texture (GL names count up) is
        // made, from 200x800: sampled by 2 to 100x400, top and bottom cut to 100x139
        int name = wallpaper.scene.texture.b_4;
        pickFile(picture("wide.png", 1000, 300));
        pickFile(picture("tall.png", 200, 800));
        frameUntil(engine, () -> wallpaper.scene.texture.h() == 100);
        // 139 comes from 100 × 446 / 320 = 139.4, the screen's proportions applied to the 100 px
        // width.
        assertSize(100, 139, wallpaper.scene.texture);
        // Exactly one new buffer name means only the newest pick made a texture.
        assertEquals(name + 1, wallpaper.scene.texture.b_4);
    }

    /** Real decoding: the legacy shadow makes a 100x100 placeholder of a file it can't read. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBackgroundThatCannotBeDecodedFallsBackToBgJpg() throws Exception {
        HostEngine engine = start();
        RippleWallpaper wallpaper = wallpaper(engine);
        // Text bytes under a .png name, so decoding the file fails.
        File broken = new File(app.getFilesDir(), "broken.png");
        Files.write(broken.toPath(), "not a picture".getBytes());
        pickFile(broken.getAbsolutePath());
        // Waits until the fitted 250 texture is replaced. The fallback is bg.jpg at its full
        // 720x1280.
        frameUntil(engine, () -> wallpaper.scene.texture.h() != 250);
        assertSize(720, 1280, wallpaper.scene.texture);
    }
}
