/*
 * Shows a three-slide tip pager with a dots row that tracks the current slide. A java.util.Timer
 * advances it by posting each step to a main-thread Handler every five seconds. The page-change
 * listener, the dots array and the adapter all index by the same slide position, so slideLayouts,
 * dotImages and getCount must stay the same length. The timer is started in onCreateView and
 * cancelled in onDestroyView, so each view has one timer running.
 */
package com.symerex.nanogps.fragment;

import androidx.navigation.Navigation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.viewpager.widget.ViewPager;

import app.navigation.listeners.PureSafetyClickListener;

import androidx.viewpager.widget.PagerAdapter;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.locator.nanogps.R;

public class NavigationSafetyFragmentPure extends Fragment {
    public ViewPager viewPager;
    public LinearLayout dotsLayout;
    public ImageView[] dotImages;
    public int[] slideLayouts;
    public int currentPage = 0;
    /**
     * This is the wrap point for currentPage: when it reaches 3 it resets to 0, so the timer shows
     * 0, 1, 2, 0, 1, 2 and so on.
     */
    public int pageCount = 4;
    public Timer timer;
    // View Pager Page Change Listener
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Clears all dots, then fills only the one for the selected page.
            for (int j = 0; j < dotImages.length; j++) {
                dotImages[j].setImageResource(R.drawable.circle__unselected_dots_safety);
            }
            dotImages[i].setImageResource(R.drawable.circle__selected_dots_safety);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root =  inflater.inflate(R.layout.fragment_navigation_safety_under_develop, container, false);
        Context context = this.getContext();

        viewPager = root.findViewById(R.id.view_pager_safety_tips);
        dotsLayout = root.findViewById(R.id.layoutDots);
        slideLayouts = new int[]{R.layout.slide1,R.layout.slide2,R.layout.slide3};
        dotImages = new ImageView[slideLayouts.length];

        // Remove All Views
        dotsLayout.removeAllViews();

        // Creates one dot per slide, each with 5 px side margins and a click listener that is
        // given this fragment.
        for (int i = 0; i < dotImages.length; i++){
            dotImages[i] = new ImageView(getContext());
            LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5,0,5,0);
            dotImages[i].setLayoutParams(params);
            dotImages[i].setImageResource(R.drawable.circle__unselected_dots_safety);
            dotImages[i].setOnClickListener(new PureSafetyClickListener(this));
            dotsLayout.addView(dotImages[i]);
            // Keeps the dots row drawn above the pager, so the slides do not hide it.
            dotsLayout.bringToFront();

        }
        // The pager opens on page 0, so that dot starts filled.
        dotImages[0].setImageResource(R.drawable.circle__selected_dots_safety);
        PureTipsPagerAdapter pureTipsPagerAdapter = new PureTipsPagerAdapter();
        viewPager.setAdapter(pureTipsPagerAdapter);
        // The Handler is created on the main thread running onCreateView, so setCurrentItem runs
        // there too.
        final Handler handler = new Handler();
        final Runnable slideRunnable = new Runnable() {
            @Override
            public void run() {
                if(currentPage == pageCount-1){
                    currentPage = 0;
                }
                // Trace: 0 shows page 0 and becomes 1; 1 shows page 1 and becomes 2; 2 shows page
                // 2 and becomes 3; then 3 equals pageCount - 1 and wraps to page 0.
                viewPager.setCurrentItem(currentPage++,true);
            }
        };
        timer = new Timer();
        // The timer thread only posts the step; the first comes after 500 ms, then one every 5000
        // ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(slideRunnable);
            }
        },500,5000);
        viewPager.addOnPageChangeListener(pageChangeListener);
        return root;
    }
    public class PureTipsPagerAdapter extends PagerAdapter {

        @Override
        public @NonNull Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater layoutInflater =
                    (LayoutInflater) Objects.requireNonNull(getContext())
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view;
            // Inflates this position's slide into the pager; the view itself is the page key that
            // isViewFromObject compares by identity.
            view = LayoutInflater.from(container.getContext()).inflate(slideLayouts[position], container, false);
            container.addView(view);
            return view;

        }

        // Returning the Count.
        @Override
        public int getCount() {
            // Must equal slideLayouts.length (3), or instantiateItem would index past the array.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
        // Removing the View.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object){
            View view = (View) object;
            // Takes out the page view the pager no longer keeps.
            container.removeView(view);
        }
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NavController navController = Navigation.findNavController(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer belongs to this view; onCreateView starts a new one with the next view.
        timer.cancel();
    }
}
