/*
 * Adapts RandomAccessFile to RandomAccessSource, whose methods the superclass already supplies, so
 * nothing is overridden.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

final class FileRandomAccess extends RandomAccessFile implements RandomAccessSource
{
  public FileRandomAccess(File file, String mode)
      throws FileNotFoundException {
    super(file, mode);
  }
}
