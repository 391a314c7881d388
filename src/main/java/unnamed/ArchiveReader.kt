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
    private var input2: RandomAccessSource? = null
    protected var refSize: Byte = 0
    protected var offsetSize: Byte = 0
    protected var objectCount: Int = 0
    protected var rootPosition: Long = 0
    protected var tablePosition: Long = 0
    protected var offsets: IntArray? = null
    protected var root: DataValue? = null
    protected var error: WrappedException? = null

    init {
        if (stream == null) {
            throw NullPointerException(messages[0])
        }
    }

    @Synchronized
    override fun parse(): DataValue {
            val flag = getState()
            if (root != null) {
                return root!!
            } else if (error != null) {
                throw error!!
            }
            try {
                val headerMagic = ByteArray(8)
                val footerMagic = ByteArray(6)
                val header = ByteArray(0x1A)
                var opened = false
                if (file != null) {
                    input2 = FileRandomAccess(file, "")
                    opened = flag != 0
                }
                if (!opened) {
                    if (input != null) {
                        input2 = SeekableInputStream(input)
                        opened = flag != 0
                    }
                    if (!opened) {
                        throw NullPointerException(messages[1])
                    }
                }
                input2!!.read(headerMagic)
                if (!Arrays.equals(HEADER_MAGIC, headerMagic)) {
                    throw WrappedException(messages[5])
                }
                input2!!.seek(input2!!.length() - 32L)
                input2!!.read(footerMagic)
                if (!Arrays.equals(FOOTER_MAGIC, footerMagic)) {
                    throw WrappedException(messages[5])
                }
                input2!!.read(header)
                refSize = header[0]
                offsetSize = header[1]
                objectCount = bigEndianToInt(header[6], header[7], header[8], header[9])
                rootPosition = bigEndianToLong(header[10], header[11], header[12], header[13], header[14], header[15], header[16], header[17])
                tablePosition = bigEndianToLong(header[18], header[19], header[20], header[21], header[22], header[23], header[24], header[25])
                if (refSize <= 0 || offsetSize <= 0 || objectCount < 0) {
                    throw WrappedException(messages[5])
                }
                if (tablePosition < 0 || tablePosition > input2!!.length() ||
                    objectCount.toLong() * refSize > input2!!.length() - tablePosition) {
                    throw WrappedException(messages[5])
                }
                offsets = IntArray(objectCount)
                val refTable = ByteArray(objectCount * refSize)
                input2!!.seek(tablePosition)
                input2!!.read(refTable)
                for (i in 0 until objectCount) {
                    val refBytes = ByteArray(refSize.toInt())
                    System.arraycopy(refTable, i * refSize, refBytes, 0, refSize.toInt())
                    if (flag == 0) {
                        break
                    }
                    offsets!![i] = bigEndianToInt(*refBytes)
                }
                root = readValue(offsetOf(rootPosition.toInt()))
                return root!!
            } catch (e: IOException) {
                val wrapped = WrappedException(messages[4], e)
                error = wrapped
                throw wrapped
            } catch (e: WrappedException) {
                error = e
                throw e
            } finally {
                if (file != null) input2?.close()
            }
        }

    protected open fun readValue(l: Long): DataValue? {
        input2!!.seek(l)
        val fb = input2!!.read()
        if (fb < 0) {
            throw WrappedException(messages[8])
        }
        val tag = (fb and 0x0F).toByte()
        val length = (fb shr 4 and 0x0F).toByte()
        if (length.toInt() == 0) {
            when (tag.toInt()) {
                0x00 -> return null
                0x08 -> return BooleanValue.FALSE
                0x09 -> return BooleanValue.TRUE
            }
        }
        when (length.toInt()) {
            1 -> return readInteger(tag)
            2 -> return readDouble(tag)
            3 -> return readFixedDouble(tag)
            4 -> return readBytes(tag)
            5 -> return readString(tag)
            6 -> return readUtf16String(tag)
            8 -> return readNull(tag)
            10 -> return readArray(tag)
            12 -> return readUndefined(tag)
            13 -> return readMap(tag)
            else -> throw WrappedException(messages[6] + Integer.toString(fb, 16).uppercase())
        }
    }

    protected open fun readInteger(b: Byte): LongValue {
        val byteCount = 1 shl b.toInt()
        val bytes = ByteArray(byteCount)
        input2!!.read(bytes)
        return LongValue(bigEndianToLong(*bytes))
    }

    protected open fun readDouble(b: Byte): DoubleValue {
        val byteCount = 1 shl b.toInt()
        val bytes = ByteArray(byteCount)
        input2!!.read(bytes)
        return DoubleValue(java.lang.Double.longBitsToDouble(bigEndianToLong(*bytes)))
    }

    protected open fun readFixedDouble(b: Byte): DateValue {
        if (!assertionsOff && b.toInt() != 3) {
            throw AssertionError()
        }
        return DateValue(java.lang.Double.longBitsToDouble(input2!!.readLong()))
    }

    protected open fun readBytes(b: Byte): ByteValue {
        val bytes = ByteArray(readLength(b))
        input2!!.read(bytes)
        return ByteValue(bytes)
    }

    protected open fun readString(b: Byte): StringValue {
        val bytes = ByteArray(readLength(b))
        input2!!.read(bytes)
        return StringValue(java.lang.String(bytes, narrowCharset.toString()).toString())
    }

    protected open fun readUtf16String(b: Byte): StringValue {
        val len = readLength(b)
        requireWithin(2L * len)
        val bytes = ByteArray(2 * len)
        input2!!.read(bytes)
        return StringValue(java.lang.String(bytes, wideCharset.toString()).toString())
    }

    protected open fun readNull(b: Byte): DataValue? {
        return null
    }

    protected open fun readArray(b: Byte): ListValue {
        val len = readLength(b)
        val flag = getState()
        requireWithin(len.toLong() * offsetSize)
        val refs = ByteArray(len * offsetSize)
        val list = ArrayList<DataValue?>(len)
        input2!!.read(refs)
        for (i in 0 until len) {
            val refBytes = ByteArray(offsetSize.toInt())
            System.arraycopy(refs, i * offsetSize, refBytes, 0, offsetSize.toInt())
            val ref = bigEndianToInt(*refBytes)
            list.add(readValue(offsetOf(ref)))
            if (flag == 0) {
                break
            }
        }
        val result = ListValue(list)
        return result
    }

    protected open fun readUndefined(b: Byte): DataValue? {
        return null
    }

    protected open fun readMap(b: Byte): MapValue {
        val len = readLength(b)
        val flag = computeBitWidth()
        requireWithin(2L * len * offsetSize)
        val refs = ByteArray(2 * len * offsetSize)
        val map = TreeMap<String, DataValue?>()
        input2!!.read(refs)
        for (i in 0 until len) {
            val keyRefBytes = ByteArray(offsetSize.toInt())
            System.arraycopy(refs, i * offsetSize, keyRefBytes, 0, offsetSize.toInt())
            val keyRef = bigEndianToInt(*keyRefBytes)
            val valueRefBytes = ByteArray(offsetSize.toInt())
            System.arraycopy(refs, len * offsetSize + i * offsetSize, valueRefBytes, 0, offsetSize.toInt())
            val valueRef = bigEndianToInt(*valueRefBytes)
            val key = readValue(offsetOf(keyRef))!!.toString()
            val value = readValue(offsetOf(valueRef))
            map[key] = value
            if (flag != 0) {
                break
            }
        }
        return MapValue(map)
    }

    protected open fun readLength(b: Byte): Int {
        val fl: Int
        if (b.toInt() == 0x0F) {
            fl = input2!!.read()
            if (fl == -1) {
                throw WrappedException(messages[7])
            }
            val tag = (fl shr 4 and 0x0F).toByte()
            if (tag.toInt() != 0x01) {
                throw WrappedException(messages[2])
            }
            val lengthBytes = ByteArray(1 shl (fl and 0x0F))
            input2!!.read(lengthBytes)
            val len = bigEndianToInt(*lengthBytes)
            requireWithin(len.toLong())
            return len
        }
        return b.toInt()
    }

    private fun requireWithin(size: Long) {
        if (size < 0 || size > input2!!.length()) {
            throw WrappedException(messages[5])
        }
    }

    private fun offsetOf(ref: Int): Long {
        val table = offsets!!
        if (ref < 0 || ref >= table.size) {
            throw WrappedException(messages[5])
        }
        return table[ref].toLong()
    }

    companion object {
        private var state: Int = 0
        private val messages: Array<String?>

        init {
            setState(24)
            val decoded = arrayOfNulls<String>(9)
            val next = decodeChunks("", 5, 51, decoded, 0)
            decodeChunks("", 43, 68, decoded, next)
            messages = decoded
        }

        private val assertionsOff = !ArchiveReader::class.java.desiredAssertionStatus()
        protected val HEADER_MAGIC: ByteArray = messages[3]!!.toByteArray(Charset.defaultCharset())
        protected val FOOTER_MAGIC = ByteArray(6)

        // Each chunk is XOR-decoded and stored; the character after a chunk holds the next chunk's length.
        private fun decodeChunks(data: String, firstLength: Int, seed: Int, out: Array<String?>, start: Int): Int {
            if (data.isEmpty()) { out.fill("", start); return out.size }
            var index = start
            var chunkLength = firstLength
            var pos = -1
            while (true) {
                pos++
                val chars = data.substring(pos, pos + chunkLength).toCharArray()
                var n = 0
                do {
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
                chunkLength = data[pos].code
            }
        }

        @JvmStatic
        protected fun bigEndianToLong(vararg bytes: Byte): Long {
            var l: Long = 0
            val stopEarly = computeBitWidth() != 0
            for (i in bytes.indices) {
                val b = bytes[i]
                val pos = bytes.size - i - 1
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
