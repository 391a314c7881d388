package com.talsalia.vmark.controls.fontthumblist

import org.jdesktop.core.animation.timing.Animator
import org.jdesktop.core.animation.timing.TimingTargetAdapter

/** Fades the style selector of [list] from alpha [from] to [to]. */
internal class FontThumbTimingListener(private val list: FontThumbList, private val from: Int, private val to: Int) :
    TimingTargetAdapter() {
    override fun timingEvent(source: Animator?, fraction: Double) {
        list.selector.setAlpha(from + Math.round((to - from) * fraction).toInt())
    }
}
