/*
 * Lets the user choose a place through the Places autocomplete screen, move it by dragging its
 * marker, set a radius with a seek bar, and save it as a named restriction for one member. Once
 * the map is ready the place search opens. Its result drops a draggable marker and shows the name
 * and radius controls. The chosen point lives in the static selectedLatLng, which the search
 * result, the drag listener and the confirm button all share. Confirm checks the name against the
 * member's existing restrictions, picks a free slot index, and either posts the restriction for
 * premium users or opens the paid-feature sheet.
 */
package com.symerex.nanogps.fragment.groupsFragments.ownedGroups;

import androidx.navigation.Navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import app.network.api.RestrictionService;
import app.dialog.LoadingDialog;
import app.ui.groups.callbacks.AddRestrictionCallback;
import app.ui.groups.callbacks.LastLocationListener;
import app.util.AppUtils;
import app.util.PreferenceStore;
import app.util.RetrofitClient;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.symerex.nanogps.model.GeoFenceRestriction;
import com.symerex.nanogps.model.Group;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.locator.nanogps.R;

/**
 * Lets the user pick a place and a radius and add it as a restriction for a member. onMapReady(...) below
 * receives the map passed in as googleMap.
 */
public class AddRestrictionFragment extends Fragment implements OnMapReadyCallback {
	/**
	 * Set in onMapReady. The search result, the circle drawing and the map-type button all draw on
	 * this map.
	 */
	public GoogleMap map;
	public Context context;

	public TextInputLayout nameLayout;
	public TextInputEditText nameInput;
	public AppCompatSeekBar radiusSeekBar;
	public TextView seekBarValueText, minText;
	public LinearLayout safetyContainer;
	public ImageButton gpsButton, mapTypeButton;


	public Button confirmButton;

	public LocationRequest locationRequest;
	public FusedLocationProviderClient locationClient;

	public Location currentLocation;
	/**
	 * Built on confirm as "lat,lng" from selectedLatLng.
	 */
	public String locationString;


	/**
	 * The single circle on the map, kept so the next redraw can remove it first.
	 */
	public Circle radiusCircle;
	/**
	 * Taken from the arguments in onViewCreated and sent as the member the restriction belongs to.
	 */
	public String memberId = null;

	/**
	 * Sent as the third '#'-separated part of the data string.
	 */
	public String alertType = "BOTH";

	/**
	 * Static, so the point is shared by all instances and is still set when the screen opens
	 * again.
	 */
	public static LatLng selectedLatLng;

	/**
	 * The two values share the 50.1 default but then part ways. radius takes the seek bar progress
	 * in metres for drawing. radiusText takes the label text when a drag ends, such as "120
	 * meter", and that text is what confirm sends. If the seek bar is never touched, "50.1" is
	 * sent.
	 */
	public String radiusText = "50.1";
	public Double radius = 50.1d;
	public final BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker);
	/**
	 * The member's existing restrictions from the arguments; confirm uses them for the
	 * duplicate-name check and the slot index.
	 */
	public List<GeoFenceRestriction> restrictions;

	public Group group;
	public NavController navController;

	/**
	 * Redraws the radius circle around the selected place.
	 */
	public final void updateRadiusCircle() {
		// Removing the old circle first keeps one circle on the map as the radius or point
		// changes.
		if (radiusCircle != null) {
			radiusCircle.remove();
		}
		// Both colours are grey with partial alpha, 50 and 100 out of 255, so the map shows
		// through the circle.
		int strokeColor = Color.argb(50, 70, 70, 70);
		int fillColor = Color.argb(100, 150, 150, 150);
		CircleOptions circleOptions = new CircleOptions();
		circleOptions.center(selectedLatLng);
		circleOptions.strokeColor(strokeColor);
		circleOptions.fillColor(fillColor);
		circleOptions.radius(radius);
		radiusCircle = map.addCircle(circleOptions);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 matches launchPlaceSearch. A cancelled search changes nothing, so
		// controls hidden by the search button stay hidden.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				Place place = Autocomplete.getPlaceFromIntent(data);
				selectedLatLng = place.getLatLng();
				// clear() also removes the old circle. It is not redrawn here, so it comes back
				// only when the radius changes or the marker is dropped.
				map.clear();
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.position(selectedLatLng);
				markerOptions.title(place.getName());
				// Draggable, so MarkerDragListener can move the chosen point.
				markerOptions.draggable(true);
				markerOptions.icon(markerIcon);
				map.addMarker(markerOptions);
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 14f));
				safetyContainer.setVisibility(View.VISIBLE);
			}
		}
	}


	@Override
	public void onMapReady(GoogleMap googleMap) {
		// The search is launched before map is assigned, but its result only comes through
		// onActivityResult after this method has returned and set map.
		launchPlaceSearch();
		map = googleMap;
		map.setOnMarkerDragListener(new MarkerDragListener());

		UiSettings uiSettings = map.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setCompassEnabled(true);
		uiSettings.setMapToolbarEnabled(false);
	}

	/*
	 * Launches the Google Places autocomplete screen to pick a place.
	 **/
	public final void launchPlaceSearch() {
		// Only the ID, name and coordinates are requested; the result handler reads the name and
		// coordinates.
		List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);
		Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
				.build(context);
		startActivityForResult(intent, 1);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_add_restriction, container, false);
		context = getContext();

		safetyContainer = root.findViewById(R.id.container_safety);
		nameLayout = root.findViewById(R.id.restrictionName_textTextInputLayout);
		nameInput = root.findViewById(R.id.restrictionName_textInputEditText);
		minText = root.findViewById(R.id.min_textView);
		// Places is initialized here with the key before any search intent is built. onMapReady,
		// which launches the first search, cannot run earlier because getMapAsync is only called
		// at the end of this method.
		String apiKey = getString(R.string.google_maps_key);

		Places.initialize(context, apiKey);
		Places.createClient(context);

		confirmButton = root.findViewById(R.id.confirmLocation_button);
		seekBarValueText = root.findViewById(R.id.seekBarValue_textView);
		radiusSeekBar = root.findViewById(R.id.maxRaduis_seekBar);
		radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				seekBarValueText.setText(String.valueOf(progress).concat(" meter"));
				minText.setText(String.valueOf(progress));

				// Progress becomes the radius in metres directly, so progress 120 draws a 120 m
				// circle. The circle is redrawn on every change, whether or not the user made it.
				radius = (double) progress;

				updateRadiusCircle();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Stores the label's full text, for example "120 meter", as the radius that
				// confirm sends.
				radiusText = seekBarValueText.getText().toString();
			}
		});

		gpsButton = root.findViewById(R.id.test);
		gpsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The last known position is requested only when the GPS provider is on and the
				// network is reachable.
				locationClient = LocationServices.getFusedLocationProviderClient(context);
				String message = "Enable GPS";
				LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				boolean enabled = Objects.requireNonNull(locationManager).isProviderEnabled(LocationManager.GPS_PROVIDER);
				if (!enabled) {
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				} else {
					if (AppUtils.isNetworkAvailable(context)) {
						locationRequest = new LocationRequest();
						locationRequest.setInterval(120000L);
						locationRequest.setFastestInterval(60000L);
						locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);


						try {
							Task<Location> locationTask = locationClient.getLastLocation();
							// The MAIN_THREAD executor runs LastLocationListener, which receives
							// this fragment, on the UI thread.
							locationTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new LastLocationListener(AddRestrictionFragment.this));
						} catch (SecurityException e) {
							// getLastLocation throws SecurityException when location permission is
							// not held.
							Log.d("TAG", "Lost location permission." + e);
							Toast.makeText(context, "Enable GPS", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "Check Internet Connection", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		mapTypeButton = root.findViewById(R.id.test2);
		mapTypeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the map type.
				if (map.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
					map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				} else {
					map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				}
			}
		});


		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the previous error first so it does not stay after the input changes.
				nameLayout.setErrorEnabled(false);
				boolean isValidName = false;
				boolean duplicateFound = false;
				// Check for the same place name restriction
				if (restrictions != null) {
					// Names are compared trimmed and ignoring case, so " Home " matches an
					// existing "home".
					String enteredName = Objects.requireNonNull(nameInput.getText()).toString().trim();

					if (restrictions.size() > 0 && nameInput.getText() != null) {
						for (GeoFenceRestriction oldCreatedRestriction : restrictions) {
							if (oldCreatedRestriction.getPlace() != null &&
									oldCreatedRestriction.getPlace().trim().equalsIgnoreCase(enteredName)) {
								nameLayout.setError("the same name of place found ");
								duplicateFound = true;
								break;
							}
						}
					}
				}

				// A blank name is only reported when no duplicate was found, so at most one error
				// shows at a time.
				if (!duplicateFound) {
					if (nameInput.getText() != null && !nameInput.getText().toString().trim().equalsIgnoreCase("")) {
						isValidName = true;
					} else {
						nameLayout.setErrorEnabled(true);
						nameLayout.setError(context.getResources().getString(R.string.restrictionNameEmpty));
					}
				}

				if (isValidName) {
					// A point at latitude 12.5 and longitude 77.6 gives "12.5,77.6".
					locationString = selectedLatLng.latitude + "," + selectedLatLng.longitude;
					if (PreferenceStore.isPremium(context)) {
						LoadingDialog loadingDialog = AppUtils.showBusyDialog(context);
						loadingDialog.show();
						// For example "12.5,77.6#120 meter#BOTH".
						String dataString = locationString + "#" + radiusText + "#" + alertType;

						// Picks the lowest free slot from 1, with one pass per restriction, so
						// stored indexes [2,1] give 3. With three restrictions, -1 is sent. A non-numeric
						// index makes Integer.valueOf throw.
						int index = 1;

						if (restrictions != null && restrictions.size() != 0) {
							if (restrictions.size() == 3) {
								index = -1;
							} else {
								for (GeoFenceRestriction pass : restrictions) for (GeoFenceRestriction restriction : restrictions) {
									int indexValue = Integer.valueOf(restriction.getIndex());

									if (index == indexValue) {
										index += 1;
									}

								}
							}
						}

						RetrofitClient
								.getRetrofit()
								.create(RestrictionService.class)
								.addPlaceRestriction(
										memberId,
										AppUtils.userId,
										String.valueOf(index),
										Objects.requireNonNull(nameInput.getText()).toString(),
										dataString)
								.enqueue(new AddRestrictionCallback(AddRestrictionFragment.this, loadingDialog));
					} else {
						// Non-premium users make no request and are sent to the paid-feature
						// sheet, with "restriction" as the feature name.
						Bundle bundle = new Bundle();
						bundle.putString("nameFeature", "restriction");
						navController.navigate(R.id.action_addRestrictionFragment_to_paidFeatureDialogBottom, bundle, null);
					}
				}
			}
		});

		ImageButton backButton = root.findViewById(R.id.back_imageButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Navigation.findNavController(view).navigateUp();
			}
		});


		ImageButton searchButton = root.findViewById(R.id.locationPickerSearch_imageButton);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Hides the name and radius controls until a new place comes back from the search.
				safetyContainer.setVisibility(View.GONE);
				launchPlaceSearch();
			}
		});

		SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
		// getMapAsync calls onMapReady on this fragment once the map has loaded. The cast expects
		// the layout to hold a SupportMapFragment with the id map.
		mapFragment.getMapAsync(this);
		return root;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		navController = Navigation.findNavController(view);

		// Arguments are read after onCreateView, but only the confirm button uses them, and it can
		// only be tapped once the view is up.
		Bundle bundle = getArguments();
		if (bundle != null) {
			memberId = bundle.getString("MEMBER_BUNDLE_KEY");
			restrictions = bundle.getParcelableArrayList("RESTRICTIONS_BUNDLE_KEY");
			group = bundle.getParcelable("GROUP_BUNDLE_KEY");
		}
	}

	/**
	 * Hides the name and radius controls while the marker is dragged, follows the marker, and redraws the
	 * radius circle where it is dropped.
	 */
	public class MarkerDragListener implements GoogleMap.OnMarkerDragListener {
		@Override
		public void onMarkerDragStart(Marker marker) {
			safetyContainer.setVisibility(View.GONE);
		}

		@Override
		public void onMarkerDrag(Marker marker) {
			// The point follows the marker during the drag, while the circle stays put until the
			// drag ends.
			selectedLatLng = marker.getPosition();
		}

		@Override
		public void onMarkerDragEnd(Marker marker) {
			safetyContainer.setVisibility(View.VISIBLE);
			selectedLatLng = marker.getPosition();
			updateRadiusCircle();
		}
	}
}
