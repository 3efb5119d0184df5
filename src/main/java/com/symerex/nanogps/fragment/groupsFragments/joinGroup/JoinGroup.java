/*
 * A screen for joining a group by code. Completing the OtpView entry, or a dynCode argument on the
 * first view creation, shows a busy dialog and sends the code with AppUtils.userId to
 * GroupService.joinGroup. The reply body is compared with several fixed strings: two navigate to
 * the groups screen and the rest show an error dialog, while a network failure shows the error and
 * navigates up. The QR icon opens the scanner screen instead. Both outcomes of submitCode dismiss
 * progressDialog, so each caller must store the dialog it shows there.
 */
package com.symerex.nanogps.fragment.groupsFragments.joinGroup;

import androidx.navigation.Navigation;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import app.dialog.LoadingDialog;
import app.network.api.GroupService;
import app.util.AppUtils;
import app.util.RetrofitClient;

import com.mukesh.OnOtpCompletionListener;

import com.mukesh.OtpView;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

public class JoinGroup extends Fragment {

    public NavController navController;
    public LoadingDialog progressDialog;
    public OtpView otpView;
    public Context context;
    /**
     * Lives as long as the fragment instance, so the dynCode argument is sent once and not again
     * when the view is rebuilt after returning from the back stack.
     */
    public boolean firstLaunch = true;
    /**
     * Nulling this field does not clear the fragment's own arguments; the next onViewCreated reads
     * them again, and only firstLaunch stops a second submit.
     */
    public Bundle arguments;

    public JoinGroup() {
        Log.e("join", "fetch");
    }

    /**
     * enqueue returns at once and Retrofit calls back on the main thread, which lets a caller set
     * progressDialog just after this call and still have it ready for the dismiss.
     */
    public final void submitCode(String code) {

        GroupService groupService = RetrofitClient.getRetrofit().create(GroupService.class);
        groupService.joinGroup(AppUtils.userId,code).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                progressDialog.dismiss();
                // Only a 200 reply with a body is examined; any other reply just dismisses the
                // dialog with no message.
                if(response.isSuccessful()){
                    if(response.code() == 200 && response.body() != null){
                        // Bodies compare without case, and a string matching none of the branches
                        // only dismisses the dialog.
                        if(response.body().equalsIgnoreCase("msg1")){
                            //success
                            // The cached joined groups are cleared, so the joined page loads the new group.
                            AppUtils.selectedGroups = null;
                            navController.navigate(R.id.action_joinGroupFragment_to_navigation_groups,null,null);
                        }else if(response.body().equalsIgnoreCase("msg2")){
                            AppUtils.showErrorDialog(context,context.getResources().getString(R.string.invalidCode),getChildFragmentManager());

                        }else if(response.body().equalsIgnoreCase("msg3")){
                            // Navigates like the success case but keeps the cached joined groups.
                            navController.navigate(R.id.action_joinGroupFragment_to_navigation_groups,null,null);

                        }else if(response.body().equalsIgnoreCase("msg4")){
                            AppUtils.showErrorDialog(context,context.getResources().getString(R.string.somethingWentWrong),getChildFragmentManager());

                        }else if(response.body().equalsIgnoreCase("msg5")){
                            // These two cases clear the entry field, while the invalid code and
                            // failure cases above leave it as is.
                            otpView.setText("");
                            AppUtils.showErrorDialog(context,context.getResources().getString(R.string.invalidCode),getChildFragmentManager());

                        }else if(response.body().equalsIgnoreCase("msg6")){
                            otpView.setText("");
                            AppUtils.showErrorDialog(context,context.getResources().getString(R.string.userAlreadyHasMaxMembers),getChildFragmentManager());

                        }

                    }

                }

            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                AppUtils.showErrorDialog(context,t.getMessage(),getChildFragmentManager());
                // After a network failure the user is taken back from this screen once the error
                // is shown.
                navController.navigateUp();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("join", "fetch");

        View root  = inflater.inflate(R.layout.fragment_join_group, container, false);
        context = getContext();
        ImageView back = root.findViewById(R.id.back_imageView);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigation.findNavController(view).navigateUp();
            }
        });

        otpView = root.findViewById(R.id.otp_view);
        otpView.setOtpCompletionListener(new OnOtpCompletionListener() {
            @Override
            public void onOtpCompleted(String otp) {
                // The field is cleared before sending, so the entry is empty while the request is
                // pending.
                otpView.setText("");
                submitCode(otp);
                // The callback runs later on the main thread, so the dialog stored here is the one
                // it dismisses.
                progressDialog = AppUtils.showBusyDialog(context);


            }
        });

        ImageView qrScan = root.findViewById(R.id.qrScan_imageView);
        qrScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(v).navigate(R.id.action_joinGroupFragment_to_QRCodeScannerFragment, null,null);
            }
        });

        return root;

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);
        arguments = getArguments();

        if(firstLaunch) {
            if (arguments != null) {
                // A bundle without dynCode gives null, which is still sent as the code.
                String dynCode = arguments.getString("dynCode");
                // Shown before the request so the callback finds it in progressDialog.
                progressDialog = AppUtils.showBusyDialog(context);
                arguments = null;
                submitCode(dynCode);
            }
            firstLaunch = false;
        }
    }

}
