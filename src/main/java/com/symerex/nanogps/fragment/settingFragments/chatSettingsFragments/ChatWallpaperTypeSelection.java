/*
 * Offers wallpaper choices for chat: one row opens the wallpaper grid and a text resets the
 * wallpaper. Reset writes 0 under the same preference file and key that
 * ChatWallpaperChooserFragment uses, then navigates up.
 */
package com.symerex.nanogps.fragment.settingFragments.chatSettingsFragments;

import app.navigation.NavHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import org.locator.nanogps.R;

public class ChatWallpaperTypeSelection extends Fragment {
    public NavController navController;
    public Context context;

    public ChatWallpaperTypeSelection() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_chat_wallpaper_type_selection, container, false);
        root.findViewById(R.id.chatWallpaper_relativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates with no arguments; the chooser screen stores its own result in
                // preferences instead of returning it here.
                navController.navigate(R.id.action_chatWallpaperTypeSelection_to_chatWallpaperChooserFragment ,null,null);
            }
        });


        root.findViewById(R.id.resetWallpaper_textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset stores 0, the same value as picking the first grid position in
                // ChatWallpaperChooserFragment. Code that reads this key cannot tell a reset from
                // that choice.
                SharedPreferences sharedPreferences = context.getSharedPreferences("PRIVATE_SHARED_PREF_USER_FILE_KEY", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("CHAT_WALL_PAPER_KEY_INT", 0);
                editor.apply();

                // Only the preference is changed before leaving; this screen keeps no wallpaper
                // state of its own.
                navController.navigateUp();
            }

        });

        root.findViewById(R.id.imageWallpaper_relativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = NavHelper.findNavController(view);
        // navController and context are both set here rather than in onCreateView. They are only
        // read inside click listeners, which cannot fire before this method has run.
        context = getContext();
    }
}
