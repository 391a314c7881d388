package com.talsalia.vmark;

/**
 * Holds the dialog whose callback runs once its glass pane has been hidden.
 */
final class SettingsDialogFactory {
	final DialogBase owner;

	SettingsDialogFactory(final DialogBase owner) {
		this.owner = owner;
	}
}
