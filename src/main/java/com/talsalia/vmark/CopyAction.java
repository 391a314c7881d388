/*
 * Context-menu action that copies the current selection of the menu's text component, looked up at
 * each trigger.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CopyAction extends AbstractAction {

	CopyAction(TextContextMenu menu, String text) {
		super(text);
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TextContextMenu.textComponentOf(menu).copy();
	}

	final TextContextMenu menu;
}
