/*
 * Stores the device's tracking settings as one ORMLite row: a required device id and tracking
 * flag, plus an optional email, password and alias. The nested Validators class builds one array
 * of form validators for each editable text field. Each call makes new validator instances and
 * fetches its error messages from string resources through AppHelper at that moment.
 */
package com.ixlara.tracking.ormlite.entity;

import com.ixlara.tracking.R;
import com.j256.ormlite.field.DatabaseField;

import com.andreabaccega.formedittextvalidator.AndValidator;
import com.andreabaccega.formedittextvalidator.EmptyValidator;
import com.andreabaccega.formedittextvalidator.RegexpValidator;
import com.andreabaccega.formedittextvalidator.Validator;

import unnamed.AppHelper;

public class Config extends BaseEntity {

    @DatabaseField(canBeNull = false)
    private String deviceId;

    @DatabaseField(canBeNull = true)
    private String email;

    @DatabaseField(canBeNull = true)
    private String password;

    @DatabaseField(canBeNull = false)
    private boolean trackingEnabled;

    @DatabaseField(canBeNull = true)
    private String alias;

    public Config() {
        super();
    }

    public final String getAlias() {
        return this.alias;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getPassword() {
        return this.password;
    }

    public final boolean isTrackingEnabled() {
        return this.trackingEnabled;
    }

    public final void setAlias(String alias) {
        this.alias = alias;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    /**
     * Validations
     */

    public static class Validators {

        /**
         * The first pattern accepts any text, including tabs and line breaks, and the second
         * limits length to 100, so a 101-character alias fails with the message formatted with
         * "100". AndValidator combines them into one validator, and unlike the email and password
         * arrays there is no EmptyValidator.
         */
        public static Validator[] aliasValidators() {
            return new Validator[]{
                new AndValidator(
                    new RegexpValidator(AppHelper.getString(R.string.invalid_characters_error_message), "(.|[\\t\\n\\r])*"),
                    new RegexpValidator(String.format(AppHelper.getString(R.string.field_too_long_error_message), "100"), "(.|[\\t\\n\\r]){0,100}")
                )
            };
        }

        public static Validator[] emailValidators() {
            return new Validator[]{
                new EmptyValidator(AppHelper.getString(R.string.empty_field_error_message)),
                new RegexpValidator(String.format(AppHelper.getString(R.string.field_too_long_error_message), "100"), "\\p{Print}{0,100}"),
                new RegexpValidator(AppHelper.getString(R.string.field_must_be_an_email_address),
                    "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")
            };
        }

        /**
         * Password must be non-empty and may hold any characters, including tabs and line breaks,
         * up to 100 of them.
         */
        public static Validator[] passwordValidators() {
            return new Validator[]{
                new EmptyValidator(AppHelper.getString(R.string.empty_field_error_message)),
                new RegexpValidator(AppHelper.getString(R.string.invalid_characters_error_message), "(.|[\\t\\n\\r])*"),
                new RegexpValidator(String.format(AppHelper.getString(R.string.field_too_long_error_message), "100"), "(.|[\\t\\n\\r]){0,100}"),
                new RegexpValidator(AppHelper.getString(R.string.error_incorrect_password), "PASSWORD_PLACEHOLDER")
            };
        }
    }
}
