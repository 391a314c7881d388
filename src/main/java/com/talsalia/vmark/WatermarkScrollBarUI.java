/*
 * Swing scroll bar look in which both arrow buttons are ZeroSizeButton instances, the track is
 * never painted and only the thumb is drawn.
 */
package com.talsalia.vmark;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * Scroll bar UI without arrow buttons and with a thin rounded thumb.
 */
public class WatermarkScrollBarUI extends BasicScrollBarUI {

	/**
	 * Each scroll bar gets its own instance from this factory.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new WatermarkScrollBarUI();
	}

	@Override
	protected JButton createDecreaseButton(int orientation) {
		return new ZeroSizeButton(this);
	}

	@Override
	protected JButton createIncreaseButton(int orientation) {
		return new ZeroSizeButton(this);
	}

	@Override
	protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
	}

	@Override
	protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
		// An empty thumb or a disabled bar draws nothing.
		if (thumbBounds.isEmpty() || !scrollbar.isEnabled())
			return;
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(isThumbRollover() ? thumbDarkShadowColor : thumbColor);
		// The arc equals the shorter side so the ends come out round: a 10 by 80 vertical thumb
		// gets arc 10 and is filled as 6 by 76, inset 2 pixels.
		int arc = Math.min(thumbBounds.width, thumbBounds.height);
		g2.fillRoundRect(thumbBounds.x + 2, thumbBounds.y + 2, thumbBounds.width - 4, thumbBounds.height - 4, arc, arc);
	}
}
