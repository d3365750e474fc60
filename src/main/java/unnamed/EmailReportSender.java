/*
 * Instead of sending the crash report itself, hands it to an e-mail app as a mailto intent to the
 * configured address, with the package name in the subject and the report's JSON as the body.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.acra.collector.CrashReportData;
import org.acra.config.ACRAConfiguration;
import org.acra.sender.ReportSender;

/**
 * Opens an e-mail with the crash report to the configured address.
 */
public final class EmailReportSender implements ReportSender {
  public final ACRAConfiguration config;

  public EmailReportSender(ACRAConfiguration config) {
    this.config = config;
  }

  @Override
  public final void send(Context context, CrashReportData report) {
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", config.mailTo(), null));
    intent.putExtra(Intent.EXTRA_SUBJECT, context.getPackageName() + " crash report");
    intent.putExtra(Intent.EXTRA_TEXT, report.toJSON().toString());
    // Needed to start an activity from a context that may not be an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
