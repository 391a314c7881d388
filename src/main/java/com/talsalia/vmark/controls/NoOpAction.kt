/*
 * Singleton () -> Unit callback whose invoke delegates to an empty doNothing.
 */
package com.talsalia.vmark.controls

internal object NoOpAction : () -> Unit {
    override fun invoke() {
        doNothing()
    }

    fun doNothing() {
    }
}
