/*
 * Wraps a byte array as a data value, exposing it as streams and as hex text such as "<0a1bff00
 * 12>".
 */
package unnamed

import java.io.ByteArrayInputStream

/** Binary data byte array */
class ByteValue(private val bytes: ByteArray) : DataValue() {
    override val value: ByteArrayInputStream
        get() = toStream()

    /** The byte array as a stream */
    override fun toStream(): ByteArrayInputStream {
        return ByteArrayInputStream(this.bytes)
    }

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("<")
        var index: Byte = 0
        for (b in this.bytes) {
            val value = b.toInt().and(0xFF)
            // Pads values below 16 to two digits, e.g. 10 gives "0a".
            if (value < 16 && b >= 0) builder.append('0')
            builder.append(value.toString(16))
            // Adds a space after every fourth byte.
            if (((++index).toInt() and 3) == 0) builder.append(' ')
        }
        builder.append(">")
        return builder.toString()
    }
}
