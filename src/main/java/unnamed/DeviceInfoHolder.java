package unnamed;

/**
 * The device's identity properties and uuid, with its licence and last licensed version if any.
 */
public final class DeviceInfoHolder {
  public final String[] properties;
  public final String uuid;
  public DeviceKey license;
  public Integer version;

  public DeviceInfoHolder(String[] properties, String uuid) {
    this.properties = properties;
    this.uuid = uuid;
  }
}
