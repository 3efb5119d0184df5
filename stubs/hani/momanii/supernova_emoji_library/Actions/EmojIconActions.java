// Stand-in for the emoji library's EmojIconActions (the emoji button toggles a popup grid that types into the EditText); not the real library.
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;
import java.util.ArrayList;
import java.util.List;

public class EmojIconActions {
    private static final String BACKSPACE = "\u232B";
    private final Context context;
    private final View rootView;
    private final EmojiconEditText emojiconEditText;
    private final ImageView emojiButton;
    private PopupWindow popup;

    public EmojIconActions(Context ctx, View rootView, EmojiconEditText emojiconEditText, ImageView emojiButton) {
        this.context = ctx;
        this.rootView = rootView;
        this.emojiconEditText = emojiconEditText;
        this.emojiButton = emojiButton;
    }

    public void setUseSystemEmoji(boolean useSystemEmoji) {
        emojiconEditText.setUseSystemDefault(useSystemEmoji);
    }

    /** Makes the emoji button open and close the emoji popup. */
    public void ShowEmojIcon() {
        emojiButton.setOnClickListener(v -> {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            } else {
                popup().showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    private PopupWindow popup() {
        if (popup == null) {
            List<String> keys = new ArrayList<>();
            // Offers only the 80 code points from U+1F600 to U+1F64F plus a backspace key, where
            // the library's popup has several tabbed categories.
            for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
                keys.add(new String(Character.toChars(codePoint)));
            }
            keys.add(BACKSPACE);
            GridView grid = new GridView(context);
            grid.setNumColumns(8);
            grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, keys));
            grid.setOnItemClickListener((parent, view, position, id) -> type(keys.get(position)));
            int height = (int) (250 * context.getResources().getDisplayMetrics().density);
            popup = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, height, false);
        }
        return popup;
    }

    private void type(String key) {
        if (key.equals(BACKSPACE)) {
            emojiconEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            emojiconEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            return;
        }
        Editable text = emojiconEditText.getText();
        int start = Math.max(emojiconEditText.getSelectionStart(), 0);
        int end = Math.max(emojiconEditText.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), key);
    }
}
