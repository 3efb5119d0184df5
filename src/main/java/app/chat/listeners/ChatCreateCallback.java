package app.chat.listeners;

import android.widget.Toast;

import c.g.a.c.m.f_2;
import c.g.a.c.m.k0;
import c.g.a.c.m.l_2;
import c.g.d.s.d0;
import c.g.d.s.i_2;
import c.g.d.s.n;

import com.symerex.nanogps.fragment.chat.FriendsList.FriendsListener.GroupUserListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatCreateCallback implements c.g.a.c.m.f_2<d0> {

    public final GroupUserListener parentListener;
    public final List members;

    public ChatCreateCallback(GroupUserListener parentListener, List members) {
        this.parentListener = parentListener;
        this.members = members;
    }

    @Override
    public void onComplete(l_2<d0> task) {
        // A failed lookup leaves the dialog open and writes nothing.
        if (task.d() && task.b() != null) {
            // A new chat document is written only when this check finds no existing entry.
            // Otherwise the dialog just closes.
            if (task.b().c_4.b.isEmpty()) {
                Map<String, Object> map = new HashMap<>();
                map.put("members", members);
                // lastMessage is stored as an explicit null entry, not left out.
                map.put("lastMessage", null);
                map.put("timeStamp", n.a);
                l_2<i_2> chatTask = parentListener.outerListener.friendsList.chatCollection.b(map);
                k0<i_2> chatTaskImpl = (k0) chatTask;
                chatTaskImpl.a(c.g.a.c.m.n.a, new f_2<i_2>() {
                    @Override
                    public void onComplete(l_2<i_2> task) {
                        // A failed write shows no toast and leaves the dialog open.
                        if (task.d()) {
                            Toast.makeText(parentListener.outerListener.friendsList.context, "chatAdded", Toast.LENGTH_SHORT).show();
                            parentListener.outerListener.friendsList.dialog.c();
                        }
                    }
                });
            } else {
                parentListener.outerListener.friendsList.dialog.c();
            }
        }
    }
}
