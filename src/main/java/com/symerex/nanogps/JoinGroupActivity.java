/*
 * Lets the user join a group by entering a code in an OTP view. Once every box is filled, the
 * listener clears the field and sends the code with AppUtils.userId to GroupService.joinGroup.
 * OtpCallback handles the reply, and the busy dialog shown meanwhile is kept in progressDialog.
 */
package com.symerex.nanogps;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;

import app.core.OtpCallback;
import app.network.api.GroupService;
import app.dialog.LoadingDialog;
import app.util.AppUtils;
import app.util.RetrofitClient;

import com.mukesh.OtpView;

import org.locator.nanogps.R;

public class JoinGroupActivity extends AppCompatActivity {
    public NavController navController;
    public Context context;
    public OtpView otpView;
    public LoadingDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context=this;

        setContentView(R.layout.activity_join_group);
        otpView=findViewById(R.id.otp_view);

        otpView.setOtpCompletionListener(otp -> {
            otpView.setText("");

            GroupService groupService = RetrofitClient.getRetrofit().create(GroupService.class);
            groupService.joinGroup(AppUtils.userId, otp).enqueue(new OtpCallback(this));
            // Shown after the call is queued, because enqueue returns immediately.
            progressDialog = AppUtils.showBusyDialog(context);
        });
    }

}
