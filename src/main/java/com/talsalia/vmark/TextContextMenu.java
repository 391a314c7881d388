/*
 * A shared mouse listener that opens the edit menu on whichever text component received the popup
 * trigger. It records that component so the menu's actions, which are built with this object, can
 * find it through textComponentOf.
 */
package com.talsalia.vmark;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * Shows the Cut / Copy / Paste / Select all menu on text components and remembers the component it was shown on.
 */
public class TextContextMenu extends MouseAdapter {

	private final JPopupMenu menu = new JPopupMenu();
	private JTextComponent textComponent;

	public TextContextMenu() {
		menu.add(new CutAction(this, "Cut"));
		menu.add(new CopyAction(this, "Copy"));
		menu.add(new PasteAction(this, "Paste"));
		menu.addSeparator();
		menu.add(new SelectAllAction(this, "Select All"));
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Some platforms send the popup trigger on press and others on release, so both are
		// checked.
		showMenu(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showMenu(e);
	}

	private void showMenu(MouseEvent e) {
		if (!e.isPopupTrigger() || !(e.getComponent() instanceof JTextComponent))
			return;
		textComponent = (JTextComponent) e.getComponent();
		textComponent.requestFocusInWindow();
		menu.show(textComponent, e.getX(), e.getY());
	}

	static JTextComponent textComponentOf(TextContextMenu filter) {
		return filter.textComponent;
	}
}
