package com.talsalia.vmark;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

/**
 * Dims the frame and shows the popup of a hint next to its component; the hint is completed when it closes.
 */
class SpotlightPopup extends ModalGlassPane {

	final HintTarget<?> hint;
	final HintPopup popup;

	SpotlightPopup(JFrame frame, HintTarget<?> hint) {
		super(frame, 100, true);
		this.hint = hint;
		popup = new HintPopup(this, hint);
		add(popup);
		onClosed = () -> {
			if (!isVisible())
				hint.complete();
		};
	}

	void open() {
		frame.setGlassPane(this);
		setShown(true, true);
	}

	/** @return <code>null</code>; the popup fades with the dimming, without a snapshot. */
	@Override
	protected BufferedImage takeSnapshot() {
		return null;
	}

	@Override
	public void doLayout() {
		final PopupLocation location = hint.getLocation();
		final Point point = location.getLocation();
		final Dimension size = popup.getPreferredSize();
		final int x = Math.max(0, Math.min(getWidth() - size.width, point.x - size.width / 2));
		int y = point.y + location.getSize() / 2;
		if (y + size.height > getHeight())
			y = point.y - location.getSize() / 2 - size.height;
		popup.setBounds(x, Math.max(0, y), size.width, size.height);
	}
}
