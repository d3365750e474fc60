/*
 * Lazily created process singleton holding one DeviceDTO; getDeviceInfo runs initDeviceInfo again
 * under the lock on every call and returns the same shared object each time.
 */
package unnamed;

import com.ixlara.tracking.corelib.data.domainentities.dtos.DeviceDTO;

/**
 * The device's information, made once per process.
 */
public final class DeviceProvider {
  public static DeviceProvider instance;
  public final DeviceDTO deviceInfo = new DeviceDTO();

  public static synchronized DeviceProvider getInstance() {
    if (instance == null) {
      instance = new DeviceProvider();
    }
    return instance;
  }

  public final synchronized DeviceDTO getDeviceInfo() {
    deviceInfo.initDeviceInfo();
    return deviceInfo;
  }
}
