/*
 * Mouse listener that runs the same fixed command through Commands on every click, without reading
 * the event's position or button.
 */
package com.talsalia.vmark;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class OutputSettingsClickListener extends MouseAdapter {

	OutputSettingsClickListener(OutputSettingsController outputSettingsController) {
		controller = outputSettingsController;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		Commands.execute(3);
	}

	final OutputSettingsController controller;
}
