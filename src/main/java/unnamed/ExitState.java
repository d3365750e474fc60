package unnamed;

/**
 * Whether the user chose to exit.
 */
public final class ExitState {
  public boolean exiting;
}
