package unnamed;

/**
 * A licence key of this device. None is ever made here: the app runs as the unlicensed version.
 */
public final class DeviceKey {
}
