/*
 * Forwards each non-null template chosen in a TemplateChooserPanel to that panel's handler through
 * templateChosen; selection changes are ignored.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.watermark.WatermarkPreviewRenderer;

// listener for the templates of a TemplateChooserPanel
public final class TemplateChooserListener implements ValueListener<WatermarkPreviewRenderer> {
	final TemplateChooserPanel chooser;

	TemplateChooserListener(TemplateChooserPanel chooser) {
		this.chooser = chooser;
	}

	@Override
	public void onValueChanged(WatermarkPreviewRenderer template) {
		// Null values are dropped, so the handler never receives null.
		if (template != null) {
			chooser.getHandler().templateChosen(template);
		}
	}

	@Override
	public void onSelectionChanged() {}
}
