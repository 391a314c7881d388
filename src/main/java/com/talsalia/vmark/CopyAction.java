package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CopyAction extends AbstractAction {

	CopyAction(WatermarkFilter watermarkFilter, String text) {
		super(text);
		this.watermarkFilter = watermarkFilter;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		WatermarkFilter.textComponentOf(watermarkFilter).copy();
	}

	final WatermarkFilter watermarkFilter;
}
