/*
 * Shows the user's current subscription package, offers the other paid packages and a trial, and
 * runs a self-advancing pager of tips. onCreateView inflates the layout, sets the click handlers
 * and builds the tips pager with its dot indicators. It then starts a timer that moves the pager,
 * binds the package views and calls loadPackages with the country code it worked out. loadPackages
 * fetches package data asynchronously and fills the header and the four package cards; the names
 * it stores are read later by the card click handlers. The busy dialog opened in onCreateView is
 * closed by either callback of that request, and the slide timer is cancelled in onDestroyView.
 */
package com.symerex.nanogps.fragment.settingFragments.packagesFragments;

import androidx.navigation.Navigation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.network.api.PackageService;
import app.dialog.LoadingDialog;
import app.ui.listener.AlphaClickListener;
import app.ui.listener.PackagesTrialCallback;
import app.util.AppUtils;
import app.util.PreferenceStore;
import app.util.RetrofitClient;

import com.symerex.nanogps.PayActivity;
import com.symerex.nanogps.dialog.PayButtonDialog;
import com.symerex.nanogps.model.payment.PackageInfoModel;

import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.locator.nanogps.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PackagesFragment extends Fragment {

    /**
     * Set from getContext() inside onCreateView, so it is null until the view has been created;
     * the dialog, service, colour and preference calls in this class use it.
     */
    public Context context;
    /**
     * Assigned in onViewCreated, which runs after onCreateView returns; the back button's lambda
     * reads it only when clicked, so the order works.
     */
    public NavController navController;

    /**
     * Filled by loadPackages from the packages with ids "2" to "5" and passed to the pay dialog
     * when the matching card is clicked; each stays null until a response has set it.
     */
    public String firstPackageName, secondPackageName, thirdPackageName, fourthPackageName;
    /**
     * currentPage is the next page the timer will show, and pageLimit sets where it wraps; with
     * pageLimit 8 the reset happens when currentPage reaches 7, one past the last of the seven tip
     * pages, so the slides cycle through pages 0 to 6.
     */
    public int currentPage = 0, pageLimit = 8;
    public AlertDialog alertDialog;


    /**
     * Views bound in onCreateView; loadPackages writes their text, colours and visibility once the
     * response arrives.
     */
    public TextView currentPackageNameText, firstPackageText, secondPackageText, thirdPackageText, fourthPackageText, renewTimeText, currentPriceText;
    public Button trailerButton;
    public RelativeLayout currentPackageLayout, currentPackageShape, firstContainer, secondContainer, thirdContainer, fourthContainer;
    public TextView firstPriceText, secondPriceText, thirdPriceText, fourthPriceText, firstMaxMembersText, secondMaxMembersText, thirdMaxMembersText, fourthMaxMembersText, firstMaxGroupsText, secondMaxGroupsText, thirdMaxGroupsText, fourthMaxGroupsText;
    public AppCompatImageView currentPackageIcon;
    public LoadingDialog loadingDialog;
    public ViewPager tipsPager;
    public LinearLayout dotsLayout;
    public ImageView[] dotViews;
    /**
     * A cancelled Timer accepts no new tasks, so each view made in onCreateView gets a new one.
     */
    public Timer slideTimer;
    public int[] tipLayouts;
    public PayButtonDialog payButtonDialog;
    public String countryCode;
    /**
     * Purchase flag of the current package in the last 200 response; "0" keeps the trial button
     * visible.
     */
    public String purchased;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_packages_new, container, false);
        // The busy dialog stays up until loadPackages gets a response or a failure; context is
        // assigned in the same expression, so the lines below can already use it.
        loadingDialog = AppUtils.showBusyDialog(context = getContext());
        payButtonDialog = new PayButtonDialog(context);
        view.findViewById(R.id.back_imageView).setOnClickListener(view12 -> navController.navigateUp());
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM's country ISO code is used whenever a TelephonyManager exists, and the default
        // locale's country only when none does. The lowercase-insensitive value "eg" then switches
        // prices to the local currency and the trial to a direct server request.
        countryCode = telephonyManager != null ? telephonyManager.getSimCountryIso() : Locale.getDefault().getCountry();
        // Each card passes its package name and a fixed id; ids "2" to "5" match the package ids
        // loadPackages maps to the first to fourth cards, so a card's price and the payment it
        // opens refer to the same package.
        view.findViewById(R.id.first_container_relativelayout).setOnClickListener(view1 -> {
            payButtonDialog.showPayDialog(context, getChildFragmentManager());
            payButtonDialog.setPaymentDetails(firstPackageName, "2", countryCode);
        });
        view.findViewById(R.id.second_container_relativelayout).setOnClickListener(view13 -> {
            payButtonDialog.showPayDialog(context, getChildFragmentManager());
            payButtonDialog.setPaymentDetails(secondPackageName, "3", countryCode);
        });
        view.findViewById(R.id.third_container_relativelayout).setOnClickListener(view14 -> {

            payButtonDialog.showPayDialog(context, getChildFragmentManager());
            payButtonDialog.setPaymentDetails(thirdPackageName, "4", countryCode);
        });
        view.findViewById(R.id.fourth_container_relativelayout).setOnClickListener(view15 -> {

            payButtonDialog.showPayDialog(context, getChildFragmentManager());
            payButtonDialog.setPaymentDetails(fourthPackageName, "5", countryCode);

        });

        tipsPager = view.findViewById(R.id.view_pager_package_tips);
        dotsLayout = view.findViewById(R.id.layoutDots);
        // Seven tip pages; the dots array and the adapter's count both follow this array's length.
        tipLayouts = new int[]{
                R.layout.tips_package_one,
                R.layout.tips_package_two,
                R.layout.tips_package_three,
                R.layout.tips_package_four,
                R.layout.tips_package_five,
                R.layout.tips_package_six,
                R.layout.tips_package_seven
        };
        dotViews = new ImageView[tipLayouts.length];
        // Clears any views already in the layout so there is exactly one dot per tip page; the
        // margins are given in pixels.
        dotsLayout.removeAllViews();
        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i] = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 5, 0);
            dotViews[i].setLayoutParams(params);
            dotViews[i].setImageResource(R.drawable.circle__unselected_dots_package);
            dotViews[i].setOnClickListener(new AlphaClickListener(PackagesFragment.this));
            dotsLayout.addView(dotViews[i]);
            dotsLayout.bringToFront();
        }
        // Page 0 is shown first, so its dot starts selected; later changes come from
        // pageChangeListener.
        dotViews[0].setImageResource(R.drawable.circle__selected_dots_package);
        TipsPagerAdapter adapter = new TipsPagerAdapter();
        tipsPager.setAdapter(adapter);
        // Created on the thread running onCreateView, the UI thread, so posted runnables run
        // there, where the pager may be changed; the Timer fires on its own background thread.
        Handler handler = new Handler();
        // Advances the tips pager, wrapping back to the first page
        Runnable update = new Runnable() {
            public void run() {
                // Trace: currentPage goes 0, 1, ..., 6 with each tick showing that page; after
                // page 6 it is 7, which equals pageLimit - 1, so it resets and page 0 is shown.
                // Manual swipes don't change currentPage, so the next tick continues from the
                // timer's own count.
                if (currentPage == pageLimit - 1) {
                    currentPage = 0;
                }
                tipsPager.setCurrentItem(currentPage++, true);
            }
        };
        slideTimer = new Timer();
        // First tick after 500 ms, then one every 5000 ms; the TimerTask only posts to the
        // handler, keeping the pager call off the timer thread.
        slideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 500, 5000);
        // Keeps the dot indicators in step with the shown page, whether it changed by swipe or by
        // the timer.
        tipsPager.addOnPageChangeListener(pageChangeListener);
        currentPackageNameText = view.findViewById(R.id.current_package_name_txt);
        firstPackageText = view.findViewById(R.id.firstPackage);
        secondPackageText = view.findViewById(R.id.secondPackage);
        thirdPackageText = view.findViewById(R.id.thirdPackage);
        fourthPackageText = view.findViewById(R.id.fourthPackage);
        trailerButton = view.findViewById(R.id.trailer_btn);
        trailerButton.setOnClickListener(view18 -> {
            // For "eg" the trial is requested from the server and the reply goes to
            // PackagesTrialCallback, with an info dialog kept in AppUtils.infoDialog. Elsewhere
            // the trial goes through PayActivity as id "6", month "0", priced in USD; "6" is also
            // the last current-package id that loadPackages styles.
            if (countryCode.equalsIgnoreCase("eg")) {
                AppUtils.infoDialog = AppUtils.showInfoDialog(context);
                RetrofitClient.getRetrofit().create(PackageService.class).getTrailer(AppUtils.userId, true).enqueue(new PackagesTrialCallback(PackagesFragment.this));
            } else {
                Intent intent = new Intent(context, PayActivity.class);
                intent.putExtra("name", "Trailer");
                intent.putExtra("id", "6");
                intent.putExtra("month", "0");
                intent.putExtra("currency", "USD");
                startActivity(intent);
            }
        });

        renewTimeText = view.findViewById(R.id.renew_time_current_package);
        currentPriceText = view.findViewById(R.id.price_current_packages);
        currentPackageLayout = view.findViewById(R.id.currentPackage_relativelayout);
        currentPackageShape = view.findViewById(R.id.current_package_shape);
        currentPackageIcon = view.findViewById(R.id.current_pacakge_vector);
        firstContainer = view.findViewById(R.id.first_container_relativelayout);
        secondContainer = view.findViewById(R.id.second_container_relativelayout);
        thirdContainer = view.findViewById(R.id.third_container_relativelayout);
        fourthContainer = view.findViewById(R.id.fourth_container_relativelayout);
        firstPriceText = view.findViewById(R.id.first_package_price_txt);
        secondPriceText = view.findViewById(R.id.second_package_price_txt);
        thirdPriceText = view.findViewById(R.id.third_package_price_txt);
        fourthPriceText = view.findViewById(R.id.fourth_package_price_txt);
        firstMaxMembersText = view.findViewById(R.id.first_package_max_member_txt);
        secondMaxMembersText = view.findViewById(R.id.second_package_max_member_txt);
        thirdMaxMembersText = view.findViewById(R.id.third_package_max_member_txt);
        fourthMaxMembersText = view.findViewById(R.id.fourth_package_max_member_txt);
        firstMaxGroupsText = view.findViewById(R.id.first_package_max_group_txt);
        secondMaxGroupsText = view.findViewById(R.id.second_package_max_group_txt);
        thirdMaxGroupsText = view.findViewById(R.id.third_package_max_group_txt);
        fourthMaxGroupsText = view.findViewById(R.id.fourth_package_max_group_txt);
        // Called last because its response writes to the views found above; the request is
        // asynchronous, so the view is returned before any data arrives.
        loadPackages(countryCode);
        return view;
    }

    /**
     * Attached only after dotViews is built, and positions run from 0 to 6 because the adapter's
     * count equals the dots array's length.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Every dot is reset first, so exactly one dot is selected after each page change.
            for (int i = 0; i < dotViews.length; i++) {
                dotViews[i].setImageResource(R.drawable.circle__unselected_dots_package);
            }
            dotViews[position].setImageResource(R.drawable.circle__selected_dots_package);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * An inner class so it can read tipLayouts; each page is a fresh inflation of one tip layout.
     */
    public class TipsPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getContext()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The inflated view is added to the container and returned as the page key, which
            // isViewFromObject compares by identity and destroyItem removes.
            View view = LayoutInflater.from(container.getContext()).inflate(tipLayouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // Same length as dotViews, which keeps onPageSelected's position inside that array.
            return tipLayouts.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);
    }

    /**
     * The slide timer belongs to the view made in onCreateView, so it ends with that view; a new
     * view starts its own.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        slideTimer.cancel();
    }

    /**
     * Its signature matches DialogInterface.OnClickListener.onClick, so it can serve as a method
     * reference that just closes the clicked dialog.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Replaces each ASCII digit with its Arabic-Indic form, e.g. "150" becomes "١٥٠"; every other
     * character is kept.
     */
    public String toArabicDigits(String oldString) {
        // String concatenation turns a null argument into the text "null" instead of throwing.
        String newString = oldString + "";
        // The order of replacements doesn't matter, since no replacement yields an ASCII digit a
        // later pattern could match; replaceAll takes a regex, but a single digit matches only
        // itself.
        newString = newString.replaceAll("1", "١");
        newString = newString.replaceAll("2", "٢");
        newString = newString.replaceAll("3", "٣");
        newString = newString.replaceAll("4", "٤");
        newString = newString.replaceAll("5", "٥");
        newString = newString.replaceAll("6", "٦");
        newString = newString.replaceAll("7", "٧");
        newString = newString.replaceAll("8", "٨");
        newString = newString.replaceAll("9", "٩");
        newString = newString.replaceAll("0", "٠");
        return newString;
    }

    /**
     * Fetches package info for AppUtils.userId asynchronously; country chooses local or USD
     * prices, and the callbacks write to the views bound in onCreateView.
     */
    public final void loadPackages(String country) {
        RetrofitClient.getRetrofit().create(PackageService.class)
                .getPackagesInfo(AppUtils.userId)
                .enqueue(new Callback<PackageInfoModel>() {
                    @Override
                    public void onResponse(Call<PackageInfoModel> call, Response<PackageInfoModel> response) {
                        // isSuccessful accepts any 2xx code, but only exactly 200 with a non-null
                        // body updates the screen; other responses just close the busy dialog
                        // below.
                        if (response.isSuccessful()) {
                            if (response.code() == 200) {
                                if (response.body() != null) {
                                    purchased = response.body().getCurrentPackage().getPurchased();
                                    // "0" shows the trial button with its start text; any other
                                    // value hides it and stores the trailer flag as true in
                                    // PreferenceStore.
                                    if (purchased.equals("0")){
                                        trailerButton.setVisibility(View.VISIBLE);
                                        trailerButton.setText(getString(R.string.start_trailer_btn));
                                    }
                                    else{
                                        trailerButton.setVisibility(View.GONE);
                                        PreferenceStore.saveTrailer(context,true);
                                    }

                                    // The current package's id picks the header style: "1" and "6"
                                    // share the free colours and icon, "2" to "5" each have their
                                    // own, and any other id leaves the header as the layout has
                                    // it.
                                    if (response.body().getCurrentPackage().getId().equalsIgnoreCase("1")) {
                                        // For id "1" the button is shown again whenever the stored
                                        // trailer flag is false, even if the purchased check above
                                        // hid it.
                                        if (!PreferenceStore.isTrailer(context)){
                                            trailerButton.setVisibility(View.VISIBLE);
                                            trailerButton.setText(getString(R.string.start_trailer_btn));
                                        }
                                        currentPackageNameText.setText(response.body().getCurrentPackage().getName());
                                        currentPackageLayout.setBackgroundColor(getResources().getColor(R.color.bg_free_package));
                                        currentPackageShape.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.bg_free_package_shap));
                                        currentPackageIcon.setImageResource(R.drawable.ic_vector_current_package_free);
                                        // Id "1" shows "unlimited" instead of a date; its price
                                        // text is set only for "eg", otherwise the layout's own
                                        // text stays.
                                        renewTimeText.setText(getString(R.string.unlimited));
                                        if (country.equalsIgnoreCase("eg")) {
                                            currentPriceText.setText(R.string.freePackage_price);
                                        }

                                    } else if (response.body().getCurrentPackage().getId().equalsIgnoreCase("2")) {
                                        currentPackageNameText.setText(response.body().getCurrentPackage().getName());

                                        currentPackageLayout.setBackgroundColor(getResources().getColor(R.color.bg_family_pakacge));
                                        currentPackageShape.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.bg_family_pakacge_shap));
                                        currentPackageIcon.setImageResource(R.drawable.ic_vector_current_package_family);
                                        renewTimeText.setText(response.body().getCurrentPackage().getExpirationDate());
                                        // Outside "eg" the USD price plus the usd string is shown,
                                        // in "eg" the local price plus egp; unlike the package
                                        // cards, these digits are not converted to Arabic-Indic.
                                        if (!country.equalsIgnoreCase("eg")) {
                                            currentPriceText.setText(response.body().getCurrentPackage().getUSDPrice().concat(getString(R.string.usd)));
                                        } else {
                                            currentPriceText.setText(response.body().getCurrentPackage().getPrice().concat(getString(R.string.egp)));
                                        }

                                    } else if (response.body().getCurrentPackage().getId().equalsIgnoreCase("3")) {

                                        currentPackageNameText.setText(response.body().getCurrentPackage().getName());

                                        currentPackageLayout.setBackgroundColor(getResources().getColor(R.color.bg_friends_package));
                                        currentPackageShape.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.bg_friends_package_shap));
                                        currentPackageIcon.setImageResource(R.drawable.ic_vector_current_package_friend);
                                        renewTimeText.setText(response.body().getCurrentPackage().getExpirationDate());

                                        if (!country.equalsIgnoreCase("eg")) {
                                            currentPriceText.setText(response.body().getCurrentPackage().getUSDPrice().concat(getString(R.string.usd)));
                                        } else {
                                            currentPriceText.setText(response.body().getCurrentPackage().getPrice().concat(getString(R.string.egp)));
                                        }
                                    } else if (response.body().getCurrentPackage().getId().equalsIgnoreCase("4")) {
                                        currentPackageNameText.setText(response.body().getCurrentPackage().getName());

                                        currentPackageLayout.setBackgroundColor(getResources().getColor(R.color.bg_reunion_package));
                                        currentPackageShape.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.bg_reunion_package_shap));
                                        currentPackageIcon.setImageResource(R.drawable.ic_vector_current_package_reunion);

                                        renewTimeText.setText(response.body().getCurrentPackage().getExpirationDate());
                                        if (!country.equalsIgnoreCase("eg")) {
                                            currentPriceText.setText(response.body().getCurrentPackage().getUSDPrice().concat(getString(R.string.usd)));
                                        } else {
                                            currentPriceText.setText(response.body().getCurrentPackage().getPrice().concat(getString(R.string.egp)));
                                        }
                                    } else if (response.body().getCurrentPackage().getId().equalsIgnoreCase("5")) {

                                        currentPackageNameText.setText(response.body().getCurrentPackage().getName());
                                        currentPackageLayout.setBackgroundColor(getResources().getColor(R.color.bg_business_package));
                                        currentPackageShape.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.bg_business_package_shap));
                                        currentPackageIcon.setImageResource(R.drawable.ic_vector_current_package_business);

                                        renewTimeText.setText(response.body().getCurrentPackage().getExpirationDate());

                                        if (!country.equalsIgnoreCase("eg")) {
                                            currentPriceText.setText(response.body().getCurrentPackage().getUSDPrice().concat(getString(R.string.usd)));
                                        } else {
                                            currentPriceText.setText(response.body().getCurrentPackage().getPrice().concat(getString(R.string.egp)));
                                        }
                                    } else if(response.body().getCurrentPackage().getId().equalsIgnoreCase("6")){

                                        currentPackageNameText.setText(response.body().getCurrentPackage().getName());

                                        currentPackageLayout.setBackgroundColor(getResources().getColor(R.color.bg_free_package));
                                        currentPackageShape.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.bg_free_package_shap));
                                        currentPackageIcon.setImageResource(R.drawable.ic_vector_current_package_free);
                                        renewTimeText.setText(response.body().getCurrentPackage().getExpirationDate());
                                        // Id "6" always shows the free price text, whatever the
                                        // country, next to a real expiration date.
                                        currentPriceText.setText(getString(R.string.freePackage_price));
                                    }


                                    // Ids "2" to "5" fill the first to fourth cards and other ids
                                    // are skipped; if an id repeats, the later entry overwrites
                                    // the earlier one's name and texts.
                                    for (PackageInfoModel.Packages packages : response.body().getPackages()) {
                                        if (packages.getId().equalsIgnoreCase("2")) {
                                            // The name is stored before the myPackage check, so
                                            // the pay dialog gets it even when the card is hidden.
                                            firstPackageName = packages.getName();
                                            // A myPackage value of "1" hides the card instead of
                                            // filling it; the code only ever sets these containers
                                            // to GONE, so a hidden card stays hidden for this
                                            // view.
                                            if (packages.getMyPackage().equalsIgnoreCase("1")) {
                                                firstContainer.setVisibility(View.GONE);
                                            } else {
                                                firstPackageText.setText(packages.getName());
                                                if (country.equalsIgnoreCase("eg")) {
                                                    // In "eg" the local price is shown with Arabic-Indic
                                                    // digits, e.g. "150" becomes "١٥٠" followed by the
                                                    // egp string; elsewhere the USD price is shown
                                                    // unchanged.
                                                    firstPriceText.setText(toArabicDigits(packages.getPrice()).concat(getString(R.string.egp)));
                                                } else {
                                                    firstPriceText.setText(packages.getUSDPrice().concat(getString(R.string.usd)));
                                                }
                                                firstMaxMembersText.setText(packages.getMaxMembers());
                                                firstMaxGroupsText.setText(packages.getMaxGroups());
                                            }
                                        }
                                        if (packages.getId().equalsIgnoreCase("3")) {
                                            secondPackageName = packages.getName();
                                            if (packages.getMyPackage().equalsIgnoreCase("1")) {
                                                secondContainer.setVisibility(View.GONE);
                                            } else {
                                                secondPackageText.setText(packages.getName());
                                                if (country.equalsIgnoreCase("eg")) {
                                                    secondPriceText.setText(toArabicDigits(packages.getPrice()).concat(getString(R.string.egp)));
                                                } else {
                                                    secondPriceText.setText(packages.getUSDPrice().concat(getString(R.string.usd)));
                                                }
                                                secondMaxMembersText.setText(packages.getMaxMembers());
                                                secondMaxGroupsText.setText(packages.getMaxGroups());
                                            }
                                        }
                                        if (packages.getId().equalsIgnoreCase("4")) {
                                            thirdPackageName = packages.getName();
                                            if (packages.getMyPackage().equalsIgnoreCase("1")) {
                                                thirdContainer.setVisibility(View.GONE);
                                            } else {
                                                thirdPackageText.setText(packages.getName());
                                                if (country.equalsIgnoreCase("eg")) {
                                                    thirdPriceText.setText(toArabicDigits(packages.getPrice()).concat(getString(R.string.egp)));
                                                } else {

                                                    thirdPriceText.setText(packages.getUSDPrice().concat(getString(R.string.usd)));
                                                }
                                                thirdMaxMembersText.setText(packages.getMaxMembers());
                                                thirdMaxGroupsText.setText(packages.getMaxGroups());
                                            }
                                        }
                                        if (packages.getId().equalsIgnoreCase("5")) {
                                            fourthPackageName = packages.getName();
                                            if (packages.getMyPackage().equalsIgnoreCase("1")) {
                                                fourthContainer.setVisibility(View.GONE);
                                            } else {
                                                fourthPackageText.setText(packages.getName());
                                                if (country.equalsIgnoreCase("eg")) {
                                                    fourthPriceText.setText(toArabicDigits(packages.getPrice()).concat(getString(R.string.egp)));
                                                } else {

                                                    fourthPriceText.setText(packages.getUSDPrice().concat(getString(R.string.usd)));
                                                }
                                                fourthMaxMembersText.setText(packages.getMaxMembers());
                                                fourthMaxGroupsText.setText(packages.getMaxGroups());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Reached for every response, whatever its code or body, so the busy
                        // dialog opened in onCreateView closes whether data was shown or skipped.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<PackageInfoModel> call, Throwable throwable) {
                        // Runs when the call produced no response, such as on a network error; the
                        // busy dialog closes and a connection-time-out message is shown through
                        // the child fragment manager.
                        loadingDialog.dismiss();
                        AppUtils.showErrorDialog(getContext(),
                                getResources().getString(R.string.connection_time_out),
                                PackagesFragment.this.getChildFragmentManager()
                        );
                    }
                });

    }
}
