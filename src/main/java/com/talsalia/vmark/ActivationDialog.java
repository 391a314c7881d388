package com.talsalia.vmark;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.talsalia.vmark.util.Messages;
import com.talsalia.vmark.util.StringKey;

import net.miginfocom.swing.MigLayout;

public class ActivationDialog extends DialogBase {

	private JTextField emailField;
	private JButton submitButton;
	private JButton cancelButton;

	public ActivationDialog(final JFrame frame) {
		super(frame);
		setTitle(Messages.get(StringKey.ACTIVATE_DIALOG_TITLE));
		buildUi();
	}
	
	private static final String[] strings;
	static {
		final String[] decoded = new String[5];
		java.util.Arrays.fill(decoded, "");
		final int count = decodeChunks("", '\u001d', 98, decoded, 0);
		decodeChunks("", '\u000e', 253, decoded, count);
		strings = decoded;
	}

	// Splits the data into length-prefixed chunks and XOR-decodes each one
	private static int decodeChunks(final String data, int length, final int salt, final String[] out, int count) {
		int pos = 0;
		while(!data.isEmpty()) {
			final char[] array = data.substring(pos, pos + length).toCharArray();
			for(int k = 0; k < array.length; k++)
				array[k] ^= salt ^ decodeKey(k % 7);
			out[count++] = new String(array).intern();
			pos += length;
			if(pos >= data.length())
				return count;
			length = data.charAt(pos++);
		}
		return count;
	}

	private static int decodeKey(final int index) {
		switch(index) {
		case 0:
			return 12;
		case 1:
			return 201;
		case 2:
			return 138;
		case 3:
			return 105;
		case 4:
			return 229;
		case 5:
			return 129;
		default:
			return 103;
		}
	}

	private void buildUi() {
		final JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new MigLayout(strings[3]));
		
		final int width = Math.min(600, frame.getContentPane().getSize().width * 6 / 10);

		mainPanel.add(new JLabel(Messages.get(StringKey.ACTIVATE_DIALOG_EMAIL_FIELD)), strings[4]);
		emailField = new JTextField();
		mainPanel.add(emailField, strings[2] + width);

		mainPanel.add(new JLabel(Messages.get(StringKey.ACTIVATE_DIALOG_PASSWORD_FIELD)), strings[4]);
		final JTextField pwdField = new JTextField();
		mainPanel.add(pwdField, strings[0]);
		
		cancelButton = new JButton(new DismissAction(this, Messages.get(StringKey.CANCEL)));

		submitButton = new JButton(new ApplyTextAction(this, Messages.get(StringKey.SUBMIT), pwdField));
		mainPanel.add(submitButton, strings[1]);
		
		mainPanel.add(cancelButton, "");

		addComponent(mainPanel);
	}

	private void handleResult(final int result, final String email, final String pwd) {
		final LicenseManager manager = LicenseManager.getInstance();
		
		switch(result) {
		case 0:
			JOptionPane.showMessageDialog(frame, Messages.get(StringKey.ACTIVATE_DIALOG_THANK_YOU_MESSAGE),
					Messages.get(StringKey.ACTIVATE_DIALOG_THANK_YOU_TITLE), JOptionPane.PLAIN_MESSAGE);
			setVisible(false);
			break;
			
		case -1:
			JOptionPane.showMessageDialog(frame, Messages.get(StringKey.ACTIVATE_DIALOG_ERROR_MESSAGE),
					Messages.get(StringKey.ACTIVATE_DIALOG_ERROR_TITLE), JOptionPane.PLAIN_MESSAGE);
			break;
			
		case 1:
			JOptionPane.showMessageDialog(frame, Messages.get(StringKey.ACTIVATE_DIALOG_PURCHASE_NOT_FOUND_MESSAGE),
					Messages.get(StringKey.ACTIVATE_DIALOG_PURCHASE_NOT_FOUND_TITLE), JOptionPane.PLAIN_MESSAGE);
			break;
			
		case 2:
			JOptionPane.showMessageDialog(frame, Messages.get(StringKey.ACTIVATE_DIALOG_PURCHASE_CANCELLED_MESSAGE),
					Messages.get(StringKey.ACTIVATE_DIALOG_PURCHASE_CANCELLED_TITLE), JOptionPane.PLAIN_MESSAGE);
			break;
			
		case 3:
			switch(JOptionPane.showOptionDialog(frame, Messages.get(StringKey.ACTIVATE_DIALOG_ACTIVATION_LIMIT_EXCEEDED_MESSAGE),
					Messages.get(StringKey.ACTIVATE_DIALOG_ACTIVATION_LIMIT_EXCEEDED_TITLE), JOptionPane.DEFAULT_OPTION,
					JOptionPane.PLAIN_MESSAGE, null, new Object[] {
							Messages.get(StringKey.CLOSE),
							Messages.get(StringKey.ACTIVATE_DIALOG_CANCEL_ACTIVATIONS),
							Messages.get(StringKey.ACTIVATE_DIALOG_BUY_ANOTHER_LICENSE),
						},
					null)) {
			case 1:
				if(0 == manager.cancelActivations(email, pwd))
					handleResult(manager.activate(email, pwd), email, pwd);
				else
					JOptionPane.showMessageDialog(frame, Messages.get(StringKey.ACTIVATE_DIALOG_ERROR_MESSAGE),
							Messages.get(StringKey.ACTIVATE_DIALOG_ERROR_TITLE), JOptionPane.PLAIN_MESSAGE);
				break;
				
			case 2:
				LicenseManager.buyLicense();
				break;

			default:
				break;
			}
			break;
		}
	}

	@Override
	public void setVisible(final boolean visible) {
		super.setVisible(visible);
		if(visible)
			emailField.grabFocus();
	}

	@Override
	protected JButton getOkButton() {
		return submitButton;
	}

	@Override
	protected JButton getCancelButton() {
		return cancelButton;
	}

	static JTextField emailFieldOf(final ActivationDialog dialog) {
		return dialog.emailField;
	}

	static void dispatchResult(final ActivationDialog dialog, final int result, final String email, final String pwd) {
		dialog.handleResult(result, email, pwd);
	}
}
