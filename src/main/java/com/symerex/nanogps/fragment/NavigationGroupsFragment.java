/*
 * Shows the groups screen: a tab strip over a pager of four child fragments, which are owned
 * groups, joined groups and two safety friend lists, plus an add button that opens a
 * create-or-join dialog. The selected tab index is kept in the shared static
 * AppUtils.selectedIndex. It is written on each page change and read back in onResume, so the tab
 * is restored on return. The nav controller is set only in onViewCreated, so navigateToPackages
 * needs the view to exist first.
 */
package com.symerex.nanogps.fragment;

import androidx.navigation.Navigation;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.viewpager.widget.ViewPager;

import app.navigation.listeners.CreateGroupClickListener;
import app.navigation.listeners.JoinGroupClickListener;
import app.util.AppUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.symerex.nanogps.fragment.groupsFragments.FriendListSafetyDangerFragment;
import com.symerex.nanogps.fragment.groupsFragments.FriendListSafetyFragment;
import com.symerex.nanogps.fragment.groupsFragments.joinedGroups.JoinedGroupsFragment;
import com.symerex.nanogps.fragment.groupsFragments.ownedGroups.OwnedGroupsFragment;

import org.locator.nanogps.R;

public class NavigationGroupsFragment extends Fragment {

    public NavController navController;
    public Context context;
    public ViewPager viewPager;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_navigation_groups, container, false);
        context = getContext();

        ImageView add = root.findViewById(R.id.addGroup_imageView);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
                builder.setTitle(context.getResources().getString(R.string.groups));
                builder.setMessage(context.getResources().getString(R.string.createOrJoin));
                // Both button listeners are given this fragment instance: the positive button is
                // create and the negative button is join.
                builder.setPositiveButton(context.getResources().getString(R.string.createGroup),new CreateGroupClickListener(NavigationGroupsFragment.this));
                builder.setNegativeButton(context.getResources().getString(R.string.join),new JoinGroupClickListener(NavigationGroupsFragment.this));

                final Dialog dialog = builder.create();
                dialog.show();
            }
        });

        TabLayout tabLayout = root.findViewById(R.id.tab_layout);
        viewPager = root.findViewById(R.id.pager);
        // The child fragment manager ties the four pages to this fragment's lifecycle rather than
        // to the activity's.
        GroupsPagerAdapter groupsPagerAdapter = new GroupsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(groupsPagerAdapter);
        // Builds one tab per adapter page, takes each tab's text from getPageTitle, and keeps the
        // tab and pager selections in step.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored in the shared static so onResume can return to this tab; for example,
                // picking the joined-groups tab stores 1.
                AppUtils.selectedIndex = position ;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reselects the tab saved by onPageSelected; with index 2, the first safety list opens
        // again instead of page 0.
        viewPager.setCurrentItem(AppUtils.selectedIndex);
    }

    public void navigateToPackages(DialogInterface dialog, int which) {
        // The dialog is dismissed before navigating away; which is ignored, as its parameters only
        // match DialogInterface.OnClickListener.onClick.
        dialog.dismiss();
        navController.navigate(R.id.action_navigation_groups_to_packagesFragment, null, null);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    public class GroupsPagerAdapter extends FragmentPagerAdapter {

        public GroupsPagerAdapter(FragmentManager fm) {
            // With this behaviour, only the page on screen reaches RESUMED; the neighbouring pages
            // the pager keeps alive stay STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /**
         * The two groups pages, then the two safety friend lists, matching the titles below.
         */
        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 2 and 3 are the safety lists: 2 gives the friends title and 3 the danger
            // title. Below that, 0 is my groups and 1 is joined groups.
            if (position > 1) return getString(position == 2 ? R.string.tab_safety_friends : R.string.tab_safety_danger);
            if(position != 1)
                return getString(R.string.tab_my_groups);
            else
                return getString(R.string.tab_joined_group);
        }

        /**
         * My groups first, then the groups joined, in the order of the titles above.
         */
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when its child manager holds no fragment for
            // that position, so each page is created once and then reused.
            if (position > 1) return position == 2 ? new FriendListSafetyFragment() : new FriendListSafetyDangerFragment();
            if (position != 1)
                return new OwnedGroupsFragment();
            else
                return new JoinedGroupsFragment();
        }
    }

}
