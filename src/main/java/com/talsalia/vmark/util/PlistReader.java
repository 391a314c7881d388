/*
 * Parses an InputStream with ContentSource and, from each top-level entry's map, collects the
 * string stored under one fixed key. The collected list is then handed to IO.filterEntries. A
 * parse failure or a root that is not a map yields null. The one-argument overload always passes
 * true as the filter flag.
 */
package com.talsalia.vmark.util;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import unnamed.ContentSource;
import unnamed.DataValue;
import unnamed.MapValue;
import unnamed.StringValue;

public class PlistReader {
    /**
     * Set once in the static initializer; looked up inside each top-level entry's map.
     */
    private static final String entriesKey;

    public static Vector<String> readValues(Object source) throws Exception {
        return PlistReader.readValues(source, true);
    }

    public static Vector<String> readValues(Object source, boolean filter) throws Exception {
        int flag = StringKey.getFlag();
        DataValue dataValue;
        try {
            // source must be an InputStream; any other object fails the cast inside this try, so
            // the method returns null, as for a parse failure, instead of throwing.
            dataValue = ContentSource.parseStream((InputStream) source);
        } catch (Exception exception) {
            return null;
        }
        try {
            if (!(dataValue instanceof MapValue)) return null;
        } catch (Exception exception) {
            throw PlistReader.passThrough(exception);
        }
        Set entries = ((MapValue) dataValue).entrySet();
        Vector values = new Vector<>();
        for (Map.Entry entry : (Set<Map.Entry>) entries) {
            // Each entry's value must be a MapValue and the looked-up value a StringValue, or the
            // cast throws ClassCastException.
            StringValue value = (StringValue) ((MapValue) entry.getValue()).get(entriesKey);
            try {
                values.add(value.getValue());
                if (flag == 0) {
                    return values;
                }
                if (flag != 0) continue;
            } catch (Exception exception) {
                throw PlistReader.passThrough(exception);
            }
            break;
        }
        // The filtered Vector replaces the collected one; up to this point the values keep the
        // map's iteration order.
        values = IO.filterEntries(values, filter);
        return values;
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }

    static {
        // XOR-decodes the key with a rotating key.
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 232;
                    break;
                case 1:
                    key = 247;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 140;
                    break;
                case 4:
                    key = 187;
                    break;
                case 5:
                    key = 13;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (97 ^ key));
            i++;
        }
        entriesKey = new String(chars).intern();
    }
}
