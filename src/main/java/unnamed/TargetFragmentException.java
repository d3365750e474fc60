/*
 * Exception reporting an attempt to read the target fragment of the given fragment.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class TargetFragmentException extends FragmentException {

  public TargetFragmentException(Fragment fragment) {
    super(fragment, "Attempting to get target fragment from fragment " + fragment);
  }
}
