/*
 * Shows a swipeable intro of three slide layouts and then hands off to RequireActivity. onCreate
 * fills slideLayouts, binds the views, and attaches SlidePagerAdapter and pageChangeListener to
 * the ViewPager. The listener and the next button both use slideLayouts.length to find the last
 * page. refreshDots redraws the row of bullet indicators for the selected page. On the last page
 * the next button becomes a start button and skip is hidden, and both skip and start open
 * RequireActivity in a fresh task and finish this activity.
 */
package com.symerex.nanogps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.viewpager.widget.PagerAdapter;

import org.locator.nanogps.R;

public class IntroActivity extends Activity {

    public ViewPager viewPager;
    public LinearLayout dotsLayout;
    public TextView[] dots;
    /**
     * Layout resource ids in slide order; its length sets the page count, the number of dots and
     * which page counts as last.
     */
    public int[] slideLayouts;
    public Button skipButton, nextButton;
    public SlidePagerAdapter adapter;
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            IntroActivity.this.refreshDots(position);

            // With three slides the last position is 2, so only that page shows the start label
            // and hides skip; swiping back to position 1 restores both.
            if (position == slideLayouts.length - 1) {
                nextButton.setText(getString(R.string.start));
                skipButton.setVisibility(View.GONE);
            } else {
                nextButton.setText(getString(R.string.next));
                skipButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Together with the transparent status bar set below, these flags let the slide content
        // draw under the status bar while the layout stays stable.
        getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setContentView(R.layout.activity_intro);
        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);

        skipButton = findViewById(R.id.btn_skip);
        nextButton = findViewById(R.id.btn_next);
        slideLayouts = new int[]{
                R.layout.slide_intro_1,
                R.layout.slide_intro_2,
                R.layout.slide3,
        };
        // Drawn by hand for page 0 because the page listener only runs when the page changes;
        // slideLayouts must already be filled because refreshDots sizes the dot row from it.
        refreshDots(0);

       Window window = this.getWindow();

       // This flag is needed for setStatusBarColor to take effect.
       window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
       window.setStatusBarColor(Color.TRANSPARENT);

        adapter = new SlidePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        skipButton.setOnClickListener(v -> {
            // The clear-task flags drop this activity's task, so Back from RequireActivity does
            // not return to the intro.
            startActivity(new Intent(this, RequireActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        });

        nextButton.setOnClickListener(v -> {
            // Example with three slides: on page 1, current becomes 2 and the pager advances; on
            // page 2, current becomes 3, which is not below 3, so control moves on to
            // RequireActivity.
            int current = viewPager.getCurrentItem() + 1;
            if (current < slideLayouts.length)
                viewPager.setCurrentItem(current);
            else
            {
                startActivity(new Intent(this, RequireActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });
    }

    /**
     * Recreates every dot on each call instead of recoloring the old ones. Both color arrays are
     * indexed by the selected page, not by the dot, so each needs at least slideLayouts.length
     * entries. Every dot gets the page's inactive color, then the selected dot gets the page's
     * active color.
     */
    public final void refreshDots(int index) {
        dots = new TextView[slideLayouts.length];
        int[] activeColors = getResources().getIntArray(R.array.array_dot_active);
        int[] inactiveColors = getResources().getIntArray(R.array.array_dot_inactive);
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(inactiveColors[index]);
            dotsLayout.addView(dots[i]);
        }
        if (dots.length > 0)
            dots[index].setTextColor(activeColors[index]);
    }

    /**
     * An inner class, so it can read slideLayouts; the page object it gives the ViewPager is the
     * inflated view itself.
     */
    public class SlidePagerAdapter extends PagerAdapter {

        public LayoutInflater inflater;

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the very view it added to
            // the container.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching so that the view can be added explicitly and also
            // returned as the page key.
            View view = inflater.inflate(slideLayouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }
}
