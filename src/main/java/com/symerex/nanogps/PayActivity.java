/*
 * Opens a payment page inside a WebView by posting a form built from the chosen package. onCreate
 * configures the WebView, reads the month, id, name and currency extras, and fills a parameter map
 * with the user id and those values. It hands the map's entries to loadPaymentForm, which writes
 * an auto-submitting HTML form and loads it, so the page posts itself to the payment URL.
 */
package com.symerex.nanogps;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PayActivity extends AppCompatActivity {

    public WebView webView;
    public String month;
    public String packageId;
    public String packageName;
    /**
     * Set when the name extra equals Trailer, ignoring case; that path sends a fixed USD currency
     * instead of the currency extra.
     */
    public boolean trailer = false;
    public String currency;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(org.locator.nanogps.R.layout.activity_payment_web);
        webView = findViewById(org.locator.nanogps.R.id.webview);
        // JavaScript must be enabled for the generated page's onload handler to submit the form.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // A 1 percent initial scale, together with overview mode and a wide viewport, makes the
        // page open zoomed out to fit its width.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Whenever extras exist the name extra must be present, because equalsIgnoreCase is
            // called on it directly.
            String checkTrailer = extras.getString("name");
            if (checkTrailer.equalsIgnoreCase("Trailer")) {
                trailer = true;
                month = extras.getString("month");
                packageId = extras.getString("id");
                packageName = extras.getString("name");
            } else {
                month = extras.getString("month");
                packageName = extras.getString("name");
                packageId = extras.getString("id");
                currency = extras.getString("currency");
            }
        }
        final Set<Map.Entry<String, String>> entrySet;
        // Both branches send the same six keys and differ only in the currency value; subPay is 1
        // in both.
        if (trailer) {
            Map<String, String> payLoad = new HashMap<>();
            payLoad.put("userId", AppUtils.userId);
            payLoad.put("months", month);
            payLoad.put("packageName", packageName);
            payLoad.put("packageId", packageId);
            payLoad.put("currency", "USD");


            payLoad.put("subPay", "1");

            entrySet = payLoad.entrySet();
            // A plain WebViewClient keeps redirects and link loads inside this WebView instead of
            // handing them to a browser.
            webView.setWebViewClient(new WebViewClient());
        } else {
            Map<String, String> payLoad = new HashMap<>();
            payLoad.put("userId", AppUtils.userId);
            payLoad.put("months", month);
            payLoad.put("packageName", packageName);
            payLoad.put("packageId", packageId);
            payLoad.put("currency", currency);



            payLoad.put("subPay", "1");

            entrySet = payLoad.entrySet();

            webView.setWebViewClient(new WebViewClient());
        }


        loadPaymentForm(webView, "https://payments.example/go/pay.php", entrySet);
    }

    /**
     * Builds a page whose body onload submits form1 by POST to the given URL, with each entry as a
     * hidden input. For example, the entry months=3 becomes <input name='months' type='hidden'
     * value='3' />. String.valueOf turns a null value, such as a missing extra, into the text
     * null.
     */
    public static void loadPaymentForm(WebView webView, String paypalUrl, Collection<Map.Entry<String, String>> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head></head>");
        sb.append("<body onload='form1.submit()'>");
        sb.append(String.format("<form id='form1' action='%s' method='%s'>", paypalUrl, "post"));
        // Escape names and values so they cannot break out of the attributes
        for (Map.Entry<String, String> param : params)
            sb.append(String.format("<input name='%s' type='hidden' value='%s' />",
                    TextUtils.htmlEncode(String.valueOf(param.getKey())),
                    TextUtils.htmlEncode(String.valueOf(param.getValue()))));
        sb.append("</form></body></html>");
        webView.loadData(sb.toString(), "text/html", "UTF-8");
    }
}
