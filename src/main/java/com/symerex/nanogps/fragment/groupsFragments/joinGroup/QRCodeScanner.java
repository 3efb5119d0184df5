/*
 * A camera screen that reads a QR code and sends its text as a group join code. Camera permission
 * is checked through Dexter when the view is built, and a grant attaches this fragment as result
 * handler and starts the camera. handleResult stops the camera, then either sends a six-character
 * code with AppUtils.userId to GroupService.joinGroup, with JoinGroupCallback given this fragment,
 * or shows an invalid code error and scans again. onDestroyView stops the camera when the screen
 * goes.
 */
package com.symerex.nanogps.fragment.groupsFragments.joinGroup;

import androidx.navigation.Navigation;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import app.dialog.LoadingDialog;
import app.group.callbacks.join.JoinGroupCallback;
import app.network.api.GroupService;
import app.util.AppUtils;
import app.util.RetrofitClient;

import com.google.zxing.Result;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.locator.nanogps.R;

public class QRCodeScanner extends Fragment implements ZXingScannerView.ResultHandler {

    public NavController navController;
    public LoadingDialog progressDialog;
    public Context context;
    /**
     * Set in onCreateView; handleResult and onDestroyView both use it to stop the camera.
     */
    public ZXingScannerView scannerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View qrView  = inflater.inflate(R.layout.fragment_qrcode_scanner, container, false);
        ImageView back = qrView.findViewById(R.id.back_imageView);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(v).navigateUp();
            }
        });
        scannerView = qrView.findViewById(R.id.zxscan);
        context = getContext();
        // The check runs on every view creation; when permission is already granted, the granted
        // branch runs and the camera starts.
        Dexter.withActivity(getActivity()).withPermission(Manifest.permission.CAMERA).withListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                scannerView.setResultHandler(QRCodeScanner.this);
                scannerView.startCamera();
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                // On denial the camera is never started and nothing asks again until the view is
                // rebuilt.
                Toast.makeText(context,"you have to allow permissions",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {

                // The request goes on to the system, which asks again.
                token.continuePermissionRequest();
            }
        }).check();


        return qrView;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);

    }

    /** Leaving the screen without a scan releases the camera and its thread. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        // stop the camera preview and release the camera
        scannerView.stopCamera();
        // The decoded text of the scanned QR code is used as the join code as it stands.
        String code = result.getText();
        // Only a six-character code sends a request. Other lengths show the invalid code error
        // and scan again.
        if(code.length() == 6) {
            // The dialog is kept in a field, since the reply is handled by JoinGroupCallback,
            // which only gets this fragment.
            progressDialog = AppUtils.showBusyDialog(context);
            GroupService groupService = RetrofitClient.getRetrofit().create(GroupService.class);
            // The camera stays stopped while the request runs, so no second scan can fire
            // meanwhile.
            groupService.joinGroup(AppUtils.userId, code).enqueue(new JoinGroupCallback(this));
        } else {
            AppUtils.showErrorDialog(context, getResources().getString(R.string.invalidCode), getChildFragmentManager());
            // Restarting and attaching the handler again lets the next code reach this method; a
            // five or seven character code, for example, lands here.
            scannerView.startCamera();
            scannerView.setResultHandler(this);
        }

    }
}
