/*
 * Opens a list of two screens and checks the store for an update. The rows built in onCreate and
 * the SCREENS array are matched by position. The update lookup runs asynchronously and hands its
 * result to a MainMenuUpdateListener that holds this activity and the manager; onAppUpdateInfo
 * starts the immediate update.
 */
package bramevik.prophet.astrology.malayalam.Subscribe;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.ArrayList;

/**
 * Launcher: a list of the app's screens, each row opening one, and the in-app update check.
 */
public class MainMenu extends AppCompatActivity {

    /**
     * Request code under which the update flow's result comes back to this activity.
     */
    static final int REQUEST_APP_UPDATE = 500;
    /**
     * Indexed by list position, so its order must follow the rows added in onCreate: Panchangam
     * opens Ephemeris2, and the compatibility row opens CompatibilityActivity2.
     */
    private static final Class<?>[] SCREENS = {Ephemeris2.class, CompatibilityActivity2.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<ItemDetails> rows = new ArrayList<>();
        rows.add(newRow("Panchangam", "Almanac for a time and place", 8));
        rows.add(newRow("Marriage compatibility", "Star, papa and dasa match of two births", 2));
        ListView list = new ListView(this);
        list.setAdapter(new ItemListBaseAdapter(this, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row with no matching SCREENS entry would throw ArrayIndexOutOfBoundsException
                // here.
                startActivity(new Intent(MainMenu.this, SCREENS[position]));
            }
        });
        setContentView(list);

        AppUpdateManager manager = AppUpdateManagerFactory.create(this);
        // Only a successful lookup reaches the listener; a failed lookup is not handled here.
        manager.getAppUpdateInfo().addOnSuccessListener(new MainMenuUpdateListener(this, manager));
    }

    private static ItemDetails newRow(String name, String description, int imageNumber) {
        ItemDetails row = new ItemDetails();
        row.setName(name);
        row.setItemDescription(description);
        row.setImageNumber(imageNumber);
        return row;
    }

    /** Starts the immediate update flow when the store offers an update. */
    public void onAppUpdateInfo(AppUpdateManager manager, AppUpdateInfo info) {
        // Both must hold: an update is on offer and it allows the immediate type; otherwise
        // nothing happens.
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                manager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, this, REQUEST_APP_UPDATE);
            } catch (IntentSender.SendIntentException e) {
                // A failed launch is only printed, and the menu stays usable.
                e.printStackTrace();
            }
        }
    }
}
