package com.talsalia.vmark;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import com.talsalia.vmark.util.Messages;

/**
 * The popup of a hint: its title, its text and a close button.
 */
class HintPopup extends JPanel {

	final SpotlightPopup spotlight;

	HintPopup(SpotlightPopup spotlight, HintTarget<?> hint) {
		super(new BorderLayout(0, RenderSettings.scale(5)));
		this.spotlight = spotlight;
		setBorder(new EmptyBorder(RenderSettings.scale(10), RenderSettings.scale(10), RenderSettings.scale(10), RenderSettings.scale(10)));
		add(new JLabel(Messages.get(hint.title)), BorderLayout.NORTH);
		final JTextArea text = new JTextArea(Messages.get(hint.text));
		text.setEditable(false);
		text.setOpaque(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setColumns(25);
		add(text, BorderLayout.CENTER);
		final JButton close = new JButton(new CloseHintAction(spotlight, this));
		close.setUI(new CrossedButtonUI());
		close.setPreferredSize(new java.awt.Dimension(RenderSettings.scale(12), RenderSettings.scale(12)));
		add(close, BorderLayout.EAST);
	}

	/** @return the popup shown for the hint, if any */
	static HintPopup popupOf(HintTarget<?> hint) {
		return hint.popup;
	}

	/** Closes the popup, or, once it is closed, goes on with the next hint. */
	static Object closeOrShowNext(HintPopup popup) {
		if (popup != null && popup.spotlight.isVisible())
			popup.spotlight.setShown(false, true);
		else
			HintManager.showNext();
		return null;
	}
}
