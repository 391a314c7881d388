/*
 * Writes a SerializableImage through Java object serialization into a byte array and reads it
 * back. A half-transparent ARGB pixel, equals and hashCode all survive the round trip.
 */
package com.talsalia.vmark.imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import org.junit.jupiter.api.Test;

class SerializableImageTest {
    @Test
    void roundTripKeepsThePixels() throws Exception {
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
        // Alpha 0x80 in an ARGB image shows that alpha is kept as well as RGB.
        image.setRGB(1, 1, 0x80FF2040);
        SerializableImage original = new SerializableImage(image);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(original);
        }
        SerializableImage copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            copy = (SerializableImage) in.readObject();
        }

        assertEquals(0x80FF2040, copy.getImage().getRGB(1, 1));
        // The copy equals the original and has the same hash code.
        assertEquals(original, copy);
        assertEquals(original.hashCode(), copy.hashCode());
    }
}
