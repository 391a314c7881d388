/*
 * Installs WatermarkScrollBarUI on a plain JScrollBar and checks that its children are two
 * ZeroSizeButton instances with a preferred size of 0 by 0.
 */
package com.talsalia.vmark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollBar;

import org.junit.jupiter.api.Test;

class WatermarkScrollBarUITest {

	@Test
	void scrollBarHasNoVisibleArrowButtons() {
		JScrollBar bar = new JScrollBar();
		bar.setUI(new WatermarkScrollBarUI());
		int buttons = 0;
		for (Component c : bar.getComponents()) {
			assertTrue(c instanceof ZeroSizeButton);
			assertEquals(new Dimension(0, 0), c.getPreferredSize());
			buttons++;
		}
		// The count also catches an empty child list, which the loop alone would let pass.
		assertEquals(2, buttons);
	}
}
