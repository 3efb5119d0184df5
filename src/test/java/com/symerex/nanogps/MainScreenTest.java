/*
 * Drives the main screen, its map and groups tabs, the location service, push handling and the
 * place picker under Robolectric, and checks each outcome through the ApiServer's endpoints, the
 * Firestore Tracking collection or widget state. Helpers create accounts with unique phones and
 * emails, join them into one group, set a speed limit, write friends' positions into Tracking and
 * feed GPS fixes through the shadowed LocationManager. Screens and services answer asynchronously,
 * so checks poll with await. Before asserting that something did not happen, awaitRequestsDone
 * idles the main looper and then waits until the HTTP client has no calls in flight.
 */
package com.symerex.nanogps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.network.api.GroupService;
import app.network.api.PlaceService;
import app.network.api.RestrictionService;
import app.network.api.UserService;
import app.util.AppUtils;
import app.util.PreferenceStore;
import app.util.RetrofitClient;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;
import com.symerex.nanogps.dialog.CreateButtonDialog;
import com.symerex.nanogps.fragment.NavigationGroupsFragment;
import com.symerex.nanogps.fragment.NavigationMapFragment;
import com.symerex.nanogps.fragment.groupsFragments.createGroup.CreateGroup;
import com.symerex.nanogps.fragment.groupsFragments.joinGroup.JoinGroup;
import com.symerex.nanogps.model.enums.EditProfileEnum;
import com.symerex.nanogps.model.location.FirebaseLocationDatabase;
import com.symerex.nanogps.notification.MyFirebaseMessagingService;
import com.symerex.nanogps.service.location.BackgroundLocation26;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.locator.nanogps.R;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/**
 * The main screen jobs: its start, permission and settings checks, the location service and push, the push token,
 * invite links, the map and groups tabs, and the place picker. Two accounts share a group throughout.
 */
public class MainScreenTest extends AppTestBase {
    /**
     * Counter shared by every test in the JVM and never reset, so each new account gets a phone
     * number and email no earlier account used.
     */
    static int next = 0;

    static String newUser(String name) throws IOException {
        next++;
        String id = signUp("+2015500" + String.format("%04d", next), "mainscreen" + next + "@example.com", "password1");
        // The display name is set after sign-up through the profile endpoint; tests later pick
        // markers and card text by this name.
        RetrofitClient.getRetrofit().create(UserService.class).editProfile(id, EditProfileEnum.name, name).execute();
        return id;
    }

    /** Two accounts, the second a member of the first one's group "Family"; returns their ids. */
    static String[] friends() throws IOException {
        // Both accounts are made before the group exists, so the first is the owner and the second
        // only a member.
        String[] ids = {newUser("Ann Lee"), newUser("Bob Day")};
        GroupService groups = RetrofitClient.getRetrofit().create(GroupService.class);
        groups.addGroup(ids[0], "Family").execute();
        // The owner has exactly one group at this point, so entry 0 of its list is the new group;
        // its join code lets the second account join.
        groups.joinGroup(ids[1], groups.getUserGroups(ids[0], "1").execute().body().get(0).getCode()).execute();
        return ids;
    }

    static void speedLimit(String[] ids, String kmh) throws IOException {
        // The second id is passed first and the owner's second; with friends(), the member then
        // reads this limit, as MainActivity.speed shows once the member's screen starts.
        RetrofitClient.getRetrofit().create(RestrictionService.class).addSpeedRestriction(ids[1], ids[0], kmh).execute();
    }

    /** Writes a live position as the friend's own location service does. */
    static void track(String userId, String latLng, long secondsAgo) {
        Map<String, Object> doc = new HashMap<>();
        doc.put("location", latLng);
        // The timestamp is in whole seconds, as a string. secondsAgo moves it back, so 300 reads
        // as five minutes old on the friend's card.
        doc.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000 - secondsAgo));
        // Speed is written as the raw string "10.0"; the map card shows it multiplied by 3.6, as "
        // 36".
        doc.put("speed", "10.0");
        doc.put("batteryLevel", "80");
        doc.put("isMockLocation", false);
        // set replaces the whole document, so each call also resets isMockLocation to false; a
        // test that wants it true updates the field after track.
        FirebaseFirestore.getInstance().collection("Tracking").document(userId).set(doc);
    }

    /** A GPS fix, set through Android's LocationManager. */
    static void locate(double lat, double lng, float speed) {
        // Every fix comes from the GPS provider and carries the current time, so code that
        // compares fix age sees it as fresh.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setSpeed(speed);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    static FirebaseLocationDatabase tracked(String userId, String location) {
        // A one-slot array is used because the success listener assigns from inside a lambda,
        // which cannot write to a plain local.
        FirebaseLocationDatabase[] doc = new FirebaseLocationDatabase[1];
        await(() -> {
            // Each poll starts a new read, and the check sees whatever an earlier read's listener
            // stored. Documents with another location are ignored, so the wait ends only once the
            // wanted position has been written.
            FirebaseFirestore.getInstance().collection("Tracking").document(userId).get()
                    .addOnSuccessListener(d -> doc[0] = d.toObject(FirebaseLocationDatabase.class));
            return doc[0] != null && location.equals(doc[0].location);
        });
        return doc[0];
    }

    /** Where the server last saw the member of the owner's group, as the group's member list shows it. */
    static String lastKnownLocation(String ownerId) {
        try {
            GroupService groups = RetrofitClient.getRetrofit().create(GroupService.class);
            // Reads the owner's first group, which is its only one when built by friends().
            String groupId = groups.getUserGroups(ownerId, "1").execute().body().get(0).getId();
            // Takes entry 0 of the member list and returns its last known location as the server
            // stored it.
            return groups.getGroupMembers(groupId).execute().body().getMembers().get(0).getLKL();
        } catch (IOException e) {
            // IOException is rethrown unchecked, so the method needs no throws clause and can sit
            // inside a polling lambda.
            throw new UncheckedIOException(e);
        }
    }

    /** A value the server keeps on a user but shows on no endpoint. */
    static Object serverField(String userId, String name) {
        try {
            // The field is read by reflection because the value sits in ApiServer's private users
            // map, keyed by user id, and no endpoint returns it.
            Field users = ApiServer.class.getDeclaredField("users");
            users.setAccessible(true);
            Object user = ((Map<?, ?>) users.get(server)).get(userId);
            Field field = user.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(user);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure, such as a renamed field, ends the test with an
            // IllegalStateException that wraps the cause.
            throw new IllegalStateException(e);
        }
    }

    /** Lets pending work on the main thread run, then waits until no request to the server is in flight. */
    static void awaitRequestsDone() {
        // The looper is idled first so that main-thread callbacks have already started their
        // requests; checking the count before that could see zero too early.
        shadowOf(Looper.getMainLooper()).idle();
        // The count is read from the OkHttp dispatcher behind Retrofit; zero means every queued or
        // running call has finished.
        await(() -> ((OkHttpClient) RetrofitClient.getRetrofit().callFactory()).dispatcher().runningCallsCount() == 0);
    }

    static NavigationMapFragment mapWithMarkers(MainActivity main, int count) {
        NavigationMapFragment map = (NavigationMapFragment) shownFragment(main);
        // The fragment fills markersByUser asynchronously, so the wait ends only once it exists
        // and holds exactly count entries.
        await(() -> map.markersByUser != null && map.markersByUser.size() == count);
        return map;
    }

    static void clickRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null until the RecyclerView has laid out that
        // row, so the click waits for layout.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenOpensWithMenuAndCreateOrJoinAndLoadsSpeedLimit() throws IOException {
        // The member, not the owner, opens the screen, so the limit the owner set on the member is
        // what the screen loads.
        String[] ids = friends();
        speedLimit(ids, "60");
        MainActivity main = startAsUser(ids[1]);
        // The bottom bar must hold five items, and the map is the first screen shown.
        assertEquals(5, ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).getMenu().size());
        assertTrue(shownFragment(main) instanceof NavigationMapFragment);
        await(() -> MainActivity.speed == 60f);
        click(main, R.id.main_fab);
        // The floating button opens CreateButtonDialog as a fragment, so the check scans the
        // fragment manager rather than the window.
        await(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CreateButtonDialog));

        // The button covers none of the screens' content, also when a screen hides the bottom bar.
        Rect button = new Rect(), content = new Rect();
        // The bar is hidden and the looper idled so layout runs again before positions are
        // measured.
        main.findViewById(R.id.bottomNavigationView).setVisibility(View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.main_fab).getGlobalVisibleRect(button);
        main.findViewById(R.id.nav_host_fragment).getGlobalVisibleRect(content);
        // An empty rectangle would mean the button is not drawn, which would make the no-overlap
        // check pass without meaning anything.
        assertTrue(!button.isEmpty() && !Rect.intersects(button, content));
    }

    @Test
    public void reopenedMainScreenStoresPremiumAndTrialAsTheServerAnswers() throws IOException {
        String id = newUser("Cal Moe");
        startAsUser(id);
        // The first screen's replies land before the package changes.
        awaitRequestsDone();
        // The package is changed only after the first screen's replies are in, so a late reply
        // cannot overwrite the flags this part checks.
        server.setPackage(id, "2");
        Robolectric.buildActivity(MainActivity.class).setup();
        // A fresh activity fetches the package again; with "2", both the premium flag and the
        // trial flag end up stored.
        await(() -> PreferenceStore.isPremium(context()) && PreferenceStore.isTrailer(context()));
        awaitRequestsDone();

        // The package ends: the main screen and the launcher both clear the stored premium flag.
        server.setPackage(id, "1");
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> !PreferenceStore.isPremium(context()));
        // The premium flag is set back by hand so that startAsUser must clear it itself; the trial
        // flag stays true after package "1".
        PreferenceStore.savePremium(context(), true);
        startAsUser(id);
        assertTrue(!PreferenceStore.isPremium(context()) && PreferenceStore.isTrailer(context()));
    }

    @Test
    public void fakeLocationWarningShowsOnlyForTheMemberOnAMockLocation() throws IOException {
        String[] ids = friends();
        String carl = newUser("Carl Orr");
        GroupService groups = RetrofitClient.getRetrofit().create(GroupService.class);
        // A third account joins the owner's group with the same code, so the owner's map shows two
        // friends.
        groups.joinGroup(carl, groups.getUserGroups(ids[0], "1").execute().body().get(0).getCode()).execute();
        // The owner gets package "2", so the map shows the mock warning itself instead of the
        // free-user text.
        server.setPackage(ids[0], "2");
        track(ids[1], "30.0,31.0", 60);
        track(carl, "29.0,31.0", 60);
        // Only the third account's document is marked as mock, after track has written it, because
        // track resets the flag to false.
        FirebaseFirestore.getInstance().collection("Tracking").document(carl).update("isMockLocation", true);
        NavigationMapFragment map = mapWithMarkers(startAsUser(ids[0]), 2);
        Marker mocked = null, bob = null;
        // The two markers are told apart by the member name behind each.
        for (Marker marker : map.userByMarker.keySet()) {
            if (map.userByMarker.get(marker).getName().equals("Carl Orr")) mocked = marker; else bob = marker;
        }
        // Clicking each marker in turn shows the warning is set per member and is hidden again for
        // the other.
        map.googleMap.clickMarker(mocked);
        assertEquals(View.VISIBLE, map.fakeLocationWarning.getVisibility());
        map.googleMap.clickMarker(bob);
        assertEquals(View.GONE, map.fakeLocationWarning.getVisibility());
    }

    @Test
    public void missingPermissionIsNotifiedAndAskedThenLocationSettingsChecked() throws IOException {
        // Both location permissions are denied before start, so the activity must post a notice
        // and ask instead of binding the service.
        shadowOf((Application) context()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        MainActivity main = startAsUser(newUser("Cy Ray"));
        NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(9559));
        // The request code must match the one the grant is later passed back with.
        assertEquals(9009, shadowOf(main).getLastRequestedPermission().requestCode);
        // With no permission the location service stays unbound, so backgroundService is still
        // null.
        assertNull(MainActivity.backgroundService);

        // The person allows location with GPS off: the settings screen is offered.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // GPS is turned off before the grant is delivered, so the settings check finds the
        // provider off and offers to resolve it.
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The result is delivered by hand, as the shadowed framework does not answer the
        // permission request.
        main.onRequestPermissionsResult(9009, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> shadowOf(main).getLastIntentSenderRequest() != null);
        assertEquals(100, shadowOf(main).getLastIntentSenderRequest().requestCode);
    }

    @Test
    public void locationFromTheServiceIsCheckedAndReachesTheFriendsMap() throws IOException {
        String[] ids = friends();
        // The limit is 10 km/h, so a fix at 5 m/s, which is 18 km/h, goes over it.
        speedLimit(ids, "10");
        startAsUser(ids[1]);
        // The fix is sent only after the service is bound and the limit is loaded, so the speed
        // check compares against 10 and not a default.
        await(() -> MainActivity.backgroundService != null && MainActivity.speed == 10f);
        locate(30.1, 31.2, 5f);
        FirebaseLocationDatabase doc = tracked(ids[1], "30.1,31.2");
        // Tracking stores the fix's own speed in metres per second, 5 becoming "5.0".
        assertEquals("5.0", doc.speed);
        assertTrue(!doc.isMockLocation && doc.batteryLevel != null);
        // The stored timestamp is in seconds and must be within a minute of now.
        assertTrue(Math.abs(Long.parseLong(doc.timeStamp) - System.currentTimeMillis() / 1000) < 60);
        await(() -> "30.1,31.2".equals(lastKnownLocation(ids[0])));
        // The server stores km/h: 5 × 3.6 = 18. A value there shows the speed went over the limit
        // and was sent.
        await(() -> Float.valueOf(18f).equals(serverField(ids[1], "speed")));

        // The owner opens the map afterwards and sees the member's marker at the latitude the
        // service wrote.
        NavigationMapFragment map = mapWithMarkers(startAsUser(ids[0]), 1);
        assertEquals(30.1, map.userByMarker.keySet().iterator().next().getPosition().latitude, 1e-9);
    }

    @Test
    public void slowFixAfterTheFirstStopsTrackingAndSpeedUnderTheLimitIsNotChecked() throws IOException {
        String[] ids = friends();
        // A 100 km/h limit keeps every fix here below it.
        speedLimit(ids, "100");
        startAsUser(ids[1]);
        await(() -> MainActivity.backgroundService != null && MainActivity.speed == 100f);
        locate(30.1, 31.2, 0.2f);
        tracked(ids[1], "30.1,31.2");
        // After the first slow fix, 0.2 m/s, updates are still being requested.
        assertTrue(AppUtils.isRequestingLocationUpdates(context()));
        locate(30.2, 31.2, 0.2f);
        tracked(ids[1], "30.2,31.2");
        // A second slow fix in a row stops the location updates.
        assertTrue(!AppUtils.isRequestingLocationUpdates(context()));
        locate(30.3, 31.2, 9f);
        // The 9 m/s fix, 32.4 km/h, comes after updates stopped, so Tracking must still hold the
        // second position once requests settle.
        awaitRequestsDone();
        tracked(ids[1], "30.2,31.2");
        // The server's speed stays 0 because no fix went over the 100 km/h limit.
        assertEquals(0f, serverField(ids[1], "speed"));
    }

    @Test
    public void unboundServiceGoesForegroundAndItsStopActionEndsIt() throws IOException {
        MainActivity main = startAsUser(newUser("Dee Fox"));
        await(() -> MainActivity.backgroundService != null);
        BackgroundLocation26 service = MainActivity.backgroundService;
        // onStop unbinds the activity; onUnbind is then called by hand, as the shadow does not
        // call it.
        main.onStop();
        // Android calls onUnbind when the last client has unbound.
        service.onUnbind(new Intent());
        // Once unbound, the service goes foreground. Its notification's first action opens
        // MainActivity and its second stops the service.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(main.getString(R.string.open), notification.actions[0].title.toString());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.actions[0].actionIntent).getSavedIntent().getComponent().getClassName());
        // The stop action's saved intent is passed to onStartCommand as Android would deliver it;
        // the service then stops itself and clears the updates flag.
        service.onStartCommand(shadowOf(notification.actions[1].actionIntent).getSavedIntent(), 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(!AppUtils.isRequestingLocationUpdates(context()));
    }

    @Test
    public void pushSendsOneLocationToTheServer() throws IOException {
        String[] ids = friends();
        // Only the user id is stored and no activity is started, so the push service must send the
        // location on its own.
        PreferenceStore.saveUserId(context(), ids[1]);
        // The message carries no data, yet it still makes the service take one location.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("x").build());
        locate(30.2, 31.3, 0f);
        await(() -> "30.2,31.3".equals(lastKnownLocation(ids[0])));
        // After the first fix is stored, requests are drained so the battery value can be read
        // from the server.
        awaitRequestsDone();
        assertNotNull(serverField(ids[1], "battery"));
        locate(40.0, 41.0, 0f);
        awaitRequestsDone();
        // A second fix after the first sent one is not passed on, so the server keeps the earlier
        // position.
        assertEquals("30.2,31.3", lastKnownLocation(ids[0]));
    }

    @Test
    public void pushTokenIsUploadedOnce() throws IOException {
        String id = newUser("Gus Hay");
        startAsUser(id);
        // Start uploads the stored token; the wait ends when the server holds the same token.
        await(() -> PreferenceStore.getFirebaseToken(context()).equals(serverField(id, "token")));
        // The app knows the upload once its reply has arrived.
        await(() -> AppUtils.sentFirebaseToken.equals(PreferenceStore.getFirebaseToken(context())));
        // The token is cleared on the server only. The app still remembers it as sent, so a new
        // activity must not upload it again.
        RetrofitClient.getRetrofit().create(UserService.class).clearToken(id).execute();
        Robolectric.buildActivity(MainActivity.class).setup();
        awaitRequestsDone();
        assertNull(serverField(id, "token"));
    }

    @Test
    public void inviteLinkOnTheMainScreenOpensTheJoinScreenWithItsCode() throws IOException {
        PreferenceStore.saveUserId(context(), newUser("Eve Gil"));
        // The invite code sits in a query parameter of the URL nested inside the outer link's
        // "link" parameter.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/?link=https://www.app.example/?code=ABC123"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        await(() -> shownFragment(main) instanceof JoinGroup);
        // The code reaches JoinGroup as its "dynCode" argument.
        assertEquals("ABC123", shownFragment(main).getArguments().getString("dynCode"));
    }

    @Test
    public void mapShowsFriendsAtLivePositionsAndTheirCard() throws IOException {
        String[] ids = friends();
        // Package "2" hides the more-features text and shows all card fields.
        server.setPackage(ids[0], "2");
        // The position is five minutes old: 300 seconds.
        track(ids[1], "30.05,31.25", 300);
        MainActivity main = startAsUser(ids[0]);
        NavigationMapFragment map = mapWithMarkers(main, 1);
        assertEquals(View.GONE, map.moreFeaturesText.getVisibility());
        Marker marker = map.userByMarker.keySet().iterator().next();
        assertEquals(30.05, marker.getPosition().latitude, 1e-9);
        map.googleMap.clickMarker(marker);
        View card = map.personalInfoCard;
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Bob Day", text(card, R.id.userName_textView));
        // 300 seconds ago shows as "5" plus the minutes-ago text.
        assertEquals("5 " + main.getString(R.string.minsAgo), text(card, R.id.timeStamp_textView));
        // The speed "10.0" from track shows as 10 × 3.6 = 36, after a leading space.
        assertEquals(" 36", text(card, R.id.speedContent_textView));
        assertEquals(" 80 %", text(card, R.id.batteryLevelContent_textView));

        track(ids[1], "30.06,31.26", 0);
        // A newer write moves the existing marker; the count check below shows no second marker
        // was added.
        await(() -> map.googleMap.getMarkers().get(0).getPosition().latitude == 30.06);
        assertEquals(1, map.googleMap.getMarkers().size());

        // The card is hidden by hand so that clicking the friends-list row must show it again.
        card.setVisibility(View.GONE);
        // friendsList is a static field of the fragment class, not of this instance.
        assertEquals(1, NavigationMapFragment.friendsList.getAdapter().getItemCount());
        clickRow(NavigationMapFragment.friendsList, 0);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Bob Day", text(card, R.id.userName_textView));
    }

    @Test
    public void choosingAGroupOnTheMapShowsOnlyItsMembers() throws IOException {
        String[] ids = friends();
        String carl = newUser("Carl Orr");
        GroupService groups = RetrofitClient.getRetrofit().create(GroupService.class);
        // The third account owns a second group, and the owner joins it, so the owner's group list
        // holds two entries.
        groups.addGroup(carl, "Work").execute();
        groups.joinGroup(ids[0], groups.getUserGroups(carl, "1").execute().body().get(0).getCode()).execute();
        track(ids[1], "30.0,31.0", 60);
        track(carl, "29.0,31.0", 60);
        NavigationMapFragment map = mapWithMarkers(startAsUser(ids[0]), 2);

        map.currentGroupNameText.performClick();
        await(() -> map.groupsCard.getVisibility() == View.VISIBLE);
        // Row 1 is the second group in the owner's list; choosing it renames the header and keeps
        // only its members.
        clickRow(map.groupsRecyclerView, 1);
        await(() -> map.currentGroupNameText.getText().toString().equals("Work"));
        await(() -> map.markersByUser.size() == 1);
        assertEquals("Carl Orr", map.markersByUser.keySet().iterator().next().getName());
        // Markers of members outside the chosen group are removed from the map, not just from
        // markersByUser.
        assertEquals(1, map.googleMap.getMarkers().size());
    }

    @Test
    public void mapLeftStopsFollowingFriendsAndFollowsThemAgainOnReturn() throws IOException {
        String[] ids = friends();
        track(ids[1], "30.0,31.0", 60);
        MainActivity main = startAsUser(ids[0]);
        NavigationMapFragment map = mapWithMarkers(main, 1);
        // Leaving for the Safety tab must stop the old fragment's listener, so a later write does
        // not move its marker.
        click(main, R.id.navigation_Safety);
        await(() -> !(shownFragment(main) instanceof NavigationMapFragment));
        track(ids[1], "30.1,31.0", 0);
        awaitRequestsDone();
        // The old fragment's marker stays at the earlier latitude.
        assertEquals(30.0, map.googleMap.getMarkers().get(0).getPosition().latitude, 1e-9);

        click(main, R.id.navigation_map);
        await(() -> shownFragment(main) instanceof NavigationMapFragment);
        // Coming back builds a new map fragment, which must start following the friend again.
        NavigationMapFragment back = mapWithMarkers(main, 1);
        track(ids[1], "30.2,31.0", 0);
        await(() -> back.googleMap.getMarkers().get(0).getPosition().latitude == 30.2);
    }

    @Test
    public void emptyGroupLeavesTheMapEmptyAndAllFriendsShowsThemAgain() throws IOException {
        String[] ids = friends();
        server.setPackage(ids[0], "2");
        // The owner's second group has no members besides the owner.
        RetrofitClient.getRetrofit().create(GroupService.class).addGroup(ids[0], "Solo").execute();
        track(ids[1], "30.0,31.0", 60);
        NavigationMapFragment map = mapWithMarkers(startAsUser(ids[0]), 1);
        map.currentGroupNameText.performClick();
        await(() -> map.groupsCard.getVisibility() == View.VISIBLE);
        clickRow(map.groupsRecyclerView, 1);
        // With an empty group chosen, the friends list is made invisible.
        await(() -> NavigationMapFragment.friendsList.getVisibility() == View.INVISIBLE);
        track(ids[1], "30.1,31.0", 0);
        awaitRequestsDone();
        // The friend's new write adds no marker while the empty group is chosen.
        assertEquals(0, map.googleMap.getMarkers().size());

        map.showAllFriendsText.performClick();
        await(() -> map.googleMap.getMarkers().size() == 1);
        assertEquals(View.VISIBLE, NavigationMapFragment.friendsList.getVisibility());
        // Showing all friends resets the stored group choice to -1.
        assertEquals(-1, AppUtils.selectedGroupPosition);
    }

    @Test
    public void mapShowsMyPositionSwitchesModeAndOpensCreateAndJoin() throws IOException {
        // The fix is set before the screen opens, so the map's first own-position marker is there.
        locate(30.3, 31.4, 0f);
        MainActivity main = startAsUser(newUser("Hal Ink"));
        NavigationMapFragment map = (NavigationMapFragment) shownFragment(main);
        await(() -> map.googleMap != null && map.googleMap.getMarkers().size() == 1);
        assertEquals(30.3, map.googleMap.getMarkers().get(0).getPosition().latitude, 1e-9);
        // The camera starts centred on the user at zoom 18.
        assertEquals(18f, map.googleMap.getCameraPosition().zoom, 0f);

        // Each tap on the mode button switches between hybrid and normal map types.
        click(main, R.id.mapMode);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.googleMap.getMapType());
        click(main, R.id.mapMode);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.googleMap.getMapType());

        // Back closes the daily trial sheet that the map opens.
        main.getOnBackPressedDispatcher().onBackPressed();
        // With the trial sheet closed, the map's create and join buttons open their screens; back
        // returns to the map between them.
        click(main, R.id.btnCreate);
        await(() -> shownFragment(main) instanceof CreateGroup);
        main.getOnBackPressedDispatcher().onBackPressed();
        await(() -> shownFragment(main) instanceof NavigationMapFragment);
        click(main, R.id.btnJoin);
        await(() -> shownFragment(main) instanceof JoinGroup);
    }

    @Test
    public void premiumOnlyControlsAreClosedToAFreeUser() throws IOException {
        // No package is set for the owner here, so the owner is a free user.
        String[] ids = friends();
        track(ids[1], "30.0,31.0", 60);
        MainActivity main = startAsUser(ids[0]);
        NavigationMapFragment map = mapWithMarkers(main, 1);
        assertEquals(View.VISIBLE, map.moreFeaturesText.getVisibility());
        map.googleMap.clickMarker(map.userByMarker.keySet().iterator().next());
        // On the card, a free user sees no speed and the free text in place of the mock warning.
        assertEquals(View.GONE, map.speedContainer.getVisibility());
        assertEquals(View.VISIBLE, map.fakeLocationFreeText.getVisibility());
        map.directionsText.performClick();
        assertEquals("Premium Feature", lastToast());
        // The directions tap shows a toast and starts no other activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void groupsTabHasItsPagesAndTheCreateOrJoinDialog() throws IOException {
        MainActivity main = startAsUser(newUser("Ivy Jo"));
        click(main, R.id.navigation_groups);
        await(() -> shownFragment(main) instanceof NavigationGroupsFragment);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // The groups tab holds four pages; only the titles of the first two are checked.
        assertEquals(4, tabs.getTabCount());
        assertEquals(main.getString(R.string.tab_my_groups), tabs.getTabAt(0).getText().toString());
        assertEquals(main.getString(R.string.tab_joined_group), tabs.getTabAt(1).getText().toString());

        click(main, R.id.addGroup_imageView);
        // The add button opens an AlertDialog; its positive button leads to CreateGroup.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shownFragment(main) instanceof CreateGroup);
    }

    @Test
    public void placePickedByLongPressIsSavedWithAName() throws IOException {
        String id = newUser("Jay Kim");
        startAsUser(id);
        PlacePickerActivity picker = Robolectric.buildActivity(PlacePickerActivity.class).setup().get();
        await(() -> picker.map != null);
        // A long press on the picker's map chooses that point and shows the add button.
        picker.map.longClick(new LatLng(30.4, 31.5));
        assertEquals(View.VISIBLE, picker.addPlaceButton.getVisibility());
        saveAs(picker, "Home");
        // The server stores latitude as a string, so the saved value is compared with "30.4".
        assertEquals("30.4", RetrofitClient.getRetrofit().create(PlaceService.class).getPlaces(id).execute().body().get(0).getLat());
    }

    @Test
    public void placeFoundBySearchIsSavedWithAName() throws IOException {
        String id = newUser("Kim Lo");
        startAsUser(id);
        PlacePickerActivity picker = Robolectric.buildActivity(PlacePickerActivity.class).setup().get();
        Intent[] started = new Intent[1];
        // The picker opens the place search as soon as it starts, so the wait captures the intent
        // it launched.
        await(() -> (started[0] = shadowOf(picker).getNextStartedActivity()) != null);
        // The search's own result intent is fed back to the picker as a successful result.
        shadowOf(picker).receiveResult(started[0], Activity.RESULT_OK, findTower(started[0]));
        assertEquals(View.VISIBLE, picker.addPlaceButton.getVisibility());
        saveAs(picker, "Tower");
        assertEquals("31.2243", RetrofitClient.getRetrofit().create(PlaceService.class).getPlaces(id).execute().body().get(0).getLng());
    }

    @Test
    public void placeFoundBeforeThePickersMapIsReadyIsSaved() throws IOException {
        String id = newUser("Lu Ma");
        startAsUser(id);
        // Places must be set up before Autocomplete.IntentBuilder can build the search intent.
        Places.initialize(context(), context().getString(R.string.google_maps_key));
        Intent found = findTower(new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, List.of(Place.Field.NAME, Place.Field.LAT_LNG)).build(context()));
        // The picker was made anew while its search was open: the search's result comes before the map.
        ActivityController<PlacePickerActivity> controller = Robolectric.buildActivity(PlacePickerActivity.class).create().start();
        // The result, with request code 7000, is delivered after create and start but before
        // resume, when the picker's map is not yet ready.
        controller.get().onActivityResult(7000, Activity.RESULT_OK, found);
        // Resuming afterwards must still keep the found place, so saving stores its latitude.
        PlacePickerActivity picker = controller.resume().visible().get();
        saveAs(picker, "Tower");
        assertEquals("30.0459", RetrofitClient.getRetrofit().create(PlaceService.class).getPlaces(id).execute().body().get(0).getLat());
    }

    /** Finds the Cairo Tower in the place search that the intent opens; returns the search's result. */
    static Intent findTower(Intent intent) {
        AutocompleteActivity search = Robolectric.buildActivity(AutocompleteActivity.class, intent).setup().get();
        Address tower = new Address(Locale.US);
        tower.setFeatureName("Cairo Tower");
        tower.setLatitude(30.0459);
        tower.setLongitude(31.2243);
        // The shadowed geocoder returns this one address for any query, so typing gives exactly
        // one result.
        shadowOf(search.getGeocoder()).setFromLocation(List.of(tower));
        type(search, android.R.id.input, "Cairo");
        ListView results = search.findViewById(android.R.id.list);
        await(() -> results.getAdapter().getCount() == 1);
        // Clicking the single row sets the search's result, which is returned to the caller to
        // deliver.
        results.performItemClick(null, 0, 0);
        return shadowOf(search).getResultIntent();
    }

    static void saveAs(PlacePickerActivity picker, String name) {
        click(picker, R.id.addPlace_button);
        // The name is typed into the latest dialog, which the add button opened.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.placeName_textInputEditText)).setText(name);
        dialog.findViewById(R.id.addPlaceWithName_button).performClick();
        // The picker closes once saved; the toast confirms the save succeeded.
        await(picker::isFinishing);
        assertEquals(picker.getString(R.string.placeAddedSuccessfully), lastToast());
    }
}
