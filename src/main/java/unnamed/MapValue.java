/*
 * Holds a string-keyed map of DataValue entries as a composite value. getValue, toSortedMap and
 * entrySet all hand out the same read-only sorted view, and get looks up a single key.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public final class MapValue extends CompositeValue {

    private final SortedMap<String, DataValue> entries;

    public MapValue(TreeMap<String, DataValue> entries) {
        // The view is not a copy, so later changes the caller makes to the TreeMap it passed in
        // still show through here.
        this.entries = Collections.unmodifiableSortedMap(entries);
    }

    @Override
    public SortedMap<String, DataValue> getValue() {
        return entries;
    }

    @Override
    public SortedMap<String, DataValue> toSortedMap() {
        return entries;
    }

    public Set<Map.Entry<String, DataValue>> entrySet() {
        return entries.entrySet();
    }

    public DataValue get(String key) {
        // Returns null when the key is absent.
        return entries.get(key);
    }
}
