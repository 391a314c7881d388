/*
 * Drives a Swing slider that resizes one watermark item, mapping slider position to item size
 * through a power curve so that the range from minItemSize to maxItemSize fits the 300 slider
 * steps. updateModel computes the size bounds and the starting position, and runs at construction
 * and on every value change. rememberSnap stores snap distances, guide snapping and the bounds of
 * every item; ScaleAndSnap reads these through the companion accessors while scaling, so
 * rememberSnap must run before it. forgetSnap clears the snap state and the editor overlays.
 */
package com.talsalia.vmark.watermark.items

import com.talsalia.vmark.DebugConfig
import com.talsalia.vmark.ValueChangeListener
import com.talsalia.vmark.controls.wedit.GuideSnapper
import com.talsalia.vmark.controls.wedit.SnapGuides
import com.talsalia.vmark.controls.wedit.WatermarkEdit
import com.talsalia.vmark.imaging.GeometryUtils
import java.awt.geom.Point2D
import java.awt.geom.Rectangle2D
import java.util.Vector
import javax.swing.DefaultBoundedRangeModel
import javax.swing.JSlider
import javax.swing.SwingConstants
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/** Ползунок для изменения размера текущего элемента */
class ScaleSlider(
    /** Редактор */
    private val we: WatermarkEdit,
    private val item: WatermarkItem
) :
    JSlider(), ValueChangeListener<WatermarkItem> {
    /**
     * Item size at the current scale, measured along the width or the height as chosen in
     * updateModel.
     */
    private var baseItemSize = 0.0
    private var minItemSize = 0.0
    private var maxItemSize = 0.0

    /** Показатель степени, связывающий положение ползунка с размером элемента: ln(range) / ln(max - min) */
    private var log = 0.0
    /**
     * Slider position that matches baseItemSize; it is not clamped, unlike the model value.
     */
    private var initialPos = 0
    /**
     * Item scale when the model was last built.
     */
    private var baseScale = 0.0

    /** Обновляет модель слайдера в соответствии с текущими значениями его свойств */
    fun updateModel() {
        val box = we.imageEditor.imageSize
        val sourceSize = item.sourceSize()
        val iz = WatermarkItem.layoutFlag()
        val placement = item.placementFor(box)

        // Определим максимально возможный размер
        maxItemSize = box.width * 1.5

        // Если по высоте элемент упирается в предел раньше, чем по ширине, ограничиваем по высоте
        if (sourceSize.height * maxItemSize / sourceSize.width > box.height * 1.5) {
            maxItemSize = box.height * 1.5
            baseItemSize = sourceSize.height * placement.scale
            if (!iz) baseItemSize = sourceSize.width * placement.scale
        } else {
            baseItemSize = sourceSize.width * placement.scale
        }
        minItemSize = min(
            WatermarkItem.MIN_SIZE * GeometryUtils.maxComponent(sourceSize) / GeometryUtils.minComponent(sourceSize) / we.layout.viewScale,
            baseItemSize
        )
        maxItemSize = max(maxItemSize, baseItemSize)
        // Equal bounds give a zero span, whose logarithm is negative infinity.
        if (minItemSize == maxItemSize) minItemSize = 0.0
        // For example, a span of 300 gives log 1, so the slider position equals the size above
        // minItemSize.
        log = ln(range.toDouble()) / ln(maxItemSize - minItemSize)
        initialPos = Math.round((baseItemSize - minItemSize).pow(log)).toInt()
        baseScale = item.scale
        // Clamping keeps a rounding overshoot inside the model range.
        model = DefaultBoundedRangeModel(initialPos.coerceIn(0, range), 0, 0, range)
    }

    /** Масштабирует элемент на заданное значение
     *
     * @param value новое значение масштабирования */
    private fun doScale(value: Double) {
        val iz = WatermarkItem.scaleFlag()
        // Элемент вне группы - просто масштабируем
        if (item.group == null) {
            // Without a group, only the scale changes when iz is false.
            item.scale = value
            if (!iz) return
        }

        // Масштабируем текущий элемент, сохраняя положение группы
        val box = we.imageEditor.imageSize
        // Group bounds are read before the scale changes so that the group's top-left corner can
        // be restored afterward.
        val groupBounds: Rectangle2D.Double = item.group.getPositionBounds(box)
        item.scale = value
        item.group.setLocation(box, Point2D.Double(groupBounds.x, groupBounds.y))

        // Пересчитываем группу
        item.group.applyCanvas(box)
    }

    /** Запоминаем значение масштаба и координаты для дальнейших вычислений */
    fun rememberSnap() {
        val iz = WatermarkItem.scaleFlag()

        val box = we.imageEditor.imageSize
        val sourceSize = item.sourceSize()

        val snapper = GuideSnapper(we.imageEditor.items, item, box)
        // This is the size change for one fiftieth of the range, or 6 steps. With log 1 it is 6,
        // which gives a snap distance of 3 at view scale 2.
        val deltaScale = (range / 50.0).pow(1 / log) - 0.0.pow(1 / log)
        // The longer side gets the full distance, and the shorter side gets a distance reduced by
        // the aspect ratio.
        if (sourceSize.width > sourceSize.height) {
            snapDistanceX = deltaScale / we.layout.viewScale
            snapDistanceY = deltaScale * sourceSize.height / sourceSize.width / we.layout.viewScale
            if (iz) {
                snapDistanceX = deltaScale * sourceSize.width / sourceSize.height / we.layout.viewScale
                snapDistanceY = deltaScale / we.layout.viewScale
            }
        } else {
            snapDistanceX = deltaScale * sourceSize.width / sourceSize.height / we.layout.viewScale
            snapDistanceY = deltaScale / we.layout.viewScale
        }
        val bounds = item.getPositionBounds(box)
        // Guide snapping uses the item's top-left corner and only runs when the editor allows
        // snapping.
        snapResult = if (we.isSnapEnabled()) {
            snapper.snap(
                Point2D.Double(bounds.x, bounds.y), 5.0
            )
        } else {
            null
        }
        // The list is rebuilt on each call, and both top-level items and the children of grouped
        // items are added for size comparison.
        allItems.clear()
        outer@ for (i in we.imageEditor.items) {
            val iBox: Rectangle2D.Double = i.getPositionBounds(box)
            allItems.add(ItemBounds(i, iBox))
            if (i is GroupedWatermarkItem) {
                for (j in i.items) {
                    allItems.add(ItemBounds(j, j.getPositionBounds(box)))
                    if (iz) break@outer
                }
            }
            // When iz is set, the loop stops after the first top-level item.
            if (iz) break
        }
    }

    /**
     * Ends a snap session: drops the guides and removes the editor overlays.
     */
    fun forgetSnap() {
        snapResult = null
        we.overlays = null
    }

    /*** {@inheritDoc}  */
    override fun onValueChanged(w: WatermarkItem?, p: String?) {
        // Rebuilds the model so that the slider position follows changes to the item.
        updateModel()
    }

    /**
     * Static accessors that expose private slider state to helpers such as ScaleAndSnap.
     */
    companion object {
        fun getItem(slider: ScaleSlider): WatermarkItem {
            return slider.item
        }

        fun getWe(slider: ScaleSlider): WatermarkEdit {
            return slider.we
        }

        fun getLog(slider: ScaleSlider): Double {
            return slider.log
        }

        fun getMinItemSize(slider: ScaleSlider): Double {
            return slider.minItemSize
        }

        fun doScale(slider: ScaleSlider, value: Double) {
            slider.doScale(value)
        }

        fun getBaseScale(slider: ScaleSlider): Double {
            return slider.baseScale
        }

        fun getBaseItemSize(slider: ScaleSlider): Double {
            return slider.baseItemSize
        }

        fun getAllItems(slider: ScaleSlider): Vector<ItemBounds> {
            return slider.allItems
        }

        fun getSnapDistanceX(slider: ScaleSlider): Double {
            return slider.snapDistanceX
        }

        fun getSnapDistanceY(slider: ScaleSlider): Double {
            return slider.snapDistanceY
        }

        fun getSnapResult(slider: ScaleSlider): SnapGuides? {
            return slider.snapResult
        }

        /** Версия для сериализации  */
        private const val serialVersionUID = -8182124505713322656L
    }

    /** Границы всех элементов, с размерами которых сравнивается текущий */
    private val allItems: Vector<ItemBounds> = Vector()
    private var snapDistanceX = 0.0
    private var snapDistanceY = 0.0

    /**
     * Number of slider steps and the base of the size mapping in updateModel and rememberSnap.
     */
    private val range = 300

    /** Список линий, вдоль которых может происходить притягивание */
    private var snapResult: SnapGuides? = null

    /**
     * Runs after the property initializers above it, so range and allItems are set when
     * updateModel reads them.
     */
    init {
        orientation = SwingConstants.HORIZONTAL
        paintTicks = false
        isFocusable = false
        if (DebugConfig.nonOpaqueControls) isOpaque = false
        // The model is built before the listeners are attached.
        updateModel()
        addHierarchyListener(SliderHierarchyListener(this))
        addMouseListener(SliderMouseListener(this))
        addChangeListener(SliderChangeListener(this))
    }
}
