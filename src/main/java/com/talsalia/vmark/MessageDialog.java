package com.talsalia.vmark;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import com.talsalia.vmark.util.Messages;
import com.talsalia.vmark.util.StringKey;

import net.miginfocom.layout.CC;
import net.miginfocom.swing.MigLayout;
import net.miginfocom.layout.LC;

public class MessageDialog extends DialogBase {

	public static void showKeys(final StringKey title, final StringKey text) {
		showIn(null, title, text);
	}

	public static void showIn(JFrame frame, final StringKey title, final StringKey text) {
		if(frame == null)
			frame = findFrame();

		new MessageDialog(frame, title, text).setVisible(true);
	}

	public static void showUpgradeDialog(final Component owner, final int edition, final String text) {
		final MessageDialog dialog = new MessageDialog(findFrame(), strings[1], Messages.get(StringKey.CLOSE));
		dialog.command = 3;
		dialog.buttons[0].setAction(new ConfirmDialogAction(dialog, strings[1]));
		dialog.buttons[1].setAction(new CloseDialogAction(dialog, Messages.get(StringKey.CLOSE)));
		dialog.setTitle(LicenseManager.getLabel(edition));
		dialog.setMessage(text);
		dialog.setVisible(true);
	}

	public static void showText(final String title, final String text) {
		final MessageDialog dialog = new MessageDialog(findFrame());
		dialog.setTitle(title);
		dialog.setMessage(text);
		dialog.setVisible(true);
	}
	
	private final JTextArea messageArea;
	private final JButton[] buttons;
	boolean accepted;
	
	public MessageDialog(final JFrame frame) {
		this(frame, strings[1]);
	}
	
	private static final String[] strings;
	static {
		final String[] decoded = new String[4];
		java.util.Arrays.fill(decoded, "");
		final int count = decodeChunks("", '\u0006', 195, decoded, 0);
		decodeChunks("", '\u0014', 68, decoded, count);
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
			return 148;
		case 1:
			return 25;
		case 2:
			return 14;
		case 3:
			return 138;
		case 4:
			return 127;
		case 5:
			return 84;
		default:
			return 50;
		}
	}
	
	public MessageDialog(final JFrame frame, final String... buttonNames) {
		super(frame);

		final JPanel mainPanel = new JPanel();
		final MigLayout layout = new MigLayout(
				new LC()
						.fill()
						.alignX("")
						.gridGapX(String.valueOf(RenderSettings.scale(10))));
		mainPanel.setLayout(layout);
		
		final Dimension frameSize = frame.getContentPane().getSize();
		final int width = Math.min(RenderSettings.scale(600), frameSize.width * 6 / 10);

		messageArea = new JTextArea();
		messageArea.setOpaque(false);
		messageArea.setBackground(null);
		messageArea.setEditable(false);
		messageArea.setBorder(null);
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		messageArea.setFont(UIManager.getFont(strings[2]));
		
		mainPanel.add(messageArea, new CC().wrap().alignX(strings[0]).grow().width(width + ""));
		
		buttons = new JButton[buttonNames.length];
		int maxWidth = 0;

		for(int i = 0; i < buttonNames.length; i++) {
			buttons[i] = new JButton(new SelectItemAction(this, buttonNames[i]));
			mainPanel.add(buttons[i]);
		}
		for(int i = 0; i < buttonNames.length; i++) {
			buttons[i].doLayout();
			maxWidth = Math.max(buttons[i].getPreferredSize().width, maxWidth);
		}
		maxWidth = Math.max(maxWidth, 75);
		
		for(int i = 0; i < buttonNames.length; i++) {
			final CC constraints = new CC()
					.alignX(strings[3])
					.width(maxWidth + "");
			if(i == 0)
				constraints.split(buttonNames.length);
			else
				constraints.gapBefore(String.valueOf(RenderSettings.scale(10)));
			layout.setComponentConstraints(buttons[i], constraints);
		}

		super.addComponent(mainPanel);
	}
	
	public MessageDialog(final JFrame frame, final StringKey title, final StringKey text) {
		this(frame);
		
		setTitle(Messages.get(title));
		setMessage(Messages.get(text));
	}

	public boolean isAccepted() {
		return accepted;
	}

	public void setMessage(final String message) {
		messageArea.setText(message);
	}

	@Override
	public void addComponent(final Component component) {
		throw new UnsupportedOperationException();
	}

	static JButton[] buttonsOf(final MessageDialog dialog) {
		return dialog.buttons;
	}
}
