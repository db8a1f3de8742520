/*
 * Image source for a user's photo on the device, identified by a file path and a media store id.
 * On API level 29, the id drives matching, presence checks and the URI; on other levels, the path
 * does.
 */
package app.settings.source;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.ripple.WallpaperFragment.WallpaperViewHolder;
import app.ripple.WallpaperFragment.WallpaperViewHolder.HolderTarget;
import app.settings.model.Settings;
import app.sound.AndroidVersion;
import app.util.ImageUtils;

import com.dravavel.livewallpaper.ripple.R;

import java.io.File;

public class LocalFileSource extends ImageSource {

  /**
   * -1 means no media store id, the same marker Settings uses.
   */
  public long mediaId = -1L;

  public LocalFileSource(final String path, final long mediaId) {
    this.path = path;
    this.mediaId = mediaId;
  }

  @Override
  public String getSourceType() {
    return "file";
  }

  @Override
  public void applyTo(final Settings settings) {
    super.applyTo(settings);
    // Runs after the base copy, so Settings carries the media id along with the path and source
    // type.
    settings.mediaId = this.mediaId;
  }

  @Override
  public boolean matches(final Settings settings) {
    if (isQ()) {
      return this.mediaId == settings.mediaId && getSourceType().equals(settings.sourceType);
    }
    return super.matches(settings);
  }

  @Override
  public boolean hasImage() {
    if (isQ()) {
      return this.mediaId != -1L;
    }
    // Needs a non-empty path and a file that exists on disk at the time of the call.
    return !TextUtils.isEmpty(path) && new File(path).exists();
  }

  @Override
  public Uri buildUri() {
    // E.g. on API 29 with id 42, this gives the external images content URI ending in /42; with id
    // -1, it falls back to a file URI built from the path.
    return isQ() && (mediaId != -1L) ? ContentUris
        .withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId) : Uri.fromFile(new File(path));
  }

  @Override
  public void bind(final SourceTarget target) {
    final WallpaperViewHolder holder = ((HolderTarget) target).holder;
    holder.tagText.setText(R.string.settings_image_tag_my_photo);
    ImageUtils.showPreview(holder.fragment, holder.previewView, this);
  }

  // Media store ids are used instead of file paths only on API level 29
  public boolean isQ() {
    return AndroidVersion.sdkVersion == Build.VERSION_CODES.Q;
  }
}
