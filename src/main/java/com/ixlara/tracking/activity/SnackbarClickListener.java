/*
 * Click listener that shows a long snackbar on the clicked view, with fixed text and an "Action"
 * label that has no handler.
 */
package com.ixlara.tracking.activity;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class SnackbarClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View view) {
		Snackbar snackbar = Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG);
		snackbar.setAction("Action", null);
		snackbar.show();
	}
}
