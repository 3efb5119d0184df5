/*
 * Drives the chat screens end to end with two or three users who share a group, and checks what
 * the lists and message rows show. Users are made through the API, with a counter that keeps phone
 * numbers and emails unique. Conversations are either made through the screens or written straight
 * into the in-memory Firestore in the fields the app reads. Each test starts MainActivity as one
 * user, opens the conversations list and waits with await for replies and snapshot listeners. A
 * second device is a second MainActivity started for the other user. Paging is triggered by touch
 * drags dispatched by hand.
 */
package com.symerex.nanogps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.chat.adapter.ChatAdapter;
import app.network.api.GroupService;
import app.network.api.UserService;
import app.proto.TextMessage;
import app.util.PreferenceStore;
import app.util.RetrofitClient;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.symerex.nanogps.fragment.chat.ChatFragment;
import com.symerex.nanogps.fragment.chat.ConversationListener;
import com.symerex.nanogps.fragment.chat.ConversationsList;
import com.symerex.nanogps.fragment.chat.FriendsList;
import com.symerex.nanogps.model.Group;
import com.symerex.nanogps.model.conversation.ChatMessage;
import com.symerex.nanogps.model.enums.EditProfileEnum;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.locator.nanogps.R;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat jobs, run by two members of one group writing to each other: the conversations list, starting a chat
 * from the friends list, sending with live arrival and the seen mark, older pages, the emoji button and back.
 */
public class ChatTest extends AppTestBase {
    private static int mobiles = 100;
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Before
    public void chatSetup() {
        // The sent-message sound: Robolectric's MediaPlayer.create gives null for a resource it has no info about.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Signs up a user who then gives the profile a name, as each would on their own device. */
    private String user(String name) throws IOException {
        mobiles++;
        String id = signUp("+2010030" + mobiles, name + mobiles + "@example.com", "password1");
        // Both calls are synchronous, so the name is on the server before any screen asks for it;
        // the conversations list shows this name.
        RetrofitClient.getRetrofit().create(UserService.class).editProfile(id, EditProfileEnum.name, name).execute();
        return id;
    }

    /** The first user makes a group and the others join it by its code; returns the group. */
    private Group group(String admin, String... members) throws IOException {
        GroupService groups = RetrofitClient.getRetrofit().create(GroupService.class);
        // The group is read back from the admin's list fetched with "1", as the groups setup also
        // does; get(0) relies on a new user owning nothing else.
        groups.addGroup(admin, "Family").execute();
        Group group = groups.getUserGroups(admin, "1").execute().body().get(0);
        // Members join by the group's code, not its id, and each join finishes before the next
        // starts.
        for (String member : members) groups.joinGroup(member, group.getCode()).execute();
        return group;
    }

    private MainActivity chatList(String userId) {
        MainActivity main = startAsUser(userId);
        // Clicks the bottom-menu item, then waits until navigation has swapped in
        // ConversationsList.
        main.findViewById(R.id.conversationsList).performClick();
        await(() -> shownFragment(main) instanceof ConversationsList);
        return main;
    }

    private static RecyclerView list(MainActivity main, int id) {
        return main.findViewById(id);
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // Gives "" for a row that lacks the view, so await conditions can call isEmpty or equals
        // without a null check.
        return view == null ? "" : view.getText().toString();
    }

    /** From the conversations list: the add button, then the friend's cell in the grid. */
    private void startChatWithFirstFriend(MainActivity main) {
        click(main, R.id.addNewChat_imageView);
        // The grid fills only after the groups reply, so at least one cell is awaited; in these
        // tests the first cell is the only friend.
        await(() -> shownFragment(main) instanceof FriendsList && list(main, R.id.groups_recyclerView).getChildCount() > 0);
        list(main, R.id.groups_recyclerView).getChildAt(0).performClick();
        // Tapping the friend makes or reuses the conversation and returns to the list; callers
        // check the toast.
        await(() -> shownFragment(main) instanceof ConversationsList);
    }

    private ChatFragment openFirstChat(MainActivity main) {
        await(() -> list(main, R.id.conversationsList_recyclerView).getChildCount() > 0);
        list(main, R.id.conversationsList_recyclerView).getChildAt(0).performClick();
        // The chat screen is shown before its conversation snapshot arrives; waiting for
        // currentConversation ensures a later send has a conversation to write to.
        await(() -> shownFragment(main) instanceof ChatFragment && ((ChatFragment) shownFragment(main)).currentConversation != null);
        return (ChatFragment) shownFragment(main);
    }

    private static void send(MainActivity main, String message) {
        type(main, R.id.chatBox_textInputEditText, message);
        click(main, R.id.sendMessage_imageView);
    }

    private static int messages(ChatFragment chat) {
        // 0 until the adapter is set, which happens once the first page of messages has been read.
        return chat.messageList.getAdapter() == null ? 0 : chat.messageList.getAdapter().getItemCount();
    }

    private DocumentReference message(String path, String text, String sender, boolean seen, Date time) {
        ChatMessage message = new ChatMessage(text, sender);
        message.seen = seen;
        message.time = new Timestamp(time);
        // Returns the new message's reference, which conversation() stores as lastMessage.
        return db.collection(path + "/messages").add(message).getResult();
    }

    /** A conversation as the app writes it: members low id first, the last message, its time. */
    private void conversation(String me, String other, String text, String sender, Date time) {
        Map<String, Object> fields = new HashMap<>();
        // Ids are compared as numbers: for ids "9" and "10" the list is ["9", "10"], whereas
        // string order would put "10" first. An id that is not a whole number makes parseInt
        // throw.
        fields.put("members", Integer.parseInt(me) < Integer.parseInt(other) ? Arrays.asList(me, other) : Arrays.asList(other, me));
        fields.put("timeStamp", new Timestamp(time));
        DocumentReference ref = db.collection("Conversations").add(fields).getResult();
        // lastMessage holds a reference to the message document, not its text; the message starts
        // unseen, which drives the unseen mark in the list.
        ref.update("lastMessage", message(ref.getPath(), text, sender, false, time));
    }

    /** The message row at an adapter position; position 0 is the newest. */
    private static View row(ChatFragment chat, int position) {
        RecyclerView.ViewHolder holder = chat.messageList.findViewHolderForAdapterPosition(position);
        // Rows outside the laid-out range have no holder; a bare ImageView with no text views is
        // returned instead, so text() gives "" and await keeps polling rather than throwing.
        return holder == null ? new ImageView(chat.getContext()) : holder.itemView;
    }

    @Test
    public void conversationsListShowsMineNewestFirstWithNameAndLastMessage() throws IOException {
        String bob = user("Bob"), alice = user("Alice"), carol = user("Carol");
        // The times are 1.6, 1.7 and 1.8 × 10^12 ms: of bob's two conversations the carol one is
        // newer and comes first, and the third one, without bob, must not be listed.
        conversation(bob, alice, "see you tomorrow at nine", bob, new Date(1_600_000_000_000L));
        conversation(bob, carol, "hi there", carol, new Date(1_700_000_000_000L));
        conversation(alice, carol, "not for bob", alice, new Date(1_800_000_000_000L));

        MainActivity main = chatList(bob);
        RecyclerView rows = list(main, R.id.conversationsList_recyclerView);
        // The second row's name is awaited too, because names are filled in after the rows
        // themselves appear.
        await(() -> rows.getChildCount() == 2 && !text(rows.getChildAt(1), R.id.conversationUserName_textView).isEmpty());
        View newest = rows.getChildAt(0), older = rows.getChildAt(1);
        assertEquals("Carol", text(newest, R.id.conversationUserName_textView));
        assertEquals("hi there", text(newest, R.id.conversationLastMessage_textView));
        // The newest row's last message came from carol and is unseen, so the mark shows to bob.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.unseenMessage_imageView).getVisibility());
        assertEquals("Alice", text(older, R.id.conversationUserName_textView));
        // Long previews are cut to 13 characters; own messages show no unseen mark; older years show the long date.
        assertEquals("see you tomor...", text(older, R.id.conversationLastMessage_textView));
        assertEquals(View.INVISIBLE, older.findViewById(R.id.unseenMessage_imageView).getVisibility());
        // The expected text comes from the app's own format, so the check holds in any time zone
        // or locale.
        assertEquals(app.util.AppUtils.longDateFormat.format(new Date(1_600_000_000_000L)), text(older, R.id.lastDataMessage_textView));
    }

    @Test
    public void chatWithFriendIsMadeOnceAndReused() throws IOException {
        String alice = user("Alice"), bob = user("Bob");
        group(alice, bob);
        MainActivity main = chatList(bob);
        startChatWithFirstFriend(main);
        // Only the first tap creates the conversation and shows "chatAdded".
        assertEquals("chatAdded", lastToast());
        RecyclerView rows = list(main, R.id.conversationsList_recyclerView);
        await(() -> rows.getChildCount() == 1 && text(rows.getChildAt(0), R.id.conversationUserName_textView).equals("Alice"));

        startChatWithFirstFriend(main);
        // Still one toast and one document after the second tap, so the existing conversation was
        // reused; members are alice then bob, matching lower id first, since alice signed up
        // first.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(1, db.collection("Conversations").get().getResult().size());
        assertEquals(Arrays.asList(alice, bob), db.collection("Conversations").get().getResult().getDocuments().get(0).get("members", java.util.List.class));
    }

    @Test
    public void messagesArriveLiveOnTheOtherScreenWithSeenMark() throws IOException {
        String alice = user("Alice"), bob = user("Bob");
        group(alice, bob);
        MainActivity bobScreen = chatList(bob);
        startChatWithFirstFriend(bobScreen);
        ChatFragment bobChat = openFirstChat(bobScreen);
        await(() -> ((TextView) bobScreen.findViewById(R.id.chatMemberName_textView)).getText().toString().equals("Alice"));
        // The bottom navigation is hidden while a chat is open; the emoji test checks that it
        // comes back after back.
        assertEquals(View.GONE, bobScreen.findViewById(R.id.bottomNavigationView).getVisibility());
        String path = bobChat.currentConversation.getReference().getPath() + "/messages";

        // An empty message is not written: after idling, the messages subcollection is still
        // empty.
        send(bobScreen, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(db.collection(path).get().getResult().isEmpty());
        send(bobScreen, "hello alice");
        await(() -> bobChat.messageList.getChildCount() == 1);
        View sent = row(bobChat, 0);
        assertEquals("hello alice", text(sent, R.id.text_message_body));
        // The input box is cleared after a successful send.
        assertEquals("", ((TextView) bobScreen.findViewById(R.id.chatBox_textInputEditText)).getText().toString());
        // Built the same way as the seen tint of the tick; PorterDuffColorFilter equality compares
        // colour and mode, so an untinted tick differs.
        PorterDuffColorFilter seen = new PorterDuffColorFilter(ContextCompat.getColor(context(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        assertNotEquals(seen, ((ImageView) sent.findViewById(R.id.seen_imageView)).getColorFilter());

        // Alice, on her own device, opens the chat: Bob's message is read there, and Bob's screen marks it seen.
        MainActivity aliceScreen = chatList(alice);
        ChatFragment aliceChat = openFirstChat(aliceScreen);
        await(() -> aliceChat.messageList.getChildCount() == 1);
        assertEquals("hello alice", text(row(aliceChat, 0), R.id.text_message_body));
        // Bob's screen still listens to its messages, so the seen flag set when alice read the
        // message reaches his row.
        await(() -> seen.equals(((ImageView) row(bobChat, 0).findViewById(R.id.seen_imageView)).getColorFilter()));

        send(aliceScreen, "hi bob");
        PreferenceStore.saveUserId(context(), bob); // each device keeps its own user
        // Position 0 is the newest, so alice's reply must be at the top of bob's list with two
        // rows.
        await(() -> bobChat.messageList.getChildCount() == 2 && "hi bob".equals(text(row(bobChat, 0), R.id.text_message_body)));
    }

    @Test
    public void olderMessagesLoadFourteenAtATimeAfterConversationUpdates() throws IOException {
        String alice = user("Alice"), bob = user("Bob");
        group(alice, bob);
        MainActivity main = chatList(bob);
        startChatWithFirstFriend(main);
        ChatFragment chat = openFirstChat(main); // a new chat: its first page is short, so there was nothing older
        String path = chat.currentConversation.getReference().getPath();
        // 30 already-seen messages from alice, one second apart from 1.6 × 10^12 ms, all older
        // than anything sent during the test.
        for (int i = 0; i < 30; i++) message(path, "old " + i, alice, true, new Date(1_600_000_000_000L + i * 1000L));

        send(main, "again"); // updates the conversation: the first page is loaded anew, now with older pages behind it
        // A page holds 14: "again" plus the 13 newest old messages.
        await(() -> messages(chat) == 14 && "again".equals(text(row(chat, 0), R.id.text_message_body)));
        // Each drag loads one more page of up to 14: 14 → 28, then 31, which is all 30 old
        // messages plus "again", so the last page held only 3.
        for (int expected : new int[] {28, 31}) {
            dragTowardsOlder(chat.messageList);
            await(() -> messages(chat) == expected);
        }
    }

    @Test
    public void aSecondDragWhileAnOlderPageLoadsAddsItOnce() throws IOException {
        String alice = user("Alice"), bob = user("Bob");
        group(alice, bob);
        MainActivity main = chatList(bob);
        startChatWithFirstFriend(main);
        ChatFragment chat = openFirstChat(main);
        String path = chat.currentConversation.getReference().getPath();
        for (int i = 0; i < 30; i++) message(path, "old " + i, alice, true, new Date(1_600_000_000_000L + i * 1000L));
        send(main, "again");
        await(() -> messages(chat) == 14 && "again".equals(text(row(chat, 0), R.id.text_message_body)));

        // The second gesture is dispatched before the looper has run the reply to the first, so
        // two requests for older messages can be in flight at once.
        dragTowardsOlder(chat.messageList);
        dragTowardsNewer(chat.messageList); // before the older page has arrived
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<ChatMessage> shown = ((ChatAdapter) chat.messageList.getAdapter()).messages;
        assertTrue(shown.size() > 14);
        // Every text is unique ("old 0" to "old 29" and "again"), so a page added twice shows as
        // fewer distinct texts than rows.
        assertEquals(shown.size(), shown.stream().map(ChatMessage::getMessage).distinct().count());
    }

    /** A short drag back towards the newest message, with nothing else run on the main looper in between. */
    private static void dragTowardsNewer(RecyclerView messages) {
        // Three moves of 40 px upward from three quarters of the height, 120 px in 40 ms; unlike
        // dragTowardsOlder, nothing is idled before or during the gesture.
        long t = SystemClock.uptimeMillis();
        float x = messages.getWidth() / 2f, y = messages.getHeight() * 3 / 4f;
        messages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            messages.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        messages.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y - 120, 0));
    }

    /** Scrolls to the newest message, then drags the list as a finger moving down the screen. */
    private static void dragTowardsOlder(RecyclerView messages) {
        // Scrolling to position 0 and idling lays the list out at the newest message, so every
        // drag starts from the same place.
        messages.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float x = messages.getWidth() / 2f, y = messages.getHeight() / 4f;
        messages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Thirty moves of 100 px downward from a quarter of the height: 3000 px in 400 ms, far
        // more than the list's height.
        for (int i = 1; i <= 30; i++) {
            messages.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 100, 0));
        }
        messages.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + 3000, 0));
    }

    @Test
    public void emojiOpensOnFirstTapAndBackReturnsToConversations() throws IOException {
        String alice = user("Alice"), bob = user("Bob");
        group(alice, bob);
        MainActivity main = chatList(bob);
        startChatWithFirstFriend(main);
        openFirstChat(main);
        click(main, R.id.emoji_imageView);
        // The emoji popup is shown after a single tap.
        assertTrue(shadowOf(main.getApplication()).getLatestPopupWindow().isShowing());

        click(main, R.id.back_imageView);
        await(() -> shownFragment(main) instanceof ConversationsList);
        // Leaving the chat brings back the bottom navigation that was hidden while it was open.
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottomNavigationView).getVisibility());
    }

    @Test
    public void chatWaitsForItsConversationAndLeavesItOnBack() throws IOException {
        String alice = user("Alice"), bob = user("Bob");
        group(alice, bob);
        MainActivity main = chatList(bob);
        startChatWithFirstFriend(main);
        await(() -> list(main, R.id.conversationsList_recyclerView).getChildCount() > 0);
        list(main, R.id.conversationsList_recyclerView).getChildAt(0).performClick();
        while (!(shownFragment(main) instanceof ChatFragment)) shadowOf(Looper.getMainLooper()).runOneTask();
        // runOneTask stepped the looper only until the chat screen existed, so its conversation
        // snapshot has not been delivered yet.
        ChatFragment chat = (ChatFragment) shownFragment(main);
        send(main, "hello"); // before the conversation has arrived, as on a slow network
        // A listener error comes with no snapshot (the error here is the store's own, from an update that fails).
        Exception error = db.document("Conversations/none").update("x", 1).getException();
        // The listener is called directly with a null snapshot and the error; the test then needs
        // the real listener to still deliver currentConversation.
        new ConversationListener(chat, new LinearLayoutManager(context())).onEvent(null, (FirebaseFirestoreException) error);
        await(() -> chat.currentConversation != null);
        // Once the conversation is known, another tap on send leaves exactly one message shown.
        click(main, R.id.sendMessage_imageView);
        await(() -> messages(chat) == 1);

        DocumentSnapshot shown = chat.currentConversation;
        click(main, R.id.back_imageView);
        await(() -> shownFragment(main) instanceof ConversationsList);
        // The update happens after back; assertSame then shows that the closed chat no longer
        // receives snapshots of its conversation.
        shown.getReference().update("timeStamp", new Timestamp(new Date()));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, chat.currentConversation);
    }

    @Test
    public void emptyFriendsRefreshStopsTheLoader() throws Exception {
        String alice = user("Alice"), bob = user("Bob");
        Group group = group(alice, bob);
        MainActivity main = chatList(bob);
        click(main, R.id.addNewChat_imageView);
        await(() -> shownFragment(main) instanceof FriendsList && list(main, R.id.groups_recyclerView).getChildCount() == 1);
        // Bob leaves on the server only; the grid keeps showing the old cell until the pull.
        RetrofitClient.getRetrofit().create(GroupService.class).leaveGroup(group.getId(), bob).execute();

        pull(main);
        // The empty-state layout must show and the loader must not be left visible.
        await(() -> main.findViewById(R.id.noGroupFound_relativeLayout).getVisibility() == View.VISIBLE);
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.rotateLoading).getVisibility());
    }

    @Test
    public void failedFriendsRefreshStopsTheLoader() throws Exception {
        String alice = user("Alice"), bob = user("Bob");
        group(alice, bob);
        MainActivity main = chatList(bob);
        click(main, R.id.addNewChat_imageView);
        await(() -> shownFragment(main) instanceof FriendsList && list(main, R.id.groups_recyclerView).getChildCount() == 1);
        // Each pass changes the base URL and drops the cached client, so the refresh is sent to
        // the new address.
        for (String api : new String[] {server.url() + "missing/", "http://127.0.0.1:1/"}) { // an error status, then no connection
            System.setProperty("nanogps.api", api);
            RetrofitClient.retrofit = null;
            pull(main);
            // After each failure the list layout stays visible, so the user can pull again.
            await(() -> main.findViewById(R.id.group_swipeRefreshLayout).getVisibility() == View.VISIBLE);
            assertNotEquals(View.VISIBLE, main.findViewById(R.id.rotateLoading).getVisibility());
        }
        // Only the latest toast is checked, the one from the second, unreachable address.
        assertEquals(context().getString(R.string.somethingWentWrong), lastToast());
    }

    /** A pull on the friends list: SwipeRefreshLayout's own gesture needs a real drag, so its listener is called directly. */
    private static void pull(MainActivity main) throws ReflectiveOperationException {
        SwipeRefreshLayout swipe = main.findViewById(R.id.group_swipeRefreshLayout);
        // mListener is a private field of the androidx SwipeRefreshLayout; reading it needs
        // setAccessible, and a missing field throws NoSuchFieldException.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void protobufTextMessageBuildsAndParses() throws Exception {
        TextMessage message = new TextMessage();
        // The field is set directly, without a builder; the text mixes Arabic and ASCII, so the
        // encoding must carry multi-byte UTF-8.
        message.text_ = "مرحبا hello";
        byte[] bytes = message.toByteArray();
        assertEquals(10, bytes[0]); // field 1, length-delimited
        // Parsed with the parser taken from the default instance.
        TextMessage parsed = TextMessage.DEFAULT_INSTANCE.getParserForType().parseFrom(bytes);
        assertEquals("مرحبا hello", parsed.text_);
        // Serialising the parsed message again gives the same bytes, so nothing was lost in the
        // round trip.
        assertArrayEquals(bytes, parsed.toByteArray());
        // An unset text field is left out of the encoding entirely.
        assertEquals(0, new TextMessage().toByteArray().length);
    }
}
