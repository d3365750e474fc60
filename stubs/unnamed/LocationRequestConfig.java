// Stand-in for the location library's request configuration, which no registry serves.
package unnamed;

public final class LocationRequestConfig {
  public LocationRequestConfig(Builder builder) {
  }

  public static final class Builder {
  }
}
