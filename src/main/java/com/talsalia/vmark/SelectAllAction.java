/*
 * Context-menu action that selects all text in the menu's text component, looked up each time it
 * fires.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectAllAction extends AbstractAction {
	SelectAllAction(TextContextMenu menu, String text) {
		super(text);
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TextContextMenu.textComponentOf(menu).selectAll();
	}

	final TextContextMenu menu;
}
