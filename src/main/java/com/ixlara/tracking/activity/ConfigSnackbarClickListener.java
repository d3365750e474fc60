/*
 * Shows a long snackbar with a fixed message on the clicked view, with an Action button whose
 * listener is null.
 */
package com.ixlara.tracking.activity;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Click listener that shows a Snackbar
 */
public final class ConfigSnackbarClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        Snackbar snackbar = Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG);
        snackbar.setAction("Action", null);
        snackbar.show();
    }
}
