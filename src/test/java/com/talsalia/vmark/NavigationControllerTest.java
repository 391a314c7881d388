/*
 * Drives NavigationController with two minimal screens. Pushing makes the newer screen the top one
 * and sets the controller as its delegate. The back action is enabled only while a screen lies
 * beneath and is named after that screen. The bottom bar's first button carries the top screen's
 * own action.
 */
package com.talsalia.vmark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

class NavigationControllerTest {

	/**
	 * Has no primary action, an empty panel and one do-nothing action named after its title, so a
	 * bottom-bar button can be matched to its screen by name.
	 */
	static class Screen extends BaseController {
		final String title;

		Screen(String title) {
			this.title = title;
		}

		@Override
		public String getTitle() {
			return title;
		}

		@Override
		protected Action createPrimaryAction() {
			return null;
		}

		@Override
		protected JComponent createView() {
			return new JPanel();
		}

		@Override
		protected Action[] createActions() {
			return new Action[] { new AbstractAction(title) {
				public void actionPerformed(ActionEvent e) {
				}
			} };
		}
	}

	@Test
	void screensStackWithTheirActionsAndBackGoesToThePreviousOne() {
		// the UI keys are hidden (empty): the chevron of the help button reads its stroke width from the empty key
		UIManager.put("", 1f);
		NavigationController navigation = new NavigationController(new JPanel());
		Screen first = new Screen("first");
		Screen second = new Screen("second");
		navigation.pushViewController(first, false);
		assertFalse(navigation.getBackAction().isEnabled());
		navigation.pushViewController(second, false);
		assertSame(second, navigation.getTopViewController());
		assertSame(navigation, second.delegate);
		assertTrue(navigation.getBackAction().isEnabled());
		assertEquals("first", navigation.getBackAction().getValue(Action.NAME));
		assertEquals("second", ((JButton) navigation.getBottomBar().getComponent(0)).getAction().getValue(Action.NAME));
		// Firing back pops the second screen, leaving the first alone on the stack, so back is
		// disabled again.
		navigation.getBackAction().actionPerformed(new ActionEvent(this, 0, null));
		assertSame(first, navigation.getTopViewController());
		assertFalse(navigation.getBackAction().isEnabled());
	}
}
