package com.talsalia.vmark.watermark.items

import com.talsalia.vmark.controls.wedit.ItemBracketPainter
import com.talsalia.vmark.controls.wedit.RulerPainter
import java.awt.geom.Rectangle2D
import java.util.Vector
import kotlin.math.abs

/** Масштабирует текущий элемент и привязывает его */
internal class ScaleAndSnap
/**
 * @param newTargetBounds целевые границы элемента после привязки
 * @param snapLines     список, куда добавляем инструментарий для отрисовки опорных линий
 */(
    private val slider: ScaleSlider,
    private val newTargetBounds: Rectangle2D.Double,
    /** Список, куда добавим инструментарий, который понадобится, чтобы отобразить линии масштабирования  */
    private val snapLines: Vector<*>
) : Function2<Double, Rectangle2D.Double, Unit> {

    /*** {@inheritDoc}  */
    override fun invoke(newScale: Double, otherBounds: Rectangle2D.Double) {
        val iz = WatermarkItem.layoutFlag()
        // Масштабируем и обновим целевые границы
        ScaleSlider.doScale(slider, ScaleSlider.getItem(slider).scale * newScale)
        newTargetBounds.width *= newScale
        newTargetBounds.height *= newScale

        // Получим список элементов, размеры которых совпадают с размерами текущего
        val others = Vector<WatermarkItem>(1)
        if (abs(newTargetBounds.width - otherBounds.width) < .01) {
            if (!iz) {
                if (ScaleSlider.getAllItems(slider).isEmpty()) {
                    (snapLines as Vector<Any>).add(RulerPainter(others))
                }
            } else {
                for (ib in ScaleSlider.getAllItems(slider)) {
                    // Фильтруем исключённые элементы
                    if (ib.item === ScaleSlider.getItem(slider).ignoredItem) continue

                    // Ширина совпадает
                    if (ib.item === ScaleSlider.getItem(slider) || abs(ib.bounds.width - newTargetBounds.width) <= ScaleSlider.getSnapDistanceX(
                            slider
                        )
                    ) {
                        if (others.contains(ib.item.group)) continue
                        others.add(ib.item)
                    }
                }
                (snapLines as Vector<Any>).add(RulerPainter(others))
                return
            }
        }

        // Получим список элементов, размеры которых совпадают с размерами текущего
        for (ib in ScaleSlider.getAllItems(slider)) {
            if (!iz) break

            // Фильтруем исключённые элементы
            if (ib.item === ScaleSlider.getItem(slider).ignoredItem) continue

            // Высота совпадает
            if (ib.item === ScaleSlider.getItem(slider) || abs(ib.bounds.height - newTargetBounds.height) <= ScaleSlider.getSnapDistanceY(
                    slider
                )
            ) {
                if (others.contains(ib.item.group)) continue
                others.add(ib.item)
            }
        }

        // Отобразим такие элементы инструментарием показа опорных линий
        (snapLines as Vector<Any>).add(ItemBracketPainter(others))
    }

    companion object {
        /** Версия для сериализации  */
        private const val serialVersionUID = -1016784359941305169L
    }
}
