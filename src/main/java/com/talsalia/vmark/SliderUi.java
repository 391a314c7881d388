/*
 * Paints the slider thumb as a filled circle whose shade follows two hover flags, which
 * SliderTrackListener keeps up to date. createUI lets the look and feel install this UI, and
 * createTrackListener plugs in that listener.
 */
package com.talsalia.vmark;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Slider UI with a round thumb that lights up while the mouse is over it.
 */
public class SliderUi extends BasicSliderUI {

	private boolean thumbHover;
	private boolean sliderHover;

	public static ComponentUI createUI(JComponent c) {
		return new SliderUi((JSlider) c);
	}

	public SliderUi(JSlider slider) {
		super(slider);
	}

	@Override
	protected TrackListener createTrackListener(JSlider slider) {
		return new SliderTrackListener(this, slider);
	}

	void setHover(boolean thumbHover, boolean sliderHover) {
		// Repaints only when a flag actually changes, because every mouse move calls this method.
		if (this.thumbHover != thumbHover || this.sliderHover != sliderHover) {
			this.thumbHover = thumbHover;
			this.sliderHover = sliderHover;
			slider.repaint();
		}
	}

	@Override
	public boolean isDragging() {
		return super.isDragging();
	}

	@Override
	public void paintThumb(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Color color = slider.getForeground();
		// The thumb is darker while it is hovered or dragged, the plain foreground while only the
		// slider is hovered, and brighter otherwise.
		g2.setColor(thumbHover || isDragging() ? color.darker() : sliderHover ? color : color.brighter());
		int size = Math.min(thumbRect.width, thumbRect.height);
		// The circle's diameter is the thumb's shorter side, and the circle is centred. For
		// example, an 11×20 thumb gives an 11-pixel circle shifted down by 4.
		g2.fillOval(thumbRect.x + (thumbRect.width - size) / 2, thumbRect.y + (thumbRect.height - size) / 2, size, size);
	}

	static Rectangle thumbArea(SliderUi ui) {
		return ui.thumbRect;
	}
}
