package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseDialogAction extends AbstractAction {
	CloseDialogAction(Dialogs dialogs, String text) {
		super(text);
		this.dialogs = dialogs;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialogs.setOpen(false);
	}

	final Dialogs dialogs;
}
