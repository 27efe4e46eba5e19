// Stand-in for the Google Maps SDK (play-services-maps draws through the device's Play services): see GoogleMap.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a plain view; its one GoogleMap is handed to getMapAsync's callbacks on the main looper once
 * the view has been laid out (the SDK's map is ready once its surface exists).
 */
public class MapFragment extends Fragment {
    // asynchronous, so a pending layout pass (a sync barrier) holds nothing back
    private final Handler main = Handler.createAsync(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> deliver());
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        deliver();
    }

    private void deliver() {
        View view = getView();
        if (waiting.isEmpty() || view == null || view.getWidth() == 0) return;
        if (map == null) map = new GoogleMap(view);
        List<OnMapReadyCallback> ready = new ArrayList<>(waiting);
        waiting.clear();
        main.post(() -> { for (OnMapReadyCallback c : ready) c.onMapReady(map); });
    }
}
