// Stand-in for Google Places SDK's autocomplete screen (Google's place search is a server that can't be had): a
// screen built in code with three fields (place name, latitude and longitude in decimal degrees, north and east
// positive) and an OK button that returns RESULT_OK with them in extras; Back returns RESULT_CANCELED.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class AutocompleteActivity extends Activity {
    public static final String EXTRA_MODE = "places.standin.MODE", EXTRA_NAME = "places.standin.NAME",
            EXTRA_LAT = "places.standin.LAT", EXTRA_LNG = "places.standin.LNG";
    /** View ids of the fields and the button (for tests). */
    public static final int ID_NAME = 1, ID_LAT = 2, ID_LNG = 3, ID_OK = 4;

    private EditText name, lat, lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Enter a place");
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        int signedDecimal = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        name = field(box, ID_NAME, "Place name", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        lat = field(box, ID_LAT, "Latitude (south negative)", signedDecimal);
        lng = field(box, ID_LNG, "Longitude (west negative)", signedDecimal);
        Button ok = new Button(this);
        ok.setId(ID_OK);
        ok.setText("OK");
        ok.setOnClickListener(v -> onOk());
        box.addView(ok);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(box);
        setContentView(scroll);
    }

    private EditText field(LinearLayout box, int id, String hint, int inputType) {
        EditText e = new EditText(this);
        e.setId(id);
        e.setHint(hint);
        e.setInputType(inputType);
        e.setSingleLine(true);
        box.addView(e, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return e;
    }

    private void onOk() {
        // Callers join the name with other fields by commas, so a comma in the name becomes a space.
        String n = name.getText().toString().replace(',', ' ').trim();
        Double la = number(lat, 90), lo = number(lng, 180);
        if (n.isEmpty()) { name.setError("Enter a name"); return; }
        if (la == null || lo == null) return;
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_NAME, n).putExtra(EXTRA_LAT, (double) la).putExtra(EXTRA_LNG, (double) lo));
        finish();
    }

    /** The field's value when it is a number within -limit..limit; otherwise marks the field and gives null. */
    private static Double number(EditText e, double limit) {
        try {
            double v = Double.parseDouble(e.getText().toString().trim());
            if (Math.abs(v) <= limit) return v;
        } catch (NumberFormatException ignored) {
        }
        e.setError("Enter a number from -" + (int) limit + " to " + (int) limit);
        return null;
    }
}
