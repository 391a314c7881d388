/*
 * Abstract DataValue subtype that ListValue extends; it declares no members of its own.
 */
package unnamed;

public abstract class CompositeValue extends DataValue {
}
