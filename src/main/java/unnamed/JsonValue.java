package unnamed;

/**
 * A JSON value; toString gives its JSON text.
 */
public class JsonValue {
  public final String json;

  public JsonValue(String json) {
    this.json = json;
  }

  @Override
  public String toString() {
    return json;
  }
}
