package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseDialogAction extends AbstractAction {
	CloseDialogAction(DialogBase dialogs, String text) {
		super(text);
		this.dialogs = dialogs;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialogs.setVisible(false);
	}

	final DialogBase dialogs;
}
