/*
 * Swing UI delegate built on TextFieldUi; createUI returns a new instance each call.
 */
package com.talsalia.vmark;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class ToolBarUi extends TextFieldUi {

	public static ComponentUI createUI(JComponent c) {
		return new ToolBarUi();
	}
}
