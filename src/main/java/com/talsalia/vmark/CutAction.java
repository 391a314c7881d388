/*
 * Context-menu action that cuts the selection of the menu's text component, looked up each time it
 * fires.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CutAction extends AbstractAction {
	CutAction(TextContextMenu menu, String text) {
		super(text);
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TextContextMenu.textComponentOf(menu).cut();
	}

	final TextContextMenu menu;
}
