/*
 * Lets the slider's standard mouse handling run first, then tells SliderUi whether the pointer is
 * over the thumb and over the slider. Those two flags decide the thumb colour.
 */
package com.talsalia.vmark;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

class SliderTrackListener extends BasicSliderUI.TrackListener {
	SliderTrackListener(SliderUi sliderUi, JSlider slider) {
		// TrackListener is an inner class of BasicSliderUI, so it has to be created on the owning
		// UI instance.
		sliderUi.super();
		ui = sliderUi;
		this.slider = slider;
	}

	Rectangle sliderBounds() {
		return new Rectangle(0, 0, slider.getWidth(), slider.getHeight());
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		super.mouseEntered(e);
		ui.setHover(SliderUi.thumbArea(ui).contains(e.getPoint()), true);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		super.mouseMoved(e);
		ui.setHover(SliderUi.thumbArea(ui).contains(e.getPoint()), sliderBounds().contains(e.getPoint()));
	}

	@Override
	public void mouseExited(MouseEvent e) {
		super.mouseExited(e);
		// While a drag is in progress, the thumb stays lit after the pointer leaves the slider.
		ui.setHover(ui.isDragging() || SliderUi.thumbArea(ui).contains(e.getPoint()), false);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		super.mouseReleased(e);
		ui.setHover(SliderUi.thumbArea(ui).contains(e.getPoint()), sliderBounds().contains(e.getPoint()));
	}

	final SliderUi ui;
	final JSlider slider;
}
