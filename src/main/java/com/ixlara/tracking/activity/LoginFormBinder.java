/*
 * Observer that copies the password, alias and email of each Config emitted by the live data into
 * the login form. LoginActivity registers it once in onCreate, and any later emission overwrites
 * typed text.
 */
package com.ixlara.tracking.activity;

import androidx.lifecycle.Observer;

import com.andreabaccega.widget.FormEditText;
import com.ixlara.tracking.ormlite.entity.Config;


/**
 * Custom observer to bind the view model with the view itself
 */
public final class LoginFormBinder implements Observer<Config> {
    public final FormEditText passwordField;
    public final FormEditText aliasField;
    public final FormEditText emailField;

    public LoginFormBinder(FormEditText passwordField, FormEditText aliasField, FormEditText emailField) {
        this.passwordField = passwordField;
        this.aliasField = aliasField;
        this.emailField = emailField;
    }

    @Override
    public void onChanged(Config config) {
        // The device ID and the tracking flag are not shown on the login form.
        passwordField.setText(config.getPassword());
        aliasField.setText(config.getAlias());
        emailField.setText(config.getEmail());
    }
}
