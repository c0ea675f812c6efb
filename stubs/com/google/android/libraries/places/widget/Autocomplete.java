// Stand-in for Google Places SDK's Autocomplete (Google's place search is a server that can't be had): the builder's
// intent opens the stand-in AutocompleteActivity, where the user types a name, latitude and longitude, and
// getPlaceFromIntent reads them back from its result.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {
    private Autocomplete() {}

    public static final class IntentBuilder {
        private final AutocompleteActivityMode mode;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) { this.mode = mode; }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class).putExtra(AutocompleteActivity.EXTRA_MODE, mode.name());
        }
    }

    /** The place in a result of AutocompleteActivity; IllegalArgumentException when the intent holds none. */
    public static Place getPlaceFromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(AutocompleteActivity.EXTRA_NAME)
                || !intent.hasExtra(AutocompleteActivity.EXTRA_LAT) || !intent.hasExtra(AutocompleteActivity.EXTRA_LNG))
            throw new IllegalArgumentException("The intent holds no place");
        return new Place(intent.getStringExtra(AutocompleteActivity.EXTRA_NAME),
                new LatLng(intent.getDoubleExtra(AutocompleteActivity.EXTRA_LAT, 0), intent.getDoubleExtra(AutocompleteActivity.EXTRA_LNG, 0)));
    }
}
