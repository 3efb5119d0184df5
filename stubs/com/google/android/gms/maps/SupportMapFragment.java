// Stand-in for Google Maps' SupportMapFragment (a plain view; the map is delivered through the map-ready binder stub); not the real SDK.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap.Delegate renderer = new GoogleMap.Delegate();
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    /** The map's view: a plain layout holding the compass, tagged as the renderer tags it, at the top start. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is only a RelativeLayout holding an empty 48 by 48 compass view, so nothing is
        // drawn. The real fragment's view is a MapView that shows the map.
        RelativeLayout view = new RelativeLayout(inflater.getContext());
        View compass = new View(inflater.getContext());
        compass.setTag("GoogleMapCompass");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(48, 48);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_START);
        view.addView(compass, params);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliver();
    }

    /** The callback gets the map on the main thread once the map's view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        if (getView() != null) {
            deliver();
        }
    }

    private void deliver() {
        new Handler(Looper.getMainLooper()).post(() -> {
            while (!waiting.isEmpty()) {
                OnMapReadyCallback callback = waiting.remove(0);
                c.g.a.c.h.h.p stub = new c.g.a.c.h.h.p() {
                    @Override
                    public void a(c.g.a.c.h.h.b_2 delegate) {
                        callback.onMapReady(((GoogleMap.Delegate) delegate).map);
                    }
                };
                GoogleMap.dispatch(stub, 1, data -> data.writeStrongBinder(renderer));
            }
        });
    }
}
