package unnamed

import java.io.ByteArrayInputStream
import java.util.Date
import java.util.SortedMap
import java.util.TreeMap

/** A single value from a data structure */
abstract class DataValue {
    abstract val value: Any?

    override fun hashCode(): Int {
        val prime = 31
        var result = 1
        result = prime * result + (this.value?.hashCode() ?: 0)

        return result
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        } else if (obj == null || javaClass != obj.javaClass) {
            return false
        }
        val other = obj as DataValue
        if (value == null) {
            if (other.value != null) {
                return false
            }
        } else if (value != other.value) {
            return false
        }
        return true
    }

    override fun toString(): String {
        val value = this.value
        return value?.toString() ?: missingValueText
    }

    /** A stream from the data value. Default is a binary array data stream */
    open fun toStream(): ByteArrayInputStream {
        return ByteArrayInputStream(toBytes())
    }

    /** The data as bytes. Default is an empty array */
    open fun toBytes(): ByteArray {
        return ByteArray(0)
    }

    /** The data as a whole number. Default is zero */
    open fun toLong(): Long {
        return 0L
    }

    /** A date for the data. Default is the current time */
    open fun toDate(): Date {
        return Date()
    }

    /** A dictionary for the data. Default is an empty one */
    open fun toSortedMap(): SortedMap<String, DataValue> {
        return TreeMap<String, DataValue>()
    }

    /** The data converted to a number */
    open fun toNumber(): Number {
        return toLong()
    }

    private companion object {
        /** Text shown when the value is missing */
        private val missingValueText: String = decode("".toCharArray())

        /** Decodes an encoded string constant */
        private fun decode(chars: CharArray): String {
            var i = 0
            while (i < chars.size) {
                val key = when (i % 7) {
                    0 -> 36
                    1 -> 181
                    2 -> 15
                    3 -> 65
                    4 -> 109
                    5 -> 142
                    else -> 79
                }
                chars[i] = (chars[i].code xor (141 xor key)).toChar()
                i++
            }
            return String(chars).intern()
        }
    }
}
