/*
 * Binds JSliders to the bounded range models of one colour's components, and tracks the bound
 * sliders and a set of no-argument callbacks. At construction, each component model gets a
 * listener that is given this model and the component's index. The companion's notify functions
 * either write the current colour and a component index onto every bound slider as client
 * properties, or run the callbacks. Subclasses define how rgb is read and written.
 */
package com.talsalia.vmark.controls

import java.awt.Color
import java.io.Serializable
import java.util.LinkedList
import java.util.Vector
import javax.swing.DefaultBoundedRangeModel
import javax.swing.JSlider

abstract class ColorSliderModel(val components: Array<DefaultBoundedRangeModel>) : Serializable {
    private val sliders = LinkedList<JSlider>()
    private val listeners = Vector<() -> Unit>()

    init {
        for (i in components.indices) {
            components[i].addChangeListener(ColorComponentListener(this, i))
        }
    }

    /**
     * A new opaque Color is built from rgb on every read, so any alpha bits are ignored.
     */
    val color: Color
        get() = Color(rgb)

    abstract var rgb: Int

    /**
     * The old binding is removed first, because that resets the slider's model and drops it from
     * the old owner's list. The slider then shares components[i] directly. A bad index throws only
     * after that detach.
     */
    fun addColorSlider(i: Int, slider: JSlider) {
        // Detach the slider from the model it was previously bound to
        if (slider.getClientProperty(keys[5]) != null) {
            (slider.getClientProperty(keys[5]) as ColorSliderModel).removeColorSlider(slider)
        }
        slider.model = getBoundedRangeModel(i)
        slider.putClientProperty(keys[5], this)
        slider.putClientProperty(keys[4], i)
        configureColorSlider(slider)
    }

    private fun removeColorSlider(slider: JSlider) {
        // Identity check: a slider owned by another model is left alone.
        if (slider.getClientProperty(keys[5]) === this) {
            slider.model = DefaultBoundedRangeModel()
            slider.putClientProperty(keys[5], null)
            slider.putClientProperty(keys[4], null)
            unconfigureColorSlider(slider)
        }
    }

    private fun getBoundedRangeModel(i: Int): DefaultBoundedRangeModel {
        return components[i]
    }

    fun getValue(i: Int): Int {
        return components[i].value
    }

    fun setValue(i: Int, value: Int) {
        components[i].value = value
    }

    private fun configureColorSlider(slider: JSlider) {
        sliders.add(slider)
    }

    private fun unconfigureColorSlider(slider: JSlider) {
        sliders.remove(slider)
    }

    fun addChangeListener(l: () -> Unit) {
        // A callback is skipped when an equal one is present, so re-adding the same lambda
        // instance does nothing.
        if (listeners.indexOf(l) < 0) listeners.add(l)
    }

    fun removeChangeListener(l: () -> Unit) {
        listeners.remove(l)
    }

    private fun fireColorChanged(componentIndex: Int) {
        // The colour is read once, so every slider gets the same instance.
        val color = color
        for (slider in sliders) {
            slider.putClientProperty(keys[2], componentIndex)
            slider.putClientProperty(keys[1], color)
        }
    }

    private fun fireStateChanged() {
        val iterator = listeners.iterator()
        while (iterator.hasNext()) {
            iterator.next().invoke()
        }
    }

    companion object {
        // String table holding the slider client property keys
        private val keys = Array(7) { "" }

        fun notifyColorChanged(c: ColorSliderModel, i: Int) {
            c.fireColorChanged(i)
        }

        fun notifyStateChanged(c: ColorSliderModel) {
            c.fireStateChanged()
        }
    }
}
