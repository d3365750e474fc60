/*
 * Unchecked exception that carries the fragment it concerns along with the message.
 */
package unnamed;

import androidx.fragment.app.Fragment;

/**
 * A misuse of a fragment.
 */
public class FragmentException extends RuntimeException {
  public final Fragment fragment;

  public FragmentException(Fragment fragment, String message) {
    super(message);
    this.fragment = fragment;
  }
}
