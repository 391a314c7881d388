/*
 * Holds a set of value-change listeners held in a UniqueList and calls each one with a value and a
 * string key. Listeners added last are called first.
 */
package com.talsalia.vmark

import com.talsalia.vmark.util.UniqueList

open class Notifier<T> {
    @JvmField
    protected val listeners = UniqueList<ValueChangeListener<T>>()

    open fun addListener(listener: ValueChangeListener<T>) {
        listeners.add(listener)
    }

    open fun removeListener(listener: ValueChangeListener<T>) {
        listeners.remove(listener)
    }

    open fun notifyListeners(value: T, key: String) {
        listeners.forEachReverse { it.onValueChanged(value, key) }
    }
}
