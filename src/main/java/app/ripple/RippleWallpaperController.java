/*
 * Receives the ripple settings broadcasts and forwards each change to a SettingsListener. A
 * background change starts an AsyncTask that decodes the chosen image, fits and center-crops it to
 * the screen's aspect, saves it as a PNG in the app's private "wallpaper" directory and reports it
 * to the listener. The constructor installs a disabled AndroidLogger as AppLog.logger and
 * registers the receiver at once. The listener field is used without a null check, so it has to be
 * set before broadcasts arrive. startLoad cancels any earlier load, and cancelled tasks do not
 * report, so the listener gets the result of the latest load only.
 */
package app.ripple;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;

import app.AppLog;
import app.sound.AndroidVersion;
import app.logging.AndroidLogger;
import app.logging.BaseLogger;
import app.settings.model.FileProvider;
import app.settings.model.Settings;
import app.settings.model.SettingsListener;
import app.settings.model.SoundType;
import app.settings.source.AssetImageSource;
import app.settings.source.ImageSource;
import app.settings.source.LocalFileSource;
import app.util.ImageUtils;
import b.c.a.l.a_2;
import b.c.a.m.g;

import com.dravavel.livewallpaper.ripple.SettingsService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 설정 변경 브로드캐스트를 받아 배경 이미지를 준비하고 리스너에 전달한다.
 */
public class RippleWallpaperController implements FileProvider {

    public final Context context;
    public BitmapLoadTask loadTask;

    public RippleWallpaperController(Context context) {
        // This replaces the shared AppLog.logger for every class that logs through AppLog. Because
        // enabled is false, the log calls below are routed to a disabled logger.
        BaseLogger logger = new AndroidLogger();
        logger.tag = "AndroidPlatform";
        logger.enabled = false;
        AppLog.logger = logger;
        this.context = context;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dravavel.livewallpaper.ripple.ACTION_ON_SETTINGS_CHANGED_BACKGROUND");
        filter.addAction("com.dravavel.livewallpaper.ripple.ACTION_ON_SETTINGS_CHANGED_RANDOM_RIPPLE");
        filter.addAction("com.dravavel.livewallpaper.ripple.ACTION_ON_SETTINGS_CHANGED_RIPPLE_SCALE");
        filter.addAction("com.dravavel.livewallpaper.ripple.ACTION_ON_SETTINGS_CHANGED_SOUND");
        filter.addAction("com.dravavel.livewallpaper.ripple.ACTION_ON_SETTINGS_CHANGED_SOUND_TYPE");
        filter.addAction("com.dravavel.livewallpaper.ripple.ACTION_ON_SETTINGS_LOADED");
        // On API 33 and above, registration must state whether the receiver is exported.
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(settingsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(settingsReceiver, filter);
        }
    }

    /**
     * The path is fixed, so every successful load overwrites the same ripple.png. getDir creates
     * the private directory if it does not exist.
     */
    public static File rippleFile(Context context) {
        return new File(context.getDir("wallpaper", Context.MODE_PRIVATE), "ripple.png");
    }

    @Override
    public File getFile() {
        File file = rippleFile(context);
        // null tells callers that no image has been saved yet.
        return file.exists() ? file : null;
    }

    @Override
    public void clear() {
        SettingsService.sendCommand(context, 1);
    }

    /**
     * Both the receiver and BitmapLoadTask call this listener directly.
     */
    public SettingsListener listener;

    /**
     * Runs loadBitmap for the first Settings argument off the main thread and hands the result,
     * which may be null, to listener.onBackgroundLoaded on the main thread.
     */
    public class BitmapLoadTask extends AsyncTask<Settings, Void, g> {

        @Override
        public g doInBackground(Settings... params) {
            Settings settings = params[0];
            g bitmap = null;
            try {
                bitmap = loadBitmap(RippleWallpaperController.this, settings);
            } catch (OutOfMemoryError e) {
                AppLog.logger.logException(e);
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(g backgroundTexture) {
            super.onPostExecute(backgroundTexture);
            // A task cancelled by a newer startLoad does not report, so a stale image cannot
            // overwrite a newer one.
            if (!this.isCancelled()) {
                listener.onBackgroundLoaded(backgroundTexture);
            }
        }
    }

    public static void startLoad(RippleWallpaperController controller, Settings settings) {
        // A running load is cancelled with interruption before the new task replaces it in
        // loadTask, so at most one load is current.
        if (controller.loadTask != null) {
            controller.loadTask.cancel(true);
        }

        controller.loadTask = controller.new BitmapLoadTask();
        controller.loadTask.execute(settings);
    }

    /**
     * Decodes the background named by settings, capped to a multiple of the screen size. It scales
     * the image down to the usable screen height and center-crops it to the screen's aspect ratio.
     * The result is then written to rippleFile as a PNG. It returns a g built from that file only
     * when the save succeeded, and null for an unknown source type, a failed decode or a failed
     * save.
     */
    public static g loadBitmap(RippleWallpaperController controller, Settings settings) {

        g background = null;
        Bitmap bitmap = null;

        DisplayMetrics displayMetrics = controller.context.getResources().getDisplayMetrics();

        // -1 marks the height as not yet known, so each fallback below runs only if the step
        // before it failed.
        int statusBarHeight = -1; // 상태바 높이
        Context context = controller.context;

        //내부 API로 부터 상태바 높이 가져오는 부분
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

        // 리소스로부터 상태바 높이를 가져오지 못했다면
        if (statusBarHeight == -1) {
            //클래스를 이용해서 상태바 높이를 가져오는 부분
            try {
                // If the dimen resource lookup found nothing, the same identifier is read by
                // reflection from the internal R$dimen class. Any failure there leaves the value
                // at -1.
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 그래도 못가져왔다면
        if (statusBarHeight == -1) {
            //가져오지 못했을 때 최대한 근접한 값을 추측하여 입력해주는 코드
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The last resort estimates 25 dp. For example, a density of 2.75 gives (int) 68.75 =
            // 68 px.
            statusBarHeight = (int) (dm.density * 25);
        }

        AppLog.logger.log("AndroidPlatform", "statusBarHeight : "+statusBarHeight);
        AppLog.logger.log("AndroidPlatform", "density : "+displayMetrics.density);


        int width = displayMetrics.widthPixels;
        // The usable height excludes the status bar, and all later scaling and cropping is
        // measured against it.
        int height = displayMetrics.heightPixels - statusBarHeight;

        //스크린 size 의 가로 2.4배, 세로 1.6배 만큼만
        int widthLimit = (int) ((float) width * 2.4f);
        // Example: a 1080 x 2340 screen with a 63 px status bar gives height 2277, so the limits
        // are 2592 x 3643.
        int heightLimit = (int) ((float) height * 1.6f);
        AppLog.logger.log("AndroidPlatform", "size Limit : "+widthLimit+", "+heightLimit);

        // Only "assets" and "file" are handled; any other type leaves bitmap null, and the method
        // logs the failure and returns null.
        switch (settings.sourceType) {

            case "assets":
                String fileAssets = settings.backgroundName;
                Bitmap pixmapAssets = null;

                InputStream fisAssets = null;
                try {
                    fisAssets = context.getAssets().open(fileAssets);
                } catch (IOException e) {
                    AppLog.logger.logException(e);
                }
                if (fisAssets != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The bounds-only pass fills outWidth and outHeight without allocating pixels,
                    // so the sample size can be chosen before the real decode.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(fisAssets, null, options);

                    int outWidth = options.outWidth;
                    int outHeight = options.outHeight;
                    AppLog.logger.log("AndroidPlatform", "loadBitmapAssets out : "+outWidth+", "+outHeight);
                    // ImageUtils picks the sample size from the decoded bounds and the limits
                    // above. The real decode then runs with inJustDecodeBounds reset to false.
                    options.inSampleSize = ImageUtils.calculateInSampleSize(outWidth, outHeight, widthLimit, heightLimit);
                    options.inJustDecodeBounds = false;
                    pixmapAssets = BitmapFactory.decodeStream(fisAssets, null, options);
                    // The second decode reuses the stream the bounds pass already read. If it
                    // yields null, the asset is reopened and decoded again with the same options.
                    if (pixmapAssets == null) {
                        ImageUtils.closeQuietly(fisAssets);
                        try {
                            fisAssets = context.getAssets().open(fileAssets);
                        } catch (IOException e) {
                            AppLog.logger.logException(e);
                            fisAssets = null;
                        }
                        if (fisAssets != null) {
                            pixmapAssets = BitmapFactory.decodeStream(fisAssets, null, options);
                        }
                    }
                    ImageUtils.closeQuietly(fisAssets);
                }

                bitmap = pixmapAssets;
                break;

            case "file":

                // Exactly on Android 10 the image is read through its content URI via the
                // ContentResolver. Other versions decode backgroundName directly as a file path.
                boolean isQ = AndroidVersion.sdkVersion == Build.VERSION_CODES.Q;

                Bitmap pixmapSd = null;
                if (isQ) {

                    ImageSource imageSource =
                        "assets".equals(settings.sourceType) ? new AssetImageSource(settings.backgroundName) :
                            new LocalFileSource(settings.backgroundName, settings.mediaId);

                    Uri dataSd = imageSource.getUri();
                    InputStream fisSd = ImageUtils.openInputStream(controller.context.getContentResolver(), dataSd);
                    if (fisSd != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(fisSd, null, options);
                        // The bounds pass consumes the stream, so it is closed and a fresh stream
                        // is opened for the real decode.
                        ImageUtils.closeQuietly(fisSd);

                        fisSd = ImageUtils.openInputStream(controller.context.getContentResolver(), dataSd);
                        // If the reopen fails, pixmapSd stays null and the method ends up
                        // returning null.
                        if (fisSd != null) {

                            int outWidth = options.outWidth;
                            int outHeight = options.outHeight;
                            AppLog.logger.log("AndroidPlatform", "loadBitmapSd out : "+outWidth+", "+outHeight);
                            options.inSampleSize = ImageUtils.calculateInSampleSize(outWidth, outHeight, widthLimit, heightLimit);
                            options.inJustDecodeBounds = false;
                            pixmapSd = BitmapFactory.decodeStream(fisSd, null, options);
                            ImageUtils.closeQuietly(fisSd);
                        }
                    }

                } else {
                    String fileSd = settings.backgroundName;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(fileSd, options);

                    int outWidth = options.outWidth;
                    int outHeight = options.outHeight;
                    AppLog.logger.log("AndroidPlatform", "loadBitmapSd out : "+ outWidth+", "+outHeight);
                    options.inSampleSize = ImageUtils.calculateInSampleSize(outWidth, outHeight, widthLimit, heightLimit);
                    options.inJustDecodeBounds = false;
                    pixmapSd = BitmapFactory.decodeFile(fileSd, options);
                }

                bitmap = pixmapSd;
                break;
        }

        // On a failed decode nothing is written and null is returned, so the existing ripple.png,
        // if any, is kept.
        if (bitmap == null) {
            AppLog.logger.log("AndroidPlatform", new StringBuilder("loadPixmap fail: ").append(settings.sourceType).append(", ").append(settings.backgroundName).toString());
        } else {
            AppLog.logger.log("AndroidPlatform", new StringBuilder("screen: ").append(displayMetrics.widthPixels).append(", ").append(height).toString());
            AppLog.logger.log("AndroidPlatform", new StringBuilder("loadPixmap: ").append(bitmap.getWidth()).append(", ").append(bitmap.getHeight()).toString());

            // 화면 높이보다 큰 경우는 이 곳에서 줄인다.
            if (bitmap.getHeight() > height) {
                float scale = bitmap.getHeight() * 1.0f / height;
                bitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    (int) ((float) bitmap.getWidth() / scale),
                    (int) ((float) bitmap.getHeight() / scale),
                    false
                );
                AppLog.logger.log("AndroidPlatform", new StringBuilder("loadPixmap -> createScaledBitmap: ").append(bitmap.getWidth()).append(", ").append(bitmap.getHeight()).toString());
            }

            // scale is the screen's height-to-width ratio, for example 2277 / 1080 ≈ 2.108.
            // specScaledHeight is the width the bitmap would need to match that ratio at its
            // current height.
            float scale = (float) height / (float) displayMetrics.widthPixels;

            int specScaledHeight = (int)(bitmap.getHeight() / scale);
            // Too wide: a centered strip is cut. For example, 3036 x 2277 gives specScaledHeight
            // 1080, x = (3036 − 1080) / 2 = 978, and a 1080 x 2277 result.
            if (specScaledHeight < bitmap.getWidth()) {

                int x = (bitmap.getWidth() - specScaledHeight) / 2;
                if (x > 0) {
                    bitmap = Bitmap.createBitmap(bitmap, x, 0, specScaledHeight, bitmap.getHeight());
                    AppLog.logger.log("AndroidPlatform", new StringBuilder("loadPixmap -> cut createBitmap: ").append(bitmap.getWidth()).append(", ").append(bitmap.getHeight()).toString());
                }

            } else if (specScaledHeight > bitmap.getWidth()) {

                int specScaledWidth = (int) ((float)bitmap.getWidth() * scale);
                int y = (bitmap.getHeight() - specScaledWidth) / 2;
                if (y > 0) {
                    bitmap = Bitmap.createBitmap(bitmap, 0, y, bitmap.getWidth(), specScaledWidth);
                    AppLog.logger.log("AndroidPlatform", new StringBuilder("loadPixmap -> cut createBitmap: ").append(bitmap.getWidth()).append(", ").append(bitmap.getHeight()).toString());
                }
            }

            // 파일 생성
            File rippleFile = rippleFile(controller.context);

            boolean saved = false;
            FileOutputStream fos = null;
            try {
                // Opening the stream truncates the previous ripple.png; a FileNotFoundException
                // leaves saved false.
                fos = new FileOutputStream(rippleFile);
                // PNG is lossless, so the quality value of 100 has no effect. compress returns
                // false when writing fails.
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (FileNotFoundException e) {
                AppLog.logger.logException(e);
            } finally {
                ImageUtils.closeQuietly(fos);
            }

            AppLog.logger.log("AndroidPlatform", "saveBitmap: " + saved +", "+ rippleFile.getAbsolutePath());

            // A g is built from the file only after a successful save, so the listener never
            // receives one for an unsaved image.
            background = saved ? new g(new a_2(rippleFile)) : null;
        }

        return background;
    }

    /**
     * Maps each registered action to one listener call. Apart from the two background-related
     * actions, each branch builds a fresh Settings carrying only the one changed field, and its
     * other fields keep their defaults.
     */
    public BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("com.dravavel.livewallpaper.ripple.ACTION_ON_SETTINGS_CHANGED_BACKGROUND".equals(action)) {
                String type = intent.getStringExtra("background_type");
                // A missing media id comes through as -1.
                long mediaId = intent.getLongExtra("background_media_id", -1);
                String file = intent.getStringExtra("background_src");

                AppLog.logger.log("AndroidPlatform", "ACTION_ON_SETTINGS_CHANGED_BACKGROUND");

                AppLog.logger.log("AndroidPlatform", "type: " + type);
                AppLog.logger.log("AndroidPlatform", "mediaId: " + mediaId);
                AppLog.logger.log("AndroidPlatform", "file: " + file);

                Settings setting = new Settings();
                setting.backgroundName = file;
                setting.sourceType = type;
                setting.mediaId = mediaId;
                // The listener learns the new source right away. The decoded image arrives later
                // through onBackgroundLoaded, unless a newer change cancels this load first.
                listener.onImageSourceChanged(setting);

                startLoad(RippleWallpaperController.this, setting);

            } else if ("com.dravavel.livewallpaper.ripple.ACTION_ON_SETTINGS_LOADED".equals(action)) {

                AppLog.logger.log("AndroidPlatform", "ACTION_ON_SETTINGS_LOADED");

                String backgroundType = intent.getStringExtra("background_type");
                String backgroundSrc = intent.getStringExtra("background_src");
                long backgroundMediaId = intent.getLongExtra("background_media_id", -1);
                // These defaults apply when the sender omits an extra: random ripple on, sound
                // off, Settings.DEFAULT's sound id and a ripple scale of 1.0.
                boolean randomRipple = intent.getBooleanExtra("random_ripple", true);
                boolean sound = intent.getBooleanExtra("sound", false);
                int soundType = intent.getIntExtra("sound_type", Settings.DEFAULT.id);
                float rippleScale = intent.getFloatExtra("ripple_scale", 1.0f);

                Settings setting = new Settings();
                setting.backgroundName = backgroundSrc;
                setting.sourceType = backgroundType;
                setting.mediaId = backgroundMediaId;
                setting.randomRipple = randomRipple;
                setting.sound = sound;
                setting.soundType = SoundType.fromId(soundType);
                setting.rippleScale = rippleScale;

                // The listener receives the full settings before any decode starts.
                listener.onSettingsReset(setting);

                // After a settings load, decoding runs only when no saved PNG exists. An existing
                // ripple.png is left as it is, even if the settings name a different image.
                File file = rippleFile(RippleWallpaperController.this.context);
                if (!file.exists()) {
                    startLoad(RippleWallpaperController.this, setting);
                }

            } else if ("com.dravavel.livewallpaper.ripple.ACTION_ON_SETTINGS_CHANGED_RANDOM_RIPPLE".equals(action)) {
                boolean randomRipple = intent.getBooleanExtra("random_ripple", true);
                Settings setting = new Settings();
                setting.randomRipple = randomRipple;
                listener.onRandomRippleChanged(setting);

            } else if ("com.dravavel.livewallpaper.ripple.ACTION_ON_SETTINGS_CHANGED_SOUND".equals(action)) {
                boolean sound = intent.getBooleanExtra("sound", false);
                Settings setting = new Settings();
                setting.sound = sound;
                listener.onSoundChanged(setting);

            } else if ("com.dravavel.livewallpaper.ripple.ACTION_ON_SETTINGS_CHANGED_SOUND_TYPE".equals(action)) {
                int soundType = intent.getIntExtra("sound_type", Settings.DEFAULT.id);
                Settings setting = new Settings();
                // The int id is turned back into a SoundType through fromId before it is passed
                // on.
                setting.soundType = SoundType.fromId(soundType);
                listener.onSoundTypeChanged(setting);

            } else if ("com.dravavel.livewallpaper.ripple.ACTION_ON_SETTINGS_CHANGED_RIPPLE_SCALE".equals(action)) {
                float rippleScale = intent.getFloatExtra("ripple_scale", 1.0f);
                Settings setting = new Settings();
                setting.rippleScale = rippleScale;
                listener.onRippleScaleChanged(setting);
            }
        }
    };

}
