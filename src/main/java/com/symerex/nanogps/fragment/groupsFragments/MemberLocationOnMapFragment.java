/*
 * Reads a GroupMember parcel from the fragment arguments, obtains the embedded map asynchronously,
 * then keeps a Firestore snapshot listener on that member's tracking document so each update
 * refreshes the details card and replaces the single marker. onCreateView binds every view field
 * and runs before onViewCreated, which sets groupMember and registers the map callback; onMapReady
 * then opens the listener, and onDestroyView removes it. showMemberLocation fills the card from
 * one location record and gates speed, directions and the fake-location notice on
 * PreferenceStore.isPremium. createMarkerBitmap renders a layout offscreen into the marker icon,
 * and parseLatLng turns the stored "lat,lng" text into the LatLng used for both the marker and the
 * address lookup.
 */
package com.symerex.nanogps.fragment.groupsFragments;

import androidx.navigation.Navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import app.util.AppUtils;
import app.util.PreferenceStore;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.symerex.nanogps.model.GroupMember;
import com.symerex.nanogps.model.location.FirebaseLocationDatabase;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.TimeUnit;

import org.locator.nanogps.R;

/**
 * Shows one group member's latest tracked location on a map, with a details card. The map callback
 * onMapReady reads groupMember.getId(), and it is registered in onViewCreated only after groupMember
 * is set, so that order must hold.
 */
public class MemberLocationOnMapFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Set in onMapReady. The map-mode button checks it for null because it can be tapped before
     * the map is ready.
     */
    public GoogleMap map;
    public NavController navController;
    /**
     * Read from the arguments under "MEMBER_BUNDLE_KEY" in onViewCreated. The snapshot callbacks
     * later use its id, image and name.
     */
    public GroupMember groupMember;
    public FirebaseFirestore firebase = FirebaseFirestore.getInstance();
    /**
     * The one marker this screen keeps on the map. Each snapshot replaces it, and the photo-reload
     * callback compares against it to detect a newer marker.
     */
    public Marker marker;
    /**
     * Registration returned by addSnapshotListener in onMapReady, kept so onDestroyView can stop
     * the callbacks.
     */
    public ListenerRegistration trackingListener;
    /**
     * Captured in onCreateView from getContext(). It is used for resources, toasts, the premium
     * check and createMarkerBitmap, which casts it to Activity.
     */
    public Context context;
    public RelativeLayout mapContainer;
    public CardView personalInfoCard;
    public TextView userName;
    public TextView userAddress;
    public TextView timeStamp;
    public CircleImageView userImage;
    public TextView speedContent;
    public TextView batteryContent;
    public ImageButton mapModeButton;
    public ImageView speedIcon;
    public TextView getDirections;
    public ImageView batteryIcon;
    public LinearLayout speedContainer;
    public TextView moreFeatures;
    public TextView fakeLocation;
    public TextView fakeLocationFree;

    /**
     * Inflates item_map_marker without a parent, sets the name, starts a Picasso load of url into
     * the circular image, then measures and lays out the view against the screen size and draws it
     * onto a new ARGB_8888 bitmap. Picasso loads asynchronously, so the first bitmap can lack the
     * photo; onMapReady redraws the icon once the photo has loaded. Returns null when no inflater
     * service is available.
     */
    public static Bitmap createMarkerBitmap(Context context, String url, String name) {
        Bitmap bitmap = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View markerLayout = inflater.inflate(R.layout.item_map_marker, null);
            CircleImageView markerImage = markerLayout.findViewById(R.id.user_dp);
            TextView userName = markerLayout.findViewById(R.id.userName_textView);
            userName.setText(name);
            RequestCreator requestCreator = Picasso.get().load(url);
            requestCreator.config(Bitmap.Config.RGB_565);
            requestCreator.into(markerImage, null);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            markerLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            markerLayout.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
            markerLayout.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
            markerLayout.buildDrawingCache();
            // The bitmap takes the measured size rather than the screen size, so the icon is only
            // as large as the wrapped content.
            bitmap = Bitmap.createBitmap(markerLayout.getMeasuredWidth(), markerLayout.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            markerLayout.draw(canvas);
        }

        return bitmap;
    }

    /**
     * Runs after onCreateView, so the view fields are already bound. With no arguments or no
     * member parcel, the map is never requested, and no listener is ever opened.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            groupMember = bundle.getParcelable("MEMBER_BUNDLE_KEY");

            if (groupMember == null) {
                return;
            }

            mapContainer.setVisibility(View.VISIBLE);

            SupportMapFragment fragment = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map);
            // The map is delivered later through onMapReady; nothing here waits for it.
            fragment.getMapAsync(this);

            // Keeps the child map fragment instance across configuration changes.
            fragment.setRetainInstance(true);
        }
    }

    /**
     * Called from the snapshot listener for every update. It re-sets the click listeners each
     * time, so the directions link always uses the latest location. The timestamp must be a
     * numeric string of epoch seconds; Long.parseLong throws otherwise, and the listener's catch
     * drops that update.
     */
    public final void showMemberLocation(final GroupMember member, final FirebaseLocationDatabase firebaseLocationDatabase) {

        // Age in seconds is the current epoch seconds minus the stored value. For example, now
        // 1000100 and stored 1000000 give 100 s, which is shown as 1 with minsAgo. A stored time
        // later than now gives a negative age, which ends in the seconds branch.
        long seconds = (System.currentTimeMillis() / 1000) - Long.parseLong(firebaseLocationDatabase.getTimeStamp());

        // Splits the age into days, remaining hours and remaining minutes, and only the largest
        // non-zero unit is shown. Example: 3725 s gives day 0, a remainder of 3725, hour 1, then
        // 125 and minute 2, so the text uses hoursAgo with "1". At 45 s every unit is zero, so it
        // falls through to the seconds branch.
        int day = (int) TimeUnit.SECONDS.toDays(seconds);
        long secondsAfterDays = seconds - TimeUnit.DAYS.toSeconds(day);
        long secondsAfterHours = secondsAfterDays - TimeUnit.HOURS.toSeconds(TimeUnit.SECONDS.toHours(secondsAfterDays));
        int hour = (int) TimeUnit.SECONDS.toHours(secondsAfterDays);
        int minute = (int) TimeUnit.SECONDS.toMinutes(secondsAfterHours);

        if (day != 0)
            timeStamp.setText(day + " " + context.getResources().getString(R.string.daysAgo));
        else if (hour != 0)
            timeStamp.setText(hour + " " + context.getResources().getString(R.string.hoursAgo));
        else if (minute != 0)
            timeStamp.setText(minute + " " + context.getResources().getString(R.string.minsAgo));
        else
            timeStamp.setText(seconds + " " + context.getResources().getString(R.string.secondsAgo));

        // Speed appears only for premium users with a non-empty speed value. In every other case
        // the icon, the text and the container are hidden.
        if (PreferenceStore.isPremium(context)){
            if (firebaseLocationDatabase.getSpeed() != null && !firebaseLocationDatabase.getSpeed().isEmpty()) {
                speedIcon.setVisibility(View.VISIBLE);
                speedContent.setVisibility(View.VISIBLE);
                speedContent.setText(" " + AppUtils.convertMsToKmh(firebaseLocationDatabase.getSpeed()));
                    // Thresholds apply to the km/h text from AppUtils.convertMsToKmh: 120 and
                    // above uses warningColor, 100 to 119 uses quantum_yellow500, and below 100
                    // uses colorPrimary, so 110 turns yellow. If that text is not an integer, the
                    // NumberFormatException is not caught here and ends the whole update in the
                    // listener's catch.
                    if (Integer.parseInt(AppUtils.convertMsToKmh(firebaseLocationDatabase.getSpeed())) >= 100) {
                        if (Integer.parseInt(AppUtils.convertMsToKmh(firebaseLocationDatabase.getSpeed())) >= 120) {
                            speedIcon.setColorFilter(getResources().getColor(R.color.warningColor));
                        } else {
                            speedIcon.setColorFilter(getResources().getColor(R.color.quantum_yellow500));
                        }
                    } else {
                        speedIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    }
            } else {
                speedIcon.setVisibility(View.GONE);
                speedContent.setVisibility(View.GONE);
                speedContainer.setVisibility(View.GONE);
            }
        } else{
            speedIcon.setVisibility(View.GONE);
            speedContent.setVisibility(View.GONE);
            speedContainer.setVisibility(View.GONE);

        }


        // The battery text is shown for any non-empty value, including "0" and "n/a"; those two
        // skip the colour step and keep the icon's current filter. A level of 20 or less uses
        // warningColor, so "15" warns and "45" is colorPrimary. A non-numeric value hides both
        // views.
        if (firebaseLocationDatabase.getBatteryLevel() != null && !firebaseLocationDatabase.getBatteryLevel().isEmpty()) {
            batteryContent.setVisibility(View.VISIBLE);
            batteryIcon.setVisibility(View.VISIBLE);
            batteryContent.setText(" " + firebaseLocationDatabase.getBatteryLevel() + " %");
            if (!firebaseLocationDatabase.getBatteryLevel().equalsIgnoreCase("0") && !firebaseLocationDatabase.getBatteryLevel().equalsIgnoreCase("n/a")) {
                try {
                    if (Integer.parseInt(firebaseLocationDatabase.getBatteryLevel()) <= 20) {
                        batteryIcon.setColorFilter(getResources().getColor(R.color.warningColor));
                    } else {
                        batteryIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    }
                } catch (NumberFormatException e) {
                    batteryContent.setVisibility(View.GONE);
                    batteryIcon.setVisibility(View.GONE);
                }
            }
        } else {
            batteryContent.setVisibility(View.GONE);
            batteryIcon.setVisibility(View.GONE);
        }

        // Picasso loads the profile photo into the card image asynchronously.
        RequestCreator requestCreator = Picasso.get().load(member.getImg());
        requestCreator.config(Bitmap.Config.RGB_565);
        requestCreator.into(userImage, null);
        userName.setText(member.getName());
         // parseLatLng throws on a malformed location, which stops the update before the card
         // becomes visible.
         userAddress.setText(AppUtils.getAddressFromLatLng(parseLatLng(firebaseLocationDatabase.getLocation()), context));
        personalInfoCard.setVisibility(View.VISIBLE);


        // For premium users, this shows the container even when the speed block hid it because
        // speed was empty. In that case the icon and text inside stay hidden.
        if (PreferenceStore.isPremium(context)){
            speedContainer.setVisibility(View.VISIBLE);
        }
        // Premium status is checked at click time. The handler opens a directions URL, with the
        // raw location string as destination, in the Google Maps app only.
        getDirections.setOnClickListener(view -> {
            if (PreferenceStore.isPremium(context)) {
                String geoUri = "http://maps.google.com/maps?daddr=" + firebaseLocationDatabase.getLocation();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                intent.setPackage("com.google.android.apps.maps");
                startActivity(intent);
            } else {
                Toast.makeText(context, "Premium Feature", Toast.LENGTH_SHORT).show();
            }
        });
        moreFeatures.setOnClickListener(v -> {
            // Free users reach this link because onCreateView shows moreFeatures only when not
            // premium.
            Navigation.findNavController(v).navigate(R.id.action_navigation_map_to_premiumBenefitsFragment, null, null);
        });

        if (PreferenceStore.isPremium(context)) {
            if (firebaseLocationDatabase.isMockLocation()) {
                fakeLocation.setVisibility(View.VISIBLE);
            }
        } else {
            // Uses the name from its last space onward, so a name of the form "First Last" gives "
            // Last" with the leading space. A name without a space gives lastIndexOf -1, which
            // Math.max clamps to 0, so the whole name is used.
            fakeLocationFree.setText(getString(R.string.make_sure) + member.getName().substring(Math.max(0, member.getName().lastIndexOf(" "))) + getString(R.string.isnt_ussing_fake));
            fakeLocationFree.setVisibility(View.VISIBLE);
            fakeLocationFree.setOnClickListener(v -> {
                Navigation.findNavController(v).navigate(R.id.action_navigation_map_to_packagesFragment, null, null);
            });
        }


    }

    /**
     * Expects two decimal numbers separated by a comma, for example "12.5,-3.25", which gives
     * latitude 12.5 and longitude -3.25. A missing comma throws ArrayIndexOutOfBoundsException,
     * and a non-number throws NumberFormatException. Fields after the second are ignored.
     */
    public final LatLng parseLatLng(String location) {
        String[] latlong = location.split(",");
        double latitude = Double.parseDouble(latlong[0]);
        double longitude = Double.parseDouble(latlong[1]);
        return new LatLng(latitude, longitude);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A recreated view brings a new map instance, which replaces the old one.
        if (googleMap != null) {
            map = googleMap;
        }
        if (map != null) {
            UiSettings uiSettings = map.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setCompassEnabled(true);
            uiSettings.setMapToolbarEnabled(false);


            // Centres on the tapped marker and raises the zoom to 16 only when it is lower, so a
            // closer user zoom is kept. Returning true consumes the tap, so the map's default
            // behaviour for a marker tap does not run.
            map.setOnMarkerClickListener(marker -> {
                float currentZoomLevel = map.getCameraPosition().zoom;
                float animateZoom;
                if (currentZoomLevel < 16) {
                    animateZoom = 16;
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), animateZoom));
                } else {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), currentZoomLevel));
                }
                return true;
            });
        }

        // Listens to the member's document in "Tracking", and each change redraws the card and
        // adds a marker. Errors and null snapshots are dropped silently. The listener is removed
        // with the view.
        trackingListener = firebase.collection("Tracking").document(groupMember.getId()).addSnapshotListener((documentSnapshot, e) -> {

            if (e != null) {


                return;
            }

            if (documentSnapshot != null) {
                try {
                    // The mapping runs inside the try, so a failure anywhere in this update is
                    // only printed.
                    FirebaseLocationDatabase firebaseLocationDatabase = documentSnapshot.toObject(FirebaseLocationDatabase.class);
                    if (firebaseLocationDatabase != null) {
                        // The card is updated before the marker is built, so an exception in
                        // showMemberLocation also skips the marker for that snapshot.
                        showMemberLocation(groupMember, firebaseLocationDatabase);
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(parseLatLng(firebaseLocationDatabase.getLocation()));
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(context, groupMember.getImg(), groupMember.getName())));
                        // marker keeps only the latest result, and the earlier marker is removed
                        // first.
                        if (marker != null) marker.remove();
                        marker = map.addMarker(markerOptions);
                        // Drawn again with the photo once it has loaded, unless a newer marker replaced it.
                        Marker shown = marker;
                        AppUtils.whenPhotoLoaded(groupMember.getImg(), () -> {
                            if (shown == marker) shown.setIcon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(context, groupMember.getImg(), groupMember.getName())));
                        });
                        // Every update moves the camera to zoom 16 on the new position, replacing
                        // any zoom the user chose.
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16));
                    } else {
                        // Null data means no stored location for this member, so a toast is shown
                        // before navController.navigateUp().
                        Toast.makeText(context, "Couldn't locate user", Toast.LENGTH_SHORT).show();
                        navController.navigateUp();
                    }
                } catch (Exception ex) {
                    // The failing update is dropped, but the listener stays registered and the
                    // next snapshot is handled normally.
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view field before onViewCreated runs, and hides the card and speed container
        // until the first location arrives. The premium check for moreFeatures is read only here,
        // when the view is created.
        View parent = inflater.inflate(R.layout.fragment_member_location_on_map, container, false);

        context = getContext();
        mapContainer = parent.findViewById(R.id.mapContainer_relativeLayout);
        personalInfoCard = parent.findViewById(R.id.personalInformation_cardView);
        userName = parent.findViewById(R.id.userName_textView);
        userAddress = parent.findViewById(R.id.userAddress_textView);
        userImage = parent.findViewById(R.id.userImage_imageView);
        timeStamp = parent.findViewById(R.id.timeStamp_textView);
        speedIcon = parent.findViewById(R.id.speedTitle_imageView);
        speedContent = parent.findViewById(R.id.speedContent_textView);
        batteryIcon = parent.findViewById(R.id.batteryLevelTitle_imageView);
        batteryContent = parent.findViewById(R.id.batteryLevelContent_textView);
        getDirections = parent.findViewById(R.id.getDirections_txt);
        moreFeatures = parent.findViewById(R.id.moreFeatures_txt);
        fakeLocation = parent.findViewById(R.id.use_fake_location);
        fakeLocationFree = parent.findViewById(R.id.use_fake_location_free);
        speedIcon = parent.findViewById(R.id.speedTitle_imageView);
        batteryIcon = parent.findViewById(R.id.batteryLevelTitle_imageView);
        speedContainer = parent.findViewById(R.id.container_speed);
        personalInfoCard.setVisibility(View.GONE);
        speedContainer.setVisibility(View.GONE);

        if (PreferenceStore.isPremium(context)) {
            moreFeatures.setVisibility(View.GONE);
        } else {
            moreFeatures.setVisibility(View.VISIBLE);
        }

        mapModeButton = parent.findViewById(R.id.mapMode);

        // toggles the map type between hybrid and normal
        mapModeButton.setOnClickListener(v ->
                { if (map != null) map.setMapType(map.getMapType() == GoogleMap.MAP_TYPE_HYBRID ? GoogleMap.MAP_TYPE_NORMAL : GoogleMap.MAP_TYPE_HYBRID); });
        return parent;
    }

    /**
     * Removing the registration stops snapshot callbacks from writing into views that no longer
     * exist. The field keeps the old registration until onMapReady sets a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (trackingListener != null) trackingListener.remove();
    }
}
