/*
 * Watchdog body run by the scheduled timer, which destroys the shared process only if no output
 * line has been seen yet.
 */
package com.talsalia.vmark.util

import kotlin.jvm.internal.Ref

internal class ProcessKiller(
        internal val hasOutput: Ref.BooleanRef,
        internal val process: Ref.ObjectRef<Process?>
) : () -> Unit {
    override fun invoke() {
        if (!hasOutput.element) {
            process.element?.destroy()
        }
    }
}
