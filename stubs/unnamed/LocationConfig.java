// Stand-in for the location library's configuration, which no registry serves: it only holds
// what MainActivity.getLocationConfiguration() builds.
package unnamed;

public final class LocationConfig {
  public final LocationRequestConfig requestConfig;
  public final LocationSettingsConfig settingsConfig;

  public LocationConfig(Builder builder) {
    requestConfig = builder.requestConfig;
    settingsConfig = builder.settingsConfig;
  }

  public static final class Builder {
    public LocationRequestConfig requestConfig;
    public LocationSettingsConfig settingsConfig;

    public final LocationConfig build() {
      return new LocationConfig(this);
    }
  }
}
