/*
 * Parses a binary archive into a tree of DataValue objects, reading it through a seekable source.
 * parse opens the source, checks the header and footer magic, reads the trailer for sizes, counts
 * and positions, and loads the offset table. It then calls readValue on the root object, which
 * dispatches on each marker byte to the typed readers, and containers recurse through offsetOf.
 * The result or failure is cached in root or error, so later calls return it or rethrow it without
 * rereading. A companion-level state integer, set to 24 at class load, decides whether the
 * byte-assembly helpers and the table, array and map loops run to completion or stop after their
 * first step.
 */
package unnamed

import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import java.util.Arrays
import java.util.TreeMap

/**
 * Reads a tree of values from a binary archive made of a header magic, an
 * object offset table and a trailer stored 32 bytes before the end.
 *
 * @param stream An `InputStream` to read the archive from.
 */
open class ArchiveReader(stream: InputStream) : ContentSource(stream) {
    /**
     * Opened by parse and used by every reader method, so readValue and its helpers are only valid
     * while a parse is in progress.
     */
    private var randomAccess: RandomAccessSource? = null
    /**
     * Width in bytes of each offset-table entry, taken from trailer byte 0; must be positive.
     */
    protected var offsetIntSize: Byte = 0
    /**
     * Width in bytes of each object reference inside arrays and maps, from trailer byte 1; must be
     * positive.
     */
    protected var objectRefSize: Byte = 0
    protected var objectCount: Int = 0
    /**
     * Index into offsets, not a byte position; offsetOf turns it into the position of the root
     * object.
     */
    protected var rootIndex: Long = 0
    protected var tablePosition: Long = 0
    /**
     * Maps an object index to its byte position in the archive; filled once per successful parse.
     */
    protected var offsets: IntArray? = null
    protected var root: DataValue? = null
    /**
     * Holds the first failure so repeated parse calls rethrow the same exception instead of
     * reading again.
     */
    protected var error: WrappedException? = null

    init {
        if (stream == null) {
            throw NullPointerException(messages[0])
        }
    }

    /**
     * Synchronized because the parse state lives in shared fields and randomAccess is moved by
     * seek during recursion.
     */
    @Synchronized
    override fun parse(): DataValue {
            // Nonzero after class load (24), which lets the open checks succeed and the offset
            // loop run fully.
            val flag = getState()
            // A cached root wins over a cached error; only the first call reaches the reading code
            // below.
            if (root != null) {
                return root!!
            } else if (error != null) {
                throw error!!
            }
            try {
                val headerMagic = ByteArray(8)
                val footerMagic = ByteArray(6)
                // Together with the 6-byte footer magic this makes up the final 32 bytes (6 + 26).
                val trailer = ByteArray(0x1A)
                var opened = false
                // A file source is preferred; the input stream is only wrapped when no file is set
                // or opening it did not count.
                if (file != null) {
                    randomAccess = FileRandomAccess(file, "")
                    opened = flag != 0
                }
                if (!opened) {
                    if (input != null) {
                        randomAccess = SeekableInputStream(input)
                        opened = flag != 0
                    }
                    if (!opened) {
                        throw NullPointerException(messages[1])
                    }
                }
                randomAccess!!.read(headerMagic)
                if (!Arrays.equals(HEADER_MAGIC, headerMagic)) {
                    throw WrappedException(messages[5])
                }
                // The footer magic sits 32 bytes before the end; the trailer is read directly
                // after it, with no further seek.
                randomAccess!!.seek(randomAccess!!.length() - 32L)
                randomAccess!!.read(footerMagic)
                if (!Arrays.equals(FOOTER_MAGIC, footerMagic)) {
                    throw WrappedException(messages[5])
                }
                randomAccess!!.read(trailer)
                offsetIntSize = trailer[0]
                objectRefSize = trailer[1]
                // Trailer layout: bytes 6 to 9 hold the object count, 10 to 17 the root index, 18
                // to 25 the table position, all big-endian.
                objectCount = bigEndianToInt(trailer[6], trailer[7], trailer[8], trailer[9])
                rootIndex = bigEndianToLong(trailer[10], trailer[11], trailer[12], trailer[13], trailer[14], trailer[15], trailer[16], trailer[17])
                tablePosition = bigEndianToLong(trailer[18], trailer[19], trailer[20], trailer[21], trailer[22], trailer[23], trailer[24], trailer[25])
                if (offsetIntSize <= 0 || objectRefSize <= 0 || objectCount < 0) {
                    throw WrappedException(messages[5])
                }
                // The product is computed in Long, so a large count times width cannot wrap before
                // being compared with the bytes left after the table.
                if (tablePosition < 0 || tablePosition > randomAccess!!.length() ||
                    objectCount.toLong() * offsetIntSize > randomAccess!!.length() - tablePosition) {
                    throw WrappedException(messages[5])
                }
                offsets = IntArray(objectCount)
                val offsetTable = ByteArray(objectCount * offsetIntSize)
                randomAccess!!.seek(tablePosition)
                randomAccess!!.read(offsetTable)
                // Entry i starts at i * offsetIntSize; with width 2, entry 3 is bytes 6 and 7 of
                // the table.
                for (i in 0 until objectCount) {
                    val offsetBytes = ByteArray(offsetIntSize.toInt())
                    System.arraycopy(offsetTable, i * offsetIntSize, offsetBytes, 0, offsetIntSize.toInt())
                    if (flag == 0) {
                        break
                    }
                    offsets!![i] = bigEndianToInt(*offsetBytes)
                }
                root = readValue(offsetOf(rootIndex.toInt()))
                return root!!
            } catch (e: IOException) {
                val wrapped = WrappedException(messages[4], e)
                error = wrapped
                throw wrapped
            } catch (e: WrappedException) {
                error = e
                throw e
            } finally {
                // Only a file-backed source is closed; a source wrapping the caller's stream is
                // left open.
                if (file != null) randomAccess?.close()
            }
        }

    /**
     * The marker byte holds the type in its high nibble and extra info in the low nibble; 0x5A is
     * type 5 with info 10, a ten-byte string.
     */
    protected open fun readValue(offset: Long): DataValue? {
        randomAccess!!.seek(offset)
        val fb = randomAccess!!.read()
        if (fb < 0) {
            throw WrappedException(messages[8])
        }
        val info = (fb and 0x0F).toByte()
        val type = (fb shr 4 and 0x0F).toByte()
        // Type 0 only covers null (0x00), false (0x08) and true (0x09); any other type-0 info
        // falls through to the error branch below.
        if (type.toInt() == 0) {
            when (info.toInt()) {
                0x00 -> return null
                0x08 -> return BooleanValue.FALSE
                0x09 -> return BooleanValue.TRUE
            }
        }
        when (type.toInt()) {
            1 -> return readInteger(info)
            2 -> return readDouble(info)
            3 -> return readDate(info)
            4 -> return readBytes(info)
            5 -> return readString(info)
            6 -> return readUtf16String(info)
            8 -> return readNull(info)
            10 -> return readArray(info)
            12 -> return readUndefined(info)
            13 -> return readMap(info)
            else -> throw WrappedException(messages[6] + Integer.toString(fb, 16).uppercase())
        }
    }

    /**
     * Info is the log2 of the byte count: info 0 reads 1 byte, info 3 reads 8.
     */
    protected open fun readInteger(b: Byte): LongValue {
        val byteCount = 1 shl b.toInt()
        val bytes = ByteArray(byteCount)
        randomAccess!!.read(bytes)
        return LongValue(bigEndianToLong(*bytes))
    }

    protected open fun readDouble(b: Byte): DoubleValue {
        val byteCount = 1 shl b.toInt()
        val bytes = ByteArray(byteCount)
        randomAccess!!.read(bytes)
        return DoubleValue(java.lang.Double.longBitsToDouble(bigEndianToLong(*bytes)))
    }

    /**
     * Always reads 8 bytes regardless of info; when assertions are enabled, any info other than 3
     * is rejected first.
     */
    protected open fun readDate(b: Byte): DateValue {
        if (!assertionsOff && b.toInt() != 3) {
            throw AssertionError()
        }
        return DateValue(java.lang.Double.longBitsToDouble(randomAccess!!.readLong()))
    }

    /**
     * The length comes from the info nibble or from an extended length integer (see readLength).
     */
    protected open fun readBytes(b: Byte): ByteValue {
        val bytes = ByteArray(readLength(b))
        randomAccess!!.read(bytes)
        return ByteValue(bytes)
    }

    protected open fun readString(b: Byte): StringValue {
        val bytes = ByteArray(readLength(b))
        randomAccess!!.read(bytes)
        return StringValue(java.lang.String(bytes, narrowCharset.toString()).toString())
    }

    /**
     * The length counts two-byte units, so it is doubled and checked against the archive size
     * before the buffer is allocated.
     */
    protected open fun readUtf16String(b: Byte): StringValue {
        val len = readLength(b)
        requireWithin(2L * len)
        val bytes = ByteArray(2 * len)
        randomAccess!!.read(bytes)
        return StringValue(java.lang.String(bytes, wideCharset.toString()).toString())
    }

    protected open fun readNull(b: Byte): DataValue? {
        return null
    }

    /**
     * Elements are stored as objectRefSize-byte indexes into offsets, each resolved and read
     * recursively in order.
     */
    protected open fun readArray(b: Byte): ListValue {
        val len = readLength(b)
        val flag = getState()
        requireWithin(len.toLong() * objectRefSize)
        val refs = ByteArray(len * objectRefSize)
        val list = ArrayList<DataValue?>(len)
        randomAccess!!.read(refs)
        for (i in 0 until len) {
            val refBytes = ByteArray(objectRefSize.toInt())
            System.arraycopy(refs, i * objectRefSize, refBytes, 0, objectRefSize.toInt())
            val ref = bigEndianToInt(*refBytes)
            list.add(readValue(offsetOf(ref)))
            // When the state is zero, only the first element is added.
            if (flag == 0) {
                break
            }
        }
        return ListValue(list)
    }

    protected open fun readUndefined(b: Byte): DataValue? {
        return null
    }

    /**
     * All key references come first, followed by all value references, so pair i uses slot i and
     * slot len + i.
     */
    protected open fun readMap(b: Byte): MapValue {
        val len = readLength(b)
        // Nonzero only when the state is zero, in which case only the first pair is read.
        val flag = computeBitWidth()
        requireWithin(2L * len * objectRefSize)
        val refs = ByteArray(2 * len * objectRefSize)
        val map = TreeMap<String, DataValue?>()
        randomAccess!!.read(refs)
        for (i in 0 until len) {
            val keyRefBytes = ByteArray(objectRefSize.toInt())
            System.arraycopy(refs, i * objectRefSize, keyRefBytes, 0, objectRefSize.toInt())
            val keyRef = bigEndianToInt(*keyRefBytes)
            val valueRefBytes = ByteArray(objectRefSize.toInt())
            System.arraycopy(refs, len * objectRefSize + i * objectRefSize, valueRefBytes, 0, objectRefSize.toInt())
            val valueRef = bigEndianToInt(*valueRefBytes)
            // Keys are turned into strings with toString, and a TreeMap keeps them sorted; a
            // repeated key keeps the later value.
            val key = readValue(offsetOf(keyRef))!!.toString()
            val value = readValue(offsetOf(valueRef))
            map[key] = value
            if (flag != 0) {
                break
            }
        }
        return MapValue(map)
    }

    /**
     * Info 0 to 14 is the length itself; 0x0F means an integer marker follows, e.g. 0x11 then two
     * bytes 0x01 0x00 gives 256.
     */
    protected open fun readLength(b: Byte): Int {
        val fl: Int
        if (b.toInt() == 0x0F) {
            fl = randomAccess!!.read()
            if (fl == -1) {
                throw WrappedException(messages[7])
            }
            val type = (fl shr 4 and 0x0F).toByte()
            if (type.toInt() != 0x01) {
                throw WrappedException(messages[2])
            }
            val lengthBytes = ByteArray(1 shl (fl and 0x0F))
            randomAccess!!.read(lengthBytes)
            val len = bigEndianToInt(*lengthBytes)
            requireWithin(len.toLong())
            return len
        }
        return b.toInt()
    }

    /**
     * Rejects negative sizes and any size larger than the whole archive before a buffer of that
     * size is allocated.
     */
    private fun requireWithin(size: Long) {
        if (size < 0 || size > randomAccess!!.length()) {
            throw WrappedException(messages[5])
        }
    }

    /**
     * Guards every reference taken from the file, so a bad index fails with WrappedException
     * rather than an array bounds error.
     */
    private fun offsetOf(ref: Int): Long {
        val table = offsets!!
        if (ref < 0 || ref >= table.size) {
            throw WrappedException(messages[5])
        }
        return table[ref].toLong()
    }

    companion object {
        /**
         * Shared by all instances; it is read by getState and computeBitWidth and written by the
         * public setState.
         */
        private var state: Int = 0
        private val messages: Array<String?>

        init {
            setState(24)
            val decoded = arrayOfNulls<String>(9)
            // The second call continues at the index the first one returned, so both fill one
            // nine-slot array.
            val next = decodeChunks("", 5, 51, decoded, 0)
            decodeChunks("", 43, 68, decoded, next)
            messages = decoded
        }

        private val assertionsOff = !ArchiveReader::class.java.desiredAssertionStatus()
        /**
         * Declared after the init block so messages is already assigned when this initializer
         * runs.
         */
        protected val HEADER_MAGIC: ByteArray = messages[3]!!.toByteArray(Charset.defaultCharset())
        protected val FOOTER_MAGIC = ByteArray(6)

        // Each chunk is XOR-decoded and stored; the character after a chunk holds the next chunk's length.
        private fun decodeChunks(data: String, firstLength: Int, seed: Int, out: Array<String?>, start: Int): Int {
            // With no data, the remaining slots are filled from start and the full size is
            // returned.
            if (data.isEmpty()) { out.fill("", start); return out.size }
            var index = start
            var chunkLength = firstLength
            var pos = -1
            while (true) {
                pos++
                val chars = data.substring(pos, pos + chunkLength).toCharArray()
                var n = 0
                do {
                    // The mask cycles by character position with period 7 and is XORed with the
                    // seed.
                    val mask = when (n % 7) {
                        0 -> 242
                        1 -> 152
                        2 -> 183
                        3 -> 133
                        4 -> 159
                        5 -> 151
                        else -> 20
                    }
                    chars[n] = (chars[n].code xor (seed xor mask)).toChar()
                    n++
                } while (n < chars.size)
                out[index++] = String(chars).intern()
                pos += chunkLength
                if (pos >= data.length) {
                    return index
                }
                // Stepping pos past the length character happens at the top of the loop via pos++.
                chunkLength = data[pos].code
            }
        }

        @JvmStatic
        protected fun bigEndianToLong(vararg bytes: Byte): Long {
            var l: Long = 0
            // Stops after the first byte when the state is zero; otherwise the bytes 0x01, 0x02
            // give 0x0102 = 258.
            val stopEarly = computeBitWidth() != 0
            for (i in bytes.indices) {
                val b = bytes[i]
                val pos = bytes.size - i - 1
                // Masking with 0xFF keeps a negative byte from sign-extending into the higher
                // bits.
                l = l or ((b.toLong() and 0xFFL) shl 8 * pos)
                if (stopEarly) {
                    break
                }
            }
            return l
        }

        protected fun bigEndianToInt(vararg bytes: Byte): Int {
            var l = 0
            val flag = getState()
            for (i in bytes.indices) {
                val b = bytes[i]
                val pos = bytes.size - i - 1
                l = l or ((b.toInt() and 0xFF) shl 8 * pos)
                // As in bigEndianToLong, a zero state keeps only the first byte, shifted to its
                // high position.
                if (flag == 0) {
                    break
                }
            }
            return l
        }

        @JvmStatic
        fun setState(q: Int) {
            state = q
        }

        @JvmStatic
        fun getState(): Int {
            return state
        }

        @JvmStatic
        fun computeBitWidth(): Int {
            return if (getState() == 0) 0x20 else 0
        }
    }
}
