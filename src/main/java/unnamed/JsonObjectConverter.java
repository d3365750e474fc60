package unnamed;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonObjectConverter implements Deserializer<JSONObject>, Serializer<JSONObject> {
  public static JsonObjectConverter instance = new JsonObjectConverter();

  @Override
  public final JsonValue deserialize(Object o, ValueDecoder.DecodeContext decodeContext) {
    JSONObject object = (JSONObject) o;
    JsonObjectValue node = object == null ? null : new JsonObjectValue();

    if (node != null) {
      Iterator<String> iterator = object.keys();

      while (iterator.hasNext()) {
        String key = iterator.next();
        Object nodeI = object.opt(key);

        Class aClass = nodeI.getClass();
        ValueDecoder valueDecoder = decodeContext.decoder;
        DeviceIdGenerator deviceIdGenerator = valueDecoder.generator;

        ValueBuilder builder = new ValueBuilder();
        deviceIdGenerator.decode(nodeI, aClass, builder);
        JsonValue result = builder.build();

        Map<String, JsonValue> members = node.members;
        if (result == null) {
          result = JsonNullValue.INSTANCE;
        }
        members.put(key, result);
      }
    }

    return node;
  }

  @Override
  public final Object serialize(JsonValue value) throws SerializationException {
    try {
      return new JSONObject(value.toString());
    } catch (JSONException e) {
      e.printStackTrace();
      throw new SerializationException(e);
    }
  }
}
