/*
 * Adds nothing to BasicButtonListener; the constructor only hands the button to the base class.
 */
package com.talsalia.vmark;

import javax.swing.AbstractButton;
import javax.swing.plaf.basic.BasicButtonListener;

/**
 * Button listener of {@link WatermarkButtonUI}.
 */
class WatermarkButtonListener extends BasicButtonListener {

	WatermarkButtonListener(AbstractButton b) {
		super(b);
	}
}
