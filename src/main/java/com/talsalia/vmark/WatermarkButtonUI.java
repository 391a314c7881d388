/*
 * Base Swing button look in which one shared instance, built once after the static block has
 * filled uiKeys, serves every button. Its colours, font, insets, border and sizes are therefore
 * read from UIManager once and apply to all buttons. installDefaults sets opacity, turns off focus
 * and swaps arrow-marked text for a chevron icon. paint fills a rounded background, then lets
 * BasicButtonUI lay out text and icon, which call back into paintText and paintIcon. Subclasses
 * override setPaintColor and paintBackground; the base versions scale colours by an optional
 * per-button alpha client property.
 */
package com.talsalia.vmark;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicButtonUI;

import com.talsalia.vmark.controls.ToolBarComponent;
import com.talsalia.vmark.imaging.ColorUtils;

import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * Visual Watermark - ButtonUI<br>
 */
public class WatermarkButtonUI extends BasicButtonUI
{
	/**
	 * Returned by createUI for every component, so any change to its fields affects all buttons
	 * that use this UI.
	 */
	private static final WatermarkButtonUI instance;

	Color disabledColor;
	Color pressedColor;
	Color rolloverColor;

	Color normalBackground;
	Color pressedBackground;

	Font defaultFont;
	Insets margin;
	Border border;

	/**
	 * Pixels by which the background is shortened on rollover, exposing the layer painted under
	 * it.
	 */
	int rolloverOffset;
	/**
	 * Corner arc width and height for the rounded background.
	 */
	int arcSize;

	public static ComponentUI createUI(JComponent b)
	{

		return instance;
	}

	/**
	 * Text starting with the uiKeys[14] marker gets a ChevronIcon(true) before the text, and text
	 * ending with the uiKeys[1] marker gets a ChevronIcon(false) after it; in each case two
	 * characters are cut from that end. Null text, or text with neither marker, is left unchanged.
	 */
	static void setArrowIcon(AbstractButton b)
	{
		final String text = b.getText();
		final int[] keys = RenderSettings.getKeys();
		if (text == null)
			return;
		ChevronIcon icon = null;
		String newText = text;
		if (text.startsWith(uiKeys[14]))
		{
			icon = new ChevronIcon(true);
			newText = text.substring(2);
			b.setHorizontalTextPosition(SwingConstants.RIGHT);
		}
		else if (text.endsWith(uiKeys[1]))
		{
			icon = new ChevronIcon(false);
			newText = text.substring(0, text.length() - 2);
			b.setHorizontalTextPosition(SwingConstants.LEFT);
		}
		if (icon != null)
		{
			if (b.getAction() != null)
			{
				b.getAction().putValue(uiKeys[13], icon);
				if (keys != null)
					b.setIcon(icon);
			}
			else
				b.setIcon(icon);
			b.setText(newText);
			b.setVerticalTextPosition(SwingConstants.CENTER);
			b.setIconTextGap(UIManager.getInt(uiKeys[8]));
		}
	}

	public WatermarkButtonUI()
{
// Colour and size keys are prefixed with getPropertyPrefix(), while the font, margin and border
// keys are looked up without it.
String propertyPrefix = getPropertyPrefix();
disabledColor = UIManager.getColor(propertyPrefix + uiKeys[10]);
        pressedColor = UIManager.getColor(propertyPrefix + uiKeys[9]);
        rolloverColor = UIManager.getColor(propertyPrefix + uiKeys[7]);
        defaultFont = UIManager.getFont(uiKeys[15]);
        margin = UIManager.getInsets(uiKeys[4]);
        border = UIManager.getBorder(uiKeys[3]);
       
        normalBackground = UIManager.getColor(propertyPrefix + uiKeys[2]);
        pressedBackground = UIManager.getColor(propertyPrefix + uiKeys[6]);
   
        rolloverOffset = UIManager.getInt(propertyPrefix + uiKeys[0]);
        arcSize = UIManager.getInt(propertyPrefix + uiKeys[11]);
    }

    @Override
    protected void installDefaults(final AbstractButton b)
{
super.installDefaults(b);
String propertyPrefix = getPropertyPrefix();
        b.setOpaque(UIManager.getBoolean(propertyPrefix + uiKeys[5]));
// Buttons never take keyboard focus, so tab traversal skips them and no focus ring is painted.
b.setFocusable(false);
setArrowIcon(b);
    }

    @Override
    public Dimension getPreferredSize(final JComponent c)
{
final AbstractButton b = (AbstractButton) c;
// Toolbar children are switched to the default font, border and margin. Comparing the font first
// means this runs only until the font matches, not on every layout pass. Because paintBackground
// skips buttons whose font equals defaultFont, these toolbar buttons then get no background.
if (b.getParent() != null && b.getParent() instanceof ToolBarComponent)
{
if (!defaultFont.equals(b.getFont()))
{
b.setFont(defaultFont);
b.setBorder(border);
b.setMargin(margin);
}
}
return super.getPreferredSize(c);
}

@Override
public void paint(final Graphics g, final JComponent c)
{
    final Graphics2D g2d = (Graphics2D) g;
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The background goes first so BasicButtonUI's text and icon land on top of it.
        paintBackground(g, (AbstractButton) c);
        super.paint(g, c);
    }

    @Override
protected void paintText(final Graphics g, final AbstractButton button, final Rectangle labelRect,
final String text)
{
FontMetrics fm = button.getFontMetrics(button.getFont());
        final int[] keys = RenderSettings.getKeys();
        int mnemonicIndex = button.getDisplayedMnemonicIndex();
if (DebugConfig.enabled)
{
// In debug mode the text is drawn on a copy of the Graphics, so the optional half-pixel downward
// shift is discarded with dispose and never reaches later painting.
Graphics2D g2d = (Graphics2D) g.create();
if (RenderSettings.halfPixelShift)
g2d.translate(0, 0.5);
setPaintColor(g2d, button);
// The baseline is the label top plus the font ascent, both moved by getTextShiftOffset, which
// BasicButtonUI sets while the button is pressed; the mnemonic character is underlined.
BasicGraphicsUtils.drawStringUnderlineCharAt(button, g2d, text, mnemonicIndex, labelRect.x + getTextShiftOffset(),
        labelRect.y + fm.getAscent() + getTextShiftOffset());
            g2d.dispose();
if (keys == null)
return;
}
setPaintColor(g, button);
BasicGraphicsUtils.drawStringUnderlineCharAt(button, (Graphics2D) g, text, mnemonicIndex, labelRect.x + getTextShiftOffset(), labelRect.y
        + fm.getAscent() + getTextShiftOffset());
}

@Override
protected void paintIcon(final Graphics g, final JComponent c, final Rectangle iconRect)
{

// Sets the state colour first so that icons painting with the Graphics' current colour follow the
// button state.
setPaintColor(g, (AbstractButton) c);
super.paintIcon(g, c, iconRect);

}

@Override
protected BasicButtonListener createButtonListener(final AbstractButton b)
{

return new WatermarkButtonListener(b);
}

    protected void setPaintColor(final Graphics g, final AbstractButton b)
{
final ButtonModel buttonModel = b.getModel();

final float alpha = getAlpha(b);
final int[] keys = RenderSettings.getKeys();
if (buttonModel.isEnabled())
            {
// Pressed, armed or selected is tested before rollover, and rollover before the plain foreground;
// disabled buttons go straight to disabledColor.
if (buttonModel.isSelected() || buttonModel.isArmed() || buttonModel.isPressed())
                {

g.setColor(ColorUtils.withAlpha(pressedColor, alpha));
if (keys == null)
return;
}
if (buttonModel.isRollover())
{
g.setColor(ColorUtils.withAlpha(rolloverColor, alpha));
if (keys == null)
return;

}
g.setColor(ColorUtils.withAlpha(b.getForeground(), alpha));
                if (keys == null)
return;

}
g.setColor(ColorUtils.withAlpha(disabledColor, alpha));
}

    protected void paintBackground(final Graphics g, final AbstractButton b)
{
final ButtonModel buttonModel = b.getModel();
final int[] keys = RenderSettings.getKeys();
final float alpha = getAlpha(b);
// Buttons using defaultFont, such as toolbar children adjusted by getPreferredSize, get no
// background.
if (usesDefaultFont(b))
return;
if (buttonModel.isEnabled() && buttonModel.isRollover())
            {
g.setColor(ColorUtils.withAlpha(pressedBackground, alpha));
// The rollover under-layer starts arcSize pixels down. With height 30, arcSize 6 and
// rolloverOffset 2 it covers y 6 to 30, while the top shape covers 0 to 28, leaving a 2-pixel band
// at the bottom.
g.fillRoundRect(0, arcSize, b.getWidth(), b.getHeight() - arcSize, arcSize, arcSize);
}
backgroundColor:
{
if (buttonModel.isEnabled())
            {
if (buttonModel.isSelected() || buttonModel.isArmed() || buttonModel.isPressed())
                {
g.setColor(ColorUtils.withAlpha(pressedBackground, alpha));
if (keys == null)
break backgroundColor;

}
g.setColor(ColorUtils.withAlpha(normalBackground, alpha));
if (keys != null)
g.setColor(ColorUtils.withAlpha(normalBackground, alpha));
}
else
{
g.setColor(ColorUtils.withAlpha(normalBackground, alpha));
}
}
if (buttonModel.isEnabled() && buttonModel.isRollover())
            {
g.fillRoundRect(0, 0, b.getWidth(), b.getHeight() - rolloverOffset, arcSize, arcSize);
if (keys == null)
return;
}
g.fillRoundRect(0, 0, b.getWidth(), b.getHeight(), arcSize, arcSize);
}

private float getAlpha(final AbstractButton b)
{
// Alpha defaults to 1 when the uiKeys[12] client property is unset; a value that is not a Float
// throws ClassCastException.
return b.getClientProperty(uiKeys[12]) != null ? (Float) b.getClientProperty(uiKeys[12]) : 1f;
}
	protected boolean usesDefaultFont(final AbstractButton b)
	{

		return defaultFont != null && defaultFont.equals(b.getFont());

	}

	private static final String[] uiKeys;

	// Decodes the UI property keys, then creates the shared instance
	static
	{
		// Sixteen slots, pre-filled with empty strings, are filled in chunk order across both
		// packed strings.
		final String[] keys = new String[16];
		java.util.Arrays.fill(keys, "");
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		int chunkLength = 10;
		int position = -1;
		int seed = 225;
		boolean secondPart = false;
		while (packedLength > 0)
		{
			position++;
			final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
				case 0:
					mask = 84;
					break;
				case 1:
					mask = 7;
					break;
				case 2:
					mask = 125;
					break;
				case 3:
					mask = 235;
					break;
				case 4:
					mask = 75;
					break;
				case 5:
					mask = 190;
					break;
				default:
					mask = 132;
					break;
				}
				// Each char is XORed with seed combined with one of seven masks picked by index
				// modulo 7; the seed changes for the second string.
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			}
			while (index < chars.length);
			keys[count++] = new String(chars).intern();
			// If chars remain, the one at position gives the next chunk's length, and the loop top
			// steps past it.
			if ((position += chunkLength) < packedLength)
			{
				chunkLength = packed.charAt(position);
				continue;
			}
			if (secondPart)
				break;
			// the remaining keys are packed separately with another seed
			packed = "";
			packedLength = ""
					.length();
			chunkLength = 2;
			position = -1;
			seed = 130;
			secondPart = true;
		}
		uiKeys = keys;
		// This must follow the uiKeys assignment because the constructor reads uiKeys; built any
		// earlier, it would see null.
		instance = new WatermarkButtonUI();
	}

}
