/*
 * WebView that every constructor configures with JavaScript, zoom support and a download listener.
 * Its loadUrl clears history and cache before loading any URL that carries query parameters.
 */
package com.ixlara.tracking.corelib.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import unnamed.ErrorLogger;

public class CustomWebView extends WebView {
	private PointF last = new PointF();
	private PointF next = new PointF();

	public CustomWebView(Context context) {
		super(context);
		configureSettings(context);
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		configureSettings(context);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		configureSettings(context);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public final void configureSettings(final Context context) {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		getSettings().setBuiltInZoomControls(true);
		getSettings().setSupportZoom(true);
		// With wide viewport and overview mode both off, pages are laid out at the view's own
		// width and are not zoomed out to fit.
		getSettings().setUseWideViewPort(false);
		getSettings().setLoadWithOverviewMode(false);
		setWebChromeClient(new WebChromeClient());

		setDownloadListener(new FileDownloadListener(context));
	}

	@Override
	public final void loadUrl(final String url) {
		try {
			// "page?id=3" has one parameter name and triggers the clearing, while "page" does not.
			// Opaque URIs such as mailto: make getQueryParameterNames throw; any exception is
			// logged and the URL is not loaded.
			if (Uri.parse(url).getQueryParameterNames().size() > 0) {
				clearHistory();
				clearCache(true);
			}
			super.loadUrl(url);
		} catch (Exception ex) {
			ErrorLogger.error("CustomWebView", ex.getMessage(), ex);
		}
	}
}
