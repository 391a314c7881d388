/*
 * Checks the two encoder time parsers, and checks that forEachOutputLine hands over lines from
 * both standard output and standard error.
 */
package com.talsalia.vmark.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.Test;

class StorageLayoutTest {
    @Test
    void parsesEncoderDurations() {
        // 1 h + 2 min + 3.45 s is 3,600,000 + 120,000 + 3,450 = 3,723,450 ms.
        assertEquals(Duration.ofMillis(3_723_450), StorageLayout.parseDuration("01:02:03.45"));
        // The total is read from the time after "Duration:" in the header line, which here is 62.5
        // s.
        assertEquals(Duration.ofMillis(62_500), StorageLayout.parseTotalDuration("  Duration: 00:01:02.50, start: 0"));
    }

    @Test
    void forEachOutputLineReadsOutputAndErrors() throws Exception {
        Process process = new ProcessBuilder("sh", "-c", "echo out; echo err >&2").start();
        // A set is used because the two streams give no fixed order between their lines.
        Set<String> lines = new HashSet<>();
        StorageLayout.forEachOutputLine(process, line -> {
            lines.add(line);
            return kotlin.Unit.INSTANCE;
        });
        assertEquals(Set.of("out", "err"), lines);
    }
}
