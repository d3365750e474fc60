/*
 * Status values for the service, each carrying a display label read from string resources.
 */
package unnamed;

import com.ixlara.tracking.R;

public enum ServiceState {
  /**
   * Labels are built once, when the enum is first used, so AppHelper must already be able to read
   * resources; for example, ACTIVE becomes the service string, a space and the active string in
   * upper case.
   */
  ACTIVE(AppHelper.getString(R.string.service) + " " + AppHelper.getString(R.string.active).toUpperCase()),
  INACTIVE(AppHelper.getString(R.string.service) + " " + AppHelper.getString(R.string.inactive).toUpperCase()),
  STARTED(AppHelper.getString(R.string.service) + " " + AppHelper.getString(R.string.started).toUpperCase()),
  STOPPED(AppHelper.getString(R.string.service) + " " + AppHelper.getString(R.string.stopped).toUpperCase()),
  SERVER_UNDER_MAINTENANCE(AppHelper.getString(R.string.server_under_maintenance)),
  ERROR_LACK_CONFIG(AppHelper.getString(R.string.lack_config)),
  ERROR_GETTING_LOCATION(AppHelper.getString(R.string.error_getting_location)),
  ERROR_SYNC_PROCESS(AppHelper.getString(R.string.error_syncing_data)),
  ERROR_NETWORK(AppHelper.getString(R.string.network_error));

  public String label;

  ServiceState(String label) {
    this.label = label;
  }
}
