/*
 * Keeps one hint on screen at a time. show queues hints not yet recorded in user preferences, and
 * showNext takes the next one and starts a one-shot Swing timer for its delay. When the timer
 * fires, display shows the spotlight only if that hint is still current, its target is available
 * and it was not marked shown in the meantime; otherwise it moves on to the next hint.
 */
package com.talsalia.vmark;

import java.util.LinkedList;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import com.talsalia.vmark.util.StringKey;

/**
 * Shows the hints one after another and remembers the ones already shown.
 */
public final class HintManager {

	private static final Preferences shown = Preferences.userNodeForPackage(HintManager.class);
	private static final LinkedList<HintTarget<?>> queue = new LinkedList<>();
	private static HintTarget<?> current;

	private HintManager() {
	}

	public static void show(HintTarget<?> hint) {
		if (!shouldShow(getHintId(hint.title, hint.text)))
			return;
		queue.add(hint);
		if (current == null)
			showNext();
	}

	/** Shows the next queued hint after its delay. */
	static void showNext() {
		current = queue.poll();
		if (current == null)
			return;
		final HintTarget<?> hint = current;
		final Timer timer = new Timer(hint.delay, e -> display(hint));
		timer.setRepeats(false);
		timer.start();
	}

	private static void display(HintTarget<?> hint) {
		final int id = getHintId(hint.title, hint.text);
		if (hint != current)
			return;
		if (!hint.isAvailable() || !shouldShow(id)) {
			showNext();
			return;
		}
		shown.putBoolean(String.valueOf(id), true);
		final SpotlightPopup spotlight = new SpotlightPopup((JFrame) SwingUtilities.getWindowAncestor(hint.target), hint);
		hint.popup = spotlight.popup;
		spotlight.open();
	}

	public static int getHintId(StringKey title, StringKey text) {
		// Title ordinal 3 and text ordinal 12 give id 3012, the key stored in preferences.
		return title.ordinal() * 1000 + text.ordinal();
	}

	public static boolean shouldShow(int id) {
		return !shown.getBoolean(String.valueOf(id), false);
	}
}
