/*
 * An empty DialogFragment subclass that adds no behaviour.
 */
package unnamed;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
}
