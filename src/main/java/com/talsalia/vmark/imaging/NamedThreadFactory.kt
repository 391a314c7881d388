package com.talsalia.vmark.imaging

import com.talsalia.vmark.ErrorLogger
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

internal class NamedThreadFactory : ThreadFactory {
    private val group: ThreadGroup
    private val threadNumber = AtomicInteger(1)
    private val namePrefix: String
    override fun newThread(runnable: Runnable): Thread {
        val t = Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0)
        if (t.isDaemon) t.isDaemon = false
        if (t.priority != Thread.NORM_PRIORITY) t.priority = Thread.NORM_PRIORITY
        ErrorLogger.record(t)
        return t
    }

    init {
        val s = System.getSecurityManager()
        group = s?.threadGroup ?: Thread.currentThread().threadGroup
        namePrefix = lookupStrings[2] + poolNumber.getAndIncrement() + lookupStrings[3]
    }

    companion object {
        private val lookupStrings: Array<String?> = decodeLookupStrings()
        private val poolNumber = AtomicInteger(1)

        /**
         * Déchiffrement de la table [lookupStrings]
         * @return : les chaînes déchiffrées
         */
        private fun decodeLookupStrings(): Array<String?> {
            val strings: Array<String?> = Array(5) { "" }
            val next = decodeSegment("", 35, 217, strings, 0)
            decodeSegment("", 8, 125, strings, next)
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
                    0 -> 219
                    1 -> 184
                    2 -> 186
                    3 -> 125
                    4 -> 242
                    5 -> 138
                    else -> 182
                }
                chars[index] = (chars[index].code xor (key xor mask)).toChar()
                index++
            } while (index < chars.size)
            return String(chars).intern()
        }
    }
}
