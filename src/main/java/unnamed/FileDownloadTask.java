/*
 * Fetches the URL on the AsyncTask background thread into a file in the app's files directory,
 * then posts a notification on the main thread naming the file and its path. A failed download
 * deletes the partial file and yields null, so no notification is posted.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a file into the app's files and tells the user with a notification that has the
 * file type's icon.
 */
public final class FileDownloadTask extends AsyncTask<Void, Void, File> {
  public final Context context;
  public final int iconRes;
  public final String url;

  public FileDownloadTask(Context context, int iconRes, String url) {
    // The application context keeps the task from holding an activity across the download.
    this.context = context.getApplicationContext();
    this.iconRes = iconRes;
    this.url = url;
  }

  @Override
  public final File doInBackground(Void... params) {
    // The name is guessed from the URL alone, so a later download with the same name overwrites
    // the file, and its notification, which uses the name's hash as id, replaces the earlier one.
    File file = new File(context.getFilesDir(), URLUtil.guessFileName(url, null, null));
    try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
      byte[] buffer = new byte[8192];
      // read returns -1 at the end of the stream, which ends the loop.
      for (int n; (n = in.read(buffer)) > 0; ) {
        out.write(buffer, 0, n);
      }
      return file;
    } catch (Exception e) {
      ErrorLogger.error("FileDownloadTask", e.getMessage(), e);
      file.delete();
      return null;
    }
  }

  @Override
  public final void onPostExecute(File file) {
    if (file == null) {
      return;
    }
    // On Android 8 and later the channel must exist before a notification can be posted to it.
    NotificationChannels.create(context);
    NotificationBuilder builder = new NotificationBuilder(context, NotificationChannels.CHANNEL_ID);
    builder.contentTitle = file.getName();
    builder.contentText = file.getAbsolutePath();
    builder.notification.icon = iconRes;
    builder.notification.when = System.currentTimeMillis();
    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(file.getName().hashCode(), builder.build());
  }
}
