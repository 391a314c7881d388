/*
 * Wraps a possibly null BufferedImage so it can pass through Java serialization. writeExternal
 * writes an int length, then the bytes from encodeImage, with length 0 meaning no image.
 * readExternal reads that length, fetches exactly that many bytes through readBytes, and uses the
 * first payload byte to choose between raw int pixels and a stream decoded by ImageIO. Equality
 * compares pixels through GraphicsUtils, while the hash uses only width and height.
 */
package com.talsalia.vmark.imaging

import com.dravevex.ImageFactory
import java.awt.image.BufferedImage
import java.awt.image.DataBufferInt
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.Externalizable
import java.io.IOException
import java.io.InvalidObjectException
import java.io.ObjectInput
import java.io.ObjectOutput
import java.nio.ByteBuffer
import javax.imageio.ImageIO

class SerializableImage : Externalizable {
    /**
     * Null after the no-arg constructor, after reading length 0, or when ImageIO cannot decode the
     * stream.
     */
    var image: BufferedImage?
        private set

    constructor() {
        image = null
    }

    constructor(image: BufferedImage) {
        this.image = image
    }

    constructor(image: SerializableImage) {
        this.image = image.image
    }

    override fun equals(other: Any?): Boolean {
        if (other is SerializableImage) {
            // The same reference, including both null, is equal without a pixel comparison.
            if (image !== other.image &&
                !GraphicsUtils.imagesEqual(image, other.image)
            ) {
                return false
            }
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        // A 100x50 image hashes to 100*31+50 = 3150.
        return image?.let { it.width * 31 + it.height } ?: 0
    }

    @Throws(IOException::class)
    override fun writeExternal(out: ObjectOutput) {
        val encodedImage = image
        if (encodedImage == null) {
            out.writeInt(0)
            return
        }

        val buffer = encodeImage(encodedImage)
        out.writeInt(buffer.size)
        out.write(buffer)
    }

    @Throws(IOException::class)
    override fun readExternal(oin: ObjectInput) {
        val length = oin.readInt()
        if (length == 0) {
            image = null
            return
        }

        if (length < 0) {
            throw InvalidObjectException("Invalid image data length: $length")
        }

        val buffer = readBytes(oin, length)

        val byteBuffer = ByteBuffer.wrap(buffer)
        // A leading 0 marks raw pixels (type, width, height, then one int per pixel);
        // anything else is followed by an encoded image.
        if (byteBuffer.get().toInt() == 0) {
            val imageType = byteBuffer.int
            val width = byteBuffer.int
            val height = byteBuffer.int
            // The product is taken in longs so it cannot overflow. For example, 10x10 needs 100
            // ints, so at least 400 bytes must follow the 13-byte header.
            if (width <= 0 || height <= 0 ||
                width.toLong() * height.toLong() > (byteBuffer.remaining() / 4).toLong()
            ) {
                throw InvalidObjectException("Invalid image dimensions: ${width}x$height")
            }
            val restoredImage = BufferedImage(width, height, imageType)
            val dataBuffer = restoredImage.getRaster().getDataBuffer()
            // Only int-backed rasters can take one int per pixel.
            if (dataBuffer !is DataBufferInt) {
                throw InvalidObjectException("Unsupported image type: $imageType")
            }

            val imageData = ImageFactory.getIntData(dataBuffer)
            // The array length may differ from width*height, so it is checked again against the
            // bytes left.
            if (imageData.size > byteBuffer.remaining() / 4) {
                throw InvalidObjectException("Truncated image data")
            }
            for (i in imageData.indices) {
                imageData[i] = byteBuffer.int
            }
            image = restoredImage
        } else {
            // Skips the marker byte. ImageIO.read returns null when no reader recognises the data.
            image = ImageIO.read(ByteArrayInputStream(buffer, 1, buffer.size - 1))
        }
    }

    companion object {
        private const val serialVersionUID = 8092516175549133972L

        @Throws(IOException::class)
        private fun readBytes(oin: ObjectInput, length: Int): ByteArray {
            // Grows the output only as bytes actually arrive, so a large claimed length is not
            // allocated up front. A stream that ends early throws EOFException.
            val chunk = ByteArray(8192)
            val out = ByteArrayOutputStream(minOf(length, chunk.size))
            var remaining = length
            while (remaining > 0) {
                val count = oin.read(chunk, 0, minOf(chunk.size, remaining))
                if (count < 0) {
                    throw EOFException()
                }
                out.write(chunk, 0, count)
                remaining -= count
            }
            return out.toByteArray()
        }
    }
}
