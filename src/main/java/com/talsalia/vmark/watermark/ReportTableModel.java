/*
 * Shows a batch report as a two-column table whose headers come from the loaded language; rows are
 * read from the report on each call, so the row count follows its current size.
 */
package com.talsalia.vmark.watermark;

import com.talsalia.vmark.util.Messages;
import com.talsalia.vmark.util.StringKey;

import javax.swing.table.AbstractTableModel;

/**
 * The results of a batch: the source (column 0) and the result link (column 1) of each file.
 */
public class ReportTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 3478061029587150236L;
    private final BatchReport report;
    private final StringKey columnName;

    public ReportTableModel(BatchReport report, StringKey columnName) {
        this.report = report;
        this.columnName = columnName;
    }

    @Override
    public int getRowCount() {
        return report.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        // Column 0 is titled by the key given to the constructor, and every other column gets the
        // view-result title.
        return column == 0 ? Messages.get(columnName) : Messages.get(StringKey.REPORT_CONTROLLER_VIEW_RESULT);
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Both columns return the whole result item rather than a string, so whatever displays the
        // cell must pick the source name or the output link from it.
        return report.get(row);
    }
}
