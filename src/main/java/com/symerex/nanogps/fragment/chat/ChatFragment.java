/*
 * Shows a one-to-one chat. It sets the saved wallpaper, loads the other member's name and picture,
 * and attaches a Firestore listener to the conversation document named in the arguments. Typed
 * messages are added to that conversation's messages subcollection. ConversationListener fills
 * currentConversation and conversationId and starts the history load, so sending depends on that
 * listener having fired at least once. A successful send clears the box, plays a sound and updates
 * the conversation's lastMessage and timeStamp fields. The bottom navigation bar is hidden while
 * this view exists; onDestroyView shows it again and removes both the conversation listener and
 * the adapter's seen listener.
 */
package com.symerex.nanogps.fragment.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.adapter.ChatAdapter;
import app.util.PreferenceStore;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.firebase.Timestamp;
import com.symerex.nanogps.model.conversation.ChatMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.util.Calendar;

import org.locator.nanogps.R;

public class ChatFragment extends Fragment {
    public EmojIconActions emojiPopup;
    public EmojiconEditText chatBox;
    public TextView memberName, newChatMemberName;
    public RecyclerView messageList;
    public Context context;
    public CircleImageView newChatMemberImage, memberImage;
    public RelativeLayout newChatLayout;
    public DocumentSnapshot lastLoadedMessage;
    public NavController navController;
    /**
     * Created with the fragment and shared with ConversationListener, which runs the history query
     * through it.
     */
    public FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    /**
     * Set by ConversationListener from the snapshot id; the send path uses it to update
     * lastMessage and timeStamp on the conversation document.
     */
    public String conversationId;
    public DocumentSnapshot currentConversation;
    // The conversation listener of the shown view, removed in onDestroyView.
    public ListenerRegistration conversationRegistration;
    // Paging state of ChatHistoryCallback: isUserScrolling is set when the user drags the message
    // list, isLastPage when no older page is left.
    public boolean isNewChat, isUserScrolling, isLastPage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_chat, container, false);
        context = getContext();
        ImageView backgroundImage = root.findViewById(R.id.chatWallPaper_imageView);
        SharedPreferences preferences = context.getSharedPreferences("PRIVATE_SHARED_PREF_USER_FILE_KEY", Context.MODE_PRIVATE);
        // Reads a wallpaper index from 0 to 13. A missing entry defaults to 0, and any value
        // outside 0 to 13 keeps the layout's image.
        int chatbg = preferences.getInt("CHAT_WALL_PAPER_KEY_INT", 0);
        if (chatbg == 0) {
            backgroundImage.setImageResource(R.drawable.chat_wallpaper_00);
        } else if (chatbg == 1) {
            backgroundImage.setImageResource(R.drawable.chat_wallpaper_01);
        } else if (chatbg == 2) {
            backgroundImage.setImageResource(R.drawable.chat_wallpaper_02);
        } else if (chatbg == 3) {
            backgroundImage.setImageResource(R.drawable.chat_wallpaper_03);
        } else if (chatbg == 4) {
            backgroundImage.setImageResource(R.drawable.chat_wallpaper_04);
        } else if (chatbg == 5) {
            backgroundImage.setImageResource(R.drawable.chat_wallpaper_05);
        } else if (chatbg == 6) {
            backgroundImage.setImageResource(R.drawable.chat_wallpaper_06);
        } else if (chatbg == 7) {
            backgroundImage.setImageResource(R.drawable.chat_wallpaper_07);
        } else if (chatbg == 8) {
            backgroundImage.setImageResource(R.drawable.chat_wallpaper_08);
        } else if (chatbg == 9) {
            backgroundImage.setImageResource(R.drawable.chat_wallpaper_09);
        } else if (chatbg == 10) {
            backgroundImage.setImageResource(R.drawable.chat_wallpaper_10);
        } else if (chatbg == 11) {
            backgroundImage.setImageResource(R.drawable.chat_wallpaper_11);
        } else if (chatbg == 12) {
            backgroundImage.setImageResource(R.drawable.chat_wallpaper_12);
        } else if (chatbg == 13) {
            backgroundImage.setImageResource(R.drawable.chat_wallpaper_13);
        }

        memberImage = root.findViewById(R.id.chatMemberImage_circleImageView);
        memberName = root.findViewById(R.id.chatMemberName_textView);
        ImageView emojiIcon = root.findViewById(R.id.emoji_imageView);

        newChatLayout = root.findViewById(R.id.newChat_relativeLayout);
        newChatMemberName = root.findViewById(R.id.chatMemberNameNewChat_textView);
        TextView sayHiTextView = root.findViewById(R.id.sayHiNewChat_textView);
        sayHiTextView.setText(context.getResources().getString(R.string.sayHi));
        newChatMemberImage = root.findViewById(R.id.chatMemberImageNewChat_circleImageView);
        // Hidden here and made visible again in onDestroyView; the two calls must stay paired or
        // the bar stays hidden after leaving the chat.
        if (getActivity() != null)
            getActivity().findViewById(R.id.bottomNavigationView).setVisibility(View.GONE);

        messageList = root.findViewById(R.id.messageList_recyclerView);
        ImageView back;


        back = root.findViewById(R.id.back_imageView);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navController.navigateUp();

            }
        });
        chatBox = root.findViewById(R.id.chatBox_textInputEditText);
        ImageView sendMessage = root.findViewById(R.id.sendMessage_imageView);
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text is ignored, but text made only of spaces is still sent, since only
                // isEmpty is checked.
                if (chatBox.getText() != null && !chatBox.getText().toString().isEmpty()) {
                    // A stored id equal to USER_NOT_FOUND is treated as having no sender, and the
                    // else branch shows the generic error toast instead of sending.
                    if (!PreferenceStore.getUserId(context).equalsIgnoreCase("USER_NOT_FOUND")) {
                        // Relies on currentConversation having been set by ConversationListener
                        // before the user sends. Until then a tap sends nothing and the text stays.
                        if (currentConversation == null) return;
                        // add stores the message as a new document with a generated id; the
                        // ChatMessage carries the text and the sender's stored id.
                        Task<DocumentReference> task =
                                firestore.collection("Conversations")
                                        .document(currentConversation.getId())
                                        .collection("messages").add(new ChatMessage(chatBox.getText().toString(), PreferenceStore.getUserId(context)));
                        // Both listeners run on the main thread, so they can touch views directly.
                        // The complete listener handles the text box and the sound, and the
                        // success listener updates the conversation document.
                        task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<DocumentReference>() {
                            @Override
                            public void onComplete(@NonNull Task<DocumentReference> task) {
                                if (task.isSuccessful()) {
                                    chatBox.setText("");
                                    // Each successful send creates its own MediaPlayer on the
                                    // application context and releases it when playback ends, so
                                    // players do not pile up.
                                    MediaPlayer mPlayer = MediaPlayer.create(context.getApplicationContext(), R.raw.dew);
                                    mPlayer.start();
                                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            mp.release();
                                        }
                                    });
                                } else {

                                    Toast.makeText(context, "failed to send", Toast.LENGTH_SHORT).show();

                                }
                            }
                        });
                        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new OnSuccessListener<DocumentReference>() {
                            @Override
                            public void onSuccess(DocumentReference messageReference) {
                                // In a new chat the greeting panel disappears once the first
                                // message has been stored.
                                if (isNewChat) {
                                    newChatLayout.setVisibility(View.GONE);
                                }
                                // These are two separate updates, so for a moment the document can
                                // hold the new lastMessage beside the old timeStamp. The time
                                // comes from the device clock, not from the server.
                                firestore.collection("Conversations").document(conversationId).update("lastMessage", messageReference);
                                firestore.collection("Conversations").document(conversationId).update("timeStamp", new Timestamp(Calendar.getInstance().getTime()));


                            }
                        });

                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        emojiPopup = new EmojIconActions(context, root.findViewById(R.id.rootView), chatBox, emojiIcon);
        emojiPopup.setUseSystemEmoji(true);
        // Installs the emoji button's open/close toggle now, so the first tap opens the popup.
        emojiPopup.ShowEmojIcon();


        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);
        Bundle bundle = getArguments();

        if (bundle != null) {
            // A missing key yields -1, which skips the profile lookup; the conversation listener
            // below is attached in either case.
            String otherChatMemberId = bundle.getString("OTHER_CHAT_MEMBER_ID_KEY", "-1");
            if (!otherChatMemberId.equalsIgnoreCase("-1")) {
                Task<DocumentSnapshot> task = firestore.collection("users")
                        .document(otherChatMemberId)
                        .get();
                task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            // The picture address is built from the member id plus a .jpg suffix,
                            // not read from the fetched user document; only the name comes from
                            // the document.
                            String image_url = "https:\\/\\/company.example\\/app\\/API\\/imgs\\/users\\/" + otherChatMemberId + ".jpg";
                            memberName.setText(task.getResult().get("name", String.class));
                            newChatMemberName.setText(task.getResult().get("name", String.class));
                            RequestCreator memberImageRequest = Picasso.get().
                                    load(image_url);
                            memberImageRequest.config(Bitmap.Config.RGB_565);
                            // Only the header image gets a placeholder; the new-chat image stays
                            // empty until Picasso finishes loading it.
                            memberImageRequest.placeholder(R.drawable.person);
                            memberImageRequest.into(memberImage, null);
                            RequestCreator newChatImageRequest = Picasso.get().
                                    load(image_url);
                            newChatImageRequest.config(Bitmap.Config.RGB_565);
                            newChatImageRequest.into(newChatMemberImage, null);
                        }
                    }
                });

            }
            // Reverse layout puts item 0 at the bottom, which matches the newest-first order of
            // the history query in ConversationListener.
            final LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setReverseLayout(true);
            // The key holds a full document path, which firestore.document resolves. The
            // registration is kept so that onDestroyView can remove it.
            conversationRegistration = firestore.document(bundle.getString("CHAT_BUNDLE_KEY", "")).addSnapshotListener(new ConversationListener(ChatFragment.this, manager));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the registration stops further snapshots from reaching a fragment whose views
        // no longer exist.
        if (conversationRegistration != null)
            conversationRegistration.remove();
        ChatAdapter.removeSeenListener(messageList);
        if (getActivity() != null)
            getActivity().findViewById(R.id.bottomNavigationView).setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }


}
