/*
 * Builds a SliderSpinnerPanel with the arguments 10, 500, 100 and 5, where 100 shows as the
 * starting value, and checks that the slider and the input follow each other.
 */
package com.talsalia.vmark.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import kotlin.Unit;

class SliderSpinnerPanelTest {

    @Test
    void sliderAndSpinnerFollowEachOtherAndReportChanges() {
        AtomicInteger changes = new AtomicInteger();
        SliderSpinnerPanel panel = new SliderSpinnerPanel(10, 500, 100, 5, () -> {
            changes.incrementAndGet();
            return Unit.INSTANCE;
        });
        assertEquals(100, panel.getValue());
        assertEquals(100, panel.getInput().getValue());

        panel.getSlider().setValue(250);
        assertEquals(250, panel.getInput().getValue());
        assertEquals(250, panel.getValue());
        // One report per move: the mirrored update of the other control is not reported again.
        assertEquals(1, changes.get());

        panel.getInput().setValue(400);
        assertEquals(400, panel.getSlider().getValue());
        assertEquals(400, panel.getValue());
        assertEquals(2, changes.get());
    }
}
