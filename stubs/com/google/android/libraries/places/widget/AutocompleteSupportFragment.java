// Stand-in for the Places SDK (not served here): a search field and button; the search looks the text up
// with the platform Geocoder off the main thread and reports the first match, or an error status.
package com.google.android.libraries.places.widget;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.norleren.gl.R;
import java.util.ArrayList;
import java.util.List;

public class AutocompleteSupportFragment extends Fragment {
    private List<Place.Field> placeFields = new ArrayList<>();
    private PlaceSelectionListener listener;
    private EditText query;

    public AutocompleteSupportFragment setPlaceFields(List<Place.Field> fields) { placeFields = fields; return this; }
    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) { this.listener = listener; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        ImageButton search = new ImageButton(inflater.getContext());
        search.setId(R.id.place_autocomplete_search_button);
        search.setImageResource(android.R.drawable.ic_menu_search);
        query = new EditText(inflater.getContext());
        root.addView(search);
        root.addView(query, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // Tapping searches the typed text at once, while the SDK opens its own autocomplete screen
        // with suggestions.
        search.setOnClickListener(v -> search(query.getText().toString()));
        return root;
    }

    private void search(String text) {
        if (!Places.isInitialized()) throw new IllegalStateException("Places must be initialized first");
        if (text.trim().isEmpty() || listener == null) return;
        Geocoder geocoder = new Geocoder(requireContext());
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Place place = null;
            Status error = new Status(CommonStatusCodes.ERROR, "No place found for the query");
            try {
                List<Address> found = geocoder.getFromLocationName(text, 1);
                if (found != null && !found.isEmpty()) place = toPlace(found.get(0));
            } catch (Exception e) {
                error = new Status(CommonStatusCodes.NETWORK_ERROR, e.getMessage());
            }
            Place result = place;
            Status status = error;
            main.post(() -> { if (result != null) listener.onPlaceSelected(result); else listener.onError(status); });
        }).start();
    }

    /**
     * Name and address come from the Geocoder's feature name and first address line rather than
     * Places data, and fields not asked for stay null, as in the SDK.
     */
    private Place toPlace(Address a) {
        return new Place(placeFields.contains(Place.Field.NAME) ? a.getFeatureName() : null,
                placeFields.contains(Place.Field.ADDRESS) ? a.getAddressLine(0) : null,
                placeFields.contains(Place.Field.LAT_LNG) && a.hasLatitude() ? new LatLng(a.getLatitude(), a.getLongitude()) : null);
    }
}
