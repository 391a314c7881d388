package com.talsalia.vmark.controls;

import java.awt.Color;

/**
 * Variation of the regular ring painter with a fixed grey highlight color.
 */
public final class DarkRingPainter extends RingPainter {
	public DarkRingPainter() {
		highlightColor = new Color(0x555555);
	}
}
