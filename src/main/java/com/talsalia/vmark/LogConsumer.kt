/*
 * Singleton Consumer that forwards every string it receives to IO.consume.
 */
package com.talsalia.vmark

import com.talsalia.vmark.util.IO
import java.util.function.Consumer

object LogConsumer: Consumer<String> {
    override fun accept(s: String) {
        IO.consume(s)
    }
}
