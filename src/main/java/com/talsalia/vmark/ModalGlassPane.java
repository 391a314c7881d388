package com.talsalia.vmark;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import com.dravevex.ImageFactory;
import org.jdesktop.core.animation.timing.Animator.Direction;
import org.jdesktop.core.animation.timing.Animator;

/**
 * An animatable translucent glass pane shown over a frame.
 */
public class ModalGlassPane extends JComponent implements ComponentListener {

	/**
	 * Constructs a new modal glass pane for the given frame.
	 * 
	 * @param frame
	 *            the frame
	 * @param maxAlpha
	 *            the maximum alpha for the showing of the animation
	 */
	public ModalGlassPane(JFrame frame, int maxAlpha) {
		this(frame, maxAlpha, false);
	}

	/**
	 * Constructs a new modal glass pane for the given frame.
	 * 
	 * @param frame
	 *            the frame
	 * @param maxAlpha
	 *            the maximum alpha for the showing of the animation
	 * @param closeOnEscape
	 *            <code>true</code> to close when escape key is pressed
	 */
	public ModalGlassPane(JFrame frame, int maxAlpha, boolean closeOnEscape) {
		super();
		this.frame = frame;
		this.maxAlpha = maxAlpha;
		this.originalGlassPane = frame.getGlassPane();
		this.closeOnEscape = closeOnEscape;
		showDuration = 500;
		hideDuration = 500;
		setOpaque(false);
		addComponentListener(this);
		MouseBlocker mouseBlocker = new MouseBlocker(this);
		addMouseListener(mouseBlocker);
		addMouseMotionListener(mouseBlocker);
	}

	/** {@link JComponent#paintComponent(Graphics)}. */
	@Override
	protected void paintComponent(Graphics g) {
		try {
			g.setColor(new Color(0, 0, 0, alpha));
			g.fillRect(0, 0, getWidth(), getHeight());
			if (snapshot != null) {
				((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha / 255f));
				g.drawImage(snapshot, 0, 0, null);
			}
		} catch (IllegalArgumentException e) {
			throw wrap(e);
		}
	}

	/** {@link Component#doLayout()}. */
	@Override
	public void doLayout() {
		try {
			super.doLayout();
			if (getComponentCount() > 1)
				throw new IllegalArgumentException(childCountMessage);
		} catch (IllegalArgumentException e) {
			throw wrap(e);
		}
		if (getComponentCount() == 1)
			getComponent(0).setBounds(0, 0, getWidth(), getHeight());
	}

	@Override
	public void setVisible(final boolean isVisible) {
		super.setVisible(isVisible);
		fitToParent();
	}

	/**
	 * Opens or closes the modal glass pane.
	 * 
	 * @param show
	 *            <code>true</code> to show
	 * @param animate
	 *            <code>true</code> to animate
	 */
	public void setShown(final boolean show, boolean animate) {
		final boolean lenient = DialogBase.isLenient();
		final Runnable onEnd = () -> {
			final boolean strict = DialogBase.isStrict();
			try {
				boolean registerEscape = show;
				if (!show) {
					setVisible(false);
					unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
					if (frame.getGlassPane() == this) {
						frame.setGlassPane(originalGlassPane);
						// after restoring the glass pane, the escape key is bound again only when the strict flag is off
						registerEscape = !strict;
					}
				}
				if (registerEscape && closeOnEscape)
					registerKeyboardAction(event -> setShown(false, true), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), WHEN_IN_FOCUSED_WINDOW);
				if (!show && onClosed != null)
					onClosed.run();
			} catch (IllegalArgumentException e) {
				throw wrap(e);
			}
		};
		if (animate && isDisplayable()) {
			if (show) {
				setVisible(true);
				fadeIn(onEnd);
				if (!lenient)
					return;
			}
			fadeOut(onEnd);
		} else
			onEnd.run();
	}

	/** {@link ComponentListener#componentResized(ComponentEvent)}. */
	@Override
	public void componentResized(ComponentEvent event) {
		try {
			if (event.getSource() == host)
				fitToParent();
		} catch (IllegalArgumentException e) {
			throw wrap(e);
		}
	}

	/** {@link ComponentListener#componentShown(ComponentEvent)}. */
	@Override
	public void componentShown(ComponentEvent event) {
		try {
			if (event.getSource() == this && host == null) {
				host = getParent();
				host.addComponentListener(this);
				fitToParent();
			}
		} catch (IllegalArgumentException e) {
			throw wrap(e);
		}
	}

	/** {@link ComponentListener#componentHidden(ComponentEvent)}. */
	@Override
	public void componentHidden(ComponentEvent event) {
		try {
			if (event.getSource() == this && host != null) {
				host.removeComponentListener(this);
				host = null;
			}
		} catch (IllegalArgumentException e) {
			throw wrap(e);
		}
	}

	/** {@link ComponentListener#componentMoved(ComponentEvent)}. */
	@Override
	public void componentMoved(ComponentEvent event) {
	}

	/** Fits the panel to its parent's size. */
	protected void fitToParent() {
		Container parent = getParent();
		try {
			if (parent != null && !getSize().equals(parent.getSize()))
				setSize(parent.getSize());
		} catch (IllegalArgumentException e) {
			throw wrap(e);
		}
	}

	protected void animate(Runnable onEnd, Direction direction, int duration) {
		try {
			snapshot = takeSnapshot();
			if (snapshot != null)
				getComponent(0).setVisible(false);
		} catch (IllegalArgumentException e) {
			throw wrap(e);
		}
		try {
			if (animator != null)
				animator.stop();
		} catch (IllegalArgumentException e) {
			throw wrap(e);
		}
		animator = new Animator.Builder().setDuration(duration, TimeUnit.MILLISECONDS).setStartDirection(direction).setRepeatCount(1L).addTarget(new GlassPaneFadeListener(this, direction, onEnd)).build();
		animator.start();
	}

	/** @return a rasterized image of the first child, or null if there is nothing to paint. */
	protected BufferedImage takeSnapshot() {
		try {
			if (getComponentCount() != 0 && getWidth() > 0 && getHeight() > 0) {
				validate();
				BufferedImage snapshot = ImageFactory.createImage(getWidth(), getHeight(), 32);
				Graphics2D g = snapshot.createGraphics();
				try {
					getComponent(0).paint(g);
				} finally {
					g.dispose();
				}
				return snapshot;
			}
			return null;
		} catch (IllegalArgumentException e) {
			throw wrap(e);
		}
	}

	private void fadeIn(final Runnable onEnd) {
		alpha = 0;
		animate(onEnd, Direction.FORWARD, showDuration);
	}

	private void fadeOut(final Runnable onEnd) {
		alpha = maxAlpha;
		animate(onEnd, Direction.BACKWARD, hideDuration);
	}

	/** Reverses the XOR encoding of a string constant. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 24;
				break;
			case 1:
				mask = 143;
				break;
			case 2:
				mask = 89;
				break;
			case 3:
				mask = 162;
				break;
			case 4:
				mask = 226;
				break;
			case 5:
				mask = 243;
				break;
			default:
				mask = 140;
				break;
			}
			chars[index] = (char) (chars[index] ^ (119 ^ mask));
			index++;
		}
		return new String(chars).intern();
	}

	protected Container host;
	protected int alpha;
	protected int maxAlpha;
	public int showDuration;
	public int hideDuration;
	protected final JFrame frame;
	private final Component originalGlassPane;
	private BufferedImage snapshot;
	private Animator animator;
	public Runnable onClosed;
	private final boolean closeOnEscape;
	private static final String childCountMessage = decode("");

	static Animator setAnimator(ModalGlassPane pane, Animator animator) {
		return pane.animator = animator;
	}

	static BufferedImage getSnapshot(ModalGlassPane pane) {
		return pane.snapshot;
	}

	static BufferedImage setSnapshot(ModalGlassPane pane, BufferedImage snapshot) {
		return pane.snapshot = snapshot;
	}

	private static IllegalArgumentException wrap(IllegalArgumentException value) {
		return value;
	}
}
