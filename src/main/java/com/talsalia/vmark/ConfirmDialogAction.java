/*
 * Menu action that first runs the dialog's command through Commands and then hides the dialog.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConfirmDialogAction extends AbstractAction {
	ConfirmDialogAction(DialogBase dialogs, String text) {
		super(text);
		this.dialogs = dialogs;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The command runs while the dialog is still visible; hiding happens only after execute
		// returns normally.
		Commands.execute(DialogBase.commandOf(dialogs));
		dialogs.setVisible(false);
	}

	final DialogBase dialogs;
}
