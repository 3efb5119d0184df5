/*
 * Chat settings menu whose wallpaper row opens the wallpaper type selection screen and whose back
 * button navigates up. Both listeners use the NavController looked up in onViewCreated.
 */
package com.symerex.nanogps.fragment.settingFragments.chatSettingsFragments;

import app.navigation.NavHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import org.locator.nanogps.R;

public class ChatSettingsFragment extends Fragment {


    public NavController navController;

    public ChatSettingsFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView returns, so the controller is in place before
        // either listener below can receive a click.
        navController = NavHelper.findNavController(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_chat_settings, container, false);
        root.findViewById(R.id.chatWallpaper_relativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates with no arguments and no navigation options.
                navController.navigate(R.id.action_chatSettingsFragment_to_chatWallpaperTypeSelection ,null,null);
            }
        });

        root.findViewById(R.id.back_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navController.navigateUp();
            }
        });

        return root;
    }


}
