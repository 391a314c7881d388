/*
 * Checks SeekableInputStream over a 10-byte array: reads at the end, seeking backward and forward,
 * and readLong, including over an inner stream that returns fewer bytes than asked.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class SeekableInputStreamTest {

    private static final byte[] DATA = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

    /** A stream that, as the contract allows, skips at most 2 bytes and reads at most 3 at a time. */
    private static SeekableInputStream shortStepping() throws IOException {
        // The overrides cap each skip at 2 bytes and each read at 3, so seek and readLong have to
        // repeat calls until done.
        return new SeekableInputStream(new BufferedInputStream(new ByteArrayInputStream(DATA)) {
            @Override
            public synchronized long skip(long n) throws IOException {
                return super.skip(Math.min(n, 2));
            }

            @Override
            public synchronized int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 3));
            }
        });
    }

    /**
     * Once all ten bytes are read, each form of read returns -1, and available stays 0 after each
     * one.
     */
    @Test
    void readsAtEndLeaveThePosition() throws IOException {
        SeekableInputStream in = new SeekableInputStream(new ByteArrayInputStream(DATA));
        assertEquals(10, in.read(new byte[10]));
        assertEquals(-1, in.read());
        assertEquals(0, in.available());
        assertEquals(-1, in.read(new byte[4]));
        assertEquals(0, in.available());
        assertEquals(-1, in.read(new byte[4], 0, 4));
        assertEquals(0, in.available());
    }

    /**
     * seek(6) followed by read gives byte 6. seek(1) then goes backward, and readLong gathers
     * bytes 1..8 big-endian into 0x0102030405060708 over several short reads. Only byte 9 remains
     * after that, so a second readLong throws EOFException.
     */
    @Test
    void seeksAndReadLongsOverShortSteps() throws IOException {
        SeekableInputStream in = shortStepping();
        in.seek(6);
        assertEquals(6, in.read());
        in.seek(1);
        assertEquals(0x0102030405060708L, in.readLong());
        assertThrows(EOFException.class, in::readLong);
    }
}
