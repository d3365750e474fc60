package com.ixlara.tracking.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.andreabaccega.formedittextvalidator.Validator;
import com.andreabaccega.widget.FormEditText;
import com.ixlara.tracking.LogManager;
import com.ixlara.tracking.R;
import com.ixlara.tracking.ormlite.entity.Config;

import unnamed.ConfigViewModel;
import unnamed.ViewModelHelper;

public class ConfigActivityFragment extends Fragment {
    /**
     * Mandatory empty constructor
     */
    public ConfigActivityFragment() {
        //Nothing
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_config, container, false);
    }

    /**
     * Runs on every start, so validators and the click listeners are registered again each time,
     * and the observer replaces the one of the previous start.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Get the form components
        final EditText deviceIdField=getView().findViewById(R.id.device_id_txt);
        final FormEditText passwordField=getView().findViewById(R.id.password_txt);
        final FormEditText aliasField=getView().findViewById(R.id.alias_txt);
        final FormEditText emailField=getView().findViewById(R.id.email_txt);
        final Button disconnectButton=getView().findViewById(R.id.disconnect_btn);
        for (Validator validator : Config.Validators.passwordValidators()) passwordField.addValidator(validator);
        for (Validator validator : Config.Validators.aliasValidators()) aliasField.addValidator(validator);
        for (Validator validator : Config.Validators.emailValidators()) emailField.addValidator(validator);
        // Obtain the view model
        final ConfigViewModel viewModel = new ViewModelHelper(this).get(ConfigViewModel.class);
        // Bind the view to handle every config change, in place of the previous start's observer
        viewModel.configLiveData.removeObservers(this);
        viewModel.configLiveData.observe(this,
                new ConfigFormBinder(deviceIdField, passwordField, aliasField, emailField, disconnectButton));
        // Save button logic
        final Button loginButton=getView().findViewById(R.id.save_btn);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validate all fields
                boolean isOk=passwordField.testValidity() &&
                        aliasField.testValidity() &&
                        emailField.testValidity();
                // The && chain above stops at the first testValidity() returning false, unlike the activation
                // form, which calls testValidity() on every field first.
                if(isOk) {
                    String password = passwordField.getText().toString();
                    String alias = aliasField.getText().toString();
                    String email = emailField.getText().toString();
                    // Update the current configuration
                    // Edits the Config object held in configLiveData in place.
                    Config config = viewModel.configLiveData.getValue();
                    config.setPassword(password);
                    config.setAlias(alias);
                    config.setEmail(email);
                    // Saving from this form always turns tracking on.
                    config.setTrackingEnabled(true);
                    // The keyboard is hidden and the screen left only when saveConfig returns
                    // true.
                    if(viewModel.configRepository.saveConfig(config)) {
                        // Close keyboard
                        Activity activity=getActivity();
                        View view = activity.getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) activity.
                                    getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        // Done, send the app to main activity
                        Toast.makeText(getContext(),R.string.configuration_saved,Toast.LENGTH_SHORT).show();
                        // Go back to main activity
                        Intent intent = new Intent(ConfigActivityFragment.this.getActivity(),MainActivity.class);
                        // No flags and no finish(), so this screen stays on the back stack under
                        // MainActivity.
                        startActivity(intent);
                    } else {
                        //Show error
                        Toast.makeText(getContext(),R.string.error_saving_configuration,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Disconnect button logic
        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear the current configuration
                Config config = viewModel.configLiveData.getValue();
                // Blanks the credentials and turns tracking off; ConfigFormBinder hides this
                // button when it next receives the Config.
                config.setPassword("");
                config.setAlias("");
                config.setEmail("");
                config.setTrackingEnabled(false);
                // The log entry and finish() happen only when saveConfig returns true.
                if(viewModel.configRepository.saveConfig(config)) {
                    LogManager.getInstance().log(1, true, getString(R.string.successful_disconnection));
                    getActivity().finish();
                } else {
                    //Show error
                    Toast.makeText(getContext(),R.string.error_saving_configuration,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
