package unnamed

import java.io.BufferedInputStream
import java.io.File
import java.io.InputStream
import java.nio.charset.Charset

/** A possible data source */
abstract class ContentSource  {
    /** The source file (may be null)*/
    protected val file: File?
    /** The stream input */
    protected val input: InputStream
    /** Charsets of one-byte and two-byte strings */
    protected val narrowCharset: Charset = Charsets.US_ASCII
    protected val wideCharset: Charset = Charsets.UTF_16BE

    /**
     * Initializes the parser
     * @param file The source file (may be null)
     * @param input The input stream
     */
    protected constructor(file: File?, input: InputStream) {
        this.file = file
        this.input = input
    }

    /**
     * Initializes the parser
     * @param input The input stream
     */
    constructor(input: InputStream) : this(null, input)

    /** Parses one item */
    abstract fun parse(): DataValue

    companion object {

        /**
         * Parse a stream as an archive if possible. If not, rewind it and try the plain parser
         * @param stream The stream to parse
         * @return The parsed data
         */
        @JvmStatic
        @Throws(Exception::class)
        fun parseStream(stream: InputStream): DataValue {
            try {
                if (!stream.markSupported()) {
                    return parseStream(BufferedInputStream(stream))
                }
            } catch (e: Exception) {
                throw passThrough(e)
            }

            try {
                stream.mark(Integer.MAX_VALUE)
                return ArchiveReader(stream).parse()
            } catch (error: Exception) {
                try {
                    stream.reset()
                    stream.mark(Integer.MAX_VALUE)
                    return Parser(stream).parse()
                } catch (copy: Exception) {
                    throw passThrough(copy)
                }
            }
        }

        /** Returns the given exception unchanged */
        private fun passThrough(e: Exception): Exception {
            return e
        }
    }
}
