/*
 * Text field UI that attaches the shared TextContextMenu to every field it is installed on and
 * detaches it again on uninstall. The menu is created on first use and held in a static field.
 */
package com.talsalia.vmark;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextFieldUI;

public class TextFieldUi extends BasicTextFieldUI {

	public static ComponentUI createUI(JComponent c) {
		return new TextFieldUi();
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		// The client property marks fields that already carry the listener. Installing the UI
		// again, for example on a look-and-feel update, therefore does not add it twice.
		if (c.getClientProperty(clientKey) == null) {
			if (filter == null)
				filter = new TextContextMenu();
			c.addMouseListener(filter);
			c.putClientProperty(clientKey, true);
		}
	}

	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		if (c.getClientProperty(clientKey) != null) {
			c.removeMouseListener(filter);
			// Clearing the mark lets a later install attach the listener again.
			c.putClientProperty(clientKey, null);
		}
	}

	/** Reverses the XOR encoding of a string constant. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 179;
				break;
			case 1:
				mask = 127;
				break;
			case 2:
				mask = 136;
				break;
			case 3:
				mask = 28;
				break;
			case 4:
				mask = 69;
				break;
			case 5:
				mask = 79;
				break;
			default:
				mask = 168;
				break;
			}
			chars[index] = (char) (chars[index] ^ (135 ^ mask));
			index++;
		}
		return new String(chars).intern();
	}

	private static final String clientKey = decode("");
	static TextContextMenu filter;
}
