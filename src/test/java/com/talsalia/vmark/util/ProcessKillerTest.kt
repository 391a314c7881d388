package com.talsalia.vmark.util

import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

// The encoder's watchdog: after 30 s it stops an encoder that has written no line yet, and spares one that has.
class ProcessKillerTest {
    @Test
    fun stopsOnlyASilentEncoder() {
        val silent = ProcessBuilder("sleep", "10").start()
        val talking = ProcessBuilder("sleep", "10").start()
        ProcessKiller(Ref.BooleanRef(), Ref.ObjectRef<Process?>().apply { element = silent })()
        ProcessKiller(Ref.BooleanRef().apply { element = true }, Ref.ObjectRef<Process?>().apply { element = talking })()
        assertTrue(silent.waitFor(5, TimeUnit.SECONDS))
        assertTrue(talking.isAlive)
        talking.destroy()
    }
}
