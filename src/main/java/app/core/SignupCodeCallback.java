/*
 * Stores a sign-up code from the server on the sign-up screen's referralCode. It does so only when
 * the reply is a 200 whose body holds a code of exactly 14 characters; any other reply, and any
 * failure, leaves referralCode unchanged.
 */
package app.core;

import com.symerex.nanogps.SignupNewActivity;
import com.symerex.nanogps.model.SignUpCodeModel;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class SignupCodeCallback implements Callback<SignUpCodeModel> {
    public final SignupNewActivity activity;

    public SignupCodeCallback(SignupNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<SignUpCodeModel> call, Response<SignUpCodeModel> response) {
        if (response.isSuccessful() && response.code() == 200) {
            if (response.body() != null && response.body().getCode().length() == 14) {
                activity.referralCode = response.body().getCode();
            }
        }
    }

    @Override
    public void onFailure(Call<SignUpCodeModel> call, Throwable error) {
    }
}
