/*
 * The single app type; AppUtils.describe uses its name().
 */
package unnamed;

public enum AppType {
  TRACK_ME
}
