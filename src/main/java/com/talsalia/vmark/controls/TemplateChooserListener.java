package com.talsalia.vmark.controls;

import com.talsalia.vmark.watermark.WatermarkTemplate;

// listener for the templates of a WatermarkTemplateChooser
public final class TemplateChooserListener implements ValueListener<WatermarkTemplate> {
	final WatermarkTemplateChooser chooser;

	TemplateChooserListener(WatermarkTemplateChooser chooser) {
		this.chooser = chooser;
	}

	@Override
	public void cellClicked(WatermarkTemplate template) {
		if (template != null) {
			chooser.getHandler().onValueChanged(template);
		}
	}

	@Override
	public void selectionChanged() {}
}
