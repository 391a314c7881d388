package com.talsalia.vmark.controls;

/**
 * A task that shows or hides the host's container according to the value of the
 * visible flag.
 */
final class SetVisibleTask implements Runnable {

    final boolean visible;
    final ToggleVisibilityAction host;

	SetVisibleTask(ToggleVisibilityAction host, boolean vis) {
		visible = vis;
		this.host = host;
	}

    public final void run() { host.container.setVisible(visible); }
}
