/*
 * Turns a raw object into a JsonValue, given the decode context.
 */
package unnamed;

public interface Deserializer<T> {
  JsonValue deserialize(Object o, ValueDecoder.DecodeContext decodeContext);
}
