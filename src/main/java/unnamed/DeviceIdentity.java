/*
 * Gathers the device and app properties that identify this install and turns them into a
 * name-based UUID; cached can hold a DeviceInfoHolder for them.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class DeviceIdentity {
  public static DeviceInfoHolder cached;

  /**
   * The device properties that the ids are made from.
   */
  public static String[] collectProperties(Context context) {
    return new String[] {
        Build.MANUFACTURER, Build.BRAND, Build.MODEL, Build.DEVICE, Build.BOARD,
        Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID),
        context.getPackageName()};
  }

  public static String computeUuid(String[] properties) {
    // nameUUIDFromBytes gives an MD5-based version 3 UUID, so the same joined properties always
    // give the same id; a null property, such as a missing ANDROID_ID, is joined as the text null.
    return UUID.nameUUIDFromBytes(String.join("|", properties).getBytes(StandardCharsets.UTF_8)).toString();
  }
}
