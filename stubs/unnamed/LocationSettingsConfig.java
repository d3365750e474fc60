// Stand-in for the location library's settings configuration, which no registry serves: it holds
// the GPS message and its dialog message.
package unnamed;

public final class LocationSettingsConfig {
  public final String gpsMessage;
  public final DefaultDialogMessage dialogMessage;

  public LocationSettingsConfig(Builder builder) {
    gpsMessage = builder.gpsMessage;
    dialogMessage = builder.dialogMessage;
  }

  public static final class Builder {
    public String gpsMessage;
    public DefaultDialogMessage dialogMessage;
  }
}
