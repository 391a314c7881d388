package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PasteAction extends AbstractAction {
	PasteAction(WatermarkFilter watermarkFilter, String text) {
		super(text);
		this.watermarkFilter = watermarkFilter;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		WatermarkFilter.textComponentOf(watermarkFilter).paste();
	}

	final WatermarkFilter watermarkFilter;
}
