package com.talsalia.vmark;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.TimeUnit;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import org.jdesktop.core.animation.timing.Animator.Direction;
import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.interpolators.AccelerationInterpolator;

/**
 * An animatable translucent glass pane shown over a frame for a dialog.
 * It is also responsible for updating the layout of the dialog's panel.
 */
class GlassPane extends ModalGlassPane {

	/**
	 * Constructs a new modal glass pane for the given frame and for the given modal dialog.
	 * 
	 * @param dialog
	 *            the dialog associated with this glass pane
	 * @param frame
	 *            the frame
	 * @param maxAlpha
	 *            the maximum alpha for the showing of the animation
	 */
	public GlassPane(DialogBase dialog, JFrame frame, int maxAlpha) {
		super(frame, maxAlpha);
		this.dialog = dialog;
		InputMap inputMap = getInputMap(WHEN_IN_FOCUSED_WINDOW);
		ActionMap actionMap = getActionMap();
		KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		inputMap.put(key, strings[1]);
		actionMap.put(strings[1], new ClickCancelButtonAction(this, dialog));
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), strings[2]);
		actionMap.put(strings[2], new ClickOkButtonAction(this, dialog));
	}

	public DialogBase getDialog() {
		return dialog;
	}

	/** Lays out the dialog's panel inside the glass pane. */
	@Override
	public void doLayout() {
		try {
			super.doLayout();
			if (getComponentCount() > 1)
				throw new IllegalArgumentException(strings[0]);
		} catch (IllegalArgumentException e) {
			throw wrap(e);
		}
		Dimension d = DialogBase.minimumSizeOf(dialog);
		int w = (int) Math.round(getWidth() * widthRatio);
		int h = Math.max(10, (int) Math.round(d.height * heightRatio));
		int x = (getWidth() - w) / 2;
		int y = computeY(d);
		dialog.panel.setBounds(x, y, w, h);
	}

	protected int computeY(Dimension d) {
		return (getHeight() - d.height) * 4 / 10; // Places the dialog 40% of the free vertical space down
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	protected void animate(Runnable onEnd, Direction direction, int duration) {
		try {
			super.animate(null, direction, duration);
			if (animator != null)
				animator.stop();
		} catch (IllegalArgumentException e) {
			throw wrap(e);
		}
		try {
			if (getComponentCount() == 1) {
				animator = new Animator.Builder().setDuration(duration, TimeUnit.MILLISECONDS).setStartDirection(direction).setInterpolator(new AccelerationInterpolator(0.3, 0.7)).setRepeatCount(1L).addTarget(new DialogScaleListener(this, direction, onEnd)).build();
				animator.start();
			}
		} catch (IllegalArgumentException e) {
			throw wrap(e);
		}
	}

	/** @return <code>null</code>; this glass pane does not use a snapshot. */
	@Override
	protected BufferedImage takeSnapshot() {
		return null;
	}

	static Animator setAnimator(GlassPane pane, Animator animator) {
		return pane.animator = animator;
	}

	private static IllegalArgumentException wrap(IllegalArgumentException value) {
		return value;
	}

	/** Reverses the XOR encoding of a string constant. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 26;
				break;
			case 1:
				mask = 229;
				break;
			case 2:
				mask = 36;
				break;
			case 3:
				mask = 108;
				break;
			case 4:
				mask = 197;
				break;
			case 5:
				mask = 82;
				break;
			default:
				mask = 77;
				break;
			}
			chars[index] = (char) (chars[index] ^ (204 ^ mask));
			index++;
		}
		return new String(chars).intern();
	}

	private Animator animator;
	protected double widthRatio;
	protected double heightRatio;
	final DialogBase dialog;
	private static final String[] strings;

	// The packed constant holds length-prefixed chunks, each encoded on its own.
	static {
		String[] decoded = { "", "", "" };
		int count = 0;
		String packed = "";
		int length = packed.length();
		char chunkLength = '%';
		int start = -1;
		while (length > 0) {
			start++;
			decoded[count++] = decode(packed.substring(start, start + chunkLength));
			if ((start += chunkLength) < length) {
				chunkLength = packed.charAt(start);
			} else {
				break;
			}
		}
		strings = decoded;
	}
}
