/*
 * Lets the user pick a chat wallpaper from a three-column grid filled by WallpaperAdapter. It
 * stores the tapped position as an int in a private SharedPreferences file, then navigates up.
 * ChatWallpaperTypeSelection writes to the same file name and key, so the two classes must keep
 * them identical.
 */
package com.symerex.nanogps.fragment.settingFragments.chatSettingsFragments;

import app.navigation.NavHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import app.adapter.WallpaperAdapter;

import org.locator.nanogps.R;

public class ChatWallpaperChooserFragment extends Fragment {

    public NavController navController;
    public Context context;


    public ChatWallpaperChooserFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_chat_wallpaper_chooser, container, false);

        root.findViewById(R.id.back_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navController.navigateUp();
            }
        });
        // The context is kept in a field because the item click listener reads preferences through
        // it after this method returns.
        context = getContext();
        GridView gridView = root.findViewById(R.id.grid_view);
        gridView.setAdapter(new WallpaperAdapter(getContext()));
        gridView.setNumColumns(3);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The stored value is the grid position, not a resource id. The first tile stores
                // 0 and the sixth tile, the end of the second row of three, stores 5. Position 0
                // is the same value the reset action in ChatWallpaperTypeSelection writes.
                SharedPreferences sharedPreferences = context.getSharedPreferences("PRIVATE_SHARED_PREF_USER_FILE_KEY", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("CHAT_WALL_PAPER_KEY_INT", position);
                // apply writes in the background and reports no failure, so navigating up right
                // after does not wait on the disk.
                editor.apply();

                navController.navigateUp();

            }
        });


        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller is set after onCreateView, but it is only used inside click listeners,
        // which cannot fire before this point.
        navController = NavHelper.findNavController(view);
    }
}
