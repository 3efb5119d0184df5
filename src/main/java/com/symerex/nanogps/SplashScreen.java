/*
 * Splash activity that decides which screen opens first. It reads the stored user id. A missing id
 * ("-1", empty or "USER_NOT_FOUND") schedules the login screen. A known id goes to checkPremium,
 * which asks the server for premium status, saves the flags and then calls navigateToNextScreen to
 * choose login, main or policy screen. It also applies the saved language, keeps a join code from
 * an incoming dynamic link and logs the signing certificate hashes.
 */
package com.symerex.nanogps;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.network.api.PackageService;
import app.util.AppUtils;
import app.util.PreferenceStore;
import app.util.RetrofitClient;

import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import com.symerex.nanogps.model.payment.IsPremiumModel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

public class SplashScreen extends AppCompatActivity {

    /**
     * Retry layout, shown when there is no network or the premium request fails.
     */
    public RelativeLayout noInternetContainer;
    public TextView tryAgainView;
    /**
     * Read in onCreate and read again by navigateToNextScreen through its ref argument, so it must
     * be set before checkPremium runs.
     */
    public String userId;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();

        context = this;

        AppUtils.updateDateFormats(SplashScreen.this);
        noInternetContainer = findViewById(R.id.contianer_no_internet);
        tryAgainView = findViewById(R.id.tryAgain);
        tryAgainView.setOnClickListener(view -> MyApplication.restartApp(context));

        userId = PreferenceStore.getUserId(SplashScreen.this);
        // Any of these values means no signed-in user. The login screen opens after 1500 ms and no
        // premium check is made.
        if (userId.equals("-1") || userId.isEmpty() || userId.equalsIgnoreCase("USER_NOT_FOUND")) {
            new Handler().postDelayed(() -> {
                startActivity(new Intent(SplashScreen.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }, 1500);
        } else
            checkPremium();

        // A stored value of 0 skips the call and leaves the language as it is.
        int language = PreferenceStore.getLanguage(this);
        if (language != 0)
            MyApplication.setAppLanguage(this, language);

        /***************************** Dynamic Link*************************************************/
        Task<PendingDynamicLinkData> dynamicLinkTask = FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent());
        // Bound to this activity, so the listener is removed when the activity stops.
        dynamicLinkTask.addOnSuccessListener(this, pendingDynamicLinkData -> {
            // Get deep link from result (may be null if no link is found)
            Uri deepLink = null;
            if (pendingDynamicLinkData != null && pendingDynamicLinkData.getLink() != null) {
                deepLink = pendingDynamicLinkData.getLink();

                String link = deepLink.toString();

                Log.d("deep Link", deepLink.toString());

                // The code is everything after the last "=". A link ending in "?code=AB12" gives
                // "AB12". A link without "=" gives the whole string, since lastIndexOf returns -1
                // and -1 + 1 is 0.
                String code = link.substring(link.lastIndexOf("=") + 1);

                Log.d("code group", code);

                // Kept in a static field so it outlives this activity, because this listener can
                // run after the next screen has been scheduled.
                AppUtils.pendingJoinCode = code;
            }
        });
        dynamicLinkTask.addOnFailureListener(this, e -> Log.v("TAG", "getDynamicLink:onFailure", e));

        try {
            // For each signing certificate, logs its SHA-1 digest in Base64. Nothing else uses the
            // result, and any failure is only logged while start-up goes on.
            PackageInfo info = getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("TAG", "printHashKey() Hash Key: " + new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("TAG", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("TAG", "printHashKey()", e);
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String action = intent.getAction();
        Uri data = intent.getData();
    }

    public void checkPremium() {
        // Without a network the retry view shows at once and no screen is scheduled.
        if (AppUtils.isNetworkAvailable(this)) {

            // The request sends AppUtils.userId, not the userId field of this activity.
            RetrofitClient.getRetrofit()
                    .create(PackageService.class)
                    .isPremium(AppUtils.userId)
                    .enqueue(new Callback<IsPremiumModel>() {
                        @Override
                        public void onResponse(Call<IsPremiumModel> httpCall,
                                      Response<IsPremiumModel> response) {
                            // A null body saves nothing and navigates nowhere, and it leaves the
                            // retry view hidden.
                            if (response.body() != null) {
                                // Premium saves both flags. Trailer-only saves the trailer flag
                                // and clears the stored premium flag, as the trial has ended. Neither
                                // status clears both.
                                if (response.body().isPremium()) {
                                    // isPremium() is true in this branch, so true is saved. The
                                    // trailer flag is saved as the server sent it.
                                    PreferenceStore.savePremium(context, response.body().isPremium());
                                    PreferenceStore.saveTrailer(context, response.body().isTrailer());
                                } else if (response.body().isTrailer()) {
                                    PreferenceStore.savePremium(context, false);
                                    PreferenceStore.saveTrailer(context, response.body().isTrailer());
                                } else {
                                    PreferenceStore.savePremium(context, false);
                                    PreferenceStore.saveTrailer(context, false);
                                }
                                // Runs only after the flags are saved, so the next screen sees the
                                // new status.
                                navigateToNextScreen(SplashScreen.this);
                            }
                        }

                        @Override
                        public void onFailure(Call<IsPremiumModel> httpCall, Throwable t) {
                            // On a failed call the user stays here with the retry view showing.
                            noInternetContainer.setVisibility(View.VISIBLE);
                        }
                    });
        } else {

            noInternetContainer.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Every branch posts a start delayed by 1500 ms with flags that clear the task, so the splash
     * screen is not left on the back stack.
     */
    public static void navigateToNextScreen(SplashScreen ref) {
        SharedPreferences sharedPreferences = ref.getSharedPreferences(
                "PRIVATE_SHARED_PREF_USER_FILE_KEY", Context.MODE_PRIVATE);
        // Defaults to true, so a missing key counts as remember me. Only an explicit false sends
        // the user back to login.
        boolean isRememberMe = sharedPreferences.getBoolean("SHARED+PREF+REMEMBER_ME_KEY", true);
        if (!isRememberMe) {
            new Handler().postDelayed(() -> ref.startActivity(new Intent(ref, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)), 1500);

        } else if (ref.userId.equalsIgnoreCase("-1")) {
            new Handler().postDelayed(() -> ref.startActivity(new Intent(ref, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)), 1500);

        } else {
            // Sets the global user id before the main screen or the policy screen starts.
            AppUtils.userId = ref.userId;
            // If the policy is accepted, the main screen opens; otherwise RequireActivity opens.
            if (PreferenceStore.isPolicyAccepted(ref))
                new Handler().postDelayed(() -> ref.startActivity(new Intent(ref, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)), 1500);
            else
                new Handler().postDelayed(() -> ref.startActivity(new Intent(ref, RequireActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)), 1500);
        }
    }
}
