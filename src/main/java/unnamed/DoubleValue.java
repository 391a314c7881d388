/*
 * Wraps a fixed double as a NumberValue; getValue and toNumber both return it freshly boxed.
 */
package unnamed;

public final class DoubleValue extends NumberValue
{
  private final double value;

  public DoubleValue(double val) {
    value = val;
  }

  @Override
  public Double getValue() {
    return toNumber();
  }

  @Override
  public Double toNumber() {
    return new Double(value);
  }
}
