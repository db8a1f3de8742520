/*
 * Provides no file: clear does nothing and getFile always returns null.
 */
package app.settings.model;

import java.io.File;

public class EmptyFileProvider implements FileProvider {

  @Override
  public void clear() {
  }

  @Override
  public File getFile() {
    return null;
  }
}
