/*
 * Base of the output settings screen. createView builds a two-column panel, lets the subclass fill
 * it through createControls, then runs the addUpgradeLink hook, which does nothing here. The
 * screen checks that an output folder is set and blinks its label when one is missing. When a
 * state event with id 2 arrives while this screen is on top, it hands over to the report screen.
 */
package com.talsalia.vmark;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import com.talsalia.vmark.controls.OptionsPanel;
import com.talsalia.vmark.controls.OutputFolderField;
import com.talsalia.vmark.controls.RenameSettingsPanel;
import com.talsalia.vmark.watermark.BatchReport;
import com.talsalia.vmark.watermark.StateEvent;
import com.talsalia.vmark.watermark.WatermarkManager;

import net.miginfocom.swing.MigLayout;

/**
 * The output settings screen: the subclass creates the controls (output folder, options, start button);
 * when the watermarking is done, the report screen follows.
 */
public abstract class OutputSettingsController extends AbstractWatermarkController {

	JLabel outputFolderLabel;
	OutputFolderField outputFolderField;
	JLabel autoScaleLabel;
	OptionsPanel autoScaleToggle;
	RenameSettingsPanel renameToggle;

	protected OutputSettingsController(WatermarkManager watermark) {
		super(watermark);
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	protected Action createPrimaryAction() {
		return null;
	}

	@Override
	protected JComponent createView() {
		// "wrap 2" ends a row after every second component, which gives two columns.
		JPanel panel = new JPanel(new MigLayout("wrap 2"));
		panel.setOpaque(false);
		createControls(panel);
		addUpgradeLink();
		return panel;
	}

	protected abstract void createControls(JComponent parent);

	protected void addUpgradeLink() {
	}

	public abstract void startWatermarking();

	protected abstract void showReportController(BatchReport progress);

	/** @return whether an output folder is set */
	boolean validateOutputFolder(boolean highlight) {
		boolean valid = watermark.outputSettings.hasOutputFolder();
		if (!valid && highlight)
			startAnimation();
		return valid;
	}

	/** Draws attention to the output folder by blinking its label. */
	void startAnimation() {
		Color foreground = outputFolderLabel.getForeground();
		int[] count = { 0 };
		// The colour flips on each 150 ms tick: ticks 0, 2 and 4 paint red, ticks 1, 3 and 5 paint
		// the saved colour, and the sixth tick stops the timer. The label therefore ends in its
		// original colour after about 0.9 s. outputFolderLabel must already have been set by
		// createControls.
		Timer timer = new Timer(150, null);
		timer.addActionListener(e -> {
			outputFolderLabel.setForeground(count[0] % 2 == 0 ? Color.RED : foreground);
			if (++count[0] == 6)
				timer.stop();
		});
		timer.start();
	}

	@Override
	public void onStateEvent(StateEvent event) {
		if (event.id == 2 && delegate != null && delegate.getTopViewController() == this)
			SwingUtilities.invokeLater(() -> showReportController(event.progress));
	}
}
