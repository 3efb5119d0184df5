/*
 * Shows the user's saved places in a list and opens PlacePickerActivity to add one. Each time the
 * fragment resumes it shows a busy dialog and requests the places for AppUtils.userId through
 * Retrofit. It hands the fragment and the dialog to PlacesCallback, which receives the
 * asynchronous result.
 */
package com.symerex.nanogps.fragment.settingFragments;

import app.navigation.NavHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.LoadingDialog;
import app.ui.settings.callbacks.PlacesCallback;
import app.util.AppUtils;
import app.util.RetrofitClient;
import app.network.api.PlaceService;

import com.symerex.nanogps.PlacePickerActivity;

import org.locator.nanogps.R;

public class PlacesFragment extends Fragment {

    public RecyclerView placesList;
    public LinearLayoutManager layoutManager;
    public Context context;

    public PlacesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreateView fetches the list again on every return to
        // this screen, such as after adding a place. context is already set here because
        // onCreateView runs before onResume.
        final LoadingDialog loadingDialog = AppUtils.showBusyDialog(context);
        RetrofitClient.getRetrofit().create(PlaceService.class)
                .getPlaces(AppUtils.userId)
                .enqueue(new PlacesCallback(PlacesFragment.this, loadingDialog));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_places, container, false);
        root.findViewById(R.id.addPlace_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts as a separate activity, so this fragment pauses and later
                // resumes, and that triggers the reload in onResume.
                Intent intent = new Intent(context, PlacePickerActivity.class);
                startActivity(intent);
            }
        });
        root.findViewById(R.id.back_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavHelper.findNavController(v).navigateUp();
            }
        });
        placesList = root.findViewById(R.id.places_recyclerView);
        // The manager lays items out vertically, not reversed, and is kept in a public field
        // alongside placesList.
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

        context = getContext();

        return root;
    }
}
