package bramevik.prophet.astrology.malayalam.Subscribe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The place picker. Google's map renderer and its service can't run in this build, so the place is
 * typed as a line "name,lat,lon,zone" and handed back as extra "SelectedPlace" with RESULT_OK.
 */
public class MyMapActivity extends Activity {

    EditText placeLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView hint = new TextView(this);
        hint.setText("Place as name,latitude,longitude,time zone");
        placeLine = new EditText(this);
        placeLine.setText("TRIVANDRUM,8:31N,77:0E,+5:30");
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("SelectedPlace", placeLine.getText().toString().trim()));
                finish();
            }
        });
        layout.addView(hint);
        layout.addView(placeLine);
        layout.addView(ok);
        setContentView(layout);
    }
}
