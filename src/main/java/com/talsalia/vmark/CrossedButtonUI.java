/*
 * Button UI whose paint replaces all base painting with an antialiased X: two thick diagonals from
 * corner to corner, in the state colour chosen by setPaintColor, with no background, text or icon.
 */
package com.talsalia.vmark;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import com.talsalia.vmark.imaging.GraphicsUtils;

/**
 * A button drawn as an X cross.
 */
public class CrossedButtonUI extends WatermarkButtonUI
{

	public CrossedButtonUI()
{
}

	@Override
    public void paint(final Graphics g, final JComponent c)
{
final Graphics2D g2d = (Graphics2D) g;
g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
final AbstractButton button = (AbstractButton) c;

setPaintColor(g, button);
g2d.setStroke(GraphicsUtils.thickStroke);
// The -1 keeps each end inside the last pixel, so on a 20x20 button the lines run from (0,0) to
// (19,19) and from (0,19) to (19,0).
g2d.drawLine(0, 0, button.getWidth() - 1, button.getHeight() - 1);
g2d.drawLine(0, button.getHeight() - 1, button.getWidth() - 1, 0);
}

}
