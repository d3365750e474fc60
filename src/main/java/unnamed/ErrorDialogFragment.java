/*
 * Shows a non-cancelable error dialog with a title, a message and a single accept button. show
 * packs the text into the fragment's arguments and adds the fragment under the class-name tag.
 * onCreateDialog later reads the arguments back to build the dialog. The accept button notifies
 * the host activity when that activity implements AcceptListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixlara.tracking.R;

public class ErrorDialogFragment extends BaseDialogFragment {
  public static final String dialogTag = ErrorDialogFragment.class.getName();

  public static void show(FragmentActivity activity, String title, String message) {
    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    FragmentTransaction ft = fragmentManager.beginTransaction();
    Fragment newFragment = new ErrorDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putString("DIALOG_TAG", dialogTag);
    bundle.putString("TITLE_TAG", title);
    bundle.putString("MESSAGE_TAG", message);
    newFragment.setArguments(bundle);
    ft.add(newFragment, dialogTag);
    // The transaction is committed only while the activity is not finishing, and a failed commit
    // is logged instead of propagated.
    if (!activity.isFinishing()) {
      try {
        ft.commitAllowingStateLoss();
      } catch (Exception e) {
        ErrorLogger.error("ErrorDialogFragment", e.getMessage(), e);
      }
    }
  }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
      BaseBundle args = getArguments();
      // Missing arguments leave the title and the message null.
      String dialogTag = args == null ? null : args.getString("DIALOG_TAG");
      String title = args == null ? null : args.getString("TITLE_TAG");
      String message = args == null ? null : args.getString("MESSAGE_TAG");

      AlertDialog.Builder busyDialog = DialogBuilders.create(getActivity(),
        title,
        message,
        R.drawable.ic_action_info_holo_light);
      busyDialog.setCancelable(false);
      busyDialog.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          // The host activity is checked at click time, so an activity without AcceptListener only
          // sees the dialog close.
          if (getActivity() instanceof AcceptListener) {
            ((AcceptListener)getActivity()).onAccept();
          }
        }

      });

    return busyDialog.create();
  }

  public interface AcceptListener {
    void onAccept();
  }
}
