/*
 * Pairs a decoder with its DeviceIdGenerator; DecodeContext only holds a reference back to a
 * decoder.
 */
package unnamed;

public final class ValueDecoder {
  public final DeviceIdGenerator generator;

  public ValueDecoder(DeviceIdGenerator generator) {
    this.generator = generator;
  }

  public static final class DecodeContext {
    public final ValueDecoder decoder;

    public DecodeContext(ValueDecoder decoder) {
      this.decoder = decoder;
    }
  }
}
