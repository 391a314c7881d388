/*
 * Turns a Payload into JSON text by taking its map form and walking it recursively. writeMap and
 * writeArray emit containers, writeValue dispatches each value by its runtime type, and the scalar
 * writers append keys, numbers and literal tokens. Literal tokens and the indent unit come from
 * the static literals table, which is filled once at class load before any instance exists. The
 * pretty flag is fixed at construction and adds line breaks and indentation. Nesting depth is
 * passed down as a parameter, so an instance keeps no mutable state between calls.
 */
package com;

import java.util.Collection;
import java.util.Map;

/**
 * <h1>JSON Serializer</h1>
 *
 * <p>Renders a {@link Payload} graph into JSON text.</p>
 *
 * <p>Supported value types:</p>
 *
 * <ul>
 *   <li>{@code null}</li>
 *   <li>{@link Map}</li>
 *   <li>{@link Collection} / arrays</li>
 *   <li>{@link String}</li>
 *   <li>{@link Number}</li>
 *   <li>{@link Boolean}</li>
 *   <li>{@link Provider}</li>
 * </ul>
 */
public class JsonWriter implements PayloadSerializer {

    /**
     * Fixed per instance; when false, writeMap, writeArray and writeIndent add no newlines, spaces
     * or indentation at all.
     */
    private final boolean pretty;

    public JsonWriter() {
        this(false);
    }

    public JsonWriter(boolean pretty) {
        this.pretty = pretty;
    }

    @Override
    public String serialize(Payload payload) {
        StringBuilder builder = new StringBuilder();
        // Starts at depth 0, so top-level keys get one indent unit in pretty mode, because
        // writeIndent writes depth+1 units.
        writeMap(payload.toMap(), builder, 0);
        return builder.toString();
    }

    private void writeMap(Map<String, Object> map, StringBuilder builder, int depth) {
        builder.append('{');

        String separator = "";

        for (Map.Entry<String, Object> entry : map.entrySet()) {

            builder.append(separator);

            separator = "";

            if (pretty) {
                builder.append("\n");
                writeIndent(builder, depth);
            }

            writeString(builder, entry.getKey());

            builder.append(':');

            if (pretty) {
                builder.append(" ");
            }

            // Values sit one level deeper than their key, so the keys of a map nested at depth 1
            // get two indent units.
            writeValue(builder, entry.getValue(), depth + 1);
        }

        if (pretty) {
            builder.append("\n");
        }

        builder.append('}');
    }

    /**
     * Checks run in a fixed order: null first, so no instanceof test sees it, then scalars, then
     * containers. A value that matches none of the checked types appends nothing.
     */
    private void writeValue(StringBuilder builder, Object value, int depth) {

        if (value == null) {
            writeNull(builder);
            return;
        }

        if (value instanceof Boolean) {
            writeBoolean(builder, (Boolean) value);
            return;
        }

        if (value instanceof Number) {
            writeNumber(builder, (Number) value);
            return;
        }

        if (value instanceof String) {
            writeString(builder, (String) value);
            return;
        }

        if (value instanceof Provider) {
            // Unwraps the Provider at the same depth by recursing on its get() result, so a
            // Provider that returns another Provider is unwrapped again.
            writeValue(builder, ((Provider)value).get(), depth);
            return;
        }

        if (value instanceof Map) {
            writeMap((Map<String, Object>) value, builder, depth);
            return;
        }

        if (value instanceof Collection) {
            // Collections go through toArray so that lists and sets share the array path, written
            // in the collection's iteration order.
            writeArray(builder, ((Collection<?>) value).toArray(), depth);
            return;
        }

        if (value instanceof Object[]) {
            writeArray(builder, (Object[]) value, depth);
            return;
        }
    }

    private void writeNumber(StringBuilder builder, Number v) {
        builder.append(v);
    }

    private void writeBoolean(StringBuilder builder, Boolean v) {
        // Uses literals index 3 for true and index 0 for false.
        builder.append(v ? literals[3] : literals[0]);
    }

    private void writeNull(StringBuilder builder) {
        builder.append(literals[1]);
    }

    private void writeArray(StringBuilder builder, Object[] array, int depth) {

        builder.append('[');

        String separator = "";

        for (Object value : array) {

            builder.append(separator);

            separator = "";

            if (pretty) {
                builder.append("\n");
                writeIndent(builder, depth);
            }

            writeValue(builder, value, depth + 1);
        }

        builder.append(']');
    }

    private void writeString(StringBuilder builder, String text) {

        builder.append('"');

        builder.append(
                text
                        .replace("", literals[2])
        );

        builder.append('"');
    }

    private void writeIndent(StringBuilder builder, int depth) {
        // Runs depth+1 times: depth 0 writes one unit and depth 2 writes three.
        for (int i = 0; i <= depth; i++) {
            builder.append(literals[4]);
        }
    }

    /**
     * Filled once by the static block below and shared by all instances; the writers read indexes
     * 0 to 4.
     */
    private final static String[] literals;

    // Decodes the string table: XOR-masked chunks, each chunk's length stored in the character that follows the previous chunk.
    static {
        String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String raw = "";
        int len = raw.length();
        int chunkSize = 5;
        int key = 79;
        boolean lastTable = false;
        int position = -1;
        while (len > 0) {
            position++;
            String chunk = raw.substring(position, position + chunkSize);
            char[] cs = chunk.toCharArray();
            int k = 0;
            do {
                int salt;
                // Each character is XORed with key^salt, where the salt cycles with period seven
                // over the character's position within the chunk.
                switch (k % 7) {
                    case 0:
                        salt = 85;
                        break;
                    case 1:
                        salt = 239;
                        break;
                    case 2:
                        salt = 155;
                        break;
                    case 3:
                        salt = 61;
                        break;
                    case 4:
                        salt = 43;
                        break;
                    case 5:
                        salt = 223;
                        break;
                    default:
                        salt = 198;
                        break;
                }
                cs[k] = (char) (cs[k] ^ (key ^ salt));
                k++;
            } while (k < cs.length);
            // Entries are stored in the order they are decoded, and each one is interned.
            decoded[index++] = new String(cs).intern();
            if ((position += chunkSize) < len) {
                chunkSize = raw.charAt(position);
                continue;
            }
            // After the first table runs out, the loop restarts on a second table with chunk size
            // 4 and key 171; lastTable ends the loop once that second table is done.
            if (lastTable) {
                break;
            }
            raw = "";
            len = raw.length();
            chunkSize = 4;
            key = 171;
            lastTable = true;
            position = -1;
        }
        literals = decoded;
    }
}
