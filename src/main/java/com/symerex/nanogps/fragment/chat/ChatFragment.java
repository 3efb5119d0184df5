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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.PreferenceStore;

import c.g.a.c.m.h_2;
import c.g.a.c.m.k0;
import c.g.a.c.m.l_2;
import c.g.a.c.m.n;
import c.g.d.s.i_2;
import c.g.d.s.j_2;
import c.g.d.s.o;
import c.k.b.u;
import c.k.b.y;

import com.google.firebase.Timestamp;
import com.symerex.nanogps.model.conversation.ChatMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import f.a.a.a.a_2;
import f.a.a.a.b_2;
import f.a.a.a.c_2;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.util.Calendar;

import org.locator.nanogps.R;

/**
 * Chat screen for one conversation. Its arguments carry OTHER_CHAT_MEMBER_ID_KEY and
 * CHAT_BUNDLE_KEY. While it is shown, the activity's bottom navigation bar is hidden.
 */
public class ChatFragment extends Fragment {
    public f.a.a.a.f_2 emojiPopup;
    public EmojiconEditText chatBox;
    public TextView memberName, newChatMemberName;
    public RecyclerView messageList;
    public Context context;
    public CircleImageView newChatMemberImage, memberImage;
    public RelativeLayout newChatLayout;
    public j_2 memberSnapshot;
    public NavController navController;
    public o firestore = o.b();
    public String conversationId;
    public j_2 currentConversation;
    public boolean isNewChat, hasStartedTyping, isAutoScrolling;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_chat, container, false);
        context = getContext();
        ImageView backgroundImage = root.findViewById(R.id.chatWallPaper_imageView);
        SharedPreferences preferences = context.getSharedPreferences("PRIVATE_SHARED_PREF_USER_FILE_KEY", Context.MODE_PRIVATE);
        // A missing key gives wallpaper 0. Values 0 to 13 pick a drawable, and any other value
        // leaves the layout's default image.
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
        TextView texr = root.findViewById(R.id.sayHiNewChat_textView);
        texr.setText(context.getResources().getString(R.string.sayHi));
        newChatMemberImage = root.findViewById(R.id.chatMemberImageNewChat_circleImageView);
        // Made visible again in onDestroyView. The two calls must stay paired, or the bar stays
        // hidden after leaving the chat.
        if (getActivity() != null)
            getActivity().findViewById(R.id.bottomNavigationView).setVisibility(View.GONE);

        messageList = root.findViewById(R.id.messageList_recyclerView);
        ImageView back;


        back = root.findViewById(R.id.back_imageView);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navController.c();

            }
        });
        chatBox = root.findViewById(R.id.chatBox_textInputEditText);
        ImageView sendMessage = root.findViewById(R.id.sendMessage_imageView);
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text is ignored with no feedback. A message is sent only when the stored
                // user id is not the USER_NOT_FOUND marker.
                if (chatBox.getText() != null && !chatBox.getText().toString().isEmpty()) {
                    if (!PreferenceStore.getUserId(context).equalsIgnoreCase("USER_NOT_FOUND")) {
                        // Relies on currentConversation having been set by ConversationListener
                        // before the user sends.
                        l_2<i_2> task =
                                firestore.a("Conversations")
                                        .a(currentConversation.b())
                                        .a("messages").b(new ChatMessage(chatBox.getText().toString(), PreferenceStore.getUserId(context)));
                        k0<i_2> sendTask = (k0<i_2>) task;
                        // Two listeners share this task. This one handles the sender's feedback;
                        // the one below writes the conversation's summary fields.
                        sendTask.a(n.a, new c.g.a.c.m.f_2<i_2>() {
                            @Override
                            public void onComplete(@NonNull l_2<i_2> task) {
                                if (task.d()) {
                                    // The box is cleared only on success. On failure the text
                                    // stays, so the user can send it again.
                                    chatBox.setText("");
                                    // A new player is created for every sent message and released
                                    // when playback ends, so players do not pile up. The
                                    // application context avoids holding on to the fragment's
                                    // activity.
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
                        sendTask.a(n.a, new h_2<i_2>() {
                            @Override
                            public void a(i_2 messageReference) {
                                if (isNewChat) {
                                    newChatLayout.setVisibility(View.GONE);
                                }
                                // conversationId and currentConversation are assigned together by
                                // ConversationListener, so both name the same conversation. The
                                // two fields are written as separate updates.
                                firestore.a("Conversations").a(conversationId).a("lastMessage", messageReference);
                                // The timestamp comes from the device clock at the moment the
                                // reference arrives, not when the message was written.
                                firestore.a("Conversations").a(conversationId).a("timeStamp", new Timestamp(Calendar.getInstance().getTime()));


                            }
                        });

                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        emojiPopup = new f.a.a.a.f_2(context, root.findViewById(R.id.rootView), chatBox, emojiIcon);
        emojiPopup.a = true;
        emojiPopup.e.setUseSystemDefault(true);
        // rebuild the emoji popup so the system-default setting takes effect
        f.a.a.b.i_2 popupWindow = emojiPopup.b;
        // The flag set above is copied into the window before its content is replaced. This only
        // happens when popupWindow.n is non-null.
        boolean useSystemDefault = emojiPopup.a;
        if (popupWindow.n != null) {
            popupWindow.c = null;
            // The index read from s is saved before the content is replaced, then written back
            // afterwards, so the rebuilt window reopens on the same item.
            popupWindow.o = popupWindow.s.getCurrentItem();
            popupWindow.dismiss();
            popupWindow.m = useSystemDefault;
            popupWindow.setContentView(popupWindow.a());
            popupWindow.b[popupWindow.o].setSelected(true);
            popupWindow.s.setCurrentItem(popupWindow.o);
            popupWindow.b(popupWindow.o);
            // The window is shown again only if it is not already showing. popupWindow.g chooses
            // which of the two calls shows it.
            if (!popupWindow.isShowing()) {
                if (popupWindow.g) {
                    popupWindow.b();
                } else {
                    popupWindow.c();
                }
            }
        }
        emojiIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // attach the popup's layout, dismiss, click and toggle listeners
                f.a.a.a.f_2 popup = emojiPopup;
                f.a.a.b.i_2 popupWindow = popup.b;
                popupWindow.k.getViewTreeObserver().addOnGlobalLayoutListener(new f.a.a.b.h_2(popupWindow));
                popup.b.setOnDismissListener(new a_2(popup));
                popup.b.j = new b_2(popup);
                popup.b.h = new c_2(popup);
                popup.b.i = new f.a.a.a.d_2(popup);
                popup.d.setOnClickListener(new f.a.a.a.e_2(popup));
            }


        });


        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = a.a.b.a.g.j_2.a(view);
        Bundle bundle = getArguments();

        if (bundle != null) {
            // "-1" is the default when no member id is passed. The name and image lookup is then
            // skipped, but the conversation below still loads.
            String otherChatMemberId = bundle.getString("OTHER_CHAT_MEMBER_ID_KEY", "-1");
            if (!otherChatMemberId.equalsIgnoreCase("-1")) {
                l_2<j_2> task = firestore.a("users")
                        .a(otherChatMemberId)
                        .a();
                ((k0<j_2>) task).a(n.a, new c.g.a.c.m.f_2<j_2>() {
                    @Override
                    public void onComplete(@NonNull l_2<j_2> task) {
                        // Both the header and the new-chat view get the member's name and picture.
                        // Only the header image gets the person placeholder.
                        if (task.d() && task.b() != null) {
                            String image_url = "https:\\/\\/company.example\\/app\\/API\\/imgs\\/users\\/" + otherChatMemberId + ".jpg";
                            memberName.setText(task.b().a("name", String.class));
                            newChatMemberName.setText(task.b().a("name", String.class));
                            y r = u.a().
                                    a(image_url);
                            r.a(Bitmap.Config.RGB_565);
                            r.a(R.drawable.person);
                            r.a(memberImage, null);
                            y r2 = u.a().
                                    a(image_url);
                            r2.a(Bitmap.Config.RGB_565);
                            r2.a(newChatMemberImage, null);
                        }
                    }
                });

            }
            final LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.a(true);
            // The layout manager is handed to the listener, which installs it on the list. The
            // list has no layout manager until the first event arrives.
            firestore.b(bundle.getString("CHAT_BUNDLE_KEY", "")).a(new ConversationListener(ChatFragment.this, manager));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
