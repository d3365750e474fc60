/*
 * Sets up the configuration screen: it inflates activity_config, makes its toolbar the action bar,
 * and attaches the snackbar listener to the floating action button, which is then hidden with GONE
 * so it takes no space.
 */
package com.ixlara.tracking.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixlara.tracking.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Configuration activity
 */
public class ConfigActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The FAB shows a Snackbar on click but stays hidden
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new ConfigSnackbarClickListener());
        fab.setVisibility(View.GONE);
    }
}
