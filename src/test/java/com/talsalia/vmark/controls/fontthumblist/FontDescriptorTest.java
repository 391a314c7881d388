/*
 * Checks that getCachedDescriptors returns a non-null result within ten seconds, even though no
 * font folder was loaded first, and aborts the test preemptively if it hangs.
 */
package com.talsalia.vmark.controls.fontthumblist;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class FontDescriptorTest {
    @Test
    void cachedDescriptorsLoadWithoutAnEarlierFolderLoad() {
        assertNotNull(assertTimeoutPreemptively(Duration.ofSeconds(10), FontDescriptor::getCachedDescriptors));
    }
}
