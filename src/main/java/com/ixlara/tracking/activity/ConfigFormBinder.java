/*
 * Observer that copies each Config emitted by the live data into the configuration form's fields.
 * ConfigActivityFragment registers it on each start, and each onChanged overwrites whatever the
 * user has typed.
 */
package com.ixlara.tracking.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.lifecycle.Observer;

import com.andreabaccega.widget.FormEditText;
import com.ixlara.tracking.ormlite.entity.Config;


/**
 * Custom observer to bind the view model with the view itself
 */
public final class ConfigFormBinder implements Observer<Config> {
    public final EditText deviceIdField;
    public final FormEditText passwordField;
    public final FormEditText aliasField;
    public final FormEditText emailField;
    public final Button disconnectButton;

    public ConfigFormBinder(EditText deviceIdField, FormEditText passwordField, FormEditText aliasField, FormEditText emailField, Button disconnectButton) {
        this.deviceIdField = deviceIdField;
        this.passwordField = passwordField;
        this.aliasField = aliasField;
        this.emailField = emailField;
        this.disconnectButton = disconnectButton;
    }

    @Override
    public void onChanged(Config config) {
        deviceIdField.setText(config.getDeviceId());
        passwordField.setText(config.getPassword());
        aliasField.setText(config.getAlias());
        emailField.setText(config.getEmail());
        // The disconnect button is shown only while tracking is enabled. A config that was just
        // disconnected, with tracking off, hides it.
        disconnectButton.setVisibility(config.isTrackingEnabled() ? View.VISIBLE : View.GONE);
    }
}
