/*
 * Context-menu action that pastes into the menu's text component, which is looked up each time it
 * fires.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PasteAction extends AbstractAction {
	PasteAction(TextContextMenu menu, String text) {
		super(text);
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TextContextMenu.textComponentOf(menu).paste();
	}

	final TextContextMenu menu;
}
