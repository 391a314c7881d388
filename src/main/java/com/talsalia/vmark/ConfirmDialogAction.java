package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConfirmDialogAction extends AbstractAction {
	ConfirmDialogAction(Dialogs dialogs, String text) {
		super(text);
		this.dialogs = dialogs;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Commands.execute(Dialogs.commandOf(dialogs));
		dialogs.setOpen(false);
	}

	final Dialogs dialogs;
}
