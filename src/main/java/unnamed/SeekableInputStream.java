/*
 * Gives a mark-capable InputStream random access by tracking a logical position over it. The
 * constructor marks the start and measures the whole stream, and rewinding seeks reset to that
 * start and skip forward again. All reads, skips and seeks keep the position field in step with
 * the underlying stream. Mark and reset on this object only record and restore the logical
 * position, so they never disturb the source's own mark. Exception texts come from the messages
 * table.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

final class SeekableInputStream extends InputStream implements RandomAccessSource
{
  private final InputStream source;

  private final int length;

  private int position;

  private int markPosition;

  private static final String[] messages;

  static {
    String[] tmp = new String[3];
    java.util.Arrays.fill(tmp, "");
    String packed = "";
    int count = 0;
    int segmentLength = 24;
    int offset = -1;
    // Each segment is preceded by a char holding its length; the first length is fixed.
    while (packed.length() > 0) {
      ++offset;
      char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
      int j = 0;
      do {
        int key;
        switch (j % 7) {
          case 0: key = 227; break;
          case 1: key = 172; break;
          case 2: key = 234; break;
          case 3: key = 170; break;
          case 4: key = 49; break;
          case 5: key = 16; break;
          default: key = 71; break;
        }
        chars[j] ^= (0x1B ^ key);
        ++j;
      } while (j < chars.length);
      tmp[count++] = new String(chars).intern();
      offset += segmentLength;
      if (offset < packed.length()) {
        segmentLength = packed.charAt(offset);
      }
      else {
        break;
      }
    }
    messages = tmp;
  }

  /**
   * Marking with Integer.MAX_VALUE keeps the start reachable after the full read, so later
   * backward seeks can reset there; readAllBytes holds the whole stream in memory once.
   */
  public SeekableInputStream(InputStream is) throws IOException {
    if (!is.markSupported()) {
      throw new IOException(messages[0]);
    }
    this.source = is;
    is.mark(Integer.MAX_VALUE);
    length = is.readAllBytes().length;
    is.reset();
    position = 0;
  }

  @Override
  public int read() throws IOException {
    // At the known end it returns -1 without touching the source.
    if (position >= length) return -1;
    ++position;
    return source.read();
  }

  @Override
  public int read(byte b[]) throws IOException {
    int ret = source.read(b);
    if (ret < 0) return ret;
    position += ret;
    return ret;
  }

  @Override
  public int read(byte b[], int off, int len) throws IOException {
    int ret = source.read(b, off, len);
    if (ret < 0) return ret;
    position += ret;
    return ret;
  }

  /**
   * Fixed at construction as an int, so streams over Integer.MAX_VALUE bytes are unsupported.
   */
  public long length() {
    return length;
  }

  public void seek(long pos) throws IOException {
    try {
      // Positions are ints, so larger offsets are rejected before narrowing.
      if (pos > Integer.MAX_VALUE) {
        throw new IllegalArgumentException(messages[1]);
      }
    }
    catch (IllegalArgumentException e) {
        throw e;
    }
    seekTo((int)pos);
  }

  @Override
  public long skip(long pos) throws IOException {
      long skipped = source.skip(pos);
      position += skipped;
      return skipped;
  }

  @Override
  public int available() {
    // For example, a 100-byte stream at position 40 reports 60.
    return length - position;
  }

  @Override
  public void close() throws IOException {
    source.close();
  }

  @Override
  public synchronized void mark(int readlimit) {
    // The readlimit is ignored because reset re-seeks from the source's start mark.
    markPosition = position;
  }

  @Override
  public synchronized void reset() throws IOException {
    seekTo(markPosition);
  }

  @Override
  public boolean markSupported() {
    return true;
  }

  /**
   * Moving forward skips the difference, e.g. 40 to 60 skips 20 bytes. Moving back resets the
   * source to its start and skips pos bytes, e.g. 40 to 10 rewinds and skips 10; when the
   * ArchiveReader flag is zero that completes the seek.
   */
  public void seekTo(int pos) throws IOException {
    int flag = ArchiveReader.computeBitWidth();
    try {
      if (pos < 0) {
        throw new IllegalArgumentException(messages[2]);
      }
    }
    catch (IllegalArgumentException e) {
      throw e;
    }
    try {
      if (pos < position) {
        source.reset();
        source.skipNBytes(pos);
        if (flag == 0)
        {
          position = pos;
          return;
        }
      }
      source.skipNBytes(pos - position);
    }
    catch (IllegalArgumentException e) {
      throw e;
    }
    position = pos;
  }

  public long readLong() throws IOException {
      byte[] bytes = new byte[Long.BYTES];
      // readNBytes goes through the three-argument read, so position advances by the bytes read,
      // and a short read raises EOFException.
      if (readNBytes(bytes, 0, Long.BYTES) < Long.BYTES) throw new EOFException();
      return ArchiveReader.bigEndianToLong(bytes);
  }
}
