/*
 * Wraps AlertDialog.Builder so that every dialog gets the same info icon. create only configures a
 * builder, while the show methods build and display the dialog and increment dialogCount, which
 * HelpDialogs also increments.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixlara.tracking.R;
import com.ixlara.tracking.corelib.widgets.CustomWebView;

/**
 * The app's dialogs. dialogCount counts the dialogs shown.
 */
public final class DialogBuilders {
  public static int dialogCount;

  public static AlertDialog.Builder create(Activity activity, String title, String message, int iconRes) {
    return new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setIcon(iconRes);
  }

  /**
   * Shows a message with an accept button, unless the activity is finishing.
   */
  public static void showMessageDialog(Activity activity, String title, String message) {
    // Nothing is shown for a missing or finishing activity, and dialogCount then stays the same.
    if (activity == null || activity.isFinishing()) {
      return;
    }
    AlertDialog.Builder builder = create(activity, title, message, R.drawable.ic_action_info_holo_light);
    // With a null listener, the button only dismisses the dialog.
    builder.setPositiveButton(R.string.accept, null);
    builder.create().show();
    dialogCount++;
  }

  /**
   * Shows the web page at the URL with the given buttons.
   */
  public static void showWebPage(Activity activity, String title, String message, String html, String url,
      String positiveText, DialogInterface.OnClickListener positiveListener,
      String negativeText, DialogInterface.OnClickListener negativeListener) {
    CustomWebView webView = new CustomWebView(activity);
    // The page starts loading before the dialog is shown.
    webView.loadUrl(url);
    AlertDialog.Builder builder = create(activity, title, message, R.drawable.ic_action_info_holo_light);
    builder.setView(webView);
    builder.setPositiveButton(positiveText, positiveListener);
    // Without negative text there is no second button, and negativeListener is ignored.
    if (negativeText != null) {
      builder.setNegativeButton(negativeText, negativeListener);
    }
    builder.create().show();
    dialogCount++;
  }
}
