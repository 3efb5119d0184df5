/*
 * Shows a web payment page for a chosen package inside a WebView. It posts the user id, a fixed
 * six-month term, the package name and id, and a currency code to the payment URL. The package
 * fields come from the fragment arguments: onCreateView reads them before it builds the request,
 * and onViewCreated reads the same keys again. The activity's bottom navigation is hidden while
 * this view exists and shown again in onDestroyView.
 */
package com.symerex.nanogps.fragment.payment;

import app.navigation.NavHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.locator.nanogps.R;

public class PaymentWeb extends Fragment {

    public NavController navController;


    public String packageName;


    public String packageId;
    public String currency;

    public PaymentWeb() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_payment_web, container, false);
        WebView webView = root.findViewById(R.id.webview);
        // JavaScript is turned on so the loaded payment page can run its scripts.
        webView.getSettings().setJavaScriptEnabled(true);

        // The payment request is built from the arguments, so read them first
        Bundle bundle = getArguments();
        if (bundle != null) {
            packageId = bundle.getString("packageID");
            currency = bundle.getString("Currency");
            packageName = bundle.getString("name");
            // Only "eg", in any letter case, maps to EGP, and every other value maps to USD: "EG"
            // gives "EGP", while "us" or "fr" gives "USD".
            currency = currency.equalsIgnoreCase("eg") ? "EGP" : "USD";
        }

        String postData = null;
        try {
            // Each value is URL-encoded and joined as form fields, so the body has the shape
            // userId=X&months=6&packageName=Y&packageId=Z&currency=EGP.
            postData = "userId=" + URLEncoder.encode(AppUtils.userId, "UTF-8")
                    + "&months=" + URLEncoder.encode(String.valueOf(6), "UTF-8")
                    + "&packageName=" + URLEncoder.encode(packageName, "UTF-8")
                    + "&packageId=" + URLEncoder.encode(packageId, "UTF-8")
                    + "&currency=" + URLEncoder.encode(currency, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // postUrl sends postData as the body of an HTTP POST. After URL encoding the string is
        // plain ASCII, so getBytes with the default charset leaves it unchanged.
        webView.postUrl("https://pay.example/go/pay.php", postData.getBytes());

        // navController is assigned in onViewCreated, which runs after this method returns and
        // before any tap can arrive.
        root.findViewById(R.id.back_imageView).setOnClickListener(v -> navController.navigateUp());
        if (getActivity() != null) {
            getActivity().findViewById(R.id.bottomNavigationView).setVisibility(View.GONE);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            getActivity().findViewById(R.id.bottomNavigationView).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are read again here with the same keys and the same currency mapping, so
        // the fields end up holding the same values set in onCreateView.
        navController = NavHelper.findNavController(view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            packageId = bundle.getString("packageID");
            currency = bundle.getString("Currency");
            packageName = bundle.getString("name");
            currency = currency.equalsIgnoreCase("eg") ? "EGP" : "USD";
        }
    }
}
