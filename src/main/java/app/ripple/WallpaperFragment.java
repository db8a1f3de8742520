/*
 * Shows the background chooser: a RecyclerView of GridLayoutBase items in one to four columns, a
 * toolbar menu that picks the column count, and a tips banner while no live wallpaper from this
 * package is set. onCreate registers settingsListener with AppController. Once settings are
 * loaded, either at once in onActivityCreated or later through the callback, the fragment restores
 * the grid mode, builds the adapter, may ask for storage permission and starts a gallery scan.
 * Tapping an image writes its source into the shared Settings, queues the a1, a2 and a6 writes and
 * starts a save. permissionEntry follows the permission state.
 */
package app.ripple;

import android.Manifest;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.SharedPrefsStore;
import app.settings.grid.GridSettings;
import app.settings.grid.layout.GridColumns;
import app.settings.grid.layout.GridLayout;
import app.settings.grid.layout.GridLayoutBase;
import app.settings.grid.layout.GridLayoutChooser;
import app.settings.grid.layout.ImageGridChooser;
import app.settings.model.Settings;
import app.settings.source.ImageSource;
import app.settings.source.SourceTarget;
import app.settings.ui.BaseViewHolder;
import app.settings.ui.ImageViewHolder;
import app.wallpaper.ui.SettingsFragment;

import com.dravavel.livewallpaper.ripple.R;
import com.dravavel.livewallpaper.ripple.RippleLiveWallpaperService;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.List;

public class WallpaperFragment extends SettingsFragment {

    public MaterialToolbar toolbar;
    public RecyclerView recyclerView;
    public View tipsView;

    /**
     * Recomputed in each onResume; while false, tapping an image also opens the system picker.
     */
    public boolean isWallpaperSet = false;
    /**
     * The chosen entry; onBindViewHolder compares it by reference to decide whether the selection
     * marker shows.
     */
    public ImageGridChooser selectedItem;
    /**
     * Extra entry present only while storage permission is missing; see updatePermissionEntry.
     */
    public final GridLayoutChooser permissionEntry = new GridLayoutChooser();

    /**
     * Backing list of the adapter; every notify call uses indices into this list, so each change
     * to it needs the matching notify.
     */
    public final List<GridLayoutBase> items = new ArrayList<>();
    public ImageAdapter adapter;
    /**
     * Grid1 until settings load, then set from the repository in onSettingsLoaded and changed by
     * setGridMode.
     */
    public GridColumns gridMode = GridColumns.Grid1;

    /**
     * Installed on the shared ImageChecker in onCreate and removed in onDestroy.
     */
    public final ImageChecker.CacheListener cacheListener = new Callback();

    public class Callback implements ImageChecker.CacheListener {
        public final WallpaperFragment fragment = WallpaperFragment.this;
    }
    public final SettingsListener settingsListener = new SettingsListener() {
        @Override
        public void onSettingsLoaded() {
            // Does nothing unless isAdded() holds. Builds the adapter for the stored grid mode, then
            // asks for permission before loading images.
            if (!isAdded()) return;
            gridMode = AppController.instance.repository.grid.gridType;
            // menuListener is declared with the toolbar interface type, so it is cast to the
            // MenuListener that MenuUpdater needs.
            new MenuUpdater((MenuListener) menuListener).run();
            adapter = new ImageAdapter();
            recyclerView.setLayoutManager(createLayoutManager(gridMode));
            recyclerView.setAdapter(adapter);
            // With force set, the request is made only when the system says a rationale should be
            // shown.
            requestStoragePermission(WallpaperFragment.this, true);
            // Runs without waiting for the permission answer; onPermissionsResult starts the scan
            // again once permission is granted.
            loadCachedImages();
        }

        @Override
        public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // 1：存储权限的请求码
            if (requestCode == 1) {
                // A grant reloads images only when settings are already loaded, because otherwise
                // onSettingsLoaded starts the scan later; the permission entry is updated for
                // either answer.
                if (AppController.instance.permissions.hasStoragePermission(getActivity())) {
                    if (AppController.instance.loaded) {
                        loadCachedImages();
                    }
                }
                updatePermissionEntry();
            }
        }
    };

    /**
     * Starts a GalleryScanTask with the shared ImageChecker and the application context;
     * requireActivity throws if the fragment is not attached.
     */
    public final void loadCachedImages(){
        ImageChecker checker = AppController.instance.imageChecker;
        Context context = requireActivity();
        Context applicationContext = context.getApplicationContext();
        new GalleryScanTask(checker, applicationContext).execute(new Void[0]);
    }

    public final View.OnClickListener tipsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.equals(tipsView)) {
                launchWallpaperPicker(WallpaperFragment.this);
            }
        }
    };

    /**
     * Opens the system live wallpaper chooser preset to RippleLiveWallpaperService. Nothing
     * happens unless isAdded() holds.
     */
    public static void launchWallpaperPicker(WallpaperFragment fragment){
        if (fragment.isAdded()){
            Intent setWallpaperIntent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            setWallpaperIntent.putExtra(
                    WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(
                            fragment.requireActivity().getApplicationContext(),
                            RippleLiveWallpaperService.class));
            fragment.startActivity(setWallpaperIntent);
        }
    }

    /**
     * Keeps permissionEntry in items exactly while storage permission is missing, and needs
     * adapter to exist already, as onSettingsLoaded makes it. On a grant the entry is removed and
     * its old index is reported: as the eleventh item it is reported as removed at 10.
     */
    public final void updatePermissionEntry(){
        boolean granted = AppController.instance.permissions.hasStoragePermission(getActivity());
        if (granted){
            int index = items.indexOf(permissionEntry);
            if (index != -1){
                if (items.remove(permissionEntry)){
                    adapter.notifyItemRangeRemoved(index, 1);
                }
            }
        } else if (!items.contains(permissionEntry)){
            // Sized for the current grid mode before it is appended, so with 10 items it is
            // inserted and reported at index 10.
            permissionEntry.onGridTypeChanged(gridMode);
            items.add(permissionEntry);
            int index = items.indexOf(permissionEntry);
            if (index != -1) {
                adapter.notifyItemRangeInserted(index, 1);
            }
        }
    }

    public Toolbar.OnMenuItemClickListener menuListener = new MenuListener();

    public class MenuListener implements Toolbar.OnMenuItemClickListener {
        public final WallpaperFragment outer = WallpaperFragment.this;

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The ids follow the order of the GridColumns constants, so item i selects
            // values()[i]; grid_3 gives values()[2].
            int[] ids = {R.id.ic_action_grid_1, R.id.ic_action_grid_2, R.id.ic_action_grid_3, R.id.ic_action_grid_4};
            for (int i = 0; i < ids.length; i++) {
                if (item.getItemId() == ids[i]) {
                    setGridMode(outer, GridColumns.values()[i]);
                    // Checks the menu item that matches the new mode.
                    new MenuUpdater(this).run();
                    return true;
                }
            }
            // Items that are not grid choices are left unhandled.
            return false;
        }
    }

    /**
     * Does nothing when newMode equals the fragment's current mode. Otherwise it saves the mode if
     * the repository holds another one, tells every item its new mode, swaps in a matching layout
     * manager and rebinds all items.
     */
    public static void setGridMode(WallpaperFragment fragment, GridColumns newMode){
        if (fragment.gridMode != newMode) {
            fragment.gridMode = newMode;
            RippleSettings repository = AppController.instance.repository;
            GridSettings gridSettings = repository.grid;
            if (newMode != gridSettings.gridType) {
                gridSettings.gridType = newMode;
                SharedPrefsStore store = (SharedPrefsStore) repository.settingsStore.uiSettings;
                Integer id = newMode.columns;
                // The column count goes into the cache at once, and the file write is queued on
                // the scheduler.
                store.cache.put("b1", id);
                store.schedule(store.new IntEntry("b1", id));
            }
            for (GridLayoutBase holder : fragment.items){
                holder.onGridTypeChanged(fragment.gridMode);
            }
            fragment.recyclerView.setLayoutManager(
                    fragment.createLayoutManager(fragment.gridMode));
            // Skipped for an empty list, where there is nothing to rebind.
            if (!fragment.items.isEmpty()) {
                fragment.adapter.notifyItemRangeChanged(0, fragment.items.size());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so the load callback reaches this fragment even if loading ends later; a
        // second registration is ignored.
        AppController.instance.addListener(settingsListener);
        AppController.instance.imageChecker.listener = cacheListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppController.instance.removeListener(settingsListener);
        ImageChecker checker = AppController.instance.imageChecker;
        // Cleared only if it is still this fragment's listener, since a newer instance may have
        // installed its own in its onCreate.
        if (checker.listener == cacheListener)
            checker.listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean wallpaperSet = false;
        if (isAdded()){
            Context context = requireActivity();
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            // getWallpaperInfo is null when the current wallpaper is not a live one, and the
            // banner is then shown.
            WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
            if (wallpaperInfo != null) {
                wallpaperSet = wallpaperInfo.getPackageName().equals(context.getPackageName());
            }
        }
        isWallpaperSet = wallpaperSet;
        if (!isWallpaperSet){
            // The stub is inflated only once, because a ViewStub cannot be inflated twice; later
            // calls reuse tipsView.
            if (tipsView == null){
                ViewStub viewStub = findView(R.id.set_wallpaper_tips_view_stub);
                tipsView = viewStub.inflate();
                tipsView.setOnClickListener(tipsClickListener);
            }
            tipsView.setVisibility(View.VISIBLE);
            // Posted so the padding is computed after the banner is laid out, whether it is being
            // shown or hidden.
            tipsView.post(new PaddingUpdater(this));
        } else if (tipsView != null){
            tipsView.setVisibility(View.GONE);
            tipsView.post(new PaddingUpdater(this));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If loading finished earlier, the callback was either missed or ignored while the
        // fragment was not added, so it runs here; recyclerView is already set because
        // onViewCreated has run.
        if (AppController.instance.loaded) {
            settingsListener.onSettingsLoaded();
        }
        toolbar.setOnMenuItemClickListener(menuListener);
    }

    /**
     * With force true, the request is made only when shouldShowRequestPermissionRationale is true,
     * which is false before the first request and after a permanent denial. With force false, it
     * is made whenever the permission is missing. Request code 1 is the code onPermissionsResult
     * checks.
     */
    public static void requestStoragePermission(WallpaperFragment fragment, boolean force){
        PermissionChecker pm = AppController.instance.permissions;
        boolean denied;
        if (force){
            denied = ActivityCompat.shouldShowRequestPermissionRationale(
                    fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            denied = !pm.hasStoragePermission(fragment.getActivity());
        }
        if (denied){
            ActivityCompat.requestPermissions(
                    fragment.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_page_background, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        toolbar = findView(R.id.topAppBar);
        recyclerView = findView(R.id.background_rcyc_view);
        recyclerView.setHasFixedSize(true);
    }

    public final RecyclerView.LayoutManager createLayoutManager(GridColumns mode){
        // 按GridColumns的声明顺序：1列、2列、3列、4列
        switch (mode.ordinal()){
            case 0:
                return new LinearLayoutManager(getActivity());
            case 1:
                return new GridLayoutManager(getActivity(), 2);
            case 2:
                return new GridLayoutManager(getActivity(), 3);
            case 3:
                return new GridLayoutManager(getActivity(), 4);
            // Any other ordinal falls back to a single-column list.
            default:
                return new LinearLayoutManager(getActivity());
        }
    }


    public class ImageAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount(){
            return items.size();
        }

        @Override
        public int getItemViewType(int position){
            // The view type is the item's layout id; onCreateViewHolder maps it back.
            return items.get(position).layout.id;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type){
            LayoutInflater inflater = WallpaperFragment.this.requireActivity().getLayoutInflater();
            // A type with no matching GridLayout id falls back to GridImages1.
            GridLayout gridLayout = GridLayout.GridImages1;
            for (GridLayout candidate : GridLayout.values()){
                if (candidate.id == type){
                    gridLayout = candidate;
                    break;
                }
            }
            BaseViewHolder holder;
            // 按GridLayout的声明顺序，第5、6种布局使用ImageViewHolder
            switch (gridLayout.ordinal()) {
                case 4:
                case 5:
                    // A tap runs requestPermissionRunnable, asking for permission if still
                    // missing.
                    holder = ImageViewHolder
                            .create(inflater, parent, gridLayout.layoutRes);
                    ((ImageViewHolder)holder).clickListener =
                            WallpaperFragment.this.requestPermissionRunnable;
                    break;
                // All other layouts get a WallpaperViewHolder, whose press view handles selection.
                default:
                    View view = inflater.inflate(
                            gridLayout.layoutRes, parent, false);
                    holder = new WallpaperViewHolder(view);
                    break;

            }
            return holder;
        }

        /**
         * Drops the preview drawable of the recycled holder.
         */
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder){
            ((BaseViewHolder) holder).unbind();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            BaseViewHolder holder = (BaseViewHolder) viewHolder;
            // Only WallpaperViewHolders are bound here; ImageViewHolders get no data.
            if (holder instanceof WallpaperViewHolder){
                WallpaperViewHolder h = (WallpaperViewHolder) holder;
                // Items shown with a WallpaperViewHolder must be ImageGridChooser, or this cast
                // throws.
                h.entry = (ImageGridChooser) items.get(position);
                boolean visibility = selectedItem == h.entry;
                h.selectView.setVisibility(visibility? View.VISIBLE : View.INVISIBLE);
                // The holder's HolderTarget is handed to the source.
                h.entry.source.bind(h.selectionListener);
            }
        }
    }

    public class WallpaperViewHolder extends BaseViewHolder {

        public ImageGridChooser entry;
        public final WallpaperFragment fragment = WallpaperFragment.this;
        public final SourceTarget selectionListener = new HolderTarget();

        public class HolderTarget extends SourceTarget {
            public final WallpaperViewHolder holder = WallpaperViewHolder.this;
        }

        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The old index is taken before selectedItem changes, so the old cell can be
                // rebound without its marker. Tapping the selected item again rebinds it with the
                // marker still visible.
                int oldIndex = -1;
                if (selectedItem != null){
                    oldIndex = items.indexOf(selectedItem);
                }
                selectedItem = entry;

                RippleSettings repository = AppController.instance.repository;
                ImageSource source = entry.source;
                Settings settings = repository.settings;
                // Settings are written only when the source has an image that differs from the
                // current settings, so tapping the current background saves nothing.
                if (source.hasImage() && !source.matches(settings)) {
                    source.applyTo(settings);
                    SharedPrefsStore store = (SharedPrefsStore) repository.settingsStore.settings;

                    // Each string is put in the cache, or removed from it when null, and a write
                    // with the same value is queued either way.
                    String imageId = settings.backgroundName;
                    if (imageId != null) {
                        store.cache.put("a1", imageId);
                    } else {
                        store.cache.remove("a1");
                    }
                    store.schedule(store.new StringEntry("a1", imageId));

                    String imagePath = settings.sourceType;
                    if (imagePath != null) {
                        store.cache.put("a2", imagePath);
                    } else {
                        store.cache.remove("a2");
                    }
                    store.schedule(store.new StringEntry("a2", imagePath));

                    // mediaId is a primitive, so it is boxed and always cached.
                    Long version = settings.mediaId;
                    store.cache.put("a6", version);
                    store.schedule(store.new LongEntry("a6", version));

                    new RippleSettings.SaveWallpaperTask(repository).execute(new Void[0]);
                }

                // The new cell's marker is shown directly on this holder instead of through a
                // notify.
                selectView.setVisibility(View.VISIBLE);
                if (oldIndex != -1){
                    adapter.notifyItemRangeChanged(oldIndex, 1);
                }
                // While this package's live wallpaper is not active, the system picker is opened
                // as well.
                if (!isWallpaperSet){
                    launchWallpaperPicker(WallpaperFragment.this);
                }
            }
        };

        public final ImageView previewView;
        public final View selectView;
        public final TextView tagText;

        public WallpaperViewHolder(View view) {
            super(view);
            previewView = findView(R.id.bg_preview_view);
            View pressView = findView(R.id.press_view);
            selectView = findView(R.id.select_view);
            tagText = findView(R.id.image_tag_tv);
            // Hidden until the holder is bound for the selected entry; taps are caught by the
            // press view, not the root.
            selectView.setVisibility(View.INVISIBLE);
            pressView.setOnClickListener(clickListener);
        }

        @Override
        public void unbind() {
            previewView.setImageDrawable(null);
        }
    }

    /**
     * Passes force false, so it asks whenever storage permission is missing; image holders run it
     * when tapped.
     */
    public Runnable requestPermissionRunnable = new Runnable() {
        @Override
        public void run() {
            requestStoragePermission(WallpaperFragment.this, false);
        }
    };

}
