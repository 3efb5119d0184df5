/*
 * Gives every Robolectric test a fresh app wired to one shared API server, plus helpers that drive
 * screens the way a person would. resetApp starts the server on first use and sets the app's base
 * URL through a system property. It then drops the cached Retrofit client, clears Firestore, the
 * AccessToken test account and the static state the app keeps, and hands MainActivity a binder for
 * the location service. Helpers sign users up through the same client and start the app as a
 * stored user through the splash screen. They wait with await, which pumps the main looper until a
 * reply has changed what is shown. endRequests cancels calls still running after each test.
 */
package com.symerex.nanogps;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.network.api.UserService;
import app.util.AppUtils;
import app.util.PreferenceStore;
import app.util.RetrofitClient;

import com.facebook.AccessToken;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.PicassoProvider;
import com.symerex.nanogps.dialog.ErrorMessageDialog;
import com.symerex.nanogps.service.location.BackgroundLocation26;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.locator.nanogps.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import server.ApiServer;

/**
 * Runs each test against the API server stand-in, with a fresh app state, and drives the screens as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so one server serves every test class in the run; it is started by the first
     * resetApp and its url() is read back each time.
     */
    protected static ApiServer server;

    @Before
    public void resetApp() {
        if (server == null) {
            server = ApiServer.start(0);
        }
        // Tests that change the server repeat these two steps: set the property, then null the
        // cached client, so the next getRetrofit call builds a client on the new URL.
        System.setProperty("nanogps.api", server.url());
        RetrofitClient.retrofit = null;
        // Empties the in-memory store, so conversations and tracking documents written by one test
        // don't show in the next.
        FirebaseFirestore.clear();
        AccessToken.setTestAccount(null, null, null, null);
        // A new process: the app's static state starts over.
        AppUtils.userId = "";
        AppUtils.pendingJoinCode = "";
        AppUtils.sentFirebaseToken = "";
        AppUtils.currentUser = null;
        AppUtils.userPackage = null;
        AppUtils.groups = null;
        AppUtils.selectedGroups = null;
        AppUtils.userList = null;
        AppUtils.newGroups = null;
        AppUtils.filteredUsers = null;
        AppUtils.pendingUsers = null;
        AppUtils.chatUsers = null;
        AppUtils.memberNames = null;
        AppUtils.selectedIndex = 0;
        AppUtils.selectedGroupPosition = -1;
        MainActivity.speed = 0;
        MainActivity.backgroundService = null;
        BackgroundLocation26.firstLocation = true;
        // Picasso finds its context through its content provider, which Robolectric does not start by itself.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Android binds the main screen to the location service; under Robolectric the test hands over its binder.
        BackgroundLocation26 service = Robolectric.setupService(BackgroundLocation26.class);
        // Any bindService for the BackgroundLocation26 component now gets this binder from a
        // service created here, so MainActivity's connection completes inside the test.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), BackgroundLocation26.class), service.onBind(new Intent()));
        // Granted up front, so location checks pass without a prompt; tests that need the camera
        // or storage grant those themselves.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /** Signs up through the server's API, as another device would have, and returns the new user's id. */
    protected static String signUp(String mobile, String email, String password) throws IOException {
        // Runs synchronously on the test thread; the body is the new id, or null when the server
        // answers with an error status.
        return RetrofitClient.getRetrofit().create(UserService.class).signUp(mobile, email, password, null).execute().body();
    }

    /**
     * Looks only among the activity's top-level fragments and returns the first
     * ErrorMessageDialog's message, or null when none is shown; GroupsTest.errorIn does the same
     * inside one fragment.
     */
    protected static String errorShown(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ErrorMessageDialog) return ((ErrorMessageDialog) fragment).errorMessage;
        }
        return null;
    }

    /** Starts the app from its launcher as the stored user and returns the main screen. */
    protected static MainActivity startAsUser(String userId) {
        // Stored before the launch, so the splash screen finds a signed-in user and moves on to
        // MainActivity, which nextScreen then requires.
        PreferenceStore.saveUserId(context(), userId);
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return nextScreen(Robolectric.buildActivity(SplashScreen.class, launch).setup().get(), MainActivity.class);
    }

    /** The screen that the main screen's navigation shows now. */
    protected static Fragment shownFragment(MainActivity main) {
        // The shown destination is the primary navigation fragment of the nav host's child
        // manager; it can be null mid-navigation, which the instanceof checks in callers treat as
        // not yet shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Ends the requests still running, so that no reply of this test reaches the next one. */
    @After
    public void endRequests() throws InterruptedException {
        // A test that never built a client has no calls to cancel.
        if (RetrofitClient.retrofit == null) return;
        Dispatcher dispatcher = ((OkHttpClient) RetrofitClient.retrofit.callFactory()).dispatcher();
        dispatcher.cancelAll();
        // cancelAll only marks the calls; this waits up to 500 × 10 ms = 5 s for their threads to
        // end, then returns either way.
        for (int i = 0; i < 500 && dispatcher.runningCallsCount() > 0; i++) Thread.sleep(10);
    }

    /** Lets the main looper and its clock run until the condition holds, as replies arrive from the server. */
    protected static void await(BooleanSupplier condition) {
        // The limit is wall-clock time, while each round moves the looper's clock on by 100 ms.
        // The condition is checked before any idling, so one that already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            // idleFor runs due tasks and advances the shadow clock, so posted delays fire; the
            // real sleep gives OkHttp threads time to post replies back onto the looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked, because await is called from helpers that declare no
                // InterruptedException.
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the activity to start another screen and opens it. */
    protected static <T extends Activity> T nextScreen(Activity from, Class<T> screen) {
        // A one-element array lets the lambda keep what it pulled; each getNextStartedActivity
        // call takes the intent off the queue, so intents without a component are dropped as the
        // loop goes.
        Intent[] started = new Intent[1];
        // Screens of other apps, such as the permission prompt, are passed over.
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null && started[0].getComponent() != null);
        // Only the first intent with a component is checked: a different screen fails the test at
        // once, without waiting for a later one.
        if (!started[0].getComponent().getClassName().equals(screen.getName())) {
            fail("started " + started[0].getComponent().getClassName() + " instead of " + screen.getName());
        }
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * performClick runs the listener synchronously; an id that isn't in the layout fails here with
     * a NullPointerException.
     */
    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /**
     * Null when no toast has been shown during the test.
     */
    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
