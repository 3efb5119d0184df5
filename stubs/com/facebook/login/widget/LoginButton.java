// Stand-in for the Facebook SDK's LoginButton (a click signs in the test account set with AccessToken.setTestAccount, else cancels); not the real SDK.
package com.facebook.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LoginButton extends Button {
    private List<String> permissions = new ArrayList<>();
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getText().length() == 0) {
            setText("Continue with Facebook");
        }
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = new ArrayList<>(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callback manager is ignored and the callback stays on the button; the SDK registers
        // the callback with the manager, which delivers results through onActivityResult.
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken token = AccessToken.logInTestAccount();
            if (callback == null) {
                return;
            }
            if (token == null) {
                callback.onCancel();
            } else {
                callback.onSuccess(new LoginResult(token, new HashSet<>(permissions), new HashSet<>()));
            }
        });
        return true;
    }
}
