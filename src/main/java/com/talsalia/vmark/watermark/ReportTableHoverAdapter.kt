package com.talsalia.vmark.watermark

import com.talsalia.vmark.controls.ControlDefaults
import java.awt.Point
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent

/**
 * Adapter that shows a hand cursor over clickable report cells
 */
class ReportTableHoverAdapter(
        private val table: WatermarkingReportTable,
        private val report: BatchReport) : MouseAdapter() {

    override fun mouseExited(hover: MouseEvent?) {
        table.cursor = ControlDefaults.DefaultCursor
    }

    override fun mouseMoved(hover: MouseEvent?) {
        // show a hand cursor over the second column of rows that have not failed

        val point: Point = hover!!.point
        val row: Int = table.rowAtPoint(point)
        val col: Int = table.columnAtPoint(point)
        table.cursor =
                if (row >= 0 && col == 1 && !report[row].isFailed()) ControlDefaults.HandCursor
        else ControlDefaults.DefaultCursor
    }
}
