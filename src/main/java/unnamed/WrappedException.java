/*
 * Checked exception built from a message, optionally with a cause.
 */
package unnamed;

public class WrappedException extends Exception
{
  private static final long serialVersionUID = 1L;

  public WrappedException(String message, Throwable cause) {
    super(message, cause);
  }

  public WrappedException(String message) {
    super(message);
  }
}
