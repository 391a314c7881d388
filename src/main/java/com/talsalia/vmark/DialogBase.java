/*
 * Manages an overlay dialog drawn on a JFrame's glass pane. The constructor builds the content
 * panel through createPanel. The first setVisible(true) creates a GlassPane holding that panel and
 * installs it on the frame; hiding only tells that pane to hide. The close callback is kept in a
 * field until the glass pane exists and on the pane afterwards. addComponent and setTitle clear
 * the cached minimum size that computeMinimumSize fills.
 */
package com.talsalia.vmark;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JFrame;

public class DialogBase {

	protected final JFrame frame;
	protected final OverlayPanel panel;

	private GlassPane glassPane;
	private boolean visible;
	private Dimension cachedSize;
	private Runnable callback;
	int command;
	
	private static final String noFrameMessage;
	static {
		// The message is stored XOR-encoded
		final char[] res = "".toCharArray();
		for(int i = 0; i < res.length; i++)
			res[i] ^= 114 ^ decodeKey(i % 7);
		
		noFrameMessage = new String(res).intern();
	}

	/**
	 * Returns the XOR key for a character position. The caller passes i % 7, so index 6 takes the
	 * default branch.
	 */
	private static int decodeKey(final int index) {
		switch(index) {
		case 0:
			return 233;
		case 1:
			return 151;
		case 2:
			return 206;
		case 3:
			return 160;
		case 4:
			return 160;
		case 5:
			return 236;
		default:
			return 153;
		}
	}

	/**
	 * Returns the first JFrame in Window.getWindows() whether or not it is showing, and throws
	 * with the decoded message when there is none.
	 */
	public static JFrame findFrame() {
		for(final Window window : Window.getWindows())
			if(window instanceof JFrame)
				return (JFrame)window;
		
		throw new RuntimeException(noFrameMessage);
	}

	public static DialogBase fromFrame(final JFrame frame) {
		final Component glassPane = frame.getGlassPane();
		// Gives null when the frame's glass pane is not a GlassPane.
		return glassPane instanceof GlassPane ? ((GlassPane)glassPane).getDialog() : null;
	}

	public DialogBase(final JFrame frame) {
		this.frame = frame;
		// createPanel can be overridden and runs here before any subclass fields are set, so an
		// override must not read them.
		panel = createPanel();
	}
	
	public boolean isHidden() {
		return !visible;
	}

	public void setVisible(final boolean visible) {
		// A call with the current state returns early, so the frame's glass pane is not installed
		// or shown twice.
		if(this.visible == visible)
			return;
		this.visible = visible;
		
		if(visible) {
			// The glass pane is built once and reused. The callback stored so far moves onto it,
			// and from then on setCallback writes there instead.
			if(glassPane == null) {
				glassPane = createGlassPane();
				glassPane.onClosed = callback;
				glassPane.add(panel);
			}
			frame.setGlassPane(glassPane);
			glassPane.setShown(true, true);
		} else {
			glassPane.setShown(false, true);
		}
	}
	
	public Runnable getCallback() {
		return glassPane != null ? glassPane.onClosed : callback;
	}
	
	public void setCallback(final Runnable callback) {
		if(glassPane != null)
			glassPane.onClosed = callback;
		else
			this.callback = callback;
	}

	public void addComponent(final Component component) {
		panel.setContent(component);
		cachedSize = null;
	}

	public void setTitle(final String title) {
		panel.setTitle(title);
		cachedSize = null;
	}
	
	protected JButton getOkButton() {
		return null;
	}
	
	protected JButton getCancelButton() {
		return null;
	}

	protected GlassPane createGlassPane() {
		return new GlassPane(this, frame, 200);
	}
	
	protected OverlayPanel createPanel() {
		return new DefaultOverlayPanel(this);
	}
	
	private Dimension computeMinimumSize() {
		if(cachedSize == null) {
			// The panel is sized to the frame's content pane so the layout can report a minimum
			// size. Its old bounds are then restored and it is laid out again, so the measurement
			// leaves nothing visible behind.
			final Rectangle bounds = panel.getBounds();
			panel.setBounds(new Rectangle(new Point(), frame.getContentPane().getSize()));
			panel.doLayout();
			cachedSize = panel.getMinimumSize();
			panel.setBounds(bounds);
			panel.doLayout();
		}
		return cachedSize;
	}
	
	static int commandOf(final DialogBase dialog) {
		return dialog.command;
	}

	static Dimension minimumSizeOf(final DialogBase dialog) {
		return dialog.computeMinimumSize();
	}
	
	private static boolean strict = true;
	
	public static void setStrict(final boolean strict) {
		DialogBase.strict = strict;
	}
	
	public static boolean isStrict() {
		return strict;
	}
	
	public static boolean isLenient() {
		return !isStrict();
	}
}
