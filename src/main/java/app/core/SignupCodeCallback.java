package app.core;

import com.symerex.nanogps.SignupNewActivity;
import com.symerex.nanogps.model.SignUpCodeModel;

import m.c0;
import m.d_2;
import m.f_2;

/**
 * Keeps a referral code on the sign-up activity when the server returns one.
 */
public class SignupCodeCallback implements f_2<SignUpCodeModel> {
    public final SignupNewActivity activity;

    public SignupCodeCallback(SignupNewActivity userSignUp) {
        this.activity = userSignUp;
    }

    @Override
    public void a(d_2<SignUpCodeModel> call, c0<SignUpCodeModel> response) {
        if (response.b() && response.a() == 200) {
            // Only a code of exactly 14 characters is stored. Any other reply, or a failed call,
            // leaves referralCode unchanged.
            if (response.b != null && response.b.getCode().length() == 14) {
                activity.referralCode = response.b.getCode();
            }
        }
    }

    @Override
    public void a(d_2<SignUpCodeModel> call, Throwable error) {
    }
}
