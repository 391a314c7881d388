package com.talsalia.vmark.watermark

import com.talsalia.vmark.RenderSettings
import com.talsalia.vmark.WatermarkLookAndFeel
import com.talsalia.vmark.util.StringKey
import javax.swing.JTable
import javax.swing.table.TableCellRenderer

/**
 * JTable that shows a watermarking report using its own cell renderer.
 */
class WatermarkingReportTable(report: BatchReport, columnName: StringKey) : JTable(ReportTableModel(report, columnName)) {

    init {
        setShowVerticalLines(false)
        setShowHorizontalLines(false)
        rowHeight = Math.round(WatermarkLookAndFeel.baseFontSize + (rowPadding * 2)).toInt()

        addMouseListener(ReportTableClickAdapter(this, report))
        addMouseMotionListener(ReportTableHoverAdapter(this, report))
    }

    // Override getCellRenderer to return our own Cell Renderer
    override fun getCellRenderer(row: Int, column: Int): TableCellRenderer {
        return WatermarkReportCellRenderer(this)
    }

    companion object {
        val rowPadding = RenderSettings.scale(4)
    }
}
