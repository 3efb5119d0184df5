/*
 * Bottom sheet where the user picks a subscription period, sees its price fetched from the package
 * service, and continues to the payment activity. setPaymentDetails fills static name, id and
 * currency fields that every instance shares, so it must be called before the sheet's view is
 * built. onCreateView then loads the price for the default period and reloads it each time the
 * radio selection changes. Each reply updates the price and discount views, and the continue
 * button passes the static details plus the chosen month to PayActivity.
 */
package com.symerex.nanogps.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.network.api.PackageService;
import app.util.AppUtils;
import app.util.RetrofitClient;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.symerex.nanogps.PayActivity;
import com.symerex.nanogps.model.payment.PackagePriceModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.locator.nanogps.R;

public class PayButtonDialog extends BottomSheetDialogFragment {

    public RadioButton oneMonthRadio, threeMonthRadio, sixMonthRadio, yearRadio;
    public Context context;
    public TextView totalPriceTextView, discountTextView;
    public String price, month;
    /**
     * Static, so values set through one instance are seen by the new instance that showPayDialog
     * creates and by any later sheet until set again.
     */
    public static String name, id, currency;

    public PayButtonDialog() {

    }

    /**
     * onCreateView sets context again from the host, so the period listener reads colors through
     * it whichever constructor built the sheet.
     */
    public PayButtonDialog(Context context) {
        this.context = context;
    }

    /**
     * Replaces each ASCII digit with its Arabic-Indic form and leaves every other character as is,
     * so "150.5" becomes "١٥٠.٥"; a null argument becomes the text "null" through the string
     * concatenation.
     */
    public String toArabicDigits(String number) {
        String digits = "" + number;
        return digits
                .replaceAll("1", "١")
                .replaceAll("2", "٢")
                .replaceAll("3", "٣")
                .replaceAll("4", "٤")
                .replaceAll("5", "٥")
                .replaceAll("6", "٦")
                .replaceAll("7", "٧")
                .replaceAll("8", "٨")
                .replaceAll("9", "٩")
                .replaceAll("0", "٠");
    }

    /**
     * Ignores the receiving instance and shows a fresh sheet, which relies on the static payment
     * fields rather than on this object's state.
     */
    public void showPayDialog(Context context, FragmentManager fragmentManager) {
        PayButtonDialog payButtonDialog = new PayButtonDialog(context);
        payButtonDialog.show(fragmentManager, payButtonDialog.getTag());
    }

    /**
     * Asynchronous: the call returns at once and the views are updated later in the callback; the
     * currency compared inside is this parameter, not the static field.
     */
    public void loadPackagePrice(String id, String currency, String month) {
        RetrofitClient.getRetrofit().create(PackageService.class).getPackagePrices(id, currency, month)
                .enqueue(new Callback<PackagePriceModel>() {
                    @Override
                    public void onResponse(Call<PackagePriceModel> call, Response<PackagePriceModel> response) {
                        // A sheet dismissed before the reply has no screen left to show it on.
                        if (!isAdded()) return;
                        if (response.body() != null) {
                            // A reply is shown only when it succeeded and its price is non-empty;
                            // otherwise the previous price stays on screen.
                            if (response.isSuccessful() && !response.body().getPrice().equals("")) {
                                // Egyptian pound prices are shown with Arabic-Indic digits
                                if (currency.equalsIgnoreCase("EGP")) {
                                    // price holds the displayed form, so for EGP it is the
                                    // Arabic-Indic string; for example "200" is stored as "٢٠٠"
                                    // and shown followed by the EGP label.
                                    price = toArabicDigits(response.body().getPrice());
                                    totalPriceTextView.setText(toArabicDigits(response.body().getPrice()).concat(getResources().getString(R.string.egp)));
                                } else {
                                    price = response.body().getPrice();
                                    totalPriceTextView.setText(response.body().getPrice().concat(getResources().getString(R.string.usd)));

                                }
                                // Only a discount of exactly "0" hides the label, and INVISIBLE
                                // keeps its space so the layout does not shift; any other value,
                                // such as "15", is passed into the discount_save format.
                                if (!response.body().getDiscount().equalsIgnoreCase("0")) {
                                    discountTextView.setVisibility(View.VISIBLE);
                                    discountTextView.setText(getString(R.string.discount_save, response.body().getDiscount()));
                                } else {
                                    discountTextView.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<PackagePriceModel> call, Throwable t) {
                        if (!isAdded()) return;
                        // The error sheet is placed in this sheet's child fragment manager, so it
                        // is tied to this dialog.
                        AppUtils.showErrorDialog(getContext(), getResources().getString(R.string.connection_time_out), getChildFragmentManager());
                    }
                });
    }

    /**
     * Stores the three details in the static fields and normalizes currency: "eg" in any case
     * becomes "EGP" and anything else becomes "USD", so the raw value written first is always
     * replaced. currency must not be null.
     */
    public void setPaymentDetails(String name, String id, String currency) {
        PayButtonDialog.name = name;
        PayButtonDialog.id = id;
        PayButtonDialog.currency = currency;
        if (currency.equalsIgnoreCase("eg")) {
            PayButtonDialog.currency = "EGP";
        } else {
            PayButtonDialog.currency = "USD";
        }
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay_btn, container, false);
        // A sheet the system rebuilds after rotation comes through the no-argument constructor.
        context = getContext();

        RadioGroup radioGroup = view.findViewById(R.id.radioGroup_payment_time);
        oneMonthRadio = view.findViewById(R.id.radio_one_month);
        threeMonthRadio = view.findViewById(R.id.radio_three_month);
        sixMonthRadio = view.findViewById(R.id.radio_six_month);
        yearRadio = view.findViewById(R.id.radio_year);

        totalPriceTextView = view.findViewById(R.id.totalPrice_textView);
        discountTextView = view.findViewById(R.id.discount_textView);

        // Highlights the one-month option before any selection change, as the listener does when
        // that option is picked.
        oneMonthRadio.setTextColor(ContextCompat.getColor(context, R.color.quantum_white_100));

        // A price is loaded here only when the layout checks one month by default; with no default
        // check, month stays unset and nothing is fetched until the user picks a period.
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.radio_one_month) {
            loadPackagePrice(id, currency, "1");
            month = "1";
        }

        // The selected period is highlighted in white, the others in the primary color
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {

            // Each branch requests the price for its period in months (1, 3, 6 or 12), records
            // that count for the continue button, and recolors all four options.
            if (checkedId == R.id.radio_one_month) {
                loadPackagePrice(id, currency, "1");
                month = "1";
                oneMonthRadio.setTextColor(ContextCompat.getColor(context, R.color.quantum_white_100));
                threeMonthRadio.setTextColor(context.getColor(R.color.colorPrimary));
                sixMonthRadio.setTextColor(context.getColor(R.color.colorPrimary));
                yearRadio.setTextColor(context.getColor(R.color.colorPrimary));
            } else if (checkedId == R.id.radio_three_month) {
                loadPackagePrice(id, currency, "3");
                month = "3";
                oneMonthRadio.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                sixMonthRadio.setTextColor(context.getColor(R.color.colorPrimary));
                yearRadio.setTextColor(context.getColor(R.color.colorPrimary));
                threeMonthRadio.setTextColor(context.getColor(R.color.quantum_white_100));

            } else if (checkedId == R.id.radio_six_month) {
                loadPackagePrice(id, currency, "6");
                month = "6";
                oneMonthRadio.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                threeMonthRadio.setTextColor(context.getColor(R.color.colorPrimary));
                yearRadio.setTextColor(context.getColor(R.color.colorPrimary));
                sixMonthRadio.setTextColor(context.getColor(R.color.quantum_white_100));

            } else if (checkedId == R.id.radio_year) {
                loadPackagePrice(id, currency, "12");
                month = "12";
                oneMonthRadio.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                threeMonthRadio.setTextColor(context.getColor(R.color.colorPrimary));
                sixMonthRadio.setTextColor(context.getColor(R.color.colorPrimary));
                yearRadio.setTextColor(context.getColor(R.color.quantum_white_100));
            }
        });
        view.findViewById(R.id.ContinuePay_btn).setOnClickListener(v -> {

            // month is the last period selected; name, id and currency come from the static fields
            // set by setPaymentDetails.
            startActivity(new Intent(getActivity(), PayActivity.class)
                    .putExtra("name", name)
                    .putExtra("id", id)
                    .putExtra("currency", currency)
                    .putExtra("month", month));
            dismiss();

        });

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

}
