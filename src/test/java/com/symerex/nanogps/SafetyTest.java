/*
 * Drives the safety features end to end against the shared test server: helpers sign up users
 * through the REST services, put an admin and a member into one group, start MainActivity as one
 * of them and walk the UI. Navigation helpers (safetyTab, restrictions, groupsPage) click a menu
 * item and then poll with await until the expected fragment is shown and its loader or busy dialog
 * is gone, so tests read views only after going through them. Server state is checked afterwards
 * through the same Retrofit services the app uses. Tests that change the nanogps.api property also
 * null RetrofitClient.retrofit, so the next request builds a client for the new address.
 */
package com.symerex.nanogps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Address;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.FriendListAdapter;
import app.dialog.LoadingDialog;
import app.network.api.GroupService;
import app.network.api.RestrictionService;
import app.network.api.UserService;
import app.util.AppUtils;
import app.util.PreferenceStore;
import app.util.RetrofitClient;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.symerex.nanogps.dialog.ErrorMessageDialog;
import com.symerex.nanogps.fragment.NavigationGroupsFragment;
import com.symerex.nanogps.fragment.NavigationMapFragment;
import com.symerex.nanogps.fragment.NavigationSafetyFragment;
import com.symerex.nanogps.fragment.groupsFragments.FriendListSafetyDangerFragment;
import com.symerex.nanogps.fragment.groupsFragments.FriendListSafetyFragment;
import com.symerex.nanogps.fragment.groupsFragments.ownedGroups.AddRestrictionFragment;
import com.symerex.nanogps.fragment.groupsFragments.ownedGroups.GroupMemberRestrictions;
import com.symerex.nanogps.model.GeoFenceRestriction;
import com.symerex.nanogps.model.enums.EditProfileEnum;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

import org.junit.Test;
import org.locator.nanogps.R;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The safety jobs: the tips slider, the friends' restrictions list with its empty state and pull to refresh, a
 * member's speed limit and place restrictions, and the safety friend lists on the groups tab; admin Ann and member
 * Bob share one group.
 */
public class SafetyTest extends AppTestBase {
    /**
     * Counter shared by every test in the class, so each signed-up user gets its own phone number
     * and email within one run.
     */
    private static int n;
    /**
     * Ids filled in by family; fences and fence read them, so those helpers work only after family
     * has run.
     */
    private String admin, member;

    /**
     * Creates the service on whatever client is current at each call instead of keeping one, so
     * resetting RetrofitClient.retrofit takes effect on the next request.
     */
    private static <T> T api(Class<T> service) {
        return RetrofitClient.getRetrofit().create(service);
    }

    /**
     * Each call bumps the counter and pads it to four digits, so the third call signs up a number
     * ending 0003 and an email starting safety3.
     */
    private static String user(String name) throws IOException {
        n++;
        String id = signUp(String.format("+2010777%04d", n), "safety" + n + "@example.com", "password1");
        // The name matters because rows are later found and asserted by the friend's name.
        api(UserService.class).editProfile(id, EditProfileEnum.name, name).execute();
        return id;
    }

    /** Ann makes a group that Bob joins by its code; Ann, made premium if asked, starts the app. */
    private MainActivity family(boolean premium) throws IOException {
        admin = user("Ann");
        member = user("Bob");
        api(GroupService.class).addGroup(admin, "Family").execute();
        // The join code is read back from the server, since joining needs it and addGroup's reply
        // is not used; the admin's first group is the one just made.
        String code = api(GroupService.class).getUserGroups(admin, "1").execute().body().get(0).getCode();
        api(GroupService.class).joinGroup(member, code).execute();
        // Premium is set on the server before the app starts, so the app picks it up with the
        // user's data.
        if (premium) server.setPackage(admin, "2");
        MainActivity main = startAsUser(admin);
        // Waits until the app has stored the premium flag; paid-feature checks made earlier would
        // still see a free account.
        if (premium) await(() -> PreferenceStore.isPremium(main));
        return main;
    }

    private static NavigationSafetyFragment safetyTab(MainActivity main) {
        main.findViewById(R.id.navigation_Safety).performClick();
        // The fragment instance is known only after navigation completes, so the cast waits for
        // this.
        await(() -> shownFragment(main) instanceof NavigationSafetyFragment);
        NavigationSafetyFragment safety = (NavigationSafetyFragment) shownFragment(main);
        // A hidden rotateLoading means the friends fetch has ended, whether it succeeded or
        // failed, so the list and the empty state are final.
        await(() -> safety.rotateLoading.getVisibility() != View.VISIBLE);
        return safety;
    }

    private static int rows(RecyclerView list) {
        // Counts zero when there is no adapter or the list is hidden, so an empty state is not
        // mistaken for stale rows; a hidden list holding 3 items counts 0.
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int position) {
        // A view holder exists only for laid-out positions, so the list is scrolled first and
        // await lets layout run before the holder is read.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static boolean busy() {
        // A shown LoadingDialog marks a request in flight; tests wait for it to close before
        // reading server state.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoadingDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    private static int destination(MainActivity main) {
        // Used to tell the paid-feature sheet apart from the restrictions screen, since both are
        // navigation destinations.
        return Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    /** Opens Bob's restrictions from the safety tab and waits for them to load. */
    private static GroupMemberRestrictions restrictions(MainActivity main) {
        RecyclerView friends = safetyTab(main).recyclerView;
        // The admin's only friend in the group is the member, so exactly one row is expected
        // before tapping it.
        await(() -> rows(friends) == 1);
        row(friends, 0).performClick();
        return loaded(main, null);
    }

    private static GroupMemberRestrictions loaded(MainActivity main, Object before) {
        // Passing the previous screen makes the wait skip that instance, so after returning from
        // the add screen this waits for a new restrictions fragment; null accepts any instance
        // once its busy dialog is gone.
        await(() -> shownFragment(main) instanceof GroupMemberRestrictions && shownFragment(main) != before && !busy());
        return (GroupMemberRestrictions) shownFragment(main);
    }

    /** Lets go of the seek bar at the value, as a finger lifting after a drag. */
    private static void slide(SeekBar bar, int value) {
        bar.setProgress(value);
        // setProgress alone does not call onStopTrackingTouch, where the app saves the speed, so
        // the listener is taken from the SeekBar's private field and called by hand.
        SeekBar.OnSeekBarChangeListener listener = ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener");
        listener.onStopTrackingTouch(bar);
    }

    /** Taps add on the restrictions screen and picks the named place in the place search; returns the map screen. */
    private static AddRestrictionFragment pickPlace(MainActivity main, String name, LatLng at) {
        click(main, R.id.add_new_restriction);
        // Waits for the map too, because the marker and circle checks run against it.
        await(() -> shownFragment(main) instanceof AddRestrictionFragment && ((AddRestrictionFragment) shownFragment(main)).map != null);
        // The add screen starts the place search for a result; its intent is used to build the
        // search activity and later to route the result back.
        ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        AutocompleteActivity places = Robolectric.buildActivity(AutocompleteActivity.class, search.intent).setup().get();
        Address address = new Address(Locale.US);
        address.setFeatureName(name);
        address.setLatitude(at.latitude);
        address.setLongitude(at.longitude);
        // The search's geocoder answers only this address, so typing the name gives exactly one
        // list entry.
        shadowOf(places.getGeocoder()).setFromLocation(List.of(address));
        type(places, android.R.id.input, name);
        ListView found = places.findViewById(android.R.id.list);
        await(() -> found.getCount() == 1);
        shadowOf(found).performItemClick(0);
        // Hands the search's result intent back to MainActivity as a finished search, which
        // delivers the place to the add screen.
        shadowOf(main).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(places).getResultIntent());
        return (AddRestrictionFragment) shownFragment(main);
    }

    private static void confirm(MainActivity main, String name) {
        // The app then saves the place, refuses the name, or offers paid packages, depending on
        // the account and the existing places.
        type(main, R.id.restrictionName_textInputEditText, name);
        click(main, R.id.confirmLocation_button);
    }

    private List<GeoFenceRestriction> fences() throws IOException {
        // The restrictions the admin has set on the member, read straight from the server.
        return api(RestrictionService.class).getRestriction(member, admin).execute().body().getGeofince();
    }

    private void fence(String index, String place) throws IOException {
        // Stores a place restriction directly on the server under the given index and name, always
        // at the same point string.
        api(RestrictionService.class).addPlaceRestriction(member, admin, index, place, "30.0,31.0#100 meter#BOTH").execute();
    }

    @Test
    public void tipsSlideOnByThemselvesAndMarkTheirDot() throws IOException {
        NavigationSafetyFragment safety = safetyTab(startAsUser(user("Ann")));
        // Two tips give two dots; the pager then moving to item 1 with no input shows it slides by
        // itself, and that dot must use the selected drawable.
        assertEquals(2, safety.dotsLayout.getChildCount());
        await(() -> safety.viewPager.getCurrentItem() == 1);
        ImageView dot = (ImageView) safety.dotsLayout.getChildAt(1);
        assertEquals(R.drawable.circle__selected_dots_safety, shadowOf(dot.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void friendsListShowsMembersAndPullRefetches() throws IOException {
        NavigationSafetyFragment safety = safetyTab(family(false));
        await(() -> rows(safety.recyclerView) == 1);
        assertEquals("Bob", rowText(safety.recyclerView, 0, R.id.safetyFriendName_textView));

        // A third user joins after the first load; the shown list gains the new friend only when
        // it is refreshed.
        String code = api(GroupService.class).getUserGroups(admin, "1").execute().body().get(0).getCode();
        api(GroupService.class).joinGroup(user("Cid"), code).execute();
        SwipeRefreshLayout pull = safety.swipeRefreshLayout;
        // Calls the refresh listener from the layout's private field, as a finished pull gesture
        // would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        await(() -> rows(safety.recyclerView) == 2);
        assertEquals("Cid", rowText(safety.recyclerView, 1, R.id.safetyFriendName_textView));
    }

    @Test
    public void memberWithNoOneToRestrictSeesEmptyState() throws IOException {
        // family starts the app as the admin; the member is then started separately to see the
        // safety tab from the member's side.
        family(false);
        NavigationSafetyFragment safety = safetyTab(startAsUser(member));
        assertEquals(View.VISIBLE, safety.emptyRestrictionContainer.getVisibility());
        assertEquals(0, rows(safety.recyclerView));
    }

    @Test
    public void premiumAdminSetsMemberSpeedLimit() throws IOException {
        MainActivity main = family(true);
        GroupMemberRestrictions screen = restrictions(main);
        slide(screen.maxSpeedSeekBar, 80);
        // The success toast marks the end of the save request; the server value is read only
        // afterwards.
        await(() -> main.getString(R.string.restrictionAddedSuccessfully).equals(lastToast()));
        assertFalse(busy());
        assertEquals("80", api(RestrictionService.class).getRestriction(member, admin).execute().body().getSpeed());

        // Going back and opening the screen again shows the speed read back from the server with
        // its unit.
        click(main, R.id.back_imageView);
        assertEquals("80 kmph", restrictions(main).seekBarValue.getText().toString());
    }

    @Test
    public void placeRestrictionIsAddedOnTheMap() throws IOException {
        MainActivity main = family(true);
        GroupMemberRestrictions screen = restrictions(main);
        AddRestrictionFragment add = pickPlace(main, "School", new LatLng(30.0, 31.0));
        LatLng to = new LatLng(30.05, 31.25);
        // Dragging the marker must move the chosen point; the static selectedLatLng is what gets
        // saved, not the searched address.
        add.map.dragMarker(add.map.getMarkers().get(0), to);
        assertEquals(View.VISIBLE, add.safetyContainer.getVisibility());
        assertEquals(1, add.map.getCircles().size());
        assertEquals(to, AddRestrictionFragment.selectedLatLng);

        confirm(main, "School");
        GroupMemberRestrictions back = loaded(main, screen);
        assertEquals(main.getString(R.string.restrictionAddedSuccessfully), lastToast());
        assertEquals(1, rows(back.restrictionsRecycler));
        // The first place on an empty list takes index 1, and its point is the dragged one.
        assertEquals("1", fences().get(0).getIndex());
        assertEquals("30.05,31.25", fences().get(0).getPoint());

        // A second place whose name differs only in case and surrounding spaces is refused with an
        // error on the name field instead of being saved.
        pickPlace(main, "School", to);
        confirm(main, " school ");
        assertEquals("the same name of place found ", ((AddRestrictionFragment) shownFragment(main)).nameLayout.getError());
    }

    @Test
    public void placeRestrictionsAreListedAndRemoved() throws IOException {
        MainActivity main = family(true);
        fence("1", "Home");
        fence("2", "Work");
        GroupMemberRestrictions screen = restrictions(main);
        // The count label shows the number of places loaded from the server, here the two seeded
        // by fence.
        assertEquals("2", screen.restrictionsCount.getText().toString());
        assertEquals("Home", rowText(screen.restrictionsRecycler, 0, R.id.restrictionName_textView));
        assertEquals("Work", rowText(screen.restrictionsRecycler, 1, R.id.restrictionName_textView));

        row(screen.restrictionsRecycler, 0).findViewById(R.id.deleteRestriction_button).performClick();
        // Waits for the row to go and the busy dialog to close, so the server read below sees the
        // removal.
        await(() -> rows(screen.restrictionsRecycler) == 1 && !busy());
        assertEquals("Work", fences().get(0).getPlace());
        row(screen.restrictionsRecycler, 0).findViewById(R.id.deleteRestriction_button).performClick();
        await(() -> rows(screen.restrictionsRecycler) == 0 && !busy());
        // Removing the last place must bring the count label back to 0.
        assertEquals("0", screen.restrictionsCount.getText().toString());

        // A removed place's name may be used again.
        pickPlace(main, "Work", new LatLng(30.0, 31.0));
        confirm(main, "Work");
        loaded(main, screen);
        assertEquals("Work", fences().get(0).getPlace());
    }

    @Test
    public void newPlaceTakesAFreeIndexNotATakenOne() throws IOException {
        MainActivity main = family(true);
        // Indexes are seeded out of order, 2 then 1; with both taken the new place must get 3, the
        // first free one.
        fence("2", "Work");
        fence("1", "Home");
        GroupMemberRestrictions screen = restrictions(main);
        pickPlace(main, "Gym", new LatLng(30.0, 31.0));
        confirm(main, "Gym");
        loaded(main, screen);
        assertEquals(3, fences().size());
        assertEquals("Gym", fences().get(2).getPlace());
        assertEquals("3", fences().get(2).getIndex());
    }

    @Test
    public void freeAccountIsOfferedPackagesForSpeedAndPlaces() throws IOException {
        MainActivity main = family(false);
        GroupMemberRestrictions screen = restrictions(main);
        slide(screen.maxSpeedSeekBar, 80);
        // On a free account the slider snaps back to 0 and the paid-feature sheet opens instead of
        // saving.
        assertEquals(0, screen.maxSpeedSeekBar.getProgress());
        assertEquals(R.id.paidFeatureDialogBottom, destination(main));
        main.onBackPressed();
        // Back closes the sheet and returns to the restrictions screen before the place path is
        // tried.
        await(() -> destination(main) == R.id.groupMemberRestrictionsFragment);

        pickPlace(main, "Home", new LatLng(30.0, 31.0));
        confirm(main, "Home");
        // Confirming a place on a free account also opens the sheet, and the server's restriction
        // id stays as before the attempt.
        assertEquals(R.id.paidFeatureDialogBottom, destination(main));
        assertEquals("", api(RestrictionService.class).getRestriction(member, admin).execute().body().getId());
    }

    @Test
    public void httpErrorsStopTheLoaderAndCloseTheBusyDialog() throws IOException {
        MainActivity main = family(true);
        GroupMemberRestrictions screen = restrictions(main);
        // Points the API at a path the test server does not serve on the same host, so every
        // request gets an error status; the client is reset so the change is used.
        System.setProperty("nanogps.api", server.url() + "nope/");
        RetrofitClient.retrofit = null;
        slide(screen.maxSpeedSeekBar, 80);
        await(() -> !busy());
        // The failed save must close the busy dialog and report a generic error.
        assertEquals(main.getString(R.string.somethingWentWrong), lastToast());

        AppUtils.filteredUsers = null;
        click(main, R.id.back_imageView);
        await(() -> shownFragment(main) instanceof NavigationSafetyFragment
                && ((NavigationSafetyFragment) shownFragment(main)).rotateLoading.getVisibility() != View.VISIBLE);
        // The safety tab reached by going back shows the same error in its dialog after its loader
        // stops.
        assertEquals(main.getString(R.string.somethingWentWrong), errorShown(shownFragment(main)));

        // The groups tab's friends' restrictions page must stop its loader and show the error as
        // well.
        FriendListSafetyFragment page = (FriendListSafetyFragment) groupsPage(main, 2);
        await(() -> page.loadingView.getVisibility() != View.VISIBLE);
        assertEquals(main.getString(R.string.somethingWentWrong), errorShown(page));
    }

    /** The message of the error dialog that the screen shows, or null. */
    private static String errorShown(Fragment screen) {
        // The error dialog is a child of the screen, so the screen's child fragment manager is
        // searched; the first one found wins.
        for (Fragment fragment : screen.getChildFragmentManager().getFragments()) {
            if (fragment instanceof ErrorMessageDialog) return ((ErrorMessageDialog) fragment).errorMessage;
        }
        return null;
    }

    @Test
    public void leftScreensStopTheirTipsAndIgnoreALateFailure() throws IOException {
        MainActivity main = family(false);
        NavigationSafetyFragment safety = safetyTab(main);
        // A listening socket on a free loopback port that never answers, so the app's requests
        // hang until the socket is closed.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // The server takes the requests of the safety tab and of the map tab left for it, and fails them only once
            // the person has left both screens.
            System.setProperty("nanogps.api", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            RetrofitClient.retrofit = null;
            AppUtils.filteredUsers = null;
            // Going to the map and back creates a new safety tab whose request hangs on the silent
            // socket.
            click(main, R.id.navigation_map);
            await(() -> shownFragment(main) instanceof NavigationMapFragment);
            click(main, R.id.navigation_Safety);
            await(() -> shownFragment(main) instanceof NavigationSafetyFragment && shownFragment(main) != safety);
            Fragment again = shownFragment(main);
            // Accepting times out after ten seconds, so a request that never arrives fails the
            // test instead of stalling it.
            silent.setSoTimeout(10000);
            Socket request = silent.accept();
            // The screen is left before the request is closed, so its failure arrives after the
            // fragment is detached and must be ignored.
            click(main, R.id.navigation_map);
            await(() -> !again.isAdded());
            request.close();
        }
        // Waits until the hung requests have ended before checking the first screen's timer.
        MainScreenTest.awaitRequestsDone();
        // The timer of the screen left takes no more slides.
        assertThrows(IllegalStateException.class, () -> safety.dotsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void tickedFriendStaysTickedAndOnlyItWhenRowsAreReused() throws IOException {
        MainActivity main = family(false);
        // Sets a package on the admin's account through the server before the friend list is
        // loaded.
        server.setPackage(admin, "3");
        String code = api(GroupService.class).getUserGroups(admin, "1").execute().body().get(0).getCode();
        // Fourteen more friends plus the member make 15 rows, enough for row views to be reused
        // while scrolling.
        for (int i = 0; i < 14; i++) api(GroupService.class).joinGroup(user("Friend " + i), code).execute();
        FriendListSafetyDangerFragment page = (FriendListSafetyDangerFragment) groupsPage(main, 3);
        RecyclerView list = page.friendsRecyclerView;
        await(() -> rows(list) == 15);
        ((CheckBox) row(list, 0).findViewById(R.id.checkBox_selected_friend)).setChecked(true);
        // The adapter's selection list holds user ids; the ticked row's id is kept to compare at
        // the end.
        String ticked = ((FriendListAdapter) list.getAdapter()).selectedUserIds.get(0);
        // Scrolling to each row rebinds reused views; none of them may carry over the tick of row
        // 0.
        for (int position = 1; position < 15; position++) {
            assertFalse(((CheckBox) row(list, position).findViewById(R.id.checkBox_selected_friend)).isChecked());
        }
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.checkBox_selected_friend)).isChecked());
        // After all that scrolling the selection must still hold exactly the one ticked id.
        assertEquals(List.of(ticked), ((FriendListAdapter) list.getAdapter()).selectedUserIds);
    }

    @Test
    public void userWithNoGroupsSeesLoadersStop() throws IOException {
        MainActivity main = startAsUser(user("Dan"));
        // A user with no groups sees the empty state on the safety tab, and the friends page's
        // loader must still stop.
        assertEquals(View.VISIBLE, safetyTab(main).emptyRestrictionContainer.getVisibility());
        FriendListSafetyDangerFragment danger = (FriendListSafetyDangerFragment) groupsPage(main, 3);
        await(() -> danger.loadingView.getVisibility() != View.VISIBLE);
    }

    @Test
    public void groupsTabSafetyPagesListTheFriends() throws IOException {
        MainActivity main = family(false);
        RecyclerView danger = ((FriendListSafetyDangerFragment) groupsPage(main, 3)).friendsRecyclerView;
        await(() -> rows(danger) == 1);
        assertEquals("Bob", rowText(danger, 0, R.id.safetyFriendName_textView));

        RecyclerView friends = ((FriendListSafetyFragment) groupsPage(main, 2)).friendsRecyclerView;
        await(() -> rows(friends) == 1);
        // Tapping a friend on the friends' restrictions page opens that member's restrictions
        // screen.
        row(friends, 0).performClick();
        assertEquals(member, loaded(main, null).memberId);
    }

    /** Opens the groups tab and swipes to its page (2: friends' restrictions, 3: friends). */
    private static Fragment groupsPage(MainActivity main, int page) {
        // Opening the groups tab, then paging, then polling for the page, since pages are created
        // by the pager only after setCurrentItem.
        main.findViewById(R.id.navigation_groups).performClick();
        await(() -> shownFragment(main) instanceof NavigationGroupsFragment);
        ((NavigationGroupsFragment) shownFragment(main)).viewPager.setCurrentItem(page);
        // One-element array so the lambda can hand the found fragment out.
        Fragment[] shown = new Fragment[1];
        await(() -> {
            for (Fragment f : shownFragment(main).getChildFragmentManager().getFragments()) {
                // The pager keeps neighbouring pages added, so only a resumed fragment of the
                // page's class counts; page 2 maps to FriendListSafetyFragment and any other page
                // to the danger list.
                if (f.isResumed() && f.getClass() == (page == 2 ? FriendListSafetyFragment.class : FriendListSafetyDangerFragment.class)) shown[0] = f;
            }
            return shown[0] != null;
        });
        return shown[0];
    }
}
