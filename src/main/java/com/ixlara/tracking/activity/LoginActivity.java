/*
 * Login screen that fills the password, alias and email fields from the stored Config, through
 * ConfigViewModel's live data and LoginFormBinder. On a valid submit it writes the typed values
 * back into that same Config with tracking enabled and saves it through configRepository. If the
 * save succeeds, the activity finishes and opens MainActivity; if it fails, a toast is shown and
 * the form stays open.
 */
package com.ixlara.tracking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.andreabaccega.formedittextvalidator.Validator;
import com.andreabaccega.widget.FormEditText;
import com.ixlara.tracking.R;
import com.ixlara.tracking.ormlite.entity.Config;

import unnamed.ConfigViewModel;
import unnamed.ViewModelHelper;

/**
 * Login activity allowing the user to check or change the configuration
 */
public class LoginActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Get the form components
        final FormEditText passwordField=findViewById(R.id.password_txt);
        final FormEditText aliasField=findViewById(R.id.alias_txt);
        final FormEditText emailField=findViewById(R.id.email_txt);
        // These are the same Config.Validators that the configuration form uses, so both screens
        // accept the same values.
        for (Validator validator : Config.Validators.passwordValidators()) passwordField.addValidator(validator);
        for (Validator validator : Config.Validators.aliasValidators()) aliasField.addValidator(validator);
        for (Validator validator : Config.Validators.emailValidators()) emailField.addValidator(validator);
        // Obtain the view model
        final ConfigViewModel viewModel = new ViewModelHelper(this).get(ConfigViewModel.class);
        // Bind the view to handle every config change
        viewModel.configLiveData.observe(this, new LoginFormBinder(passwordField, aliasField, emailField));
        // Save button logic
        final Button loginButton=findViewById(R.id.login_btn);
        // The listener reads the field text only after all three validators pass.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && stops at the first field whose testValidity() returns false.
                if(passwordField.testValidity() &&
                    aliasField.testValidity() &&
                    emailField.testValidity()) {
                    String password = passwordField.getText().toString();
                    String alias = aliasField.getText().toString();
                    String email = emailField.getText().toString();
                    // Update the current configuration
                    // Mutates the Config held in configLiveData in place.
                    Config config = viewModel.configLiveData.getValue();
                    config.setPassword(password);
                    config.setAlias(alias);
                    config.setEmail(email);
                    // Logging in always switches tracking on, which also makes the configuration
                    // form show its disconnect button.
                    config.setTrackingEnabled(true);
                    if(viewModel.configRepository.saveConfig(config)) {
                        // Done, go to the main activity
                        Toast.makeText(LoginActivity.this,R.string.configuration_saved,Toast.LENGTH_SHORT).show();
                        // finish() removes this screen from the back stack, so pressing back from
                        // MainActivity does not return to the login form. The activity can still
                        // start MainActivity afterwards because finish only schedules its
                        // destruction.
                        finish();
                        startActivity(new Intent(getApplicationContext(),MainActivity.class));
                    } else {
                        //Show error
                        Toast.makeText(LoginActivity.this,R.string.error_saving_configuration,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
