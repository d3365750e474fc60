/*
 * Turns a JsonValue into an object; failures surface as SerializationException.
 */
package unnamed;

public interface Serializer<T> {
  Object serialize(JsonValue value) throws SerializationException;
}
