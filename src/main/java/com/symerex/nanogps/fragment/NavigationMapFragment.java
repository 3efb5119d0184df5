/*
 * Shows the signed-in user's friends on a map and keeps their markers current. onCreateView binds
 * the views and requests the map, and onMapReady fetches the friend list over Retrofit. A
 * successful non-empty list fills the shared AppUtils lists and builds the horizontal friend
 * strip, then calls startTrackingListeners, which registers one Firestore listener per friend.
 * markersByUser and userByMarker link each friend to their latest record and current marker, and
 * tapping a marker or strip entry opens the info card through showUserLocation. An empty list
 * shows the device's own last location through checkLocationServices and requestLocation instead,
 * and onDestroyView removes the listeners.
 */
package com.symerex.nanogps.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.symerex.nanogps.dialog.StartTrailerDialog;
import com.symerex.nanogps.model.UserListModel;
import com.symerex.nanogps.model.location.FirebaseLocationDatabase;
import com.symerex.nanogps.model.location.LocationWithMarker;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.locator.nanogps.R;

import app.util.AppUtils;
import app.util.PreferenceStore;
import app.util.RetrofitClient;
import app.network.api.UserService;
import app.group.callback.MemberSelectListener;
import app.adapter.GroupListAdapter;
import app.navigation.listeners.GroupsResponseCallback;

/**
 * Implements OnMapReadyCallback so that the getMapAsync call in onCreateView hands the map to
 * onMapReady.
 */
public class NavigationMapFragment extends Fragment implements OnMapReadyCallback{
    /**
     * Set only by the first onMapReady call. The map mode toggle, the click handlers,
     * requestLocation and the tracking listeners all draw on this one instance.
     */
    public GoogleMap googleMap;
    public BottomSheetBehavior bottomSheet;
    /**
     * Static, so it holds the strip of whichever view was created last. fetchFriendList sets a new
     * adapter and layout manager on it after each successful non-empty load.
     */
    public static RecyclerView friendsList;
    public Context context;
    public ImageView settingOnMapImage,premiumOnMapImage;
    public FusedLocationProviderClient fusedLocationClient;

    /**
     * Last device fix stored by requestLocation; stays null until a fix arrives.
     */
    public Location lastLocation;
    public LocationRequest locationRequest;
    //firestore
    public FirebaseFirestore databaseRef = FirebaseFirestore.getInstance();


    /**
     * Parent of the map. onMapReady finds the compass inside it by tag, and fetchFriendList makes
     * it visible once a non-empty or empty list arrives.
     */
    public RelativeLayout mapContainer;

    //customMarker
    public BitmapDescriptor markerIcon;

    //for current user
    public static LatLng currentLatLng;

    //bottomSheet
    public TextView currentGroupNameText;
    /**
     * Its click handler is replaced by every showUserLocation call, so it points at the friend
     * shown last.
     */
    public TextView directionsText;

    //create button
    public Button createButton;
    public Button joinButton;


    /**
     * Group chooser card. When it is not visible, tapping the group label requests the groups; a
     * map tap or a second label tap makes it invisible again.
     */
    public CardView groupsCard;
    public ImageButton mapModeButton,myLocationButton;

    /**
     * Set in onViewCreated. showDailyTrailerDialog navigates through this field instead of looking
     * the controller up from a view.
     */
    public NavController navController;

    //userInfo
    public CardView personalInfoCard;
    public TextView userNameText;
    public TextView userAddressText;
    public TextView timeStampText;
    public CircleImageView userImage;
    /**
     * Tinted by showUserLocation by speed band: primary, yellow or warning colour.
     */
    public ImageView speedIcon;
    public TextView speedText;
    /**
     * Tinted with the warning colour at 20 percent or less, else the primary colour.
     */
    public ImageView batteryIcon;
    public TextView batteryText;

    public TextView moreFeaturesText;
    /**
     * Hidden on view creation; only premium users ever get it made visible, in showUserLocation.
     */
    public LinearLayout speedContainer;
    public TextView showAllFriendsText;
    /**
     * The first warns premium users about a record flagged as a mock location; the second is the
     * prompt that non-premium users always see on the card.
     */
    public TextView fakeLocationWarning, fakeLocationFreeText;

    /**
     * Keyed by UserListModel instance, so lookups depend on that class's equals and hashCode. It
     * is null until the first startTrackingListeners call, and each call replaces it with an empty
     * map.
     */
    public Map<UserListModel, LocationWithMarker> markersByUser;
    /**
     * Reverse lookup from a drawn marker to its user. Each tracking update adds the new marker,
     * and the marker click handler reads it.
     */
    public Map<Marker, UserListModel> userByMarker;
    /** The tracking listeners now registered, removed when they are replaced or the view goes. */
    public List<ListenerRegistration> trackingListeners = new ArrayList<>();
    public RecyclerView groupsRecyclerView;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept in a field because showDailyTrailerDialog later navigates without a view at hand.
        navController = Navigation.findNavController(view);

        // AppUtils.pendingJoinCode carries a pending code string. When it is non-empty, the code is
        // passed to the join screen as "dynCode" and then cleared, so it is used only once.
        if (AppUtils.pendingJoinCode.isEmpty()) {
            Log.e("is empty", "fire");
        } else {
            navController = Navigation.findNavController(view);
            Bundle bundle = new Bundle();
            bundle.putString("dynCode", AppUtils.pendingJoinCode);
            navController.navigate(R.id.action_navigation_map_to_joinGroupFragment, bundle);
            AppUtils.pendingJoinCode = "";
        }


    }


    /**
     * Binds every view, wires the click handlers and starts the asynchronous map load. Work that
     * needs the map continues in onMapReady.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("start ", "passing code");
        View view = inflater.inflate(R.layout.fragment_navigation_map, container, false);


        // Kept because the Retrofit and Firestore callbacks and the static helpers read it later,
        // after this method has returned.
        context = getContext();

        // Resets shared state each time the view is created. selectedGroupName becomes the group label
        // set below.
        AppUtils.selectedGroupPosition = -1;
        AppUtils.selectedGroupName = getString(R.string.all_friends);
        AppUtils.followedUserId = "";

        //initializations
        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker);
        new StartTrailerDialog(context);

        //Initialize the bottom sheet
        bottomSheet = BottomSheetBehavior.from(view.findViewById(R.id.bottom_sheet));

        //friendsList
        friendsList = view.findViewById(R.id.friendsList_recyclerView);

        //groupsRecyclerView
        groupsRecyclerView = view.findViewById(R.id.recycler_groupsUser);

        //speedContainer
        speedContainer = view.findViewById(R.id.container_speed);

        //personalInfoCard
        personalInfoCard = view.findViewById(R.id.personalInformation_cardView);
        userNameText = view.findViewById(R.id.userName_textView);
        userAddressText = view.findViewById(R.id.userAddress_textView);
        userImage = view.findViewById(R.id.userImage_imageView);
        timeStampText = view.findViewById(R.id.timeStamp_textView);
        fakeLocationWarning = view.findViewById(R.id.use_fake_location);
        fakeLocationFreeText = view.findViewById(R.id.use_fake_location_free);

        speedIcon = view.findViewById(R.id.speedTitle_imageView);
        speedText = view.findViewById(R.id.speedContent_textView);

        batteryIcon = view.findViewById(R.id.batteryLevelTitle_imageView);
        batteryText = view.findViewById(R.id.batteryLevelContent_textView);

        //map container
        mapContainer = view.findViewById(R.id.mapContainer_relativeLayout);

        groupsCard = view.findViewById(R.id.cardview_groups_map_linkWithFriends);
        currentGroupNameText = view.findViewById(R.id.txt_nameOfCurrentGroup);
        directionsText = view.findViewById(R.id.getDirections_txt);
        moreFeaturesText=view.findViewById(R.id.moreFeatures_txt);
        showAllFriendsText=view.findViewById(R.id.show_all_available_friend);

        settingOnMapImage=view.findViewById(R.id.settingOnMap_IV);
        premiumOnMapImage=view.findViewById(R.id.perimuimOnMap_IV);


        // Reloads the whole list. This also resets the selection to all friends, clears the
        // followed user and registers new tracking listeners.
        showAllFriendsText.setOnClickListener(view1 -> {

                fetchFriendList();
        });


        // Both stay hidden until a friend is chosen; showUserLocation makes the card visible.
        personalInfoCard.setVisibility(View.GONE);
        speedContainer.setVisibility(View.GONE);

        currentGroupNameText.setText(AppUtils.selectedGroupName);

        // The map is a child fragment declared in the layout, and getMapAsync calls back
        // onMapReady on this fragment. Because the child is retained, the null check in onMapReady
        // keeps only the first map it is given.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        mapFragment.setRetainInstance(true);



        settingOnMapImage.setOnClickListener(view12 -> Navigation.findNavController(view12).navigate(R.id.action_navigation_map_to_navigation_profile,null));
        premiumOnMapImage.setOnClickListener(view12 -> Navigation.findNavController(view12).navigate(R.id.action_navigation_map_to_packagesFragment,null));
        // A visible card is hidden. Otherwise the groups of AppUtils.userId are requested, and
        // GroupsResponseCallback handles the reply with this fragment.
        currentGroupNameText.setOnClickListener(view12 -> {
            if (groupsCard.getVisibility()==View.VISIBLE){
                groupsCard.setVisibility(View.INVISIBLE);
            }else {
                RetrofitClient.getRetrofit().create(UserService.class)
                        .getGroupsData(AppUtils.userId)
                        .enqueue(new GroupsResponseCallback(this));
            }

        });

        // Only non-premium users see the more-features link.
        if (PreferenceStore.isPremium(context)){
            moreFeaturesText.setVisibility(View.GONE);
        }else moreFeaturesText.setVisibility(View.VISIBLE);


        //on create group
        createButton = view.findViewById(R.id.btnCreate);
        createButton.setOnClickListener(view12 -> Navigation.findNavController(view12).navigate(R.id.action_navigation_map_to_createGroupFragment, null));

        //on join group
        joinButton = view.findViewById(R.id.btnJoin);
        joinButton.setOnClickListener(view12 -> Navigation.findNavController(view12).navigate(R.id.action_navigation_map_to_joinGroupFragment, null));

        //onclickListener on mapMode
        mapModeButton=view.findViewById(R.id.mapMode);
        // Toggles between hybrid and normal. From any type other than hybrid, including the
        // starting normal type, it switches to hybrid.
        mapModeButton.setOnClickListener(view13 -> {
            if (googleMap.getMapType()==GoogleMap.MAP_TYPE_HYBRID){
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }else googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        });
        myLocationButton=view.findViewById(R.id.myCurrentLocaion);
        // Shows the device's own location instead of the friends; see requestLocation for how the
        // markers are replaced.
        myLocationButton.setOnClickListener(view14 -> {
            checkLocationServices();
        });

        return view;
    }

    /**
     * Keeps the first map and moves its compass. It loads friends when online, then installs the
     * click handlers and UI settings. An exception is logged, and the steps after it are skipped.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // Only the first map is stored and its compass moved. A later call still installs the
            // handlers and settings below on the stored map.
            if (this.googleMap==null){
                this.googleMap=googleMap;
                // The compass view has the tag GoogleMapCompass in the map's view tree. A rule
                // value of 0 removes the rule and -1 is RelativeLayout.TRUE. The compass therefore
                // leaves the top start corner and sits vertically centred at the end edge.
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)mapContainer.findViewWithTag("GoogleMapCompass").getLayoutParams();

                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
                // 30 pixels in from the right edge.
                rlp.rightMargin=30;

            }

            // Without a connection, the friend fetch is skipped and an error dialog is shown. The
            // handlers below are installed either way.
            if (AppUtils.isNetworkAvailable(context)){
                //fetch the friends list
                fetchFriendList();
            }else {
                    AppUtils.showErrorDialog(context, getResources().getString(R.string.connection_failed),getChildFragmentManager());
            }

            // Zooms to at least 16 and keeps any closer zoom, so a zoom of 12 becomes 16 and 18
            // stays 18. It then opens the tapped friend's card and follows that friend.
            this.googleMap.setOnMarkerClickListener(marker -> {
                float zoom = this.googleMap.getCameraPosition().zoom;
                if (zoom < 16) {
                    this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16.0f));
                } else {
                    this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), zoom));
                }
                try {
                    UserListModel user = userByMarker.get(marker);
                    // Once this is set, each tracking update for this user recentres the map and
                    // refreshes the card.
                    AppUtils.followedUserId = Objects.requireNonNull(user).getUserId();
                    // A marker with no user, such as the device marker from requestLocation, or a
                    // tap before tracking starts makes a lookup throw. The catch logs it, and the
                    // click is still consumed.
                    showUserLocation(user, parseLatLng(Objects.requireNonNull(markersByUser.get(user)).getLocation()), Objects.requireNonNull(markersByUser.get(user)));
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true consumes the click, so the map's default info window and camera
                // move do not run.
                return true;
            });

            // A tap on empty map only hides the group card; the friend card stays as it is.
            this.googleMap.setOnMapClickListener(latLng -> {
                if (groupsCard.getVisibility()==View.VISIBLE){
                    groupsCard.setVisibility(View.INVISIBLE);
                }

            });

            // Zoom buttons and the map toolbar are turned off, while the compass moved above stays
            // enabled.
            UiSettings uiSettings=this.googleMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);

            uiSettings.setCompassEnabled(true);
            uiSettings.setMapToolbarEnabled(false);



            // The once-a-day trailer check runs only while PreferenceStore.isTrailer is false.
            if (!PreferenceStore.isTrailer(context)){
                showDailyTrailerDialog();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Fills the friend card from one tracking record: elapsed time, speed for premium users,
     * battery, photo, name, address and premium-gated actions. An exception, such as a timestamp
     * that does not parse, is logged, and the card keeps whatever was set before it.
     */
    public final void showUserLocation(UserListModel user, LatLng userLatLng, FirebaseLocationDatabase model) {
        try {
            // The stored timestamp is read as epoch seconds, to match dividing the current
            // milliseconds by 1000.
            long timeLapsed = System.currentTimeMillis() / 1000 - Long.parseLong(model.getTimeStamp());
            // Example: 93,784 seconds gives days 1, hours (93784 - 86400) / 3600 = 2, and mins
            // (7384 - 7200) / 60 = 3. Only the largest non-zero unit is shown, so this reads 1
            // day.
            int days = (int) (timeLapsed / (60 * 60 * 24));
            int hours = (int) ((timeLapsed - (86400 * days)) / 3600);
            int mins = (int) ((timeLapsed - (86400 * days)) - (hours * 3600)) / 60;


            if (days != 0) {
                timeStampText.setText(days + " " + context.getResources().getString(R.string.daysAgo));
            } else if (hours != 0) {
                timeStampText.setText(hours + " " + context.getResources().getString(R.string.hoursAgo));
            } else if (mins != 0) {
                timeStampText.setText(mins + " " + context.getResources().getString(R.string.minsAgo));
            } else {
                // Under a minute, the raw second count is shown, for example 42 seconds.
                timeStampText.setText(timeLapsed + " " + context.getResources().getString(R.string.secondsAgo));
            }


            // Speed is shown only to premium users. A missing or empty value hides the icon, the
            // text and their container.
            if (PreferenceStore.isPremium(context)){
                if (model.getSpeed()==null || model.getSpeed().isEmpty()) {
                    speedIcon.setVisibility(View.GONE);
                    speedText.setVisibility(View.GONE);
                    speedContainer.setVisibility(View.GONE);
                } else {
                    speedIcon.setVisibility(View.VISIBLE);
                    speedText.setVisibility(View.VISIBLE);
                    speedText.setText(" " + AppUtils.convertMsToKmh(model.getSpeed()));
                    // The converted string is parsed as a whole number for the bands: 120 and up
                    // gets the warning colour, 100 to 119 gets yellow, and below 100 gets primary.
                    // A string that is not a whole number throws, and the outer catch ends the
                    // method.
                    if(Integer.parseInt(AppUtils.convertMsToKmh(model.getSpeed()))>=100) {
                        if(Integer.parseInt(AppUtils.convertMsToKmh(model.getSpeed()))>=120) {
                            speedIcon.setColorFilter(getResources().getColor(R.color.warningColor));
                        }else {
                            speedIcon.setColorFilter(getResources().getColor(R.color.quantum_yellow500));
                        }
                    }else {
                        speedIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    }
                }
            }else {
                speedIcon.setVisibility(View.GONE);
                speedText.setVisibility(View.GONE);
                speedContainer.setVisibility(View.GONE);
            }

            // A missing or empty battery level hides both views. Otherwise the raw value is shown
            // with a percent sign.
            if (model.getBatteryLevel() == null || model.getBatteryLevel().isEmpty()) {
                batteryText.setVisibility(View.GONE);
                batteryIcon.setVisibility(View.GONE);
            } else {
                batteryText.setVisibility(View.VISIBLE);
                batteryIcon.setVisibility(View.VISIBLE);
                batteryText.setText(" " + model.getBatteryLevel() + " %");
                // "0" and "n/a", in any case, keep the text but skip tinting. Otherwise 20 is
                // tinted with the warning colour and 21 is not, and any other non-number hides
                // both views.
                if (!model.getBatteryLevel().equalsIgnoreCase("0") && !model.getBatteryLevel().equalsIgnoreCase("n/a")) {
                    try {
                        if (Integer.parseInt(model.getBatteryLevel()) <= 20) {
                            batteryIcon.setColorFilter(getResources().getColor(R.color.warningColor));
                        } else {
                            batteryIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                        }
                    } catch (NumberFormatException ex) {
                        batteryText.setVisibility(View.GONE);
                        batteryIcon.setVisibility(View.GONE);
                    }
                }

            }

            // Picasso loads the photo into the card asynchronously, decoded as RGB_565 to halve
            // the bytes per pixel compared with ARGB_8888.
            Picasso.get()
                    .load(user.getImg())
                    .config(Bitmap.Config.RGB_565)
                    .into(userImage, null);
            userNameText.setText(user.getName());
            // The address is looked up from the position passed in, not read from the stored
            // record.
            userAddressText.setText(AppUtils.getAddressFromLatLng(userLatLng, context));
            personalInfoCard.setVisibility(View.VISIBLE);

            // Premium users get the speed container shown here. The icon and text inside keep the
            // visibility chosen above.
            if (PreferenceStore.isPremium(context)){
                speedContainer.setVisibility(View.VISIBLE);
            }

            // Premium users get a view intent with the friend's coordinates as the destination,
            // limited to the maps app package. Others get a short toast.
            directionsText.setOnClickListener(view -> {
                if (PreferenceStore.isPremium(context)){
                    String strUri = "http://maps.google.com/maps?daddr=" + userLatLng.latitude + "," + userLatLng.longitude;
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(strUri));

                    intent.setPackage("com.google.android.apps.maps");
                    startActivity(intent);
                }else Toast.makeText(context,"Premium Feature",Toast.LENGTH_SHORT).show();
            });

            moreFeaturesText.setOnClickListener(view -> Navigation.findNavController(view).navigate(R.id.action_navigation_map_to_premiumBenefitsFragment,null));
            //free user showing for fake location warnings
            if (PreferenceStore.isPremium(context)){
                // For premium users, the warning appears only when the record is flagged as a mock
                // location.
                if (model.isMockLocation()){
                    fakeLocationWarning.setVisibility(View.VISIBLE);
                }else fakeLocationWarning.setVisibility(View.GONE);
            }else {
                // The prompt uses the name from its last space on, with that space kept: "A B"
                // gives " B". A single-word name has lastIndexOf of -1, which Math.max turns into
                // 0, so the whole name is used.
                String fullName = user.getName();
                String lastName = fullName.substring(Math.max(0, fullName.lastIndexOf(" ")));

                String makeSureText=getString(R.string.make_sure);
                fakeLocationFreeText.setText(makeSureText.concat(lastName+getString(R.string.isnt_ussing_fake)));
                fakeLocationFreeText.setVisibility(View.VISIBLE);

                // Tapping the prompt leads to the packages screen.
                fakeLocationFreeText.setOnClickListener(view -> {
                    Navigation.findNavController(view).navigate(R.id.action_navigation_map_to_packagesFragment,null);
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Expects "lat,lng": "52.5,13.4" gives LatLng(52.5, 13.4). Fewer than two parts throws
     * ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
     * requestLocation builds such a string from a fix's latitude and longitude.
     */
    public final LatLng parseLatLng(String location) {
        String[] parts = location.split(",");
        return new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
    }



    /**
     * A non-empty list resets the shared state, rebuilds the strip and restarts tracking, while an
     * empty list shows the device's own location instead. An unsuccessful response or a null body
     * changes nothing, and a network failure shows a time-out dialog.
     */
    public final void fetchFriendList() {
        try {
            RetrofitClient.getRetrofit().create(UserService.class)
                    .getUsersList(PreferenceStore.getUserId(context))
                    .enqueue(new Callback<List<UserListModel>>() {
                        @Override
                        public void onResponse(Call<List<UserListModel>> call, Response<List<UserListModel>> response) {
                            // A map screen already closed has no resources or views to update.
                            if (!isAdded()) return;
                            // isSuccessful covers every 2xx code, and the extra check narrows it
                            // to 200, so 204 changes nothing.
                            if (response.isSuccessful() && response.code() == 200) {
                                if (response.body() != null) {
                                    if (response.body().size() > 0) {
                                        // Resets the shared selection state for the new list.
                                        // memberNames receives names, and chatUsers keeps only
                                        // users with a non-empty chat id.
                                        AppUtils.userList = response.body();
                                        AppUtils.memberNames = new ArrayList<>();
                                        AppUtils.chatUsers = new ArrayList<>();
                                        AppUtils.followedUserId = "";
                                        // "All friends" drops the chosen group's check mark and
                                        // shows the row an empty group hid.
                                        AppUtils.selectedGroupPosition = -1;
                                        friendsList.setVisibility(View.VISIBLE);
                                        for (UserListModel user : AppUtils.userList) {
                                            AppUtils.memberNames.add(user.getName());
                                            // getChatId must be non-null here; an empty id leaves
                                            // the user out of chatUsers.
                                            if (!user.getChatId().isEmpty()) {
                                                AppUtils.chatUsers.add(user);
                                            }
                                        }
                                        currentGroupNameText.setText(getString(R.string.all_friends));
                                        // Expanded so the newly built strip is in view.
                                        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);

                                        // A strip tap centres on the member with the same
                                        // at-least-16 zoom rule as a marker tap, but only when a
                                        // marker exists for them. The sheet collapses either way.
                                        // Unlike a marker tap, it does not set followedUserId, so
                                        // later updates do not recentre.
                                        MemberSelectListener listener = (member, pos) -> {
                                            if (markersByUser.containsKey(member)) {

                                                LatLng userLatLng = parseLatLng(Objects.requireNonNull(markersByUser.get(member)).getLocation());
                                                float zoom = googleMap.getCameraPosition().zoom;
                                                if (zoom < 16) {
                                                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(userLatLng, 16.0f));
                                                } else {
                                                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(userLatLng, zoom));
                                                }

                                                showUserLocation(AppUtils.userList.get(pos), parseLatLng(Objects.requireNonNull(markersByUser.get(AppUtils.userList.get(pos))).getLocation()), Objects.requireNonNull(markersByUser.get(member)));
                                            }
                                            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

                                        };

                                        // The adapter gets the whole list and the listener above,
                                        // and the strip scrolls horizontally.
                                        GroupListAdapter adapter = new GroupListAdapter(false, getContext(), AppUtils.userList, listener);
                                        friendsList.setAdapter(adapter);
                                        friendsList.setHasFixedSize(true);
                                        friendsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

                                        // The map is made visible before tracking starts, as it
                                        // also is in the empty-list branch.
                                        mapContainer.setVisibility(View.VISIBLE);


                                        //start track friends
                                        startTrackingListeners(NavigationMapFragment.this);

                                    } else {

                                        // With no friends, the device's own last location is shown
                                        // instead.
                                        mapContainer.setVisibility(View.VISIBLE);
                                        checkLocationServices();

                                    }

                                }


                            }

                        }

                        @Override
                        public void onFailure(Call<List<UserListModel>> call, Throwable t) {
                            // Checked first because the error dialog needs the resources and child
                            // fragment manager of an attached fragment.
                            if (!isAdded()) return;
                            AppUtils.showErrorDialog(context, getResources().getString(R.string.connection_time_out),getChildFragmentManager());
                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Static, so it receives the fragment explicitly. It clears every marker on the map and both
     * lookup maps, then registers one Firestore snapshot listener per user in AppUtils.userList,
     * keyed by that user's id in the "Tracking" collection. AppUtils.userList must be filled and
     * googleMap set before this is called.
     * The listeners of an earlier call are removed first.
     */
    public static void startTrackingListeners(NavigationMapFragment fragment) {
        try {
            // Clearing removes every marker, including the device marker from requestLocation. The
            // new maps drop all old links between users and markers.
            fragment.googleMap.clear();
            fragment.markersByUser = new HashMap<>();
            fragment.userByMarker = new HashMap<>();
            // Old registrations are removed before new ones are added, so only this call's
            // listeners stay registered.
            fragment.removeTrackingListeners();
            for (int i = 0; i < AppUtils.userList.size(); i++) {
                // The document id is the user's id, and each snapshot's id is matched back to a
                // user below without regard to case.
                ListenerRegistration registration = fragment.databaseRef.collection("Tracking").document(AppUtils.userList.get(i).getUserId()).addSnapshotListener((snapshot, e) -> {
                    // A listen error is logged, and nothing is drawn for it.
                    if (e != null) {
                        Log.w("MAP", "Listen failed.", e);
                        return;
                    }

                    if (snapshot != null) {
                        FirebaseLocationDatabase model = snapshot.toObject(FirebaseLocationDatabase.class);
                        String userID = snapshot.getId();
                        // A document that does not exist yields a null model and draws nothing.
                        if (model != null) {
                            // The loop stops at the first user whose id matches, so a later
                            // duplicate in the list never gets a marker from this snapshot.
                            for (UserListModel user : AppUtils.userList) {
                                if (user.getUserId().equalsIgnoreCase(userID)) {
                                    Marker mapMarker;
                                    // The first update for a user adds a marker, and every later
                                    // one takes the replace branch below.
                                    if (!fragment.markersByUser.containsKey(user)) {
                                        MarkerOptions markerOptions = new MarkerOptions().position(fragment.parseLatLng(model.getLocation()));
                                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(fragment.context, user.getImg(),user.getName())));
                                        markerOptions.title(user.getName());

                                        mapMarker = fragment.googleMap.addMarker(markerOptions);
                                        // AppUtils.followedUserId holds the id of the user whose card
                                        // is open. Each update for that user recentres the map at
                                        // zoom 16 and refreshes the card.
                                        if (userID.equals(AppUtils.followedUserId)) {
                                            try {
                                                fragment.showUserLocation(user, fragment.parseLatLng(model.getLocation()), model);
                                                fragment.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapMarker.getPosition(), 16.0f));
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                        // Keeps the latest record together with its marker, so
                                        // taps can open the card without another read.
                                        fragment.markersByUser.put(user, new LocationWithMarker(model, mapMarker));
                                    } else {
                                        // The old marker is removed and a new one is built at the
                                        // new position with a freshly rendered bitmap, rather than
                                        // the old one being moved.
                                        Objects.requireNonNull(Objects.requireNonNull(fragment.markersByUser.get(user)).getMarker()).remove();
                                        if (fragment.googleMap == null)
                                            return;

                                        MarkerOptions markerOptions = new MarkerOptions().position(fragment.parseLatLng(model.getLocation()));
                                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(fragment.context, user.getImg(),user.getName())));
                                        markerOptions.title(user.getName());

                                        mapMarker = fragment.googleMap.addMarker(markerOptions);
                                        // For the followed user, the camera jumps to zoom 16 and
                                        // the card is refreshed on every update.
                                        if (userID.equals(AppUtils.followedUserId)) {
                                            fragment.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapMarker.getPosition(), 16.0f));
                                            fragment.showUserLocation(user, fragment.parseLatLng(model.getLocation()), model);
                                        }
                                        fragment.markersByUser.put(user, new LocationWithMarker(model, mapMarker));
                                    }

                                    // Needed because createMarkerBitmap starts the Picasso load
                                    // without waiting for it, so the first bitmap can lack the
                                    // photo.
                                    drawAvatarWhenLoaded(fragment, mapMarker, user);
                                    // Lets the marker click handler find the user for this marker.
                                    fragment.userByMarker.put(mapMarker, user);
                                    break;
                                }
                            }
                        }


                    }
                });
                // Kept so removeTrackingListeners can stop every listener from this call.
                fragment.trackingListeners.add(registration);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A marker is drawn before Picasso may have the friend's image, so it is drawn again once the image is in
     * Picasso's memory cache, unless a newer marker has replaced it by then.
     */
    public static void drawAvatarWhenLoaded(NavigationMapFragment fragment, Marker marker, UserListModel user) {
        AppUtils.whenPhotoLoaded(user.getImg(), () -> {
            // markersByUser is read when the callback runs. If the maps were replaced or the
            // marker was redrawn in the meantime, there is no entry or a different marker, and
            // nothing is redrawn.
            LocationWithMarker shown = fragment.markersByUser.get(user);
            if (shown != null && marker.equals(shown.getMarker())) {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(fragment.context, user.getImg(), user.getName())));
            }
        });
    }

    /**
     * Removes every registration and empties the list, so calling it twice is harmless.
     */
    public final void removeTrackingListeners() {
        for (ListenerRegistration registration : trackingListeners) {
            registration.remove();
        }
        trackingListeners.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view's map ready fetches the friends and registers the listeners again.
        removeTrackingListeners();
    }

    /**
     * Uses the fused client created by checkLocationServices, so it must run after that method. It
     * shows the device's last known location as the only marker.
     */
    public final void requestLocation(){

        locationRequest = new LocationRequest();
        locationRequest.setInterval(60 * 1000);
        locationRequest.setFastestInterval(30 * 1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

       try {
            // getLastLocation returns a cached fix that can be null. In that case, and on failure,
            // only a log entry is written.
            fusedLocationClient.getLastLocation()
                    .addOnCompleteListener(TaskExecutors.MAIN_THREAD, task -> {
                        if (task.isSuccessful() && task.getResult() != null) {
                            lastLocation= task.getResult();
                            LatLng myLatLng = parseLatLng(lastLocation.getLatitude() + "," + lastLocation.getLongitude());
                            currentLatLng= myLatLng;
                            // This also removes the friends' markers. A friend whose tracking
                            // listener is still registered reappears on their next update through
                            // the replace branch.
                            googleMap.clear();
                            googleMap.addMarker(new MarkerOptions().position(myLatLng).visible(true).icon(markerIcon));
                            // Zoom 18 is closer than the 16 used for friends.
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 18.0f));
                        } else {
                            Log.d("TAG", "Failed to get location.");
                        }

                    });

        }catch (SecurityException e){
            // Thrown when location permission is missing; the user gets a toast instead of a map
            // change.
            Log.d("TAG", "Lost location permission." + e);
            Toast.makeText(context,"allow permission ",Toast.LENGTH_SHORT).show();
        }


    }




    /**
     * Creates the fused client, then checks that the GPS provider is enabled and then that a
     * network is available. Only when both hold does it call requestLocation; otherwise it shows a
     * toast for the first failed check.
     */
    public final void checkLocationServices(){

        try {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = Objects.requireNonNull(locationManager).isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gpsEnabled) {
                Toast.makeText(context, "open GPS to find location", Toast.LENGTH_SHORT).show();
            } else if (AppUtils.isNetworkAvailable(context)) {
                requestLocation();
            } else
                Toast.makeText(context, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Renders the marker layout off screen: the name is set, the photo requested, and the view
     * measured, laid out and drawn onto an ARGB_8888 bitmap. Picasso sets the photo immediately
     * only when it is in its memory cache. Otherwise the bitmap is drawn without it, which is why
     * drawAvatarWhenLoaded draws it again.
     */
    public static Bitmap createMarkerBitmap(Context context, String url,String userName) {

            // Creating a customized marker
        LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View view = inflater.inflate(R.layout.item_map_marker, null);
        CircleImageView image = view.findViewById(R.id.user_dp);
        TextView nameTextView=view.findViewById(R.id.userName_textView);
        nameTextView.setText(userName);
        // Loading the thumbnail using Picasso;
        Picasso.get()
                .load(url)
                .config(Bitmap.Config.RGB_565)
                .into(image, null);
        // The context must be an Activity, because the screen size is read from its window
        // manager; any other Context type throws ClassCastException.
        DisplayMetrics metrics = new DisplayMetrics();
       ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        view.measure(metrics.widthPixels, metrics.heightPixels);
        view.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        view.buildDrawingCache();
        // The bitmap takes the view's measured width and height, not the full screen size used for
        // layout.
        Bitmap bitmap=Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    //show trailer per Day
    public final void showDailyTrailerDialog() {
        // Compares the current epoch seconds with the time stored under "kok". A missing key reads
        // as 0, so the first check opens the dialog.
        long startTime= System.currentTimeMillis()/1000;
        long endTime=context.getSharedPreferences("PRIVATE_SHARED_PREF_USER_FILE_KEY", Context.MODE_PRIVATE).getLong("kok",0);
        long elapsedDays=startTime-endTime;
        // Whole days elapsed: 86,399 seconds gives 0 and nothing happens, while 86,400 gives 1,
        // which stores the new time and opens the dialog.
        int days=(int) (elapsedDays/86400);
        if (days>=1) {
            SharedPreferences.Editor editor = context.getSharedPreferences("PRIVATE_SHARED_PREF_USER_FILE_KEY", Context.MODE_PRIVATE).edit();
            // Stored before navigating, so the next check counts from this showing.
            editor.putLong("kok", startTime);
            editor.apply();
            // Goes through the controller stored in onViewCreated.
            navController.navigate(R.id.action_navigation_map_to_startTrailerDialog);
        }
    }


}
