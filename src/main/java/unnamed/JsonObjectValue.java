/*
 * A JSON object whose members keep their insertion order; its text is rebuilt from the members on
 * each toString, so the json field stays null.
 */
package unnamed;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class JsonObjectValue extends JsonValue {
  public final Map<String, JsonValue> members = new LinkedHashMap<>();

  public JsonObjectValue() {
    super(null);
  }

  @Override
  public String toString() {
    StringBuilder text = new StringBuilder("{");
    for (Map.Entry<String, JsonValue> member : members.entrySet()) {
      // A length above 1 means a member is already written after the opening brace, so a comma
      // goes before this one.
      if (text.length() > 1) {
        text.append(',');
      }
      text.append(JSONObject.quote(member.getKey())).append(':').append(member.getValue());
    }
    return text.append('}').toString();
  }
}
