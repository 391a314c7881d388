/*
 * Holds a String as a DataValue; getValue returns it unchanged.
 */
package unnamed;

public final class StringValue extends DataValue
{
  private final String value;

  public StringValue(String val) {
    value = val;
  }

  @Override
  public String getValue() {
    return value;
  }
}
