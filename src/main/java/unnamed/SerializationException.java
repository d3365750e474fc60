/*
 * A checked exception that only wraps the cause of a serialization failure.
 */
package unnamed;

public final class SerializationException extends Exception {
  public SerializationException(Throwable cause) {
    super(cause);
  }
}
