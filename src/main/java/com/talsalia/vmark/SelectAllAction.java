package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectAllAction extends AbstractAction {
	SelectAllAction(WatermarkFilter watermarkFilter, String text) {
		super(text);
		this.watermarkFilter = watermarkFilter;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		WatermarkFilter.textComponentOf(watermarkFilter).selectAll();
	}

	final WatermarkFilter watermarkFilter;
}
