/*
 * One shared value whose JSON text is the literal null.
 */
package unnamed;

public final class JsonNullValue extends JsonValue {
  public static final JsonNullValue INSTANCE = new JsonNullValue();

  private JsonNullValue() {
    super("null");
  }
}
