/*
 * Download handler for web views: it picks an icon from the download's MIME type and starts a
 * FileDownloadTask with the context, that icon and the URL.
 */
package com.ixlara.tracking.corelib.widgets;

import android.content.Context;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;

import com.ixlara.tracking.R;

import unnamed.FileDownloadTask;

public final class FileDownloadListener implements DownloadListener {
    public final Context context;

    public FileDownloadListener(final Context context) {
        super();
        this.context = context;
    }

    @Override
    public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimeType, final long contentLength) {
        int ic_extension = R.drawable.ic_file;
        final String stringExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        // The extension check is a substring match, so an extension such as xlsx also gets the
        // spreadsheet icon. An unknown MIME type yields null and keeps the generic file icon.
        if (stringExtension != null && stringExtension.contains("xls")) {
            ic_extension = R.drawable.ic_excel;
        }

        FileDownloadTask dwldsTask = new FileDownloadTask(context, ic_extension, url);
        dwldsTask.execute((Void[]) null);
    }
}
