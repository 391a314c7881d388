/*
 * Base for numeric DataValues: getValue returns toNumber, and fromNumber picks the concrete
 * subclass by the runtime type of its argument.
 */
package unnamed;

import java.math.BigInteger;

public abstract class NumberValue extends DataValue {

    @Override
    public Number getValue() {
        return toNumber();
    }

    @Override
    public abstract Number toNumber();

    public static NumberValue fromNumber(Number number) {
        // Integral types become LongValue, so a BigInteger outside long range keeps only its low
        // 64 bits; any other Number, such as Float or BigDecimal, becomes a DoubleValue.
        if (number instanceof BigInteger || number instanceof Byte || number instanceof Integer || number instanceof Long || number instanceof Short) {
            return new LongValue(number.longValue());
        } else {
            return new DoubleValue(number.doubleValue());
        }
    }
}
