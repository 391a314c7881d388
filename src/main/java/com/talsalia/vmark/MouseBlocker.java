package com.talsalia.vmark;

import java.awt.event.MouseAdapter;

/**
 * Takes the mouse events of a modal glass pane, so that the components under it get none.
 */
class MouseBlocker extends MouseAdapter {

	MouseBlocker(final ModalGlassPane pane) {
	}
}
