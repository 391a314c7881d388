/*
 * Lays out a titled card by hand. The title spans the full inner width at the top, and the single
 * content component sits 10 pixels below it, centred and never wider than the card. setContent
 * swaps the content, setAnimating hides it, and getMinimumSize reports the space both need.
 */
package com.talsalia.vmark;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * The card of an overlay dialog: a title above the dialog's content, shown over the glass pane.
 */
public class OverlayPanel extends JComponent {

	private final JLabel titleLabel = new JLabel("", SwingConstants.CENTER);
	private Component content;

	public OverlayPanel() {
		setBorder(new EmptyBorder(RenderSettings.scale(15), RenderSettings.scale(15), RenderSettings.scale(15), RenderSettings.scale(15)));
		titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getSize() * 1.5f));
		add(titleLabel);
	}

	public void setContent(final Component content) {
		if (this.content != null)
			remove(this.content);
		this.content = content;
		add(content);
		revalidate();
	}

	public void setTitle(final String title) {
		titleLabel.setText(title);
		revalidate();
	}

	/** Hides the content while the card is scaled in or out. */
	public void setAnimating(final boolean animating) {
		if (content != null)
			content.setVisible(!animating);
	}

	@Override
	public void doLayout() {
		final Insets insets = getInsets();
		final int width = getWidth() - insets.left - insets.right;
		final Dimension title = titleLabel.getPreferredSize();
		titleLabel.setBounds(insets.left, insets.top, width, title.height);
		if (content != null) {
			final Dimension size = content.getPreferredSize();
			final int w = Math.min(width, size.width);
			// Example: with the 15-pixel border, a card 400 wide has an inner width of 370.
			// Content preferring 200 gets x = 15 + 85 = 100, and content preferring 500 is cut to
			// 370 at x = 15.
			content.setBounds(insets.left + (width - w) / 2, insets.top + title.height + RenderSettings.scale(10), w, size.height);
		}
	}

	@Override
	public Dimension getMinimumSize() {
		final Insets insets = getInsets();
		final Dimension title = titleLabel.getPreferredSize();
		final Dimension size = content != null ? content.getPreferredSize() : new Dimension();
		// Width is the wider of title and content; height is their sum plus the 10-pixel gap. The
		// border is added to both.
		return new Dimension(Math.max(title.width, size.width) + insets.left + insets.right,
				title.height + RenderSettings.scale(10) + size.height + insets.top + insets.bottom);
	}
}
