/*
 * Shows an invite dialog whose single button builds a short Firebase Dynamic Link for a group code
 * and hands it, together with the plain code, to the system share sheet. A click shows the shared
 * AppUtils progress dialog, starts the asynchronous link build, and disables the button for two
 * seconds. The completion listener dismisses that progress dialog and, on success, starts an
 * ACTION_SEND intent. The overridden listener setters also dismiss the shared progress dialog
 * whenever they are called.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.AppUtils;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import java.util.Objects;

import org.locator.nanogps.R;

public class InviteDialog extends Dialog {


    public Context context;
    public String groupCode = "";
    public Button shareButton;

    public InviteDialog(@NonNull Context context, String groupCode) {
        super(context);
        this.groupCode = groupCode;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_invite);
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        AppUtils.progressDialog = AppUtils.showProgressDialog(context);
        this.context = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareButton = findViewById(R.id.share_link_group_on_map);
        shareButton.setOnClickListener(v -> {
            {
                AppUtils.progressDialog = AppUtils.showProgressDialog(context);
                shareLink(groupCode);
                // Disabling the button for 2000 ms stops repeated taps from starting several link
                // builds. The Handler posts the re-enable to the thread that created it, here the
                // UI thread running the click.
                shareButton.setEnabled(false);
                Handler h = new Handler();
                h.postDelayed(() -> shareButton.setEnabled(true), 2000);

            }
        });
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        AppUtils.progressDialog.dismiss();
    }

    @Override
    public void setOnCancelListener(@Nullable OnCancelListener listener) {
        super.setOnCancelListener(listener);
        AppUtils.progressDialog.dismiss();
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(listener);
        AppUtils.progressDialog.dismiss();
    }

    public void shareLink(String code) {


        // This base link is fixed and holds no group code; the code reaches the receiver through
        // the long link's query and through the share text.
        Uri link = Uri.parse("https://links.example/Zmya");
        String longLinkText = "https://links.example/?link=https://www.app.example/?code=" + code + "&apn=YOUR_ANDROID_PACKAGE&ibi=YOUR_IOS_BUNDLE_ID&isi=YOUR_APP_STORE_ID&st=Join to my Group&sd=Lets be safe&alf=https://www.app.example&si=https://app.example/logo.jpg";

        Uri imageLink = Uri.parse("https://app.example/logo.jpg");
        FirebaseDynamicLinks dynamicLinks = FirebaseDynamicLinks.getInstance();

        DynamicLink.Builder builder = dynamicLinks.createDynamicLink();

        builder.setAndroidParameters(new DynamicLink.AndroidParameters.Builder("YOUR_ANDROID_PACKAGE").build());

        builder.setIosParameters(new DynamicLink.IosParameters.Builder("YOUR_IOS_BUNDLE_ID").setAppStoreId("YOUR_APP_STORE_ID").build());

        builder.setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder().setTitle("Lets Safe together")
                .setDescription("Join to my groups").setImageUrl(imageLink).build());
        builder.setLink(link);

        Uri longLink = Uri.parse(longLinkText);

        builder.setLongLink(longLink);

        builder.setDomainUriPrefix("https://links.example/");

        // The cast requires context to be an Activity. The listener is scoped to that activity, so
        // it is dropped if the activity stops before the build completes.
        builder.buildShortDynamicLink().addOnCompleteListener((Activity) context, task -> {
                    if (task.isSuccessful()) {

                        Uri shortLink = task.getResult().getShortLink();
                        task.getResult().getPreviewLink();
                        Log.e("main ", "short link " + shortLink.toString());

                        AppUtils.progressDialog.dismiss();

                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_SEND);
                        // The share text holds the short link followed by the raw code, so a
                        // receiver can still use the code if the link does not open.
                        i.putExtra(Intent.EXTRA_TEXT, shortLink.toString() + "\n\nOR you can using code :" + code);

                        i.setType("text/plain");
                        context.startActivity(i);


                    } else {
                        // On failure the progress dialog is closed and the error is only logged;
                        // nothing is shared and the user sees no message.
                        AppUtils.progressDialog.dismiss();
                        Log.e("main", " error " + task.getException());
                    }


                }
        );

    }
}
