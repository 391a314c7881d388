package com.talsalia.vmark;

import java.awt.Graphics;

import javax.swing.UIManager;

/**
 * The overlay card of a {@link DialogBase}, painted on the panel background.
 */
class DefaultOverlayPanel extends OverlayPanel {

	DefaultOverlayPanel(final DialogBase dialog) {
		setBackground(UIManager.getColor("Panel.background"));
	}

	@Override
	protected void paintComponent(final Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
