/*
 * Button UI that shows a fixed "?" label on a square button painted as a filled oval, using the
 * colours and rollover offset loaded by the base constructor.
 */
package com.talsalia.vmark;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;

/**
 * A ButtonUI for a JButton which has the shape of an Ellipse instead of a
 * Rectangle.<br>
 */
public class OvalButtonUI extends WatermarkButtonUI
{

	@Override
    protected void installDefaults(final AbstractButton b)
{
super.installDefaults(b);
// Replaces any text the button already had.
b.setText("?");
}

@Override
    public Dimension getPreferredSize(final JComponent c)
{
final Dimension dim = super.getPreferredSize(c);
// A square size makes the oval a circle, so a preferred 40x18 becomes 18x18.
dim.width = dim.height;
return dim;
}

@Override
    protected void paintBackground(final Graphics g, final AbstractButton b)
{
final int[] keys = RenderSettings.getKeys();
final ButtonModel buttonModel = b.getModel();
if (buttonModel.isEnabled() && buttonModel.isRollover())
            {
// On rollover the full-height oval in pressedBackground is drawn first, and the shorter oval
// painted after it leaves the bottom rolloverOffset pixels showing as a raised edge; with height
// 24 and offset 2 that is a 2-pixel band.
g.setColor(pressedBackground);
g.fillOval(0, 0, b.getWidth(), b.getHeight());
}
backgroundColor:
{
if (buttonModel.isEnabled())
            {
if (buttonModel.isSelected() || buttonModel.isArmed() || buttonModel.isPressed())
                {
g.setColor(pressedBackground);
if (keys == null)
break backgroundColor;

}
g.setColor(normalBackground);
if (keys != null)
g.setColor(normalBackground);
}
else
{
g.setColor(normalBackground);
}
}
if (buttonModel.isEnabled() && buttonModel.isRollover())
            {
g.fillOval(0, 0, b.getWidth(), b.getHeight() - rolloverOffset);
if (keys == null)
return;
}
g.fillOval(0, 0, b.getWidth(), b.getHeight());
}

}
