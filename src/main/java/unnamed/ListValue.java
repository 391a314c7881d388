/*
 * Holds DataValue items behind an unmodifiable view, so callers of getValue cannot change it,
 * though later changes to the list passed in still show through.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class ListValue extends CompositeValue {

    private final List<DataValue> items;

    public ListValue(List<DataValue> items) {
        this.items = Collections.unmodifiableList(items);
    }

    @Override
    public List<DataValue> getValue() {
        return items;
    }
}
