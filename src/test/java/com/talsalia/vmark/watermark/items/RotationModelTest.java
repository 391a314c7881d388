/*
 * Checks that RotationSliderModel snaps a value within ten degrees of a multiple of 45: 93 becomes
 * 90 and 172 becomes 180, while 120, 15 away from 135, stays.
 */
package com.talsalia.vmark.watermark.items;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RotationModelTest {

    @Test
    void rotationSnapsWithinTenDegreesOfAMultipleOf45() {
        RotationSliderModel rotation = new RotationSliderModel(new ImageWatermarkItem(), 0, 0, 0, 360);
        rotation.setValue(93);
        assertEquals(90, rotation.getValue());
        rotation.setValue(172);
        assertEquals(180, rotation.getValue());
        rotation.setValue(120);
        assertEquals(120, rotation.getValue());
    }
}
