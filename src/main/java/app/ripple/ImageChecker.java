/*
 * Decides from pixel size alone whether an image is large enough, and not too stretched, to serve
 * as a background.
 */
package app.ripple;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import app.settings.source.LocalFileSource;
import app.util.ImageUtils;

import java.io.InputStream;

public class ImageChecker {

    public CacheListener listener;

    public final boolean isValidImage(Context context, LocalFileSource image) {
        if (!image.hasImage()) return false;

        // 只读取图片尺寸，不解码像素
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // isQ sources are read by Uri through the content resolver, others straight from path;
        // when decoding fails BitmapFactory leaves outWidth at -1, which fails the size test.
        if (image.isQ()) {
            InputStream is = ImageUtils.openInputStream(context.getContentResolver(), image.getUri());
            BitmapFactory.decodeStream(is, null, opts);
            ImageUtils.closeQuietly(is);
        } else {
            BitmapFactory.decodeFile(image.path, opts);
        }

        int width = opts.outWidth;
        int height = opts.outHeight;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (width >= dm.widthPixels/2 && height >= dm.heightPixels/2) {
            // Integer division: 3999x1000 gives 3 and passes, while 4000x1000 gives 4 and is
            // rejected.
            if (width/height > 3) return false;  // 壁纸过宽
            if (height/width > 8) return false;
            return true;
        }
        return false;
    }

    public interface CacheListener {
    }

}
