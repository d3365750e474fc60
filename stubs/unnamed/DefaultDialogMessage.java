// Stand-in for the location library's dialog message, which no registry serves.
package unnamed;

public final class DefaultDialogMessage {
  public final String message;

  public DefaultDialogMessage(String message) {
    this.message = message;
  }
}
