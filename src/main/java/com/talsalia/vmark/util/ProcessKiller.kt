package com.talsalia.vmark.util

import kotlin.jvm.internal.Ref

internal class ProcessKiller(
        internal val stopped: Ref.BooleanRef,
        internal val p: Ref.ObjectRef<Process?>
) : () -> Unit {
    override fun invoke() {
        if (!stopped.element) {
            p.element?.destroy()
        }
    }
}
