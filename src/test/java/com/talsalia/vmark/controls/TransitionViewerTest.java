/*
 * Checks how TransitionViewer swaps content: during a slide the new screen is the only child but
 * hidden while images of the screens are painted, and it shows again once the animation ends.
 * Clearing with no transition removes the child. Both tests install the animation clock first.
 */
package com.talsalia.vmark.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TransitionViewerTest {

    @Test
    void newScreenSlidesInAndIsShownWhenTheSlideEnds() throws Exception {
        HiddenCompsPanelTest.setUp();
        TransitionViewer viewer = new TransitionViewer();
        JPanel first = new JPanel();
        JPanel second = new JPanel();
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            // The first screen goes in without a transition so there is something to slide away
            // from.
            viewer.setContent(first, null, 0);
            frame.add(viewer);
            frame.pack();
            frame.setSize(300, 200);
            frame.validate();
            // Direction 2 over a duration of 100; the old screen is taken out of the viewer at
            // once.
            viewer.setContent(second, new SlideTransition(2), 100);
            assertEquals(1, viewer.getComponentCount());
            assertSame(second, viewer.getComponent(0));
            assertFalse(second.isVisible(), "the slide paints images of the screens");
        });
        // awaitShown polls for about 5 seconds at most.
        HiddenCompsPanelTest.awaitShown(second);
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    @Test
    void clearingTheContentWithoutATransitionEmptiesTheViewer() throws Exception {
        HiddenCompsPanelTest.setUp();
        TransitionViewer viewer = new TransitionViewer();
        viewer.setContent(new JPanel(), null, 0);
        viewer.setContent(null, null, 0);
        assertEquals(0, viewer.getComponentCount());
    }
}
