/*
 * Holds one JsonValue, which build returns as is; it is null until set.
 */
package unnamed;

public final class ValueBuilder {
  public JsonValue value;

  public final JsonValue build() {
    return value;
  }
}
