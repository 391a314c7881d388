package com.talsalia.vmark;

import java.awt.Component;

import com.talsalia.vmark.util.StringKey;

/**
 * A hint (coach mark) bound to a component: shown after a delay, next to the component, while it is available.
 */
public abstract class HintTarget<T extends Component> {

	protected final T target;
	final int delay;
	final StringKey title;
	final StringKey text;
	HintPopup popup;

	protected HintTarget(T target, int delay, StringKey title, StringKey text) {
		this.target = target;
		this.delay = delay;
		this.title = title;
		this.text = text;
	}

	public boolean isAvailable() {
		return target.isShowing();
	}

	public PopupLocation getLocation() {
		return new ComponentPopupLocation(target);
	}

	/** Called when the hint has been closed. */
	public void complete() {
	}
}
