/*
 * Builds the list of background choices off the main thread and then rebuilds the wallpaper
 * fragment's grid from it on the main thread. Three bundled assets come first, followed by gallery
 * images from MediaStore, newest first, that pass the ImageChecker. After the scan, the fragment
 * is reached through the checker's listener cast to WallpaperFragment.Callback, so the grid
 * updates only when that listener is set. The item whose URI matches the saved background is
 * marked selected and moved to the front before the adapter is refreshed.
 */
package app.ripple;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import app.AppLog;
import app.settings.grid.layout.GridLayoutBase;
import app.settings.grid.layout.ImageGridChooser;
import app.settings.source.AssetImageSource;
import app.settings.source.ImageSource;
import app.settings.source.LocalFileSource;
import app.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryScanTask extends AsyncTask<Void, Void, List<ImageSource>> {

    public final ImageChecker filter;
    public final Context context;


    @Override
    public List<ImageSource> doInBackground(Void... params) {
        // The bundled assets are added before the query runs, so they lead the list even when the
        // gallery query fails or returns nothing.
        List<ImageSource> items = new ArrayList<>();
        items.add(new AssetImageSource("bg.jpg"));
        items.add(new AssetImageSource("bg1.webp"));
        items.add(new AssetImageSource("bg2.webp"));

        // gallery 선택치 읽어들임

        ArrayList<ImageSource> gallerySources = new ArrayList<>();
        Context context = this.context;


        ImageChecker checker = filter;
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        Cursor cursor = null;
        try {
            // Only the file path and _ID columns are read, and the null selection returns every
            // image; sorting by DATE_ADDED descending puts the newest images first.
            cursor = context.getContentResolver().query(
                imageUri,
                new String[]{ MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID },
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
            );

            // A null cursor or an empty result leaves gallerySources empty, so only the three
            // assets are returned.
            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);

                    do {
                        String picPath = cursor.getString(pathColumn);
                        long id = cursor.getLong(idColumn);

                        AppLog.logger.log("BgManager", "picPath: " + picPath);
                        AppLog.logger.log("BgManager", "id: " + id);

                        LocalFileSource imageSrc = new LocalFileSource(picPath, id);

                        // The checker comes from the filter field; only images it accepts are
                        // kept.
                        if (checker.isValidImage(context, imageSrc)) {
                            gallerySources.add(imageSrc);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // An exception stops the scan, but images collected before it are still appended
            // below, so the result can be partial.
            AppLog.logger.logException(e);
        } finally {
            // The cursor is closed on every path, including after an exception.
            ImageUtils.closeQuietly(cursor);
        }
        items.addAll(gallerySources);

        return items;
    }

    @Override
    public void onPostExecute(List<ImageSource> sources) {
        super.onPostExecute(sources);
        // A cancelled task leaves the fragment untouched.
        if (!isCancelled()) {
            ImageChecker.CacheListener l = filter.listener;
            if (l != null) {
                WallpaperFragment fragment = ((WallpaperFragment.Callback) l).fragment;
                // Clearing first makes a repeated scan replace the grid rather than append to it.
                fragment.items.clear();
                for (ImageSource source : sources) {
                    GridLayoutBase item = new ImageGridChooser(source);
                    // Each new item takes the fragment's current grid mode before it is added, so
                    // all items share one layout.
                    item.onGridTypeChanged(fragment.gridMode);
                    fragment.items.add(item);
                }

                // 현재 설정된 배경에 해당하는 항목을 선택하고 맨 앞으로 옮긴다.
                RippleSettings holder = AppController.instance.repository;
                ImageSource current = null;
                // The current background is rebuilt from saved settings in the same form the grid
                // items use, so it can be matched by URI.
                switch (holder.settings.sourceType) {
                    case "assets":
                        current = new AssetImageSource(holder.settings.backgroundName);
                        break;
                    case "file":
                        current = new LocalFileSource(holder.settings.backgroundName, holder.settings.mediaId);
                        break;
                }

                for (GridLayoutBase item : fragment.items) {
                    if (!(item instanceof ImageGridChooser)) {
                        continue;
                    }
                    ImageGridChooser imageItem = (ImageGridChooser) item;
                    // Items are matched by URI, so only a grid item with exactly the same URI as
                    // the saved background is selected.
                    if (!current.getUri().equals(imageItem.source.getUri())) {
                        continue;
                    }
                    fragment.selectedItem = imageItem;
                    // The list changes inside the for-each loop, and the break right after keeps
                    // the loop from touching the modified list again, which would throw
                    // ConcurrentModificationException.
                    fragment.items.remove(imageItem);
                    fragment.items.add(0, imageItem);
                    break;
                }

                // The adapter is notified after the reorder, so the grid shows the new order and
                // selection in one refresh.
                fragment.adapter.notifyDataSetChanged();
                fragment.updatePermissionEntry();
            }
        }
    }

    public GalleryScanTask(ImageChecker filter, Context context) {
        this.filter = filter;
        this.context = context;
    }


}
