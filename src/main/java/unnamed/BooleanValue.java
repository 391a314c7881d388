/*
 * Wraps one boolean as a DataValue with shared TRUE and FALSE instances; getValue returns the
 * boxed Boolean and toString renders 1 or 0.
 */
package unnamed;

public final class BooleanValue extends DataValue {

    public static final BooleanValue TRUE = new BooleanValue(true);
    public static final BooleanValue FALSE = new BooleanValue(false);

    private final boolean value;

    public BooleanValue(boolean value) {
        this.value = value;
    }

    @Override
    public Boolean getValue() {
        return this.isTrue() ? Boolean.TRUE : Boolean.FALSE;
    }

    public boolean isTrue() {
        return value;
    }

    @Override
    public String toString() {
        return value ? "1" : "0";
    }
}
