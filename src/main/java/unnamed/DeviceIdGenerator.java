package unnamed;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * JSON for the server's requests and answers, and the device's complex id.
 */
public final class DeviceIdGenerator {
  public final Gson gson = new Gson();

  public final String serialize(Object object) {
    return gson.toJson(object);
  }

  public final <T> T deserialize(Class<T> type, String json) {
    return gson.fromJson(json, type);
  }

  /**
   * A SHA-256 hex digest of the joined properties.
   */
  public final String generate(String[] properties) {
    try {
      byte[] digest = MessageDigest.getInstance("SHA-256")
          .digest(String.join("|", properties).getBytes(StandardCharsets.UTF_8));
      StringBuilder hex = new StringBuilder();
      for (byte b : digest) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Turns one org.json value into a value of the tree; nested objects go through the converter.
   */
  public final void decode(Object value, Class type, ValueBuilder builder) {
    if (value == null || value == JSONObject.NULL) {
      builder.value = JsonNullValue.INSTANCE;
    } else if (JSONObject.class.isAssignableFrom(type)) {
      builder.value = JsonObjectConverter.instance.deserialize(value, new ValueDecoder.DecodeContext(new ValueDecoder(this)));
    } else if (value instanceof String) {
      builder.value = new JsonValue(JSONObject.quote((String) value));
    } else {
      builder.value = new JsonValue(value.toString());
    }
  }
}
