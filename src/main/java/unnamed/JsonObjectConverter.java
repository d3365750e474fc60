/*
 * Converts in both directions between an org.json JSONObject and the program's own JsonValue tree,
 * through a shared instance.
 */
package unnamed;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonObjectConverter implements Deserializer<JSONObject>, Serializer<JSONObject> {
  public static JsonObjectConverter instance = new JsonObjectConverter();

  @Override
  public final JsonValue deserialize(Object o, ValueDecoder.DecodeContext decodeContext) {
    JSONObject object = (JSONObject) o;
    // A null input yields null rather than an empty object.
    JsonObjectValue node = object == null ? null : new JsonObjectValue();

    if (node != null) {
      Iterator<String> iterator = object.keys();

      while (iterator.hasNext()) {
        String key = iterator.next();
        // For a JSON null member, opt returns JSONObject.NULL rather than null, so
        // value.getClass() below has an object to call.
        Object value = object.opt(key);

        ValueBuilder builder = new ValueBuilder();
        decodeContext.decoder.generator.decode(value, value.getClass(), builder);
        JsonValue result = builder.build();

        // A member the decoder produced nothing for is stored as the JSON null value instead of
        // being dropped.
        if (result == null) {
          result = JsonNullValue.INSTANCE;
        }
        node.members.put(key, result);
      }
    }

    return node;
  }

  @Override
  public final Object serialize(JsonValue value) throws SerializationException {
    try {
      // Serializes by rendering the tree as JSON text and parsing that text back.
      return new JSONObject(value.toString());
    } catch (JSONException e) {
      e.printStackTrace();
      throw new SerializationException(e);
    }
  }
}
