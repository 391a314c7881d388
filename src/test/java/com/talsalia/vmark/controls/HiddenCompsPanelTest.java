/*
 * Builds a row of HiddenCompsPanel controls inside a TransitionViewer and checks that pressing one
 * change button opens that panel and closes the one opened before. Opening and closing are
 * animated, so the test waits with awaitShown until the viewer shows its content again. setUp
 * installs a Swing-timer clock for the animation library, and other tests in this package call it
 * too.
 */
package com.talsalia.vmark.controls;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.swing.animation.timing.sources.SwingTimerTimingSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.dravevex.FreeImageLibrary;

public class HiddenCompsPanelTest {

    @BeforeAll
    public static void setUp() throws Exception {
        FreeImageLibrary.load();
        // the program's main installs this clock for its animations
        SwingUtilities.invokeAndWait(() -> {
            // Tests that share this setup may run it more than once; a clock that is already set
            // is kept.
            if (Animator.getDefaultTimingSource() != null) return;
            SwingTimerTimingSource source = new SwingTimerTimingSource();
            // The source is registered as the default before init starts it.
            Animator.setDefaultTimingSource(source);
            source.init();
        });
    }

    /** Waits for the viewer's animation to end: it shows the content again. */
    static void awaitShown(JPanel content) throws Exception {
        // A one-element array lets the event-thread lambda hand the flag back to the polling
        // thread.
        boolean[] shown = new boolean[1];
        // Up to 250 polls 20 ms apart, about 5 seconds, before the assertion gives up.
        for (int i = 0; i < 250 && !shown[0]; i++) {
            Thread.sleep(20);
            // isVisible is read on the event thread, where the viewer changes it.
            SwingUtilities.invokeAndWait(() -> shown[0] = content.isVisible());
        }
        assertTrue(shown[0], "the animation ends");
    }

    @Test
    void changeOpensTheRowAndOpeningAnotherClosesTheFirst() throws Exception {
        JPanel hud = new JPanel(new FlowLayout());
        HiddenCompsPanel font = new HiddenCompsPanel(new JLabel("font picker"));
        HiddenCompsPanel color = new HiddenCompsPanel(new JLabel("colour picker"));
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            hud.add(new JLabel("Font"));
            hud.add(font.getChangeButton());
            hud.add(font);
            hud.add(new JLabel("Colour"));
            hud.add(color.getChangeButton());
            hud.add(color);
            TransitionViewer viewer = new TransitionViewer(false);
            viewer.setContent(hud, null, 0);
            frame.add(viewer);
            frame.setSize(500, 300);
            frame.pack();
            frame.validate();
            font.getChangeButton().doClick();
        });
        awaitShown(hud);
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(font.isVisible());
            assertFalse(font.getChangeButton().isVisible());
            // Opening the colour panel while the font panel is open is the case under test: the
            // font panel must hide and its button come back.
            color.getChangeButton().doClick();
        });
        awaitShown(hud);
        SwingUtilities.invokeAndWait(() -> {
            assertFalse(font.isVisible());
            assertTrue(font.getChangeButton().isVisible());
            assertTrue(color.isVisible());
            assertFalse(color.getChangeButton().isVisible());
            frame.dispose();
        });
    }
}
