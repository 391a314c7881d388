/*
 * Shows a multi-select list of watermark filter presets taken from one shared static array, in an
 * ItemCollection model with a scaled 75-pixel cell. addFiltersByType clears the list and re-adds,
 * in array order, each preset whose type matches. A null preset or a null type always passes that
 * test. Every add goes through insertItem at the current end of the model. A static mode field,
 * set to 81 when the companion initialises, is read by the constructor and by addFiltersByType,
 * and it is shared by all instances.
 */
package com.talsalia.vmark.controls

import com.talsalia.vmark.watermark.items.BackgroundFilter
import com.talsalia.vmark.watermark.items.DropShadowFilter
import com.talsalia.vmark.watermark.items.GlassFilter
import com.talsalia.vmark.watermark.items.GradientFilter
import com.talsalia.vmark.watermark.items.WarpFilter
import com.talsalia.vmark.watermark.items.WatermarkFilter
import com.talsalia.vmark.RenderSettings

import java.awt.Color

open class FilterPresetPanel : ScrollableListView<WatermarkFilter>(ItemLoader()) {
    init {
        // defaultSpacing gives 60 only when mode is 0, otherwise 0. With the initial mode of 81,
        // this yields 0.
        val spacing = defaultSpacing()
        model.setCellSize(RenderSettings.scale(ITEM_SIZE))
        setMultiSelect(true)
        setReady(false)
    }

    fun addFilter(effect: WatermarkFilter?) {
        // Inserting at index model.size() appends after the last item. A null effect is passed
        // through as is, like the null at presets[0].
        insertItem(model.size(), effect)
    }

    fun addFiltersByType(type: Int?) {
        // Mode is captured before clearing, so the loop below uses that snapshot. Example: type 3
        // adds presets[0] (null) and then each preset whose getType() returns 3.
        val currentMode = getMode()
        clearItems()
        val i = currentMode
        for (preset in presets) {
            if (type == null || preset == null || preset.getType() == type) {
                addFilter(preset)
            }
            // When the captured mode is 0, only presets[0] is examined. It is null, so it passes
            // the test, and the list ends up holding that single null item.
            if (i == 0) break
        }
    }

    override fun createModel(loader: LoadScheduler<WatermarkFilter>): ItemCollection<WatermarkFilter> {
        return ItemCollection(loader, false)
    }

    companion object {
        private const val ITEM_SIZE = 75
        /**
         * Because mode is static, setMode on the companion changes spacing and addFiltersByType
         * for every panel created or filtered afterwards.
         */
        private var mode = 0
        /**
         * The array holds, in order: a null, two GlassFilters, six DropShadowFilters, twelve
         * BackgroundFilters, one WarpFilter, then GradientFilters. Color(int) sets alpha to 255,
         * so the gradient ints are opaque RGB. The background colours use Color(int, true) with
         * alpha 0x66, which is 102 of 255.
         */
        @JvmStatic
        val presets: Array<WatermarkFilter?> = arrayOf(
            null,
            GlassFilter(Color.WHITE),
            GlassFilter(Color.BLACK),
            DropShadowFilter(0.025, 0.025, 3),
            DropShadowFilter(0.075, 0.075, 3),
            DropShadowFilter(0.15, 0.15, 3),
            DropShadowFilter(0.025, 0.025, 6),
            DropShadowFilter(0.075, 0.075, 6),
            DropShadowFilter(0.15, 0.15, 6),
            BackgroundFilter(0.5, 1.0, Color(0x66FFFFFF, true)),
            BackgroundFilter(0.25, 1.0, Color(0x66FFFFFF, true)),
            BackgroundFilter(0.125, 1.0, Color(0x66FFFFFF, true)),
            BackgroundFilter(0.5, 1.0, Color(0x66000000, true)),
            BackgroundFilter(0.25, 1.0, Color(0x66000000, true)),
            BackgroundFilter(0.125, 1.0, Color(0x66000000, true)),
            BackgroundFilter(0.5, 0.0, Color(0x66FFFFFF, true)),
            BackgroundFilter(0.25, 0.0, Color(0x66FFFFFF, true)),
            BackgroundFilter(0.125, 0.0, Color(0x66FFFFFF, true)),
            BackgroundFilter(0.5, 0.0, Color(0x66000000, true)),
            BackgroundFilter(0.25, 0.0, Color(0x66000000, true)),
            BackgroundFilter(0.125, 0.0, Color(0x66000000, true)),
            WarpFilter(0.005),
            GradientFilter(Color(6935271), Color(11000792), false),
            GradientFilter(Color(15959600), Color(14738636), false),
            GradientFilter(Color(13480832), Color(15261131), false),
            GradientFilter(Color(210505), Color(222564), false),
            GradientFilter(Color(8022611), Color(10072759), false),
            GradientFilter(Color(4566440), Color(10346669), false),
            GradientFilter(Color(4786749), Color(12391760), false),
            GradientFilter(Color(15302402), Color(16304640), false),
            GradientFilter(Color(9083663), Color(16304640), false),
            GradientFilter(Color(6965820), Color(41136), false),
            GradientFilter(Color(6965820), Color(13382463), false),
            GradientFilter(Color(13382463), Color(15427649), false),
            GradientFilter(Color(15427649), Color(15583569), false),
            GradientFilter(Color(13363307), Color(16777215), false),
            GradientFilter(Color(1840141), Color(13363307), false),
            GradientFilter(Color(4275786), Color(7561838), false),
            GradientFilter(Color(7561838), Color(11764100), false),
            GradientFilter(Color(11764100), Color(15774878), false),
            GradientFilter(Color(15774878), Color(16245950), false),
            GradientFilter(Color(16751707), Color(16437385), false),
            GradientFilter(Color(15544380), Color(16081738), false),
            GradientFilter(Color(3899779), Color(15544380), false),
            GradientFilter(Color(5094633), Color(2534884), false),
            GradientFilter(Color(10984590), Color(16313545), false),
            GradientFilter(Color(15842234), Color(16313545), false),
            GradientFilter(Color(15441823), Color(15842234), false),
            GradientFilter(Color(7033668), Color(15441823), false),
            GradientFilter(Color(12303240), Color(13420173), false),
            GradientFilter(Color(13420173), Color(15654297), false),
            GradientFilter(Color(15647376), Color(15654297), false),
            GradientFilter(Color(15647376), Color(15641224), false),
            GradientFilter(Color(4176047), Color(8374191), false),
            GradientFilter(Color(8374191), Color(14342311), false),
            GradientFilter(Color(14342311), Color(16752285), false),
            GradientFilter(Color(16727423), Color(16752285), false),
            GradientFilter(Color(4004864), Color(15784104), false),
            GradientFilter(Color(4004864), Color(8829105), false),
            GradientFilter(Color(8829105), Color(15914644), false),
            GradientFilter(Color(16394752), Color(15914644), false),
            GradientFilter(Color(6177071), Color(16575414), false),
            GradientFilter(Color(7913640), Color(16575414), false),
            GradientFilter(Color(7913640), Color(15759384), false),
            GradientFilter(Color(15759384), Color(15771696), false),
            GradientFilter(Color(5329233), Color(16777215), false),
            GradientFilter(Color(46335), Color(16777215), false),
            GradientFilter(Color(46335), Color(15658734), false),
            GradientFilter(Color(1081289), Color(937645), false),
            GradientFilter(Color(937645), Color(725132), false),
            GradientFilter(Color(725132), Color(790374), false),
            GradientFilter(Color(790374), Color(461117), false),
            GradientFilter(Color(3145776), Color(4718664), false),
            GradientFilter(Color(4718664), Color(6297672), false),
            GradientFilter(Color(6297672), Color(12601416), false),
            GradientFilter(Color(12601416), Color(15757889), false),
            GradientFilter(Color(9544600), Color(15327441), false),
            GradientFilter(Color(3367002), Color(9544600), false),
            GradientFilter(Color(458753), Color(3367002), false),
            GradientFilter(Color(458753), Color(6833707), false)
        )

        init {
            // This runs after presets is built and replaces mode's initial 0. New panels therefore
            // start with mode 81, giving spacing 0 and no early stop in addFiltersByType.
            setMode(81)
        }

        fun getMode(): Int {
            return mode
        }

        fun setMode(m: Int) {
            mode = m
        }

        fun defaultSpacing(): Int {
            // Mode 0 gives 60; 81 and every other value give 0.
            return if (getMode() == 0) {
                60
            } else {
                0
            }
        }
    }
}
