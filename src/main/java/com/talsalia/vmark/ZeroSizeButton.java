/*
 * Button whose preferred size is always 0 by 0, so a layout that sizes by preference gives it no
 * space.
 */
package com.talsalia.vmark;

import java.awt.Dimension;

import javax.swing.JButton;

class ZeroSizeButton extends JButton {
	ZeroSizeButton(WatermarkScrollBarUI scrollBarUi) {
		this.scrollBarUi = scrollBarUi;
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(0, 0);
	}

	final WatermarkScrollBarUI scrollBarUi;
}
