/*
 * Drives a WatermarkingReportTable shown in a real frame with synthetic mouse events and checks
 * how its output column reacts. The setup builds a two-row BatchReport and shows the table on the
 * event thread before every test, and the teardown disposes the frame after it. Each test sends
 * clicks or moves to the centre of a cell, then looks either at the dialogs that are showing or at
 * the table's cursor.
 */
package com.talsalia.vmark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talsalia.vmark.util.StringKey;
import com.talsalia.vmark.watermark.BatchReport;
import com.talsalia.vmark.watermark.SortableItem;
import com.talsalia.vmark.watermark.WatermarkingReportTable;

class ReportTableTest {
	/**
	 * JUnit makes a fresh folder for each test; out-a.mp4 is resolved inside it but never created,
	 * which makes row 0 the missing-output case.
	 */
	@TempDir
	Path dir;
	private JFrame frame;
	private WatermarkingReportTable table;

	// row 0: written to a file that is gone since; row 1: failed
	@BeforeEach
	void showReport() throws Exception {
		final BatchReport report = new BatchReport();
		report.add(new SortableItem(dir.resolve("a.mp4").toString(), dir.resolve("out-a.mp4").toString(), ""));
		report.add(new SortableItem(dir.resolve("b.mp4").toString(), "", "cannot read"));
		// The frame and table are built on the event thread, and invokeAndWait holds the test
		// until the window is visible, so getCellRect has real bounds from the first test line.
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame();
			table = new WatermarkingReportTable(report, StringKey.REPORT_CONTROLLER_PICTURE);
			frame.add(new JScrollPane(table));
			frame.setSize(600, 300);
			frame.setVisible(true);
		});
	}

	@AfterEach
	void close() throws Exception {
		// Disposing the frame after each test stops windows from piling up, since
		// clickAndFindMessage looks through every window the application has.
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	@Test
	void clickOnAMissingOutputShowsAMessageAndNothingElseDoes() throws Exception {
		// Column 0 of row 0 holds the input path and column 1 of row 1 is the empty output of the
		// failed row; neither may open a dialog.
		assertNull(clickAndFindMessage(0, 0));
		assertNull(clickAndFindMessage(1, 1));
		final JDialog message = clickAndFindMessage(0, 1);
		assertNotNull(message);
		SwingUtilities.invokeAndWait(() -> message.dispose());
	}

	// a modal message runs the queued no-op in its own event loop, so it shows by the time that returns
	private JDialog clickAndFindMessage(final int row, final int column) throws Exception {
		// The click is queued with invokeLater, not run with invokeAndWait, because a modal dialog
		// opened by the click would block the caller until it closes.
		SwingUtilities.invokeLater(() -> mouse(MouseEvent.MOUSE_CLICKED, row, column));
		SwingUtilities.invokeAndWait(() -> {
		});
		// isShowing keeps only a dialog that is on screen now, since getWindows also lists windows
		// made and closed earlier.
		return (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing())
				.findFirst().orElse(null);
	}

	@Test
	void handCursorOnlyOverTheOutputOfASucceededRow() throws Exception {
		// Each cursor type is read right after its move within the same event-thread task, because
		// the next move changes it; the asserts then run on the test thread.
		final int[] cursors = new int[3];
		SwingUtilities.invokeAndWait(() -> {
			mouse(MouseEvent.MOUSE_MOVED, 0, 1);
			cursors[0] = table.getCursor().getType();
			mouse(MouseEvent.MOUSE_MOVED, 1, 1);
			cursors[1] = table.getCursor().getType();
			mouse(MouseEvent.MOUSE_MOVED, 0, 0);
			cursors[2] = table.getCursor().getType();
		});
		assertEquals(Cursor.HAND_CURSOR, cursors[0]);
		assertEquals(Cursor.DEFAULT_CURSOR, cursors[1]);
		assertEquals(Cursor.DEFAULT_CURSOR, cursors[2]);
	}

	private void mouse(final int id, final int row, final int column) {
		// With includeSpacing true the rectangle covers the whole cell, so its centre lies clearly
		// inside the intended row and column.
		final Rectangle cell = table.getCellRect(row, column, true);
		final Point p = new Point((int) cell.getCenterX(), (int) cell.getCenterY());
		// Button 1, one click and no modifiers; dispatchEvent delivers the event to the table's
		// listeners before returning, so a caller on the event thread sees the effect at once.
		table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), 0, p.x, p.y, 1, false,
				MouseEvent.BUTTON1));
	}
}
