package unnamed;

/**
 * Smooths GPS fixes: each fix is weighed against the estimate by their accuracies, and the
 * estimate's uncertainty grows with time by Q metres per second.
 */
public final class KalmanFilter {
  private static final float Q_METRES_PER_SECOND = 3f;
  private static final float MIN_ACCURACY = 1f;

  public long timestamp;
  public double lat;
  public double lng;
  /** Variance of the estimate in square metres; negative until the first fix. */
  public float variance = -1;

  public final void process(double newLat, double newLng, float accuracy, long timeMs) {
    if (accuracy < MIN_ACCURACY) {
      accuracy = MIN_ACCURACY;
    }
    if (variance < 0) {
      timestamp = timeMs;
      lat = newLat;
      lng = newLng;
      variance = accuracy * accuracy;
      return;
    }
    long elapsed = timeMs - timestamp;
    if (elapsed > 0) {
      variance += elapsed * Q_METRES_PER_SECOND * Q_METRES_PER_SECOND / 1000;
      timestamp = timeMs;
    }
    float gain = variance / (variance + accuracy * accuracy);
    lat += gain * (newLat - lat);
    lng += gain * (newLng - lng);
    variance = (1 - gain) * variance;
  }
}
