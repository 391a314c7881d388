/*
 * Checks that AppConfig.checkEDT throws a RuntimeException off the Swing event thread and returns
 * normally when invokeAndWait runs it on that thread.
 */
package com;

import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class AppConfigTest {
    @Test
    void checkEDTRefusesOtherThreads() throws Exception {
        assertThrows(RuntimeException.class, AppConfig::checkEDT);
        SwingUtilities.invokeAndWait(AppConfig::checkEDT);
    }
}
