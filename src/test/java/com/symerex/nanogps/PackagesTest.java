/*
 * Drives the app's packages and premium screens end to end under Robolectric, against the test
 * server and Firestore that the base class sets up. Each test signs up its own user with a unique
 * phone number and email, sets the SIM country that picks the currency, starts the main screen and
 * clicks through as a person would. Private helpers find views, sheets and hidden payment form
 * fields. Fragment and network work finishes asynchronously, so every check that depends on it
 * polls through await before asserting.
 */
package com.symerex.nanogps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.network.api.GroupService;
import app.network.api.RestrictionService;
import app.util.AppUtils;
import app.util.PreferenceStore;
import app.util.RetrofitClient;

import com.google.firebase.firestore.FirebaseFirestore;
import com.symerex.nanogps.dialog.PaidFeatureDialogBottom;
import com.symerex.nanogps.dialog.PayButtonDialog;
import com.symerex.nanogps.dialog.StartTrailerDialog;
import com.symerex.nanogps.fragment.payment.PremiumBenefitsFragment;
import com.symerex.nanogps.fragment.settingFragments.packagesFragments.PackagesFragment;
import com.symerex.nanogps.model.location.FirebaseLocationDatabase;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.locator.nanogps.R;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The packages jobs: my package and the packages for sale by SIM country, a period's price and discount, the payment
 * page, the free trial, the premium screens and sheets that lead to the packages, and the premium gates.
 */
public class PackagesTest extends AppTestBase {

    /** Android starts Picasso's provider with the app; Robolectric starts no provider by itself. */
    private static void sim(String iso) {
        // Sets the SIM country ISO on Robolectric's shadow TelephonyManager; the prices then show
        // in USD for "us" and EGP for "eg". Call it before the screen starts so that the package
        // list is fetched with that country.
        shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(iso);
    }

    /**
     * Throws a ClassCastException if the id is not a TextView, and a NullPointerException if the
     * id is absent under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the packages from the Settings tab, as a person does, and waits for the server's list. */
    private static View openPackages(MainActivity main) {
        // The Settings tab builds its layout asynchronously, so the manage-premium row is awaited
        // before it is clicked.
        main.findViewById(R.id.navigation_profile).performClick();
        await(() -> main.findViewById(R.id.managePermium_lineralyout) != null);
        click(main, R.id.managePermium_lineralyout);
        return packagesShown(main);
    }

    private static View packagesShown(MainActivity main) {
        // The fragment appears before the server's list arrives, so the first package name must
        // also be non-empty before the view counts as shown.
        await(() -> shownFragment(main) instanceof PackagesFragment && text(shownFragment(main).getView(), R.id.firstPackage).length() > 0);
        return shownFragment(main).getView();
    }

    /** The sheet the navigation or a screen shows over the current screen. */
    private static <T extends Fragment> T sheet(Fragment host, Class<T> type) {
        // Only searches the host's direct child fragments and returns the first instance of the
        // type, or null if there is none.
        for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    private static <T extends Fragment> T navSheet(MainActivity main, Class<T> type) {
        // Sheets opened by the navigation screens are children of the nav host fragment, not of
        // the activity's fragment manager.
        return shownSheet(main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment), type);
    }

    private static <T extends Fragment> T shownSheet(Fragment host, Class<T> type) {
        // Waits for the view as well as the fragment, because a sheet is added before its layout
        // is inflated.
        await(() -> sheet(host, type) != null && sheet(host, type).getView() != null);
        return sheet(host, type);
    }

    private static String formField(PayActivity pay, String name) {
        // The payment screen loads its form as HTML data into the WebView, and the shadow keeps
        // the last data it was given.
        String form = shadowOf(pay.webView).getLastLoadData().data;
        String field = "name='" + name + "' type='hidden' value='";
        // For example, if the form holds name='months' type='hidden' value='12', then at points
        // just past the opening quote of the value, and the substring runs to the next quote,
        // giving "12".
        int at = form.indexOf(field) + field.length();
        return form.substring(at, form.indexOf('\'', at));
    }

    private static void clickFirstRow(View list) {
        // The rows of the list are bound after layout, so a click on child 0 needs at least one
        // child to exist.
        await(() -> ((RecyclerView) list).getChildCount() > 0);
        ((RecyclerView) list).getChildAt(0).performClick();
    }

    /** An admin whose group has one member; the member's live location is in Firestore. Returns {admin, member}. */
    private static String[] adminWithMember(String n) throws IOException {
        // The suffix n keeps each test's phone numbers and emails distinct, because the same
        // server holds all the accounts.
        String admin = signUp("+2010044400" + n, "admin" + n + "@example.com", "password1");
        String member = signUp("+2010055500" + n, "member" + n + "@example.com", "password1");
        GroupService groups = RetrofitClient.getRetrofit().create(GroupService.class);
        groups.addGroup(admin, "Family").execute();
        // The member joins by using the code of the admin's first group, which is the Family group
        // made on the line above.
        groups.joinGroup(member, groups.getUserGroups(admin, "1").execute().body().get(0).getCode()).execute();
        // The timestamp is in seconds; the speed of "10" gives the friend card a speed value to
        // show or hide.
        FirebaseLocationDatabase location = new FirebaseLocationDatabase("30.05,31.23", String.valueOf(System.currentTimeMillis() / 1000), member);
        location.setSpeed("10");
        FirebaseFirestore.getInstance().collection("Tracking").document(member).set(location);
        return new String[]{admin, member};
    }

    @Test
    public void myPackageAndPackagesForSaleInUsd() throws IOException {
        sim("us");
        View packages = openPackages(startAsUser(signUp("+201003330001", "p1@example.com", "password1")));
        assertEquals("Free", text(packages, R.id.current_package_name_txt));
        assertEquals("Unlimited", text(packages, R.id.renew_time_current_package));
        assertEquals("Free", text(packages, R.id.price_current_packages));
        assertEquals(View.VISIBLE, packages.findViewById(R.id.trailer_btn).getVisibility());
        assertEquals("Family", text(packages, R.id.firstPackage));
        assertEquals("3 USD", text(packages, R.id.first_package_price_txt));
    }

    @Test
    public void choosingPeriodShowsItsPriceAndDiscount() throws IOException {
        sim("us");
        MainActivity main = startAsUser(signUp("+201003330002", "p2@example.com", "password1"));
        // The first card opens the period sheet, which asks the server for the price of each
        // period.
        openPackages(main).findViewById(R.id.first_container_relativelayout).performClick();
        View period = shownSheet(shownFragment(main), PayButtonDialog.class).getView();
        await(() -> text(period, R.id.totalPrice_textView).equals("3 USD"));
        // A one-month period has no discount, so the discount label stays invisible rather than
        // gone.
        assertEquals(View.INVISIBLE, period.findViewById(R.id.discount_textView).getVisibility());
        ((RadioButton) period.findViewById(R.id.radio_three_month)).setChecked(true);
        await(() -> text(period, R.id.totalPrice_textView).equals("8 USD"));
        assertEquals("Save 10%", text(period, R.id.discount_textView));
    }

    @Test
    public void periodSheetClosedBeforeItsPriceArrives() throws Exception {
        sim("us");
        MainActivity main = startAsUser(signUp("+201003330008", "p8@example.com", "password1"));
        View packages = openPackages(main);
        // The handler blocks on this latch, so the price reply can only be sent after the sheet
        // has been closed.
        CountDownLatch reply = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            try {
                reply.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = "{\"price\":\"3\",\"discount\":\"0\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        slow.start();
        // The address is set before the cached client is cleared, so the client built for the
        // sheet's price request points at the slow server.
        System.setProperty("nanogps.api", "http://127.0.0.1:" + slow.getAddress().getPort() + "/service/API/");
        RetrofitClient.retrofit = null;
        packages.findViewById(R.id.first_container_relativelayout).performClick();
        PayButtonDialog sheet = shownSheet(shownFragment(main), PayButtonDialog.class);
        // Cancelling and idling the main looper removes the sheet while its request is still
        // pending.
        sheet.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isAdded());
        reply.countDown();
        Dispatcher requests = ((OkHttpClient) RetrofitClient.retrofit.callFactory()).dispatcher();
        // Once the dispatcher has no running calls, idling the looper delivers the late reply to
        // the detached sheet; the test passes if that callback does not throw.
        await(() -> requests.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // stop(0) closes the server at once instead of waiting for exchanges to finish.
        slow.stop(0);
    }

    @Test
    public void periodSheetIsRebuiltAfterRotation() throws IOException {
        sim("us");
        MainActivity main = startAsUser(signUp("+201003330009", "p9@example.com", "password1"));
        openPackages(main).findViewById(R.id.first_container_relativelayout).performClick();
        shownSheet(shownFragment(main), PayButtonDialog.class);
        // Reads the shadow's private controller field, because after recreate the controller
        // returns the new activity instance while main stays the old one.
        ActivityController<?> screen = ReflectionHelpers.getField(shadowOf(main), "controller");
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity rotated = (MainActivity) screen.get();
        packagesShown(rotated);
        // The sheet must come back with the rebuilt packages screen and fetch its price again.
        View period = shownSheet(shownFragment(rotated), PayButtonDialog.class).getView();
        await(() -> text(period, R.id.totalPrice_textView).equals("3 USD"));
    }

    @Test
    public void leavingPackagesEndsTheirSlideTimer() throws IOException {
        MainActivity main = startAsUser(signUp("+201003330010", "p10@example.com", "password1"));
        // Snapshot of live threads, so that only the threads started by the packages screen are
        // counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        openPackages(main);
        // java.util.Timer names its threads Timer-N by default; exactly one new one is expected
        // for the slide timer.
        List<Thread> timers = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).collect(Collectors.toList());
        assertEquals(1, timers.size());
        // Going back must cancel the timer, which ends its thread.
        shownFragment(main).requireView().findViewById(R.id.back_imageView).performClick();
        await(() -> !timers.get(0).isAlive());
    }

    @Test
    public void continuingToPaymentLoadsTheFormInEgp() throws IOException {
        sim("eg");
        String id = signUp("+201003330003", "p3@example.com", "password1");
        MainActivity main = startAsUser(id);
        // The second card is the Friends package, which the form later reports as packageId 3.
        openPackages(main).findViewById(R.id.second_container_relativelayout).performClick();
        View period = shownSheet(shownFragment(main), PayButtonDialog.class).getView();
        ((RadioButton) period.findViewById(R.id.radio_year)).setChecked(true);
        // Choosing the year period sets months to 12 in the payment form.
        await(() -> text(period, R.id.totalPrice_textView).equals("٩٠٠ EGP"));
        period.findViewById(R.id.ContinuePay_btn).performClick();
        PayActivity pay = nextScreen(main, PayActivity.class);
        assertEquals(id, formField(pay, "userId"));
        assertEquals("Friends", formField(pay, "packageName"));
        assertEquals("3", formField(pay, "packageId"));
        assertEquals("12", formField(pay, "months"));
        assertEquals("EGP", formField(pay, "currency"));
    }

    @Test
    public void trialIsRefusedUnlessTheServerGrantsIt() throws IOException {
        sim("eg");
        String id = signUp("+201003330004", "p4@example.com", "password1");
        MainActivity main = startAsUser(id);
        View packages = openPackages(main);
        // The Egyptian SIM makes prices show in EGP in the app's own number format.
        assertEquals("٥٠ EGP", text(packages, R.id.first_package_price_txt));
        click(main, R.id.trailer_btn);
        // Without a grant from the server, a warning dialog is shown, the trial flag stays false
        // and the button remains visible.
        await(() -> AppUtils.warningDialog != null && AppUtils.warningDialog.isShowing());
        assertFalse(PreferenceStore.isTrailer(context()));
        assertEquals(View.VISIBLE, packages.findViewById(R.id.trailer_btn).getVisibility());

        // After the grant, the same click confirms the trial, stores the flag and hides the
        // button.
        server.allowTrial(id);
        click(main, R.id.trailer_btn);
        await(() -> AppUtils.confirmDialog != null && AppUtils.confirmDialog.isShowing());
        assertTrue(PreferenceStore.isTrailer(context()));
        assertEquals(View.GONE, packages.findViewById(R.id.trailer_btn).getVisibility());
        await(() -> text(packages, R.id.current_package_name_txt).equals("Trial"));
        // The trial unlocks the premium features from the next start.
        startAsUser(id);
        assertTrue(PreferenceStore.isPremium(context()));
    }

    @Test
    public void trialOutsideEgyptOpensPaymentForTheTrialWithNoMonths() throws IOException {
        // Outside Egypt the trial button goes straight to payment, with packageId 6 and 0 months.
        sim("us");
        MainActivity main = startAsUser(signUp("+201003330005", "p5@example.com", "password1"));
        openPackages(main).findViewById(R.id.trailer_btn).performClick();
        PayActivity pay = nextScreen(main, PayActivity.class);
        assertEquals("6", formField(pay, "packageId"));
        assertEquals("0", formField(pay, "months"));
        assertEquals("USD", formField(pay, "currency"));
    }

    @Test
    public void paidUserSeesTheirPackageAndNoTrial() throws IOException {
        sim("us");
        String id = signUp("+201003330006", "p6@example.com", "password1");
        // Package id 3 is Friends, the same id the payment form uses for that card.
        server.setPackage(id, "3");
        MainActivity main = startAsUser(id);
        // A purchase counts as the trial used, so the map offers no trial.
        assertTrue(PreferenceStore.isTrailer(context()));
        View packages = openPackages(main);
        assertEquals("Friends", text(packages, R.id.current_package_name_txt));
        assertEquals("6 USD", text(packages, R.id.price_current_packages));
        // A paid package has a renewal date, unlike the free package's Unlimited.
        assertFalse(text(packages, R.id.renew_time_current_package).isEmpty());
        assertEquals(View.GONE, packages.findViewById(R.id.trailer_btn).getVisibility());
    }

    @Test
    public void premiumBenefitsFromAFriendsCardLeadToPackages() throws IOException {
        // Element 0 of the returned pair is the admin, who signs in and sees the member in the
        // friends list.
        MainActivity main = startAsUser(adminWithMember("1")[0]);
        clickFirstRow(main.findViewById(R.id.friendsList_recyclerView));
        await(() -> main.findViewById(R.id.personalInformation_cardView).getVisibility() == View.VISIBLE);
        // For an unpaid admin the speed stays hidden and the more-features link is offered in its
        // place.
        assertEquals(View.GONE, main.findViewById(R.id.container_speed).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.moreFeatures_txt).getVisibility());
        click(main, R.id.moreFeatures_txt);
        await(() -> shownFragment(main) instanceof PremiumBenefitsFragment);
        assertEquals("Start free trial", ((Button) main.findViewById(R.id.button_benefits)).getText().toString());
        click(main, R.id.button_benefits);
        packagesShown(main);
    }

    @Test
    public void paidFeatureSheetFromSafetySpeedLimitLeadsToPackages() throws IOException {
        // The drag below asks to set a speed limit, which is a paid feature, so the paid-feature
        // sheet is expected.
        MainActivity main = startAsUser(adminWithMember("2")[0]);
        main.findViewById(R.id.navigation_Safety).performClick();
        await(() -> main.findViewById(R.id.friendList_safety_recyclerView) != null);
        clickFirstRow(main.findViewById(R.id.friendList_safety_recyclerView));
        await(() -> main.findViewById(R.id.maxSpeed_seekBar) != null);
        drag(main.findViewById(R.id.maxSpeed_seekBar));
        PaidFeatureDialogBottom paid = navSheet(main, PaidFeatureDialogBottom.class);
        assertEquals("Speed alerts", text(paid.getView(), R.id.featre_name_txt));
        paid.getView().findViewById(R.id.confirm_btn).performClick();
        packagesShown(main);
    }

    @Test
    public void startTrialSheetShownToUnpaidUserLeadsToPackages() throws IOException {
        MainActivity main = startAsUser(signUp("+201003330007", "p7@example.com", "password1"));
        // For an unpaid user the start-trial sheet opens by itself on the main screen.
        navSheet(main, StartTrailerDialog.class).getView().findViewById(R.id.goTrailerDialog).performClick();
        packagesShown(main);
    }

    @Test
    public void premiumFeaturesOpenForPaidUser() throws IOException {
        String[] ids = adminWithMember("3");
        // With a paid package the same two paths must not be gated: the speed shows, and the speed
        // limit is saved.
        server.setPackage(ids[0], "2");
        MainActivity main = startAsUser(ids[0]);
        clickFirstRow(main.findViewById(R.id.friendsList_recyclerView));
        await(() -> main.findViewById(R.id.container_speed).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.moreFeatures_txt).getVisibility());

        main.findViewById(R.id.navigation_Safety).performClick();
        await(() -> main.findViewById(R.id.friendList_safety_recyclerView) != null);
        clickFirstRow(main.findViewById(R.id.friendList_safety_recyclerView));
        await(() -> main.findViewById(R.id.maxSpeed_seekBar) != null);
        drag(main.findViewById(R.id.maxSpeed_seekBar));
        // The success toast shows that the restriction request went through instead of opening a
        // sheet.
        await(() -> main.getString(R.string.restrictionAddedSuccessfully).equals(lastToast()));
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        assertNull(sheet(host, PaidFeatureDialogBottom.class));
        // Reads the restriction back from the server to confirm that a speed was stored for the
        // member under the admin.
        assertFalse(RetrofitClient.getRetrofit().create(RestrictionService.class).getRestriction(ids[1], ids[0]).execute().body().getSpeed().isEmpty());
    }

    /** Drags the bar from its start to the middle and lets go. */
    private static void drag(View bar) {
        // Width is 0 until layout, and a drag over a zero-width bar would not move it.
        await(() -> bar.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        // All three events share the down time now, and their event times step by 50 ms. With a
        // width of 400, the bar moves from x 0 to x 200 at mid-height.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
    }
}
