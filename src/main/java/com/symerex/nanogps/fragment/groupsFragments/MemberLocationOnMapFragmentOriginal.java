/*
 * Reads a GroupMember parcel from the fragment arguments, asks the embedded map for its instance,
 * and once the map is ready subscribes to that member's document in the "Tracking" collection.
 * Each snapshot is mapped to a FirebaseLocationDatabase record, which showMemberLocation writes
 * into the details card; the map is then cleared and one photo marker is placed and centred at
 * zoom 16. onCreateView binds the views that the other methods write to, onViewCreated sets
 * groupMember before the map callback can run, and onDestroyView removes the listener.
 * createMarkerBitmap renders the marker layout offscreen, and parseLatLng splits the stored
 * "lat,lng" text.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import app.util.AppUtils;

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
 * Shows a group member's tracked location on a map, with a details card. onMapReady reads
 * groupMember.getId(), and it is registered only after groupMember is set in onViewCreated.
 */
public class MemberLocationOnMapFragmentOriginal extends Fragment implements OnMapReadyCallback {
    /**
     * Assigned in onMapReady. The snapshot callback and the marker-click handler use it
     * afterwards.
     */
    public GoogleMap map;
    public NavController navController;
    /**
     * Read from the arguments under "MEMBER_BUNDLE_KEY"; its id selects the tracked document, and
     * its image and name feed the marker.
     */
    public GroupMember groupMember;
    public FirebaseFirestore firebase = FirebaseFirestore.getInstance();
    /**
     * Latest marker added by the snapshot callback. The photo-reload callback compares against it
     * so that only the current marker gets a new icon.
     */
    public Marker marker;
    /**
     * Kept so onDestroyView can remove the snapshot listener that onMapReady opened.
     */
    public ListenerRegistration trackingListener;
    /**
     * Taken from getContext() in onCreateView. createMarkerBitmap casts it to Activity, so it must
     * be an Activity context.
     */
    public Context context;
    public RelativeLayout mapContainer;
    public CardView personalInfoCard;
    public TextView userName;
    public TextView userAddress;
    public TextView timeStamp;
    public CircleImageView userImage;
    public ImageView speedIcon;
    public TextView speedContent;
    public ImageView batteryIcon;
    public TextView batteryContent;
    public TextView getDirections;

    /**
     * Inflates item_map_marker, starts an asynchronous Picasso load of url into its circular
     * image, then measures and lays the view out against the screen size and draws it into an
     * ARGB_8888 bitmap of the measured size. Because the load can finish later, the first icon may
     * lack the photo, which is why onMapReady redraws it. Returns null when no inflater service
     * exists.
     */
    public static Bitmap createMarkerBitmap(Context context, String url) {
        Bitmap bitmap = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View markerLayout = inflater.inflate(R.layout.item_map_marker, null);
            CircleImageView markerImage = markerLayout.findViewById(R.id.user_dp);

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
            bitmap = Bitmap.createBitmap(markerLayout.getMeasuredWidth(), markerLayout.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            markerLayout.draw(canvas);
        }

        return bitmap;
    }

    /**
     * Runs after onCreateView has bound the views. When the arguments or the member parcel are
     * missing, it returns before requesting the map, so no listener is opened.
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
            fragment.getMapAsync(this);

            // Retains the child map fragment instance across configuration changes.
            fragment.setRetainInstance(true);
        }
    }

    /**
     * Called once per snapshot. The timestamp must parse as epoch seconds, or Long.parseLong
     * throws and the caller's catch drops the update.
     */
    public final void showMemberLocation(final GroupMember member, final FirebaseLocationDatabase firebaseLocationDatabase) {

        // Age in seconds. For example, 3700 s splits into 0 days and 1 hour, so the text is 1 with
        // hoursAgo; an age of 59 s reaches the seconds branch.
        long seconds = (System.currentTimeMillis() / 1000) - Long.parseLong(firebaseLocationDatabase.getTimeStamp());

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

        // Speed is shown for any non-empty value, followed by the kmPerHour unit string.
        if (firebaseLocationDatabase.getSpeed() != null && !firebaseLocationDatabase.getSpeed().isEmpty()) {
            speedIcon.setVisibility(View.VISIBLE);
            speedContent.setVisibility(View.VISIBLE);
            speedContent.setText(" " + AppUtils.convertMsToKmh(firebaseLocationDatabase.getSpeed()) + " " + getResources().getString(R.string.kmPerHour));
            // The exact text "0.0" skips the colour step and keeps the icon's current filter.
            // Otherwise, a km/h value of 120 or more uses warningColor, 100 to 119 uses
            // quantum_yellow500, and below 100 uses colorPrimary, so 105 turns yellow. A km/h text
            // that is not an integer throws out of this method.
            if (!firebaseLocationDatabase.getSpeed().equalsIgnoreCase("0.0")) {
                if (Integer.parseInt(AppUtils.convertMsToKmh(firebaseLocationDatabase.getSpeed())) >= 100) {
                    if (Integer.parseInt(AppUtils.convertMsToKmh(firebaseLocationDatabase.getSpeed())) >= 120) {
                        speedIcon.setColorFilter(getResources().getColor(R.color.warningColor));
                    } else {
                        speedIcon.setColorFilter(getResources().getColor(R.color.quantum_yellow500));
                    }
                } else {
                    speedIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                }
            }
        } else {
            speedIcon.setVisibility(View.GONE);
            speedContent.setVisibility(View.GONE);
        }
        // Any non-empty level is shown with a percent sign. "0" and "n/a" skip the colour step;
        // otherwise 20 or below warns, so "20" uses warningColor and "21" uses colorPrimary. A
        // non-numeric level hides both battery views.
        if (firebaseLocationDatabase.getBatteryLevel() != null && !firebaseLocationDatabase.getBatteryLevel().isEmpty()) {
            batteryContent.setVisibility(View.VISIBLE);
            batteryIcon.setVisibility(View.VISIBLE);
            batteryContent.setText(" " + firebaseLocationDatabase.getBatteryLevel() + " " + "%");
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

        // A new handler replaces the old one on each update, so it always points to the latest
        // location. It opens a directions URL with the raw location string as destination in the
        // Google Maps app.
        getDirections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String geoUri = "http://maps.google.com/maps?daddr=" + firebaseLocationDatabase.getLocation();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                intent.setPackage("com.google.android.apps.maps");
                startActivity(intent);
            }
        });

        RequestCreator requestCreator = Picasso.get().load(member.getImg());
        requestCreator.config(Bitmap.Config.RGB_565);
        requestCreator.into(userImage, null);
        userName.setText(member.getName());
        // parseLatLng throws on a malformed location, so the card stays hidden for that update.
        userAddress.setText(AppUtils.getAddressFromLatLng(parseLatLng(firebaseLocationDatabase.getLocation()), context));
        personalInfoCard.setVisibility(View.VISIBLE);
    }

    /**
     * Splits on commas and parses the first two fields, so "40.1,-3.7" gives latitude 40.1 and
     * longitude -3.7. A missing comma throws ArrayIndexOutOfBoundsException, and a non-number
     * throws NumberFormatException.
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


            // Zooms to at least 16 around the tapped marker, keeping a closer zoom if one is set.
            // Returning true consumes the tap, so the map's default marker-tap handling does not
            // run.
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

        // Listens to the member's document in "Tracking". Errors and null snapshots are dropped
        // silently, and any exception while handling an update is printed and that update is
        // skipped. The listener is removed with the view.
        trackingListener = firebase.collection("Tracking").document(groupMember.getId()).addSnapshotListener((documentSnapshot, e) -> {

            if (e != null) {


                return;
            }

            if (documentSnapshot != null) {
                try {
                    FirebaseLocationDatabase firebaseLocationDatabase = documentSnapshot.toObject(FirebaseLocationDatabase.class);
                    if (firebaseLocationDatabase != null) {
                        // The card is filled first, so an exception there skips the marker and
                        // camera steps for this snapshot.
                        showMemberLocation(groupMember, firebaseLocationDatabase);
                        // Clears every marker and shape on the map, leaving only the one added
                        // next.
                        map.clear();
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(parseLatLng(firebaseLocationDatabase.getLocation()));
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(context, groupMember.getImg())));
                        // The name goes into the marker title, because the icon bitmap carries
                        // only the photo.
                        markerOptions.title(groupMember.getName());
                        marker = map.addMarker(markerOptions);
                        // Drawn again with the photo once it has loaded, unless a newer marker replaced it.
                        Marker shown = marker;
                        AppUtils.whenPhotoLoaded(groupMember.getImg(), () -> {
                            if (shown == marker) shown.setIcon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(context, groupMember.getImg())));
                        });
                        // Recentres at zoom 16 on each update, replacing whatever zoom the user
                        // chose.
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16));
                    } else {
                        // Null data means no stored location, so a toast is shown before
                        // navController.navigateUp().
                        Toast.makeText(context, "Couldn't locate user", Toast.LENGTH_SHORT).show();
                        navController.navigateUp();
                    }
                } catch (Exception ex) {
                    // Only this snapshot is lost; the listener remains registered for later
                    // updates.
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views that showMemberLocation writes into. The card stays hidden until the
        // first record fills it.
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
        return parent;
    }

    /**
     * Stops the snapshot listener with the view, so later updates never reach the released views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (trackingListener != null) trackingListener.remove();
    }
}
