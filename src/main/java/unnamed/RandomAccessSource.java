/*
 * Read, seek and length operations shared by file-backed and stream-backed sources, so callers can
 * use either.
 */
package unnamed;

import java.io.IOException;

interface RandomAccessSource
{
  int read(byte[] buffer) throws IOException;
  long length() throws IOException;
  void seek(long pos) throws IOException;
  void close() throws IOException;
  int read() throws IOException;
  long readLong() throws IOException;
}
