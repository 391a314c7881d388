/*
 * Wraps a primitive long as a NumberValue; getValue delegates to toNumber, which boxes it into a
 * new Long on each call.
 */
package unnamed;

public final class LongValue extends NumberValue {

    private final long value;

    public LongValue(long value) {
        this.value = value;
    }

    @Override
    public Long getValue() {
        return toNumber();
    }

    @Override
    public Long toNumber() {
        return new Long(value);
    }
}
