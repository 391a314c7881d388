package com.talsalia.vmark.imaging

import com.dravevex.ImageFactory
import java.awt.image.BufferedImage
import java.awt.image.DataBufferInt
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import javax.imageio.ImageIO

private const val LOOKUP_STRINGS_INDEX_OF_FORMAT = 2

private val lookupStrings: Array<String?> = decodeLookupStrings()

/**
 * Encodage de l'image : pixels bruts via FreeImage si possible, sinon via ImageIO
 * @param image : l'image à encoder
 * @return : l'image encodée en octets
 */
@Throws(IOException::class)
fun encodeImage(image: BufferedImage): ByteArray {
    val raster = image.raster
    val buffer = raster.dataBuffer
    if (buffer is DataBufferInt) {
        val pixelsInt = ImageFactory.getIntData(buffer)
        // FreeImage.
        val byteBuffer = ByteBuffer.allocate(
            Byte.SIZE_BYTES + 3 * Int.SIZE_BYTES
                    + Int.SIZE_BYTES * pixelsInt.size
        )
        byteBuffer.put(0.toByte()) // Marker: raw int pixels.
        byteBuffer.putInt(image.type)
        byteBuffer.putInt(image.width)
        byteBuffer.putInt(image.height)
        for (pixel in pixelsInt) {
            byteBuffer.putInt(pixel)
        }
        return byteBuffer.array()
    }

    // JavaImageIO
    return ByteArrayOutputStream().use { bytes ->
        bytes.write(1)
        ImageIO.write(image, lookupStrings[LOOKUP_STRINGS_INDEX_OF_FORMAT], bytes)
        bytes.flush()
        bytes.toByteArray()
    }
}

/**
 * Déchiffrement de la table [lookupStrings]
 * @return : les chaînes déchiffrées
 */
private fun decodeLookupStrings(): Array<String?> {
    val strings: Array<String?> = Array(4) { "" }
    val next = decodeSegment("", 14, 165, strings, 0)
    decodeSegment("", 3, 41, strings, next)
    return strings
}

/**
 * Déchiffrement d'une suite de chaînes, chacune précédée de sa longueur (sauf la première)
 * @param source : la suite chiffrée
 * @param firstLength : la longueur de la première chaîne
 * @param key : la clé de la suite
 * @param into : le tableau à remplir
 * @param start : le premier indice à remplir
 * @return : l'indice suivant la dernière chaîne écrite
 */
private fun decodeSegment(source: String, firstLength: Int, key: Int, into: Array<String?>, start: Int): Int {
    var count = start
    var length = firstLength
    var offset = -1
    if (source.isEmpty()) return count
    while (true) {
        offset++
        into[count++] = decodeChunk(source.substring(offset, offset + length), key)
        offset += length
        if (offset >= source.length) {
            return count
        }
        length = source[offset].code
    }
}

/**
 * Déchiffrement d'une chaîne par un XOR avec la clé et un masque cyclique
 * @param chunk : la chaîne chiffrée
 * @param key : la clé
 * @return : la chaîne déchiffrée
 */
private fun decodeChunk(chunk: String, key: Int): String {
    val chars = chunk.toCharArray()
    var index = 0
    do {
        val mask = when (index % 7) {
            0 -> 45
            1 -> 229
            2 -> 138
            3 -> 55
            4 -> 174
            5 -> 58
            else -> 94
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
        index++
    } while (index < chars.size)
    return String(chars).intern()
}
