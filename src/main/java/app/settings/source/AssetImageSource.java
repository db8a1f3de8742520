package app.settings.source;

import android.net.Uri;

import app.ripple.WallpaperFragment.WallpaperViewHolder;
import app.ripple.WallpaperFragment.WallpaperViewHolder.HolderTarget;
import app.text.TextFormat;
import app.util.ImageUtils;

import com.dravavel.livewallpaper.ripple.R;

public class AssetImageSource extends ImageSource {

  public AssetImageSource(final String path) {
    // At construction this.path is still null, so a non-null path is stored and the cached URI
    // cleared; a null path leaves both null.
    if (this.path != null || path != null) {
      if (this.path == null || !this.path.equals(path)) {
        this.path = path;
        cachedUri = null;
      }
    }
  }

  @Override
  public String getSourceType() {
    return "assets";
  }

  @Override
  public Uri buildUri() {
    return Uri.parse(TextFormat.newBuilder("file:///android_asset/").append(path).toString());
  }

  @Override
  public void bind(final SourceTarget target) {
    final WallpaperViewHolder holder = ((HolderTarget) target).holder;
    holder.tagText.setText(R.string.settings_image_tag_app_choice);
    ImageUtils.showPreview(holder.fragment, holder.previewView, this);
  }
}
