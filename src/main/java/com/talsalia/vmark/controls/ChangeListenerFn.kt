package com.talsalia.vmark.controls

/** Told that the value of a [SliderSpinnerPanel] changed. */
typealias ChangeListenerFn = () -> Unit
