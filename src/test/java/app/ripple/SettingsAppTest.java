/*
 * Robolectric tests that launch MainActivity, or start SettingsService, against preferences seeded
 * under the keys the app reads. They then drive the real views and check stored preferences, sent
 * broadcasts and started activities. Each test starts from reset singletons. Helpers wait for
 * asynchronous loading and saving with waitUntil, force a RecyclerView layout so that view holders
 * exist, and switch bottom-navigation tabs with the main looper idled. FakeMediaStore answers the
 * gallery query and refuses it without the storage permission, so the permission flow runs end to
 * end.
 */
package app.ripple;

import static app.ripple.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.grid.layout.GridLayoutChooser;
import app.settings.grid.layout.ImageGridChooser;
import app.settings.model.SoundType;
import app.settings.source.LocalFileSource;

import com.dravavel.livewallpaper.ripple.LiveWallpaperTest;
import com.dravavel.livewallpaper.ripple.MainActivity;
import com.dravavel.livewallpaper.ripple.R;
import com.dravavel.livewallpaper.ripple.RippleLiveWallpaperService;
import com.dravavel.livewallpaper.ripple.SettingsService;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The settings app's jobs, each from MainActivity on the real classes. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAppTest {

    private Application app;

    /**
     * AppController.instance is static, so it is reset before each test, letting launch() load
     * preferences again.
     */
    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Preferences written here before launch() are what the app loads; commit() finishes the write
     * before the activity starts.
     */
    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private MainActivity launch() {
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Loading completes off the calling path, so the helper polls until the controller reports
        // loaded and the wallpaper list has an adapter and items.
        waitUntil(() -> AppController.instance.loaded && wallpaperPage(controller.get()).adapter != null
                && !wallpaperPage(controller.get()).items.isEmpty());
        return controller.get();
    }

    private static WallpaperFragment wallpaperPage(MainActivity activity) {
        // The fragment is registered with its class's canonical name as its tag.
        return (WallpaperFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(WallpaperFragment.class.getCanonicalName());
    }

    private static OtherSettingsFragment settingsPage(MainActivity activity) {
        BottomNavigationView nav = activity.findViewById(R.id.navigationView);
        // Selecting the item triggers a fragment transaction; idling the main looper lets it
        // commit before the lookup.
        nav.setSelectedItemId(R.id.navigation_settings);
        shadowOf(Looper.getMainLooper()).idle();
        return (OtherSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(OtherSettingsFragment.class.getCanonicalName());
    }

    private static WallpaperFragment.WallpaperViewHolder holderAt(WallpaperFragment page, int position) {
        // A fixed 1080x4000 measure and layout makes the RecyclerView bind holders; without a
        // layout pass, findViewHolderForAdapterPosition can return null.
        page.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        page.recyclerView.layout(0, 0, 1080, 4000);
        return (WallpaperFragment.WallpaperViewHolder) page.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static String pathOf(Object item) {
        // Only for picture items; the footer is a GridLayoutChooser, not an ImageGridChooser.
        return ((ImageGridChooser) item).source.path;
    }

    @Test
    public void openListsBundledPicturesInStoredModeWithStoredChoiceFirst() {
        // Seeds a stored assets choice of bg1.webp. The assertions below tie the other values to
        // randomRipple false, sound true, rippleScale 1.5 and SoundType.JUMPING for a7 = 3.
        prefs("settings").edit().putString("a1", "bg1.webp").putString("a2", "assets")
                .putString("a3", "false").putString("a4", "true").putFloat("a5", 1.5f).putInt("a7", 3).commit();
        // b1 = 2 is expected to open the list as a two-column grid with the grid_2 menu item
        // checked.
        prefs("ui_settings").edit().putInt("b1", 2).commit();
        WallpaperFragment page = wallpaperPage(launch());

        assertEquals(2, ((GridLayoutManager) page.recyclerView.getLayoutManager()).getSpanCount());
        assertTrue((page.toolbar).getMenu().findItem(R.id.ic_action_grid_2).isChecked());
        // bundled three (stored choice first), then the permission footer
        assertEquals(4, page.items.size());
        // bg1.webp moves ahead of bg.jpg and bg2.webp because it is the stored choice.
        assertEquals("bg1.webp", pathOf(page.items.get(0)));
        assertEquals("bg.jpg", pathOf(page.items.get(1)));
        assertEquals("bg2.webp", pathOf(page.items.get(2)));
        assertSame(page.items.get(0), page.selectedItem);
        assertTrue(page.items.get(3) instanceof GridLayoutChooser);

        // Only the selected item shows its select view and the app-choice tag; the others keep
        // that view INVISIBLE, not GONE.
        WallpaperFragment.WallpaperViewHolder first = holderAt(page, 0);
        assertEquals(View.VISIBLE, first.selectView.getVisibility());
        assertEquals(app.getString(R.string.settings_image_tag_app_choice), first.tagText.getText().toString());
        // A drawable shows that the preview was decoded from the asset.
        assertNotNull(first.previewView.getDrawable());
        assertEquals(View.INVISIBLE, holderAt(page, 1).selectView.getVisibility());

        app.settings.model.Settings stored = AppController.instance.repository.settings;
        assertFalse(stored.randomRipple);
        assertTrue(stored.sound);
        assertEquals(1.5f, stored.rippleScale, 0f);
        assertSame(SoundType.JUMPING, stored.soundType);
    }

    @Test
    public void unknownStoredGridAndSoundIdsFallBack() {
        // Ids outside the known ranges: a7 = 42 must fall back to SoundType.RIPPLE, and b1 = 9 to
        // a plain list.
        prefs("settings").edit().putInt("a7", 42).commit();
        prefs("ui_settings").edit().putInt("b1", 9).commit();
        WallpaperFragment page = wallpaperPage(launch());
        // Both checks are needed because GridLayoutManager extends LinearLayoutManager.
        assertTrue(page.recyclerView.getLayoutManager() instanceof LinearLayoutManager);
        assertFalse(page.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertSame(SoundType.RIPPLE, AppController.instance.repository.settings.soundType);
    }

    @Test
    public void bottomNavigationSwitchesPages() {
        MainActivity activity = launch();
        WallpaperFragment wallpaper = wallpaperPage(activity);
        // settingsPage already selects the settings tab; the pages are hidden and shown rather
        // than removed.
        OtherSettingsFragment settings = settingsPage(activity);
        assertNotNull(settings);
        assertTrue(settings.isVisible());
        assertTrue(wallpaper.isHidden());

        BottomNavigationView nav = activity.findViewById(R.id.navigationView);
        // Switching back needs another looper idle for the hide/show transaction.
        nav.setSelectedItemId(R.id.navigation_wallpaper);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wallpaper.isVisible());
        assertTrue(settings.isHidden());
    }

    /** The phone's media store, answering the gallery query with real files. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Static, so the provider instance built by Robolectric sees the rows the test adds. Each
         * row is DATA path, _ID and DATE_ADDED, and the test clears the list first.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Queries throw SecurityException until WRITE_EXTERNAL_STORAGE is granted, so the
            // app's gallery load cannot succeed before the grant.
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("no storage permission");
            }
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED});
            List<Object[]> sorted = new ArrayList<>(rows);
            // Sorted ascending by DATE_ADDED (index 2) and reversed for a DESC order, so a
            // newest-first query gets dates 500, 400, 300, 200, 100. Projection and selection are
            // ignored.
            sorted.sort((a, b) -> Long.compare((Long) a[2], (Long) b[2]));
            if (sortOrder != null && sortOrder.endsWith("DESC")) {
                java.util.Collections.reverse(sorted);
            }
            for (Object[] row : sorted) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * The gallery query needs none of the remaining provider methods, so they return null or
         * 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The returned string is used as the DATA path of a media row and compared with the chooser's
     * source path.
     */
    private String picture(String name, int width, int height) throws Exception {
        return TestSupport.picture(app, name, width, height);
    }

    @Test
    public void galleryAsksForPermissionThenAddsValidPicturesNewestFirst() throws Exception {
        FakeMediaStore.rows.clear();
        // The test expects older (400x600) and newer (500x700) to be added, and small (20x20),
        // wide (2000x400) and the missing path to be dropped.
        String older = picture("older.png", 400, 600);
        String newer = picture("newer.png", 500, 700);
        FakeMediaStore.rows.add(new Object[] {older, 11L, 100L});
        FakeMediaStore.rows.add(new Object[] {newer, 12L, 200L});
        FakeMediaStore.rows.add(new Object[] {picture("small.png", 20, 20), 13L, 300L});
        FakeMediaStore.rows.add(new Object[] {picture("wide.png", 2000, 400), 14L, 400L});
        FakeMediaStore.rows.add(new Object[] {"/no/such/file.png", 15L, 500L});
        // Registered under the authority media, the one MediaStore uris use, so the app's gallery
        // query reaches this provider.
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");

        MainActivity activity = launch();
        WallpaperFragment page = wallpaperPage(activity);
        // Before permission, the list holds the three bundled pictures plus the permission footer.
        assertEquals(4, page.items.size());
        RecyclerView.ViewHolder footer = page.recyclerView.findViewHolderForAdapterPosition(3);
        // The footer holder may not be bound yet; a layout pass through holderAt binds it.
        if (footer == null) {
            holderAt(page, 0);
            footer = page.recyclerView.findViewHolderForAdapterPosition(3);
        }
        footer.itemView.performClick();
        // Tapping the footer asks for the permission with request code 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Robolectric shows no permission dialog, so the grant is applied to the shadow and the
        // result is delivered by hand with the same code.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // 5 = three bundled pictures plus the two valid photos; the footer is gone after the
        // grant.
        waitUntil(() -> page.items.size() == 5);
        assertEquals("bg.jpg", pathOf(page.items.get(0)));
        // Photos follow the bundled ones newest first: newer (date 200) at position 3, older (100)
        // at position 4.
        assertEquals(newer, pathOf(page.items.get(3)));
        assertEquals(older, pathOf(page.items.get(4)));
        // The media row's _ID is kept on the LocalFileSource.
        assertEquals(12L, ((LocalFileSource) ((ImageGridChooser) page.items.get(3)).source).mediaId);
        assertEquals(app.getString(R.string.settings_image_tag_my_photo),
                holderAt(page, 3).tagText.getText().toString());
    }

    @Test
    public void gridItemSwitchesColumnsStoresModeAndNextStartOpensInIt() {
        MainActivity activity = launch();
        WallpaperFragment page = wallpaperPage(activity);
        MaterialToolbar toolbar = page.toolbar;
        // With no stored b1, the single-column item starts checked.
        assertTrue(toolbar.getMenu().findItem(R.id.ic_action_grid_1).isChecked());

        // performIdentifierAction returns true only when the menu item was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.ic_action_grid_3, 0));
        assertEquals(3, ((GridLayoutManager) page.recyclerView.getLayoutManager()).getSpanCount());
        assertTrue(toolbar.getMenu().findItem(R.id.ic_action_grid_3).isChecked());
        // Saving is asynchronous, so the test waits for b1 = 3.
        waitUntil(() -> prefs("ui_settings").getInt("b1", 0) == 3);

        // Resetting the singletons keeps the preferences but drops in-memory state, like a fresh
        // process start.
        TestSupport.resetSingletons();
        WallpaperFragment again = wallpaperPage(launch());
        assertEquals(3, ((GridLayoutManager) again.recyclerView.getLayoutManager()).getSpanCount());
    }

    @Test
    public void pickingAPictureStoresBroadcastsAndOpensTheChooser() throws Exception {
        // The ripple file exists before the tap; choosing a picture is expected to delete it.
        File ripple = RippleWallpaperController.rippleFile(app);
        assertTrue(ripple.createNewFile());
        MainActivity activity = launch();
        WallpaperFragment page = wallpaperPage(activity);
        // Clears earlier starts, so the next started activity is the one the tap causes.
        shadowOf(app).clearNextStartedActivities();

        WallpaperFragment.WallpaperViewHolder second = holderAt(page, 1);
        // The click goes to press_view inside the item. With nothing stored, position 1 holds
        // bg1.webp.
        second.itemView.findViewById(R.id.press_view).performClick();
        // Waits until the choice is stored, the ripple file is gone and a broadcast has gone out,
        // since these happen after the click returns.
        waitUntil(() -> "bg1.webp".equals(prefs("settings").getString("a1", null))
                && !ripple.exists() && !shadowOf(app).getBroadcastIntents().isEmpty());
        assertEquals("assets", prefs("settings").getString("a2", null));
        // Bundled assets are stored and broadcast with media id -1.
        assertEquals(-1L, prefs("settings").getLong("a6", 0));

        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.dravavel.livewallpaper.ripple.ACTION_ON_SETTINGS_CHANGED_BACKGROUND", broadcast.getAction());
        assertEquals("assets", broadcast.getStringExtra("background_type"));
        assertEquals("bg1.webp", broadcast.getStringExtra("background_src"));
        assertEquals(-1L, broadcast.getLongExtra("background_media_id", 0));

        assertSame(page.items.get(1), page.selectedItem);
        assertEquals(View.VISIBLE, holderAt(page, 1).selectView.getVisibility());
        assertEquals(View.INVISIBLE, holderAt(page, 0).selectView.getVisibility());
        // After storing, the live wallpaper chooser is started.
        assertChooser(shadowOf(app).getNextStartedActivity());
    }

    private void assertChooser(Intent intent) {
        assertNotNull(intent);
        // The chooser intent must name RippleLiveWallpaperService as its component.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        ComponentName component = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(RippleLiveWallpaperService.class.getName(), component.getClassName());
    }

    @Test
    public void tipsBarShowsWhileNotActiveAndOpensTheChooser() {
        WallpaperFragment page = wallpaperPage(launch());
        // A fresh run has no active wallpaper, so the tips bar is visible.
        assertFalse(page.isWallpaperSet);
        assertNotNull(page.tipsView);
        assertEquals(View.VISIBLE, page.tipsView.getVisibility());
        // the list keeps its top inset and clears the bar at the bottom
        page.recyclerView.setPadding(0, 12, 0, 0);
        new PaddingUpdater(page).run();
        assertEquals(0, page.recyclerView.getPaddingLeft());
        assertEquals(12, page.recyclerView.getPaddingTop());
        assertEquals(page.tipsView.getHeight() + 8, page.recyclerView.getPaddingBottom());
        shadowOf(app).clearNextStartedActivities();
        page.tipsView.performClick();
        assertChooser(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void togglesShowStoredValuesAndATapStoresAndBroadcasts() {
        // Stored as strings: a3 false and a4 true, which the toggles show as randomRipple and
        // sound.
        prefs("settings").edit().putString("a3", "false").putString("a4", "true").commit();
        MainActivity activity = launch();
        OtherSettingsFragment page = settingsPage(activity);
        // The toggle rows become visible once settings are applied, so the test waits for that.
        waitUntil(() -> page.randomRippleToggle.itemView.getVisibility() == View.VISIBLE);
        assertFalse(page.randomRippleToggle.isChecked());
        assertTrue(page.soundToggle.isChecked());
        // filling the screen wrote nothing
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        // Each tap flips its value and stores it as a string; the broadcasts come out in tap
        // order.
        page.randomRippleToggle.itemView.performClick();
        page.soundToggle.itemView.performClick();
        waitUntil(() -> "true".equals(prefs("settings").getString("a3", null))
                && "false".equals(prefs("settings").getString("a4", null)));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.dravavel.livewallpaper.ripple.ACTION_ON_SETTINGS_CHANGED_RANDOM_RIPPLE", sent.get(0).getAction());
        assertTrue(sent.get(0).getBooleanExtra("random_ripple", false));
        assertEquals("com.dravavel.livewallpaper.ripple.ACTION_ON_SETTINGS_CHANGED_SOUND", sent.get(1).getAction());
        assertFalse(sent.get(1).getBooleanExtra("sound", true));
    }

    @Test
    @Config(shadows = LiveWallpaperTest.Sounds.class)
    public void soundEffectDialogPlaysAChoiceAndOkStoresIt() throws Exception {
        // The LiveWallpaperTest.Sounds shadow records the start offset of every loaded sound in
        // the static offsets list, which is cleared first.
        LiveWallpaperTest.Sounds.offsets.clear();
        prefs("settings").edit().putInt("a7", 2).commit();
        OtherSettingsFragment page = settingsPage(launch());
        assertEquals(app.getString(R.string.settings_sound_effect_2), page.soundTypeValue.getText().toString());

        page.soundTypeLayout.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Three effects. Stored id 2 appears at zero-based position 1, so ids are position + 1.
        assertEquals(3, list.getCount());
        assertEquals(1, list.getCheckedItemPosition());
        // Choosing an item plays it at once: the sound pool is created and loads
        // water_jumping.mp3, whose asset offset is the only one recorded.
        shadowOf(list).performItemClick(2);
        assertNotNull(page.soundPoolHolder.soundPool);
        assertEquals(java.util.Collections.singletonList(app.getAssets().openFd("water_jumping.mp3").getStartOffset()),
                LiveWallpaperTest.Sounds.offsets);
        // OK dismisses the dialog, updates the label to effect 3, stores a7 = 3 and broadcasts
        // sound_type 3.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(app.getString(R.string.settings_sound_effect_3), page.soundTypeValue.getText().toString());
        waitUntil(() -> prefs("settings").getInt("a7", 0) == 3);
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.dravavel.livewallpaper.ripple.ACTION_ON_SETTINGS_CHANGED_SOUND_TYPE", sent.getAction());
        assertEquals(3, sent.getIntExtra("sound_type", 0));

        page.soundTypeLayout.performClick();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, again.getListView().getCheckedItemPosition());
        // Picking position 0 and then cancelling leaves id 3 (JUMPING) and sends nothing, so the
        // broadcast count stays 1.
        shadowOf(again.getListView()).performItemClick(0);
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(SoundType.JUMPING, AppController.instance.repository.settings.soundType);
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void rippleScaleSliderShowsStoresTruncatedAndBroadcasts() {
        prefs("settings").edit().putFloat("a5", 1.25f).commit();
        OtherSettingsFragment page = settingsPage(launch());
        SeekBar bar = page.rippleScaleHolder.seekBar;
        // Progress is (scale - 1) * 100, so 1.25 shows as 25, with the label 1.25.
        assertEquals(25, bar.getProgress());
        assertEquals("1.25", page.rippleScaleHolder.valueView.getText().toString());

        bar.setProgress(37);
        // The listener is called directly with fromUser true, as a drag would report it.
        page.rippleScaleListener.onProgressChanged(bar, 37, true);
        // Progress 37 maps back to 1.37f, which the test waits for with exact float equality.
        waitUntil(() -> prefs("settings").getFloat("a5", 0f) == 1.37f);
        assertEquals("1.37", ((TextView) page.rippleScaleHolder.valueView).getText().toString());
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.dravavel.livewallpaper.ripple.ACTION_ON_SETTINGS_CHANGED_RIPPLE_SCALE", sent.getAction());
        assertEquals(1.37f, sent.getFloatExtra("ripple_scale", 0f), 0f);
    }

    @Test
    public void rateOpensTheStoreAppOrElseTheWebPage() {
        MainActivity activity = launch();
        OtherSettingsFragment page = settingsPage(activity);
        shadowOf(app).clearNextStartedActivities();
        page.rateLayout.performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());

        // With checkActivities on, starting an unresolvable intent throws. The market intent has
        // no handler, so the app must fall back to the web URL, which the fake browser entry makes
        // resolvable.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        page.rateLayout.performClick();
        assertEquals(web.getDataString(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void settingsServiceBroadcastsAllValuesOnceLoadedThenStops() {
        // The values seeded here should come back as extras of a single ACTION_ON_SETTINGS_LOADED
        // broadcast.
        prefs("settings").edit().putString("a1", "bg2.webp").putString("a4", "true").putInt("a7", 2)
                .putFloat("a5", 1.5f).putString("a3", "false").commit();
        // The command extra 1 is the value this test uses to reach the load-and-broadcast path.
        Intent command = new Intent(app, SettingsService.class).putExtra("command", 1);
        ServiceController<SettingsService> controller = Robolectric.buildService(SettingsService.class, command);
        // startCommand(0, 7) passes flags 0 and start id 7.
        SettingsService service = controller.create().startCommand(0, 7).get();

        waitUntil(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.dravavel.livewallpaper.ripple.ACTION_ON_SETTINGS_LOADED", sent.getAction());
        assertEquals("assets", sent.getStringExtra("background_type"));
        assertEquals("bg2.webp", sent.getStringExtra("background_src"));
        assertEquals(-1L, sent.getLongExtra("background_media_id", 0));
        assertFalse(sent.getBooleanExtra("random_ripple", true));
        assertEquals(1.5f, sent.getFloatExtra("ripple_scale", 0f), 0f);
        assertTrue(sent.getBooleanExtra("sound", false));
        assertEquals(2, sent.getIntExtra("sound_type", 0));
        // The service stops itself once the broadcast has been sent.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
