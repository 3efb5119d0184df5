package com.symerex.nanogps;

import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.LoadingDialog;
import app.network.api.UserService;
import app.util.AppUtils;
import app.util.RetrofitClient;

import com.google.android.material.textfield.TextInputEditText;
import com.hbb20.CountryCodePicker;

import java.util.Objects;

import org.locator.nanogps.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server to reset the password of the account with this mobile number and email.
 */
public class ForgetPasswordActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        CountryCodePicker countryCodePicker = findViewById(R.id.countryCodePicker);
        countryCodePicker.registerCarrierNumberEditText(findViewById(R.id.mobileNumber_TextInputEditText));
        TextInputEditText emailInput = findViewById(R.id.email_textInputEditText);
        Button sendButton = findViewById(R.id.send_button);
        sendButton.setOnClickListener(v -> {
            LoadingDialog loadingDialog = AppUtils.showBusyDialog(this);
            RetrofitClient.getRetrofit().create(UserService.class)
                    .forgetPassword(countryCodePicker.getFullNumberWithPlus(), Objects.requireNonNull(emailInput.getText()).toString())
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            loadingDialog.dismiss();
                            if ("msg1".equalsIgnoreCase(response.body())) {
                                Toast.makeText(ForgetPasswordActivity.this, R.string.passwordResetSent, Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                AppUtils.showErrorDialog(ForgetPasswordActivity.this, getString(R.string.wrongMobileOrEmail), getSupportFragmentManager());
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            loadingDialog.dismiss();
                            AppUtils.showErrorDialog(ForgetPasswordActivity.this, getString(R.string.connection_failed), getSupportFragmentManager());
                        }
                    });
        });
    }
}
