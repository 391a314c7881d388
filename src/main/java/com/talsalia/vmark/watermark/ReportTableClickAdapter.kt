package com.talsalia.vmark.watermark

import com.talsalia.vmark.DialogBase
import com.talsalia.vmark.util.IO
import java.awt.Point
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JOptionPane

/**
 * Adapter that opens the output file of a clicked report row, or shows a message otherwise
 *
 * @param table The table to watch
 * @param report The report to use
 */
class ReportTableClickAdapter(
        private val table: WatermarkingReportTable,
        private val report: BatchReport) : MouseAdapter() {

    override fun mouseClicked(click: MouseEvent?) {
        // determine if the click took place on the correct column
        val component = click!!.component

        if (component.isEnabled) {
            if (click.button == MouseEvent.BUTTON1 && click.clickCount == 1) {
                val point: Point = click.point
                val row: Int = table.rowAtPoint(point)
                val col: Int = table.columnAtPoint(point)

                if (row >= 0) {
                    if (col > 0)   // click should not be on the first column
                    {
                        val f: SortableItem = report[row]

                        if (f.outputPath().isNotEmpty()) {
                            if (IO.exists(f.outputPath())) {
                                IO.open(f.outputPath())
                                return
                            }

                            JOptionPane.showMessageDialog(DialogBase.findFrame(), mStrings[0])
                        }
                    }
                }
            }
        }
    }

    companion object {
        private var mStrings: Array<String> =
                arrayOf("De</075,O%5.\u007f\\oNomz-\u007fA<\u0004")
    }
}
