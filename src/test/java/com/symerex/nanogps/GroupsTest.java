/*
 * Drives the groups screens with an admin who owns "Family" and a member who joined it, both set
 * up through the API before each test. Gallery serves a picked picture to the image screens, and
 * track writes live locations into Firestore. Reflection reaches the scanner and swipe internals
 * that can't be driven by taps. Tests start MainActivity as one account and go down through
 * groupsPage, openMembers and openSettings. They then wait on fragments, toasts or error dialogs
 * and check the server's view of the groups through the API.
 */
package com.symerex.nanogps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network.api.GroupService;
import app.util.AppUtils;
import app.util.PreferenceStore;
import app.util.RetrofitClient;

import com.google.android.gms.maps.model.Marker;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.karumi.dexter.DexterActivity;
import com.symerex.nanogps.dialog.ErrorMessageDialog;
import com.symerex.nanogps.fragment.NavigationGroupsFragment;
import com.symerex.nanogps.fragment.chat.ChatFragment;
import com.symerex.nanogps.fragment.groupsFragments.GroupMemberProfileOriginal;
import com.symerex.nanogps.fragment.groupsFragments.GroupMembers;
import com.symerex.nanogps.fragment.groupsFragments.GroupSetting;
import com.symerex.nanogps.fragment.groupsFragments.MemberLocationOnMapFragment;
import com.symerex.nanogps.fragment.groupsFragments.createGroup.CreateGroup;
import com.symerex.nanogps.fragment.groupsFragments.createGroup.UploadGroupImage;
import com.symerex.nanogps.fragment.groupsFragments.joinGroup.JoinGroup;
import com.symerex.nanogps.fragment.groupsFragments.joinGroup.QRCodeScanner;
import com.symerex.nanogps.fragment.groupsFragments.joinedGroups.JoinedGroupsFragment;
import com.symerex.nanogps.fragment.groupsFragments.ownedGroups.ChangeGroupImageFragment;
import com.symerex.nanogps.fragment.groupsFragments.ownedGroups.JoinGroupsFragment;
import com.symerex.nanogps.fragment.groupsFragments.ownedGroups.OwnedGroupsFragment;
import com.symerex.nanogps.model.Group;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Before;
import org.junit.Test;
import org.locator.nanogps.R;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The groups jobs, run by two accounts: an admin who creates "Family" and a member who joins it by its code.
 */
public class GroupsTest extends AppTestBase {
    private static int accounts;
    private String admin, member, memberEmail;
    private Group group;

    /**
     * Runs after AppTestBase.resetApp, so Retrofit already points at the server.
     */
    @Before
    public void adminCreatesGroupAndMemberJoinsByCode() throws IOException {
        // Registers Gallery under the authority gallery.test, which PICKED and PICKED_NO_PATH use.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        admin = account();
        member = account();
        // Read right after the member's account() call, so the counter still holds the member's
        // number.
        memberEmail = "groups" + accounts + "@example.com";
        service().addGroup(admin, "Family").execute();
        // The admin's list fetched with "1" holds the new group first; a new account owns nothing
        // else.
        group = service().getUserGroups(admin, "1").execute().body().get(0);
        service().joinGroup(member, group.getCode()).execute();
    }

    /** A gallery holding one picture, a small PNG file whose path is in the _data column. */
    public static class Gallery extends ContentProvider {
        /**
         * Always the same cache-dir file; write replaces its contents.
         */
        static File file() {
            return new File(context().getCacheDir(), "picked.png");
        }

        /**
         * Writes the fixed PNG bytes, decoded with flags 0, and returns the file; an IOException
         * fails the test unchecked.
         */
        static File write() {
            try (FileOutputStream out = new FileOutputStream(file())) {
                out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=", 0));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return file();
        }

        /**
         * Every query, whatever its projection or selection, gets one row with only a _data
         * column.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            // The second picture has no file path, as on newer platforms.
            cursor.addRow(new Object[] {uri.equals(PICKED_NO_PATH) ? null : file().getPath()});
            return cursor;
        }
        /**
         * Rewrites the file before each open, so the bytes are there even after a test deleted the
         * file; the mode argument is not used.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(write(), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static final Uri PICKED = Uri.parse("content://gallery.test/images/1");
    private static final Uri PICKED_NO_PATH = Uri.parse("content://gallery.test/images/2");

    private static String account() throws IOException {
        int n = ++accounts;
        return signUp(String.format("+2015%07d", n), "groups" + n + "@example.com", "password1");
    }

    private static GroupService service() {
        // A new proxy on the current client each time, so calls follow a base URL that a test has
        // swapped.
        return RetrofitClient.getRetrofit().create(GroupService.class);
    }

    /** Opens the groups tab by its bottom menu item, turns to the page and returns it once it is shown. */
    private static <T extends Fragment> T groupsPage(MainActivity main, int index, Class<T> type) {
        // Tapping the menu item returns to the tab even from a deeper screen.
        main.findViewById(R.id.navigation_groups).performClick();
        await(() -> shownFragment(main) instanceof NavigationGroupsFragment);
        NavigationGroupsFragment groups = (NavigationGroupsFragment) shownFragment(main);
        groups.viewPager.setCurrentItem(index);
        Object[] page = new Object[1];
        // Several pages of the ViewPager can exist at once, so a page counts only when it is of
        // the class asked for and resumed.
        await(() -> (page[0] = groups.getChildFragmentManager().getFragments().stream()
                .filter(f -> type.isInstance(f) && f.isResumed()).findFirst().orElse(null)) != null);
        return type.cast(page[0]);
    }

    private static View row(Fragment page, int position) {
        RecyclerView list = page.getView().findViewById(R.id.groups_recyclerView);
        // Rows appear only after the groups reply, so the holder at that position is awaited
        // before use.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.groupName_textView)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T awaitScreen(MainActivity main, Class<T> type) {
        // Returns the nav host's shown fragment once it is of the class asked for.
        await(() -> type.isInstance(shownFragment(main)));
        return (T) shownFragment(main);
    }

    /** Taps the first group of the page and returns its members screen once the list is shown. */
    private static GroupMembers openMembers(MainActivity main, int page, Class<? extends Fragment> type) {
        // The index and class must name the same page, 0 with OwnedGroupsFragment or 1 with
        // JoinedGroupsFragment, or groupsPage waits until await fails.
        row(groupsPage(main, page, type), 0).performClick();
        return membersShown(main);
    }

    private static GroupMembers membersShown(MainActivity main) {
        GroupMembers members = awaitScreen(main, GroupMembers.class);
        // The member list arrives after the screen is shown, so row 0 is awaited; row 0 is the
        // admin, as membersScreenListsAdminFirst checks.
        await(() -> members.membersRecycler.findViewHolderForAdapterPosition(0) != null);
        return members;
    }

    private static GroupSetting openSettings(MainActivity main, int page, Class<? extends Fragment> type) {
        openMembers(main, page, type);
        // The settings screen is reached from the members screen's gear button.
        click(main, R.id.groupSetting_imageView);
        return awaitScreen(main, GroupSetting.class);
    }

    /** The admin opens the joined member's profile from the first owned group. */
    private static GroupMemberProfileOriginal openMemberProfile(MainActivity main) {
        GroupMembers members = openMembers(main, 0, OwnedGroupsFragment.class);
        // Row 1 is the joined member, row 0 being the admin of this two-person group.
        await(() -> members.membersRecycler.findViewHolderForAdapterPosition(1) != null);
        members.membersRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        return awaitScreen(main, GroupMemberProfileOriginal.class);
    }

    /** The width of the picture Picasso loaded into the view, once it is there. */
    private static int loadedWidth(ImageView view) {
        // Matched by class name, so a placeholder or any other drawable set before Picasso's load
        // completes does not count.
        await(() -> view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        return view.getDrawable().getIntrinsicWidth();
    }

    /** Presses the shown dialog's button; the dialog hands the press on through the main looper. */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    private static void awaitToast(Activity activity, int text) {
        // Polls until the newest toast equals the resolved string.
        await(() -> activity.getString(text).equals(lastToast()));
    }

    private static String errorIn(Fragment screen) {
        // Like errorShown, but searches the fragment's child manager, where these screens put
        // their error dialog.
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            if (f instanceof ErrorMessageDialog) return ((ErrorMessageDialog) f).errorMessage;
        }
        return null;
    }

    private static void track(String userId, long secondsAgo) {
        Map<String, Object> location = new HashMap<>();
        location.put("location", "30.0444,31.2357");
        // Whole seconds, secondsAgo before now: with now at 1,700,000,000,000 ms and 5 seconds
        // ago, the stored string is "1699999995". set replaces the document, so every call reaches
        // the listeners watching it.
        location.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000 - secondsAgo));
        FirebaseFirestore.getInstance().collection("Tracking").document(userId).set(location);
    }

    private List<Group> joinedBy(String userId) throws IOException {
        // The same call with "0" instead of the "1" used for owned groups; tests use an empty list
        // to see that a leave or delete took effect.
        return service().getUserGroups(userId, "0").execute().body();
    }

    /** Taps the empty joined-groups page, which opens the join screen. */
    private static JoinGroup joinScreen(MainActivity main) {
        // Only for an account with no joined groups, since the empty container must be visible to
        // be tapped.
        JoinedGroupsFragment joined = groupsPage(main, 1, JoinedGroupsFragment.class);
        await(() -> joined.emptyContainer.getVisibility() == View.VISIBLE);
        joined.emptyContainer.performClick();
        return awaitScreen(main, JoinGroup.class);
    }

    /**
     * The camera is the device's part: the scanner view is handed what it would decode. As the view does with a
     * decoded frame, it gives the text to its result handler once and drops the handler.
     */
    private static void scan(QRCodeScanner scanner, String text) {
        try {
            Field handler = ZXingScannerView.class.getDeclaredField("mResultHandler");
            handler.setAccessible(true);
            // mResultHandler is the private field in which the view keeps its handler while
            // waiting for a scan; null fails the test as a scanner that isn't waiting.
            ZXingScannerView.ResultHandler waiting = (ZXingScannerView.ResultHandler) handler.get(scanner.scannerView);
            assertNotNull("the scanner waits for no code", waiting);
            // Cleared before the result is handed on, so a second scan in the same test needs the
            // screen to have set a handler again.
            handler.set(scanner.scannerView, null);
            waiting.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent awaitShare(Activity from) {
        Intent[] started = new Intent[1];
        // Other started intents are skipped until one is ACTION_SEND; the share must then be plain
        // text.
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null && Intent.ACTION_SEND.equals(started[0].getAction()));
        assertEquals("text/plain", started[0].getType());
        return started[0];
    }

    @Test
    public void groupsTabListsJoinedGroupsAndOffersCreateWhenNoneOwned() {
        MainActivity main = startAsUser(member);
        // The member sees the joined group on page 1; page 0 is empty, and its empty view leads to
        // CreateGroup.
        assertEquals("Family", name(row(groupsPage(main, 1, JoinedGroupsFragment.class), 0)));
        OwnedGroupsFragment owned = groupsPage(main, 0, OwnedGroupsFragment.class);
        await(() -> owned.noGroupFound.getVisibility() == View.VISIBLE);
        owned.noGroupFound.performClick();
        awaitScreen(main, CreateGroup.class);
    }

    @Test
    public void ownedGroupsGridOpensMembersAsAdmin() {
        MainActivity main = startAsUser(admin);
        groupsPage(main, 0, OwnedGroupsFragment.class);
        // The grid is shown after the owned page, and tapping its first cell must open the members
        // screen with admin rights.
        row(showGrid(main), 0).performClick();
        assertTrue(membersShown(main).isAdmin);
    }

    @Test
    public void gridLongPressIsLeftToTheTap() {
        MainActivity main = startAsUser(admin);
        groupsPage(main, 0, OwnedGroupsFragment.class);
        // performLongClick gives false when no long-click listener consumed the press.
        assertFalse(row(showGrid(main), 0).performLongClick());
    }

    /** No screen of the app shows this grid; it is shown here in place of the groups tab. */
    private static JoinGroupsFragment showGrid(MainActivity main) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        JoinGroupsFragment grid = new JoinGroupsFragment();
        // commitNow places the grid synchronously inside the nav host's child manager, in place of
        // the shown destination.
        host.getChildFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, grid).commitNow();
        return grid;
    }

    @Test
    public void failedGroupsRequestLeavesThePullToRetry() {
        MainActivity main = startAsUser(admin);
        // Port 1 on loopback; the page must show an error dialog and keep the pull layout visible
        // for a retry.
        System.setProperty("nanogps.api", "http://127.0.0.1:1/service/API/");
        RetrofitClient.retrofit = null;
        OwnedGroupsFragment owned = groupsPage(main, 0, OwnedGroupsFragment.class);
        await(() -> errorIn(owned) != null);
        assertEquals(View.VISIBLE, owned.swipeRefreshLayout.getVisibility());
    }

    @Test
    public void groupRequestsFailingAfterTheirScreensAreGoneAreDropped() throws IOException {
        MainActivity main = startAsUser(admin);
        // A server that takes the requests and never answers, until it is closed.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // The backlog of 50 lets connections complete without accept, so requests are sent and
        // then wait for replies that never come.
        System.setProperty("nanogps.api", "http://127.0.0.1:" + silent.getLocalPort() + "/service/API/");
        RetrofitClient.retrofit = null;
        groupsPage(main, 0, OwnedGroupsFragment.class);
        JoinGroupsFragment grid = showGrid(main);
        // The grid is removed while its request is pending; closing the socket then makes the
        // request fail after its screen is gone.
        grid.getParentFragmentManager().beginTransaction().remove(grid).commitNow();
        silent.close();
        okhttp3.Dispatcher requests = ((okhttp3.OkHttpClient) RetrofitClient.retrofit.callFactory()).dispatcher();
        // Waits for the failed calls to end, then runs their callbacks; the test passes if none of
        // them throws on the main looper.
        await(() -> requests.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void joinedGroupsEmptiedByAPullStayEmptyOnReturn() throws IOException {
        MainActivity main = startAsUser(member);
        JoinedGroupsFragment joined = groupsPage(main, 1, JoinedGroupsFragment.class);
        // Waits for the first row, so the list was filled before the leave.
        row(joined, 0);
        service().leaveGroup(group.getId(), member).execute();
        // Calls the pull listener directly, as ChatTest.pull does, here through ReflectionHelpers.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(joined.swipeRefresh, "mListener").onRefresh();
        await(() -> joined.emptyContainer.getVisibility() == View.VISIBLE);
        NavigationGroupsFragment tab = (NavigationGroupsFragment) shownFragment(main);
        // Paging away and back resumes the page again; the emptied list must not bring back the
        // old row.
        tab.viewPager.setCurrentItem(0);
        tab.viewPager.setCurrentItem(1);
        await(() -> joined.isResumed() && joined.emptyContainer.getVisibility() == View.VISIBLE);
        assertNull(joined.recyclerView.findViewHolderForAdapterPosition(0));
    }

    @Test
    public void membersScreenListsAdminFirst() {
        GroupMembers members = openMembers(startAsUser(admin), 0, OwnedGroupsFragment.class);
        // The header shows the name followed by " group".
        assertEquals("Family group", members.groupNameText.getText().toString());
        View adminRow = members.membersRecycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, adminRow.findViewById(R.id.adminIcon_imageView).getVisibility());
        // Two rows: the admin and the one member.
        assertEquals(2, members.membersRecycler.getAdapter().getItemCount());
    }

    @Test
    public void memberProfileShowsLiveLocationAndOpensChat() {
        MainActivity main = startAsUser(admin);
        GroupMemberProfileOriginal profile = openMemberProfile(main);
        assertEquals(memberEmail, profile.emailText.getText().toString());
        // Written 5 seconds ago; the regex accepts any count, since time passes while the looper's
        // clock runs.
        track(member, 5);
        await(() -> profile.lastUpdatedText.getText().toString().matches("\\d+ seconds ago"));

        click(main, R.id.chat_imageView);
        ChatFragment chat = awaitScreen(main, ChatFragment.class);
        await(() -> chat.currentConversation != null);
        // Opening the chat from the profile uses a conversation whose members are admin then
        // member, lower id first, since the admin signed up first.
        assertEquals(Arrays.asList(admin, member), chat.currentConversation.get("members", List.class));
    }

    @Test
    public void adminRemovesMemberAndReturnsToMembers() {
        MainActivity main = startAsUser(admin);
        // Remove, then confirm in the dialog.
        openMemberProfile(main).removeButton.performClick();
        confirm();
        awaitToast(main, R.string.memberRemoved);
        GroupMembers members = membersShown(main);
        assertEquals("Family group", members.groupNameText.getText().toString());
        // The count drops from two to one, and the members screen shows the same group again.
        assertEquals(1, members.membersRecycler.getAdapter().getItemCount());
    }

    @Test
    public void memberIsShownOnTheMapMovesItsOneMarkerAndStopsListeningOnceLeft() {
        MainActivity main = startAsUser(admin);
        // Written before the map opens, so a location exists when the screen first listens.
        track(member, 60);
        openMemberProfile(main);
        click(main, R.id.viewOnMap_imageView);
        MemberLocationOnMapFragment map = awaitScreen(main, MemberLocationOnMapFragment.class);
        await(() -> map.marker != null);
        assertEquals(1, map.map.getMarkers().size());
        assertEquals(View.VISIBLE, map.personalInfoCard.getVisibility());

        Marker first = map.marker;
        track(member, 5);
        // A newer location gives a new Marker object while the count stays at one, so the old
        // marker was replaced, not added to.
        await(() -> map.marker != first);
        assertEquals(1, map.map.getMarkers().size());

        String shown = map.timeStamp.getText().toString();
        main.onBackPressed();
        awaitScreen(main, GroupMemberProfileOriginal.class);
        track(member, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // After back, a further update leaves the closed map's time text unchanged, so its
        // listener was removed.
        assertEquals(shown, map.timeStamp.getText().toString());
    }

    @Test
    public void memberProfileStopsListeningOnceLeft() {
        MainActivity main = startAsUser(admin);
        GroupMemberProfileOriginal profile = openMemberProfile(main);
        String shown = profile.lastUpdatedText.getText().toString();
        click(main, R.id.back_imageView);
        membersShown(main);
        track(member, 5);
        shadowOf(Looper.getMainLooper()).idle();
        // The profile's time text stays unchanged after leaving, so its listener was removed with
        // the screen.
        assertEquals(shown, profile.lastUpdatedText.getText().toString());
    }

    @Test
    public void mapModeTappedBeforeTheMapIsReadyIsIgnored() {
        MainActivity main = startAsUser(admin);
        openMemberProfile(main);
        click(main, R.id.viewOnMap_imageView);
        // The map comes in a message after the screen's: the button is tapped in between.
        while (!(shownFragment(main) instanceof MemberLocationOnMapFragment) || shownFragment(main).getView() == null) {
            // Steps one message at a time, so the loop stops as soon as the screen has a view and
            // before the map has come.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        MemberLocationOnMapFragment map = (MemberLocationOnMapFragment) shownFragment(main);
        assertNull(map.map);
        // The tap arrives while map is still null; the map's type once it exists shows what became
        // of the tap.
        click(main, R.id.mapMode);
        await(() -> map.map != null);
        assertEquals(1, map.map.getMapType());
    }

    @Test
    public void adminRenamesGroupInSettings() throws IOException {
        MainActivity main = startAsUser(admin);
        GroupSetting settings = openSettings(main, 0, OwnedGroupsFragment.class);
        type(main, R.id.groupName_textInputEditText, "Home");
        click(main, R.id.saveChanges_textView);
        awaitToast(main, R.string.groupNameUpdated);
        // The saved name shows on the settings screen and, by the API read that follows, on the
        // server.
        assertEquals("Home", settings.groupNameText.getText().toString());
        assertEquals("Home", service().getUserGroups(admin, "1").execute().body().get(0).getName());
    }

    @Test
    public void adminUploadsNewGroupPicture() throws IOException {
        MainActivity main = startAsUser(admin);
        openSettings(main, 0, OwnedGroupsFragment.class);
        click(main, R.id.editGroupImage_imageView);
        awaitScreen(main, ChangeGroupImageFragment.class);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(main, R.id.groupImage_circleImageView);
        // The picker is asked for an ACTION_PICK result; receiveResult then hands PICKED back as
        // the chosen picture.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The preview decodes through ImageDecoder, which Robolectric's graphics cannot: the file is written after the pick.
        Gallery.file().delete();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
        // Restored for the upload, which reads the picture through Gallery.
        Gallery.write();
        click(main, R.id.uploadImage_button);
        awaitToast(main, R.string.imageUploadedSuccessfully);
        // The server stores the uploaded picture under a group images path.
        assertTrue(service().getUserGroups(admin, "1").execute().body().get(0).getImg().contains("/images/group"));
    }

    @Test
    @Config(shadows = SettingsTest.FileImageDecoder.class) // the picked copy is decoded for the preview
    public void adminUploadsAPickWithoutAFilePath() throws IOException {
        MainActivity main = startAsUser(admin);
        openSettings(main, 0, OwnedGroupsFragment.class);
        click(main, R.id.editGroupImage_imageView);
        awaitScreen(main, ChangeGroupImageFragment.class);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(main, R.id.groupImage_circleImageView);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // PICKED_NO_PATH has a null _data, so the only way to the bytes is Gallery.openFile.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PICKED_NO_PATH));
        click(main, R.id.uploadImage_button);
        awaitToast(main, R.string.imageUploadedSuccessfully);
        assertTrue(service().getUserGroups(admin, "1").execute().body().get(0).getImg().contains("/images/group"));
    }

    @Test
    public void memberLeavesJoinedGroup() throws IOException {
        MainActivity main = startAsUser(member);
        GroupSetting settings = openSettings(main, 1, JoinedGroupsFragment.class);
        // A member's settings hide delete and offer leave.
        assertEquals(View.GONE, settings.deleteButton.getVisibility());
        settings.leaveButton.performClick();
        confirm();
        awaitToast(main, R.string.groupLeft);
        awaitScreen(main, NavigationGroupsFragment.class);
        assertTrue(joinedBy(member).isEmpty());
    }

    @Test
    public void adminDeletesGroupInSettings() throws IOException {
        MainActivity main = startAsUser(admin);
        openSettings(main, 0, OwnedGroupsFragment.class).deleteButton.performClick();
        confirm();
        awaitToast(main, R.string.groupDeleted);
        OwnedGroupsFragment owned = groupsPage(main, 0, OwnedGroupsFragment.class);
        await(() -> owned.noGroupFound.getVisibility() == View.VISIBLE);
        // Deleting the group on the server also removes it from the member's joined list.
        assertTrue(joinedBy(member).isEmpty());
    }

    @Test
    public void adminDeletesGroupByLongPress() throws IOException {
        MainActivity main = startAsUser(admin);
        OwnedGroupsFragment owned = groupsPage(main, 0, OwnedGroupsFragment.class);
        // A long press on an owned row asks to delete the group.
        row(owned, 0).performLongClick();
        confirm();
        awaitToast(main, R.string.groupDeleted);
        await(() -> owned.noGroupFound.getVisibility() == View.VISIBLE);
        assertEquals(0, owned.groupsAdapter.getItemCount());
        assertTrue(joinedBy(member).isEmpty());
    }

    @Test
    public void createGroupFromGroupsTabThenUploadItsPicture() throws IOException {
        String creator = account();
        MainActivity main = startAsUser(creator);
        groupsPage(main, 0, OwnedGroupsFragment.class);
        // The add button asks first in a dialog; its positive button leads to CreateGroup.
        click(main, R.id.addGroup_imageView);
        confirm();
        CreateGroup create = awaitScreen(main, CreateGroup.class);
        click(main, R.id.createGroup_button);
        // An empty name is refused on the input field itself.
        assertEquals(main.getString(R.string.groupNameEmpty), create.groupNameLayout.getError());
        type(main, R.id.groupName_textInputEditText, "Trip");
        click(main, R.id.createGroup_button);
        awaitToast(main, R.string.groupCreated);
        UploadGroupImage picture = awaitScreen(main, UploadGroupImage.class);
        assertEquals("Trip", service().getUserGroups(creator, "1").execute().body().get(0).getName());

        click(main, R.id.imagePicker_imageView);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // 0 is PackageManager.PERMISSION_GRANTED, answering the storage request.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0});
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
        assertTrue(picture.imageSelected);
        click(main, R.id.uploadImage_button);
        awaitToast(main, R.string.imageUploadedSuccessfully);
        awaitScreen(main, NavigationGroupsFragment.class);
        assertTrue(service().getUserGroups(creator, "1").execute().body().get(0).getImg().contains("/images/group"));
        // The uploaded picture is loaded by Picasso into the first owned row's image.
        assertEquals(1, loadedWidth(row(groupsPage(main, 0, OwnedGroupsFragment.class), 0).findViewById(R.id.groupImage_imageView)));
    }

    @Test
    public void createGroupFromMapThenSheetReachesPackageLimit() {
        // The free package allows one group: the map's create button makes it, the create-or-join sheet is refused.
        MainActivity main = startAsUser(member);
        // The map first shows its daily sheet, which a person closes with back.
        NavController nav = Navigation.findNavController(main, R.id.nav_host_fragment);
        // The nav controller's destination ids show when the daily sheet is up and when back has
        // returned to the map.
        await(() -> nav.getCurrentDestination().getId() == R.id.startTrailerDialog);
        ShadowDialog.getLatestDialog().onBackPressed();
        await(() -> nav.getCurrentDestination().getId() == R.id.navigation_map);
        click(main, R.id.btnCreate);
        awaitScreen(main, CreateGroup.class);
        type(main, R.id.groupName_textInputEditText, "Trip");
        click(main, R.id.createGroup_button);
        awaitToast(main, R.string.groupCreated);

        click(main, R.id.main_fab);
        // The fab opens a dialog; idling lets it show before its button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.createGroup_button_dialog).performClick();
        CreateGroupActivity sheet = nextScreen(main, CreateGroupActivity.class);
        type(sheet, R.id.groupName_textInputEditText, "Work");
        click(sheet, R.id.createGroup_button);
        // The error dialog lives in the child manager of the create screen, inside the sheet
        // activity's own nav host.
        Fragment create = sheet.getSupportFragmentManager().findFragmentById(R.id.create_group_nav_host).getChildFragmentManager().getPrimaryNavigationFragment();
        await(() -> errorIn(create) != null);
        assertEquals("You have reached the maximum number of groups of your package", errorIn(create));
    }

    @Test
    public void joinByTypedCodeAfterAnInvalidOneIsListedAtOnce() throws IOException {
        String other = account();
        service().addGroup(other, "Trip").execute();
        Group trip = service().getUserGroups(other, "1").execute().body().get(0);
        MainActivity main = startAsUser(member);
        assertEquals("Family", name(row(groupsPage(main, 1, JoinedGroupsFragment.class), 0)));
        click(main, R.id.addGroup_imageView);
        // The negative button of the same dialog leads to JoinGroup.
        press(DialogInterface.BUTTON_NEGATIVE);
        JoinGroup join = awaitScreen(main, JoinGroup.class);
        // Setting the code view's text is enough to submit it; no button is pressed.
        join.otpView.setText("ZZZZZZ");
        await(() -> errorIn(join) != null);
        assertEquals(main.getString(R.string.invalidCode), errorIn(join));
        join.otpView.setText(trip.getCode());
        // The new group appears at row 1, after Family, without a pull.
        assertEquals("Trip", name(row(groupsPage(main, 1, JoinedGroupsFragment.class), 1)));
    }

    @Test
    public void joinFromSheetUnlessTheGroupIsFull() throws IOException {
        String joiner = account();
        MainActivity main = startAsUser(joiner);
        click(main, R.id.main_fab);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.joinGroup_button_dialog).performClick();
        JoinGroupActivity join = nextScreen(main, JoinGroupActivity.class);
        // Four more joins bring the group to six people, admin included.
        for (int i = 0; i < 4; i++) service().joinGroup(account(), group.getCode()).execute();
        join.otpView.setText(group.getCode());
        await(() -> errorShown(join) != null);
        assertEquals(join.getString(R.string.userAlreadyHasMaxMembers), errorShown(join));

        // Once the member has left, the same code joins and the sheet finishes.
        service().leaveGroup(group.getId(), member).execute();
        join.otpView.setText(group.getCode());
        awaitToast(join, R.string.groupJoined);
        assertTrue(join.isFinishing());
        assertEquals(group.getId(), joinedBy(joiner).get(0).getId());
    }

    @Test
    public void joinByInviteLinkTheAdminShared() throws IOException {
        MainActivity adminMain = startAsUser(admin);
        row(groupsPage(adminMain, 0, OwnedGroupsFragment.class), 0).findViewById(R.id.invite_btn).performClick();
        String text = awaitShare(adminMain).getStringExtra(Intent.EXTRA_TEXT);
        // The link is the first line of the shared text.
        String link = text.substring(0, text.indexOf('\n'));
        assertTrue(link.startsWith("https://links.example/"));

        String joiner = account();
        // The joiner is stored before the view intent, so the splash screen opens the link as that
        // account.
        PreferenceStore.saveUserId(context(), joiner);
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        MainActivity main = nextScreen(Robolectric.buildActivity(SplashScreen.class, open).setup().get(), MainActivity.class);
        awaitScreen(main, NavigationGroupsFragment.class);
        assertEquals(group.getId(), joinedBy(joiner).get(0).getId());
    }

    @Test
    public void joinByScannedQrCodeAfterAWrongOne() throws IOException {
        String joiner = account();
        MainActivity main = startAsUser(joiner);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        joinScreen(main);
        click(main, R.id.qrScan_imageView);
        QRCodeScanner scanner = awaitScreen(main, QRCodeScanner.class);
        scan(scanner, "ZZZZZZ");
        await(() -> errorIn(scanner) != null);
        assertEquals(main.getString(R.string.invalidCode), errorIn(scanner));
        // The second scan works only if the screen set a new handler after the first one failed.
        scan(scanner, group.getCode());
        awaitScreen(main, NavigationGroupsFragment.class);
        assertEquals(group.getId(), joinedBy(joiner).get(0).getId());
    }

    @Test
    public void scannerLeftWithoutAScanReleasesTheCamera() throws IOException {
        MainActivity main = startAsUser(account());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        joinScreen(main);
        click(main, R.id.qrScan_imageView);
        QRCodeScanner scanner = awaitScreen(main, QRCodeScanner.class);
        // mCameraHandlerThread is set while the camera runs; reading it before and after back
        // shows the camera was released.
        assertNotNull(ReflectionHelpers.getField(scanner.scannerView, "mCameraHandlerThread"));
        click(main, R.id.back_imageView);
        awaitScreen(main, JoinGroup.class);
        assertNull(ReflectionHelpers.getField(scanner.scannerView, "mCameraHandlerThread"));
    }

    @Test
    public void scannerAsksAgainForTheCameraOnceRefused() throws IOException {
        MainActivity main = startAsUser(account());
        // With a rationale due, the Dexter library asks from its own activity, which nextScreen
        // opens.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        joinScreen(main);
        click(main, R.id.qrScan_imageView);
        QRCodeScanner scanner = awaitScreen(main, QRCodeScanner.class);
        DexterActivity prompt = nextScreen(main, DexterActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(prompt).getLastRequestedPermission();
        assertNotNull("the camera is not asked for", asked);
        // Grants the camera with 0, PackageManager.PERMISSION_GRANTED.
        prompt.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0});
        // Once the camera is granted, the scanner sets its result handler and waits for a code.
        await(() -> ReflectionHelpers.getField(scanner.scannerView, "mResultHandler") != null);
    }

    @Test
    public void settingsShowTheQrCodeAndShareTheLinkAndTheCode() {
        MainActivity main = startAsUser(admin);
        // The settings screen loads the group's QR code into qrImage through Picasso.
        assertEquals(200, loadedWidth(openSettings(main, 0, OwnedGroupsFragment.class).qrImage));
        click(main, R.id.shareCode_button);
        String text = awaitShare(main).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with the invite link and ends with the code.
        assertTrue(text.startsWith("https://links.example/"));
        assertTrue(text.endsWith(group.getCode()));
    }

    @Test
    public void onceTheProfileBroughtThePackageItsGroupLimitIsShown() {
        MainActivity main = startAsUser(admin);
        main.findViewById(R.id.navigation_profile).performClick();
        // Opening the profile loads the account's package into AppUtils.userPackage, which the
        // groups tab then reads.
        await(() -> main.findViewById(R.id.profile_FrameLayout) != null);
        click(main, R.id.profile_FrameLayout);
        await(() -> AppUtils.userPackage != null);
        groupsPage(main, 0, OwnedGroupsFragment.class);
        click(main, R.id.addGroup_imageView);
        confirm();
        // After confirming, the dialog that shows next carries the groupsLimit message.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.groupsLimit), message.getText().toString());
    }

    @Test
    public void joinRefusesOwnGroupAndTakesARepeatedJoinAsJoined() throws IOException {
        MainActivity main = startAsUser(admin);
        JoinGroup join = joinScreen(main);
        join.otpView.setText(group.getCode());
        await(() -> errorIn(join) != null);
        // The admin's own code is refused as invalid, and the admin joins nothing.
        assertEquals(main.getString(R.string.invalidCode), errorIn(join));
        assertTrue(joinedBy(admin).isEmpty());

        MainActivity memberMain = startAsUser(member);
        groupsPage(memberMain, 1, JoinedGroupsFragment.class);
        click(memberMain, R.id.addGroup_imageView);
        press(DialogInterface.BUTTON_NEGATIVE);
        awaitScreen(memberMain, JoinGroup.class).otpView.setText(group.getCode());
        awaitScreen(memberMain, NavigationGroupsFragment.class);
        // The member enters the code of a group already joined; the screen goes back to the tab,
        // and the member still has exactly one joined group.
        assertEquals(1, joinedBy(member).size());
    }
}
