/*
 * Exercises dialogs and glass panes shown over a visible 800 by 600 frame, opened before and
 * disposed after each test. Every Swing call goes through onEdt on the event thread. Showing and
 * hiding animate over time, so await polls a condition there every 20 ms for up to five seconds.
 * press hands a key straight to the frame's key bindings, so Enter and Escape fire without real
 * keyboard focus.
 */
package com.talsalia.vmark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import com.talsalia.vmark.controls.HiddenCompsPanelTest;
import com.talsalia.vmark.util.Messages;
import com.talsalia.vmark.util.StringKey;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OverlayDialogsTest {
	private JFrame frame;

	// the animation clock, installed as the program's entry point does
	@BeforeAll
	static void installTimingSource() throws Exception {
		HiddenCompsPanelTest.setUp();
	}

	@BeforeEach
	void openFrame() throws Exception {
		frame = onEdt(() -> {
			final JFrame f = new JFrame();
			f.setSize(800, 600);
			f.setVisible(true);
			return f;
		});
	}

	@AfterEach
	void closeFrame() throws Exception {
		onEdt(() -> {
			frame.dispose();
			return null;
		});
	}

	@Test
	void messageDialogReportsTheClickedButtonThenCloses() throws Exception {
		// One-element arrays let the anonymous callback store values that the test thread reads
		// afterwards.
		final int[] step = { -1 };
		final int[] stepWhenClosed = { -1 };
		final MessageDialog dialog = onEdt(() -> {
			final MessageDialog d = new MessageDialog(frame, "Keep", "Replace", "Cancel");
			d.setCallback(new StepRunnable() {
				public void runStep(final int s) {
					step[0] = s;
				}

				public void run() {
					// Copying step here shows that runStep had already reported the button by the
					// time the closing call ran.
					stepWhenClosed[0] = step[0];
				}
			});
			d.setVisible(true);
			return d;
		});
		assertSame(dialog, DialogBase.fromFrame(frame));
		// Clicking waits until heightRatio reaches 1.0, the fully opened state.
		await(() -> ((GlassPane) frame.getGlassPane()).heightRatio == 1.0);
		onEdt(() -> {
			// Button 1 is "Replace", so step should become 1.
			MessageDialog.buttonsOf(dialog)[1].doClick();
			return null;
		});
		// The frame's GlassPane is replaced once the dialog has finished closing.
		await(() -> !(frame.getGlassPane() instanceof GlassPane));
		assertEquals(1, step[0]);
		assertEquals(1, stepWhenClosed[0]);
		assertTrue(dialog.isAccepted());
		assertTrue(dialog.isHidden());
	}

	// a locked font or template offers the upgrade; its second button closes the offer without buying
	@Test
	void upgradeDialogClosesWithoutBuying() throws Exception {
		final JFrame shownOn = onEdt(() -> {
			MessageDialog.showUpgradeDialog(frame, 1, "upgrade");
			// The frame the dialog went to is read back from findFrame, not assumed to be the
			// test's frame.
			return DialogBase.findFrame();
		});
		final MessageDialog dialog = onEdt(() -> (MessageDialog) DialogBase.fromFrame(shownOn));
		assertFalse(dialog.isHidden());
		onEdt(() -> {
			MessageDialog.buttonsOf(dialog)[1].doClick();
			return null;
		});
		await(() -> !(shownOn.getGlassPane() instanceof GlassPane));
		assertTrue(dialog.isHidden());
	}

	// the "?" beside the bitrate: the message goes to the program's frame
	@Test
	void bitrateHelpShowsItsHintOverTheFrame() throws Exception {
		final String text = onEdt(() -> {
			new VideoBitrateHintAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
			final DialogBase shown = DialogBase.fromFrame(DialogBase.findFrame());
			// The hint sits in a JTextArea, the first child of the panel's second component.
			return ((JTextArea) ((JPanel) shown.panel.getComponent(1)).getComponent(0)).getText();
		});
		// Comparing against the Messages lookup keeps the test independent of the wording.
		assertEquals(Messages.get(StringKey.VIDEO_BITRATE_HINT), text);
	}

	static class TwoButtonDialog extends DialogBase {
		final JButton ok = new JButton("ok");
		final int[] okClicks = { 0 };

		TwoButtonDialog(final JFrame frame) {
			super(frame);
			ok.addActionListener(e -> okClicks[0]++);
			addComponent(ok);
		}

		@Override
		protected JButton getOkButton() {
			return ok;
		}
	}

	@Test
	void enterOnTheDialogsGlassPaneClicksItsSecondButton() throws Exception {
		final TwoButtonDialog dialog = onEdt(() -> {
			final TwoButtonDialog d = new TwoButtonDialog(frame);
			d.setVisible(true);
			return d;
		});
		await(() -> ((GlassPane) frame.getGlassPane()).heightRatio == 1.0);
		// press runs synchronously on the event thread, so the click count can be checked straight
		// after it.
		press(KeyEvent.VK_ENTER);
		assertEquals(1, dialog.okClicks[0]);
	}

	@Test
	void modalGlassPaneClosesOnEscapeOnlyWhenAskedTo() throws Exception {
		final Component original = frame.getGlassPane();
		final boolean[] closedAndRestored = { false };
		final KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		final ModalGlassPane pane = onEdt(() -> {
			// The true argument allows Escape to close the pane, which starts at alpha 150.
			final ModalGlassPane p = new ModalGlassPane(frame, 150, true);
			p.add(new JPanel());
			// Evaluated when the callback runs, so it records whether the pane was already hidden
			// and the original glass pane back at that moment.
			p.onClosed = () -> closedAndRestored[0] = !p.isVisible() && frame.getGlassPane() == original;
			frame.setGlassPane(p);
			p.setShown(true, true);
			return p;
		});
		// The Escape binding appears only once showing has progressed, so the test waits for it
		// instead of pressing at once.
		await(() -> pane.getActionForKeyStroke(escape) != null);
		assertTrue(pane.isVisible());
		assertEquals(150, pane.alpha);
		press(KeyEvent.VK_ESCAPE);
		await(() -> !pane.isVisible());
		assertEquals(0, pane.alpha);
		assertSame(original, frame.getGlassPane());
		assertTrue(closedAndRestored[0]);

		final ModalGlassPane stays = onEdt(() -> {
			final ModalGlassPane p = new ModalGlassPane(frame, 150, false);
			p.add(new JPanel());
			frame.setGlassPane(p);
			p.setShown(true, true);
			return p;
		});
		// There is no state change to wait for, so fixed 700 ms pauses give the animation and the
		// key handling time before checking that the pane stayed.
		Thread.sleep(700);
		press(KeyEvent.VK_ESCAPE);
		Thread.sleep(700);
		assertTrue(stays.isVisible());
		assertSame(stays, frame.getGlassPane());
	}

	// a pane is laid out before its child is added; only its closing runs the closed callback
	@Test
	void modalGlassPaneLaysOutWithoutChildAndReportsOnlyItsClosing() throws Exception {
		final int[] closed = { 0 };
		onEdt(() -> {
			// Laying out before any child is added must not throw.
			final ModalGlassPane p = new ModalGlassPane(frame, 150);
			p.doLayout();
			p.onClosed = () -> closed[0]++;
			// Showing must not run onClosed. Hiding with false runs it once before onEdt returns,
			// with no wait.
			p.setShown(true, false);
			assertEquals(0, closed[0]);
			p.setShown(false, false);
			return null;
		});
		assertEquals(1, closed[0]);
	}

	// delivers the key to the frame's key bindings, as a key typed in its window would be
	private void press(final int key) throws Exception {
		// The key is dispatched to the frame's bindings synchronously, without going through the
		// event queue.
		onEdt(() -> SwingUtilities.processKeyBindings(new KeyEvent(frame.getContentPane(), KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED)));
	}

	private static void await(final BooleanSupplier condition) throws Exception {
		final long end = System.currentTimeMillis() + 5000;
		while (!onEdt(condition::getAsBoolean)) {
			// Fails with "timed out" once 5000 ms have passed without the condition holding.
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(20);
		}
	}

	private static <T> T onEdt(final Supplier<T> task) throws Exception {
		final AtomicReference<T> result = new AtomicReference<>();
		// invokeAndWait blocks until the task has run. It cannot be called from the event thread
		// itself, so onEdt must be called only from the test thread.
		SwingUtilities.invokeAndWait(() -> result.set(task.get()));
		return result.get();
	}
}
