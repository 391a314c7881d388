package com;

import java.util.Map;

/**
 * Request data sent by a {@link Gateway}: a map of values whose body is its JSON form.
 */
public interface Payload {
    Map<String, Object> toMap();

    default String getBody() {
        return new JsonWriter().serialize(this);
    }
}
