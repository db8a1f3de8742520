/*
 * Base for background image sources: each has a path, a source type and a URI, and can write
 * itself into Settings or compare itself with them.
 */
package app.settings.source;

import android.net.Uri;
import android.text.TextUtils;

import app.settings.model.Settings;

public abstract class ImageSource {

  public String path;

  public Uri cachedUri;

  public abstract String getSourceType();

  public abstract Uri buildUri();

  public Uri getUri() {
    // Builds the URI on the first call and reuses it until cachedUri is set back to null.
    if (cachedUri == null) {
      cachedUri = buildUri();
    }
    return cachedUri;
  }

  public void applyTo(final Settings settings) {
    settings.backgroundName = this.path;
    settings.sourceType = this.getSourceType();
  }

  public boolean matches(final Settings settings) {
    return this.path.equals(settings.backgroundName) && this.getSourceType().equals(settings.sourceType);
  }

  public boolean hasImage() {
    // False for a null or empty path.
    return !TextUtils.isEmpty(path);
  }

  public abstract void bind(SourceTarget target);
}
