/*
 * Shows the safety screen: an auto-advancing pager of tips with a row of dots marking the current
 * slide, above a pull-to-refresh list of friends' restrictions fetched with Retrofit. The list is
 * cached in the shared static AppUtils.filteredUsers. onResume fetches only when that cache is
 * null and otherwise redraws from it, while a swipe refresh always refetches. A java.util.Timer
 * posts the slide step to a main-thread Handler every four seconds, and onDestroyView cancels it.
 * When a group is selected, the members page opens with a non-admin bundle.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.adapter.SafetyFriendListAdapter;
import app.network.api.RestrictionService;
import app.group.callback.GroupSelectListener;
import app.navigation.listeners.SafetyClickListener;
import app.util.AppUtils;
import app.util.RetrofitClient;

import androidx.viewpager.widget.PagerAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.symerex.nanogps.model.Group;
import com.symerex.nanogps.model.UserListModel;
import com.victor.loading.rotate.RotateLoading;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

public class NavigationSafetyFragment extends Fragment implements GroupSelectListener {
    public ViewPager viewPager;
    public LinearLayout dotsLayout;
    public ImageView[] dotImages;
    /**
     * These are the layouts of the tip slides; their count sets the number of dots and must agree
     * with SafetyTipsPagerAdapter.getCount.
     */
    public int[] slideLayouts;
    public int currentPage = 0;
    /**
     * This is the wrap point for currentPage: when it equals pageCount - 1 (2), it resets to 0, so
     * with two slides the timer shows 0, 1, 0, 1 and so on.
     */
    public int pageCount = 3;
    public Timer dotsTimer;
    public RecyclerView recyclerView;
    public Context context;
    public NavController navController;
    public RotateLoading rotateLoading;
    public LinearLayout emptyRestrictionContainer;
    public LottieAnimationView emptyAnimationView;
    public SwipeRefreshLayout swipeRefreshLayout;

    // View Pager Page Change Listener
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Clears every dot, then fills the one for page i; i stays below dotImages.length
            // because the adapter has exactly as many pages as there are dots.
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
        View root = inflater.inflate(R.layout.fragment_navigation_safety_under_develop, container, false);
        context = this.getContext();

        viewPager = root.findViewById(R.id.view_pager_safety_tips);
        dotsLayout = root.findViewById(R.id.layoutDots);
        slideLayouts = new int[]{R.layout.slide1, R.layout.slide2};
        dotImages = new ImageView[slideLayouts.length];

        // Remove All Views
        dotsLayout.removeAllViews();

        // Creates one dot per slide, each with 5 px side margins and a click listener that is
        // given this fragment.
        for (int i = 0; i < dotImages.length; i++) {
            dotImages[i] = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 5, 0);
            dotImages[i].setLayoutParams(params);
            dotImages[i].setImageResource(R.drawable.circle__unselected_dots_safety);
            dotImages[i].setOnClickListener(new SafetyClickListener(this));
            dotsLayout.addView(dotImages[i]);
            // Keeps the dots row drawn above its siblings, so the pager does not cover it.
            dotsLayout.bringToFront();

        }
        // The pager starts on page 0, so that dot starts filled.
        dotImages[0].setImageResource(R.drawable.circle__selected_dots_safety);

        SafetyTipsPagerAdapter safetyTipsPagerAdapter = new SafetyTipsPagerAdapter();

        viewPager.setAdapter(safetyTipsPagerAdapter);
        // The Handler is created on the thread running onCreateView, which is the main thread, so
        // posted steps run where views may be touched.
        final Handler handler = new Handler();
        final Runnable slideRunnable = new Runnable() {
            @Override
            public void run() {
                // Trace: currentPage 0 shows page 0 and becomes 1; then 1 shows page 1 and becomes
                // 2; then 2 equals pageCount - 1, so it resets and page 0 shows again.
                if (currentPage == pageCount - 1) {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage++, true);
            }
        };
        emptyAnimationView = root.findViewById(R.id.animation_view_empty);
        dotsTimer = new Timer();
        // The Timer runs its task on its own background thread, so the task only posts the step to
        // the handler: the first step comes after 500 ms, then one every 4000 ms.
        dotsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(slideRunnable);
            }
        }, 500, 4000);
        viewPager.addOnPageChangeListener(pageChangeListener);

        rotateLoading = root.findViewById(R.id.rotateLoading);
        recyclerView = root.findViewById(R.id.friendList_safety_recyclerView);
        swipeRefreshLayout = root.findViewById(R.id.group_swipeRefreshLayout);
        // Starts without the pull indicator; the RotateLoading spinner is what signals loading.
        swipeRefreshLayout.setRefreshing(false);

        swipeRefreshLayout.setOnRefreshListener(() -> {

            // Without a network, no request is made: the pull indicator stops at once and an error
            // dialog is shown.
            if (AppUtils.isNetworkAvailable(context)) {
                setLoadingState(true);
                loadUsers();
            } else {
                swipeRefreshLayout.setRefreshing(false);
                AppUtils.showErrorDialog(context, getResources().getString(R.string.connection_failed), getChildFragmentManager());

            }
        });

        emptyRestrictionContainer = root.findViewById(R.id.contianer_empty_restriction);


        return root;
    }

    public final void showUsers(List<UserListModel> users, boolean isLoadFromServer) {

        // A new adapter replaces the old one on each call; the flag passes on whether the list
        // came from a request (true) or from the cache (false).
        SafetyFriendListAdapter friendListAdapter = new SafetyFriendListAdapter(context, users, isLoadFromServer, this);
        // With one column, the grid lays out as a single vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(false);
        friendListAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(friendListAdapter);
        setLoadingState(false);
        emptyRestrictionContainer.setVisibility(View.GONE);


    }

    /**
     * Loading hides the list area and shows the spinner; not loading does the reverse.
     */
    public final void setLoadingState(boolean isLoading) {
        if (isLoading) {
            rotateLoading.start();
            rotateLoading.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.INVISIBLE);

        } else {
            rotateLoading.stop();
            rotateLoading.setVisibility(View.INVISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);

        }
        // Runs in both branches, so the indicator from a pull gesture never stays on beside the
        // spinner.
        swipeRefreshLayout.setRefreshing(false);
    }

    public class SafetyTipsPagerAdapter extends PagerAdapter {

        @Override
        public @NonNull Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater layoutInflater =
                    (LayoutInflater) Objects.requireNonNull(getContext())
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view;
            view = LayoutInflater.from(container.getContext())
                    .inflate(slideLayouts[position], container, false);
            container.addView(view);
            return view;

        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    public final void loadUsers() {
        RestrictionService service = RetrofitClient.getRetrofit().create(RestrictionService.class);
        // Asks for the restrictions of the current AppUtils.userId. enqueue runs the call off the
        // main thread, and on Android Retrofit delivers the callbacks back on the main thread.
        Call<List<UserListModel>> call = service.getFriendsRestrictions(AppUtils.userId);
        call.enqueue(new Callback<List<UserListModel>>() {
            @Override
            public void onFailure(Call<List<UserListModel>> call, Throwable t) {
                // A screen already left has no views or dialogs to update.
                if (!isAdded()) return;
                setLoadingState(false);
                emptyRestrictionContainer.setVisibility(View.VISIBLE);
                emptyAnimationView.setVisibility(View.VISIBLE);
                emptyAnimationView.playAnimation();
                // Shows the empty state together with the failure's own message.
                AppUtils.showErrorDialog(context, t.getMessage(), getChildFragmentManager());
            }

            @Override
            public void onResponse(Call<List<UserListModel>> call, Response<List<UserListModel>> response) {
            // Only status 200 counts, so another 2xx code such as 204 falls to the error branch.
            if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_OK) {
                    if (response.body() != null && response.body().size() > 0) {
                        // Only a non-empty body replaces the cache. An empty or null body leaves
                        // any earlier AppUtils.filteredUsers as it was and shows the empty state.
                        AppUtils.filteredUsers = response.body();
                        showUsers(AppUtils.filteredUsers, true);
                    } else {
                        setLoadingState(false);
                        emptyRestrictionContainer.setVisibility(View.VISIBLE);
                        emptyAnimationView.setVisibility(View.VISIBLE);
                        emptyAnimationView.playAnimation();
                    }
                } else {
                    // An HTTP error stops the loader too, and says the list could not be loaded.
                    setLoadingState(false);
                    if (isAdded()) AppUtils.showErrorDialog(context, getResources().getString(R.string.somethingWentWrong), getChildFragmentManager());
                }
            }
        });
    }

    @Override
    public void onGroupSelected(Group group) {
        Bundle bundle = new Bundle();
        // The members page is opened as non-admin, with the chosen group passed as a parcelable.
        bundle.putBoolean("IS_ADMIN_BUNDLE_KEY", false);
        bundle.putParcelable("GROUP_BUNDLE_KEY", group);
        navController.navigate(R.id.action_navigation_groups_to_myGroupsMembersFragment, bundle, null);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set here as well, so context is ready from attachment, before onCreateView runs.
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.isNetworkAvailable(context)) {
            // Null means nothing has been fetched yet; a cached list, even one from an earlier
            // visit, is shown without a request.
            if (AppUtils.filteredUsers == null) {
                setLoadingState(true);
                loadUsers();
            } else {
                showUsers(AppUtils.filteredUsers, false);
            }

        } else {
            setLoadingState(false);
            AppUtils.showErrorDialog(context, getResources().getString(R.string.connection_failed), getChildFragmentManager());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer belongs to this view; onCreateView starts a new one with the next view.
        dotsTimer.cancel();
    }
}
