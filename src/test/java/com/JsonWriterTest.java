/*
 * Checks that nested maps become nested JSON objects, and that an Object array becomes a JSON list
 * with 4.5 written unchanged.
 */
package com;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

class JsonWriterTest {

    @Test
    void serializesNestedMapsAndArrays() {
        Map<String, Object> inner = Collections.singletonMap("ids", new Object[]{4.5});
        // Payload is given as a lambda, so the writer sees only the map it returns.
        Payload payload = () -> Collections.singletonMap("order", inner);

        assertEquals("{\"order\":{\"ids\":[4.5]}}", new JsonWriter().serialize(payload));
    }
}
