/*
 * Abstracts a file that callers can fetch or clear.
 */
package app.settings.model;

import java.io.File;

public interface FileProvider {

  void clear();

  File getFile();
}
