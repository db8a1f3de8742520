/*
 * Opens image streams from content uris or bundled assets, closes them, and decodes downscaled
 * previews. showPreview opens the source twice. A bounds-only decode feeds calculateInSampleSize,
 * and then a second stream is decoded at that sample size into the ImageView. Open failures become
 * null and close failures are only logged.
 */
package app.util;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.AppLog;
import app.settings.source.ImageSource;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream, decode and preview helpers shared by the settings screens and the wallpaper.
 */
public class ImageUtils {

    /**
     * Opens the uri, or returns null when it cannot be opened.
     */
    public static InputStream openInputStream(ContentResolver resolver, Uri uri) {
        // Any exception, such as a missing file or a SecurityException, is logged and turned into
        // null.
        try {
            return resolver.openInputStream(uri);
        } catch (Exception e) {
            AppLog.logger.logException(e);
            return null;
        }
    }

    /**
     * Closes quietly; null is allowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                AppLog.logger.logException(e);
            }
        }
    }

    /**
     * The power-of-two inSampleSize that brings the image within the limits: 4000x3000 within
     * 2592x3712 gives 2.
     */
    public static int calculateInSampleSize(int outWidth, int outHeight, int widthLimit, int heightLimit) {
        int sampleSize = 1;
        // Integer division, so 1025 / 2 = 512 already fits a limit of 512; only powers of two are
        // tried.
        while (outWidth / sampleSize > widthLimit || outHeight / sampleSize > heightLimit) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Shows the source's picture in the view, decoded at most 512 px each way. Assets are read
     * through the AssetManager, other uris through the ContentResolver.
     */
    public static void showPreview(Fragment fragment, ImageView view, ImageSource source) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = open(fragment, source.getUri());
        BitmapFactory.decodeStream(in, null, options);
        closeQuietly(in);
        // For a 4000x3000 source: sample sizes 1, 2 and 4 leave 4000, 2000 and 1000 wide, still
        // above 512. At 8, 4000/8 = 500 and 3000/8 = 375 both fit, so the result is 8.
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, 512, 512);
        // The bounds pass consumed and closed its stream, so a fresh one is opened for the real
        // decode.
        options.inJustDecodeBounds = false;
        in = open(fragment, source.getUri());
        if (in != null) {
            view.setImageBitmap(BitmapFactory.decodeStream(in, null, options));
        }
        closeQuietly(in);
    }

    private static InputStream open(Fragment fragment, Uri uri) {
        String path = uri.getPath();
        if ("file".equals(uri.getScheme()) && path != null && path.startsWith("/android_asset/")) {
            AssetManager assets = fragment.requireContext().getAssets();
            try {
                return assets.open(path.substring("/android_asset/".length()));
            } catch (IOException e) {
                AppLog.logger.logException(e);
                return null;
            }
        }
        return openInputStream(fragment.requireContext().getContentResolver(), uri);
    }
}
