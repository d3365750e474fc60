/*
 * Collects activation details (device ID, alias, phone number, and email typed twice), validates
 * them and sends them encrypted to the server. onStart fills the device ID, attaches validators
 * and wires the activate button. The button checks validity and that both emails match, then locks
 * the form behind a progress overlay and runs SendActivationInfoTask. The task serializes,
 * encrypts and posts the request, then decrypts and parses the reply, returning an empty string on
 * success or an error text otherwise. onPostExecute then either restarts at MainActivity in a
 * fresh task or unlocks the form and shows the error in a dialog.
 */
package com.ixlara.tracking.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.andreabaccega.formedittextvalidator.AndValidator;
import com.andreabaccega.formedittextvalidator.EmptyValidator;
import com.andreabaccega.formedittextvalidator.RegexpValidator;
import com.andreabaccega.formedittextvalidator.Validator;
import com.andreabaccega.widget.FormEditText;
import com.ixlara.tracking.R;
import com.ixlara.tracking.corelib.data.domainentities.dtos.AppActivationRequest;
import com.ixlara.tracking.corelib.data.domainentities.dtos.AppActivationResponse;
import com.ixlara.tracking.corelib.data.domainentities.dtos.SettingsDTO;

import unnamed.AppHelper;
import unnamed.CryptoHelper;
import unnamed.DeviceIdGenerator;
import unnamed.DeviceProvider;
import unnamed.DialogBuilders;
import unnamed.HttpUtils;
import unnamed.SettingsManager;
import unnamed.VersionUtils;

public class ActivationActivityFragment extends Fragment {
    /**
     * Email validators for this fragment
     */
    public static final class ActivationValidators {
        public static Validator[] getEmailValidators() {
            return new Validator[] {
                new EmptyValidator(AppHelper.getString(R.string.empty_field_error_message)),
                new RegexpValidator(String.format(
                             AppHelper.getString(R.string.field_too_long_error_message),
                             "100"),
                        "\\p{Print}{0,100}"),
                new RegexpValidator(
                        AppHelper.getString(R.string.field_must_be_an_email_address),
                        "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$") };
        }
    }

    /**
     * Asynchronous task to send the activation request to the server
     */
    public final class SendActivationInfoTask extends AsyncTask<AppActivationRequest, Void, String> {
        /**
         * Runs on the UI thread before doInBackground, so the toast appears while the request is
         * still being prepared.
         */
        @Override
        public void onPreExecute() {
            Toast.makeText(ActivationActivityFragment.this.getContext(), R.string.sending_activation_info,
                Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProgressUpdate(Void... values) {
            //Nothing
        }

        @Override
        public String doInBackground(AppActivationRequest... dtos) {
            // An empty result is the success signal that onPostExecute tests for; every failure
            // path below replaces it with a non-empty text.
            String result = "";
            // This DeviceIdGenerator instance acts as the JSON serializer for both the outgoing
            // request and the reply.
            DeviceIdGenerator serializer = new DeviceIdGenerator();
            // Serialize the DTO
            String json = serializer.serialize(dtos[0]);
            try {
                // HTTP Post
                String url = VersionUtils.formatUrl(SettingsManager.getString(
                        SettingsDTO.SettingType.SERVER_BASE_URL)
                        + "public/%s/send_activation_info");
                // Encrypted request
                String encryptedRequest = CryptoHelper.getInstance().encrypt(json);
                // Response
                String response = HttpUtils.post(url, encryptedRequest);
                // Decrypt or parse failures are caught here; either way the exception message, or
                // the exception itself when it has none, becomes the result.
                try {
                    // Deserialize
                    AppActivationResponse dto = serializer.deserialize(
                            AppActivationResponse.class,
                            // Encrypted response
                            CryptoHelper.getInstance().decrypt(response));
                    // Check for errors
                    if (dto == null || dto.getCode() != 1) {
                        // Only a parsed reply with code 1 leaves the result empty. A null reply or
                        // any other code, for example 0, reaches onPostExecute as this error text.
                        result=getString(R.string.error_bad_server_response);
                    }
                } catch (Exception e1) {
                    // Error
                    result = TextUtils.isEmpty(e1.getMessage()) ? e1.toString() : e1.getMessage();
                }

            } catch (Exception e) {
                // Error
                result = TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage();
            }
            // Falling back to toString() keeps an exception with a null or empty message from
            // producing an empty result. Without it, such a failure would look like success.
            return result;
        }

        /**
         * Runs on the UI thread with the string from doInBackground and decides between the
         * success and error branches.
         */
        @Override
        public void onPostExecute(String s) {
            // An empty string means the server accepted the request with code 1.
            if(TextUtils.isEmpty(s)) {
                // Success
                // Go back to the main activity
                Intent intent = new Intent(ActivationActivityFragment.this.getActivity(),MainActivity.class);
                // Pass a parameter to show the alert dialog
                intent.putExtra("SHOW_INFORMATION_DIALOG",
                                getContext().getString(R.string.activation_info_sent_successfully));
                // CLEAR_TASK together with NEW_TASK clears the existing task, so MainActivity
                // starts in a new task and pressing back does not return to the activation form.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                // Error
                View v=ActivationActivityFragment.this.getView();
                // The view may already be gone when the task finishes, hence the null check. The
                // button was disabled when the request was sent, and this branch is the only place
                // that enables it again.
                if(v!=null) v.findViewById(R.id.activate_btn).setEnabled(true);
                // Hide the progress overlay
                VersionUtils.animateOverlay(0.0f, View.GONE,
                        ActivationActivityFragment.this.getActivity().findViewById(R.id.progress_overlay));
                // Show the error message
                DialogBuilders.showMessageDialog(ActivationActivityFragment.this.getActivity(),
                        getString(R.string.error),s);
            }
        }
    }

    /**
     * Mandatory empty constructor
     */
    public ActivationActivityFragment() {
        //Nothing
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_activation, container, false);
    }

    @Override
    public void onStart() {
        // onStart runs every time the fragment starts, and each run calls addValidator on the same
        // fields again and sets a new click listener.
        super.onStart();
        // Get the form components
        final EditText deviceIdField=getView().findViewById(R.id.device_id_txt);
        final FormEditText aliasField=getView().findViewById(R.id.alias_txt);
        final FormEditText phoneNumberField=getView().findViewById(R.id.phone_number_txt);
        final FormEditText emailField=getView().findViewById(R.id.email_txt);
        final FormEditText emailRepeatedField=getView().findViewById(R.id.email_repeated_txt);
        // Show the device id
        deviceIdField.setText(DeviceProvider.getInstance().getDeviceInfo().getDeviceUUID());
        // Alias rules: required; any characters, including tab, newline and carriage return; and
        // at most 100 characters, so a 101-character alias fails the length check.
        for (Validator validator : new Validator[]{
                new EmptyValidator(AppHelper.getString(R.string.empty_field_error_message)),
                new RegexpValidator(
                        AppHelper.getString(R.string.invalid_characters_error_message),
                        "(.|[\\t\\n\\r])*"),
                new RegexpValidator(String.format(
                        AppHelper.getString(R.string.field_too_long_error_message),
                        "100"),
                        "(.|[\\t\\n\\r]){0,100}")}) aliasField.addValidator(validator);
        // No EmptyValidator is added for the phone number, and both patterns match an empty
        // string. The two regex checks are wrapped in one AndValidator and added as a single
        // validator.
        for (Validator validator : new Validator[]{
                new AndValidator(
                    new RegexpValidator(
                        AppHelper.getString(R.string.invalid_characters_error_message),
                        "(.|[\\t\\n\\r])*"),
                    new RegexpValidator(String.format(
                            AppHelper.getString(R.string.field_too_long_error_message),
                            "100"),
                            "(.|[\\t\\n\\r]){0,100}"))}) phoneNumberField.addValidator(validator);
        // Each field gets its own array from getEmailValidators, so the two email fields are
        // checked by the same rules.
        for (Validator validator : ActivationValidators.getEmailValidators()) emailField.addValidator(validator);
        for (Validator validator : ActivationValidators.getEmailValidators()) emailRepeatedField.addValidator(validator);
        // Activate / registration button
        final Button activateButton=getView().findViewById(R.id.activate_btn);
        // The handler validates, compares the emails, hides the keyboard, locks the form and then
        // starts the send; nothing is sent unless every step before it succeeds.
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validate all fields
                aliasField.testValidity();
                phoneNumberField.testValidity();
                emailField.testValidity();
                emailRepeatedField.testValidity();
                // The calls above run testValidity() once on every field regardless of results; this && chain
                // short-circuits and calls testValidity() again.
                boolean isOk=aliasField.testValidity() &&
                        phoneNumberField.testValidity() &&
                        emailField.testValidity() &&
                        emailRepeatedField.testValidity();
                // A single invalid field stops here without any message beyond what the field
                // validators show.
                if(isOk) {
                    // Check for email fields to be equal
                    if (!emailField.getText().toString()
                            .equals(emailRepeatedField.getText().toString())) {
                        // The emails are compared as exact strings, so they must match in case as
                        // well; on a mismatch nothing is sent and the form stays editable.
                        Toast.makeText(getContext(), R.string.error_email_dont_match, Toast.LENGTH_LONG).show();
                    } else {
                        // Close keyboard
                        Activity activity=getActivity();
                        // getCurrentFocus returns null when no view has focus, and in that case
                        // there is no keyboard to hide.
                        View view = activity.getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) activity.
                                getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        // Disabling the button prevents a second request while this one runs. On
                        // success the whole task is replaced, so the button is only re-enabled in
                        // the error branch.
                        activateButton.setEnabled(false);
                        // Show the progress overlay
                        VersionUtils.animateOverlay(0.4f,View.VISIBLE, getView().
                                findViewById(R.id.progress_overlay));
                        // Prepare the request
                        AppActivationRequest dto = new AppActivationRequest();
                        // The device ID is read back from the field that onStart filled from
                        // DeviceProvider.
                        dto.setDeviceId(deviceIdField.getText().toString());
                        dto.setAlias(aliasField.getText().toString());
                        dto.setPhoneNumber(phoneNumberField.getText().toString());
                        dto.setEmail(emailField.getText().toString());
                        // Send the request
                        SendActivationInfoTask task = new SendActivationInfoTask();
                        // Runs the send off the UI thread with this single request; a new task
                        // object is created on every click.
                        task.execute(dto);
                    }
                }
            }
        });
    }
}
