package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CutAction extends AbstractAction {
	CutAction(WatermarkFilter watermarkFilter, String text) {
		super(text);
		this.watermarkFilter = watermarkFilter;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		WatermarkFilter.textComponentOf(watermarkFilter).cut();
	}

	final WatermarkFilter watermarkFilter;
}
