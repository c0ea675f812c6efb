/*
 * Drives the compatibility screen through its option menu and the dialogs that menu opens, then
 * checks the toasts, the rows in DatabaseHandler and the screen's male birth fields. menu selects
 * an item and hands back the newest dialog; press types into one field of it, clicks a button and
 * idles the main looper. The single test depends on its order: Ann's save, a refused empty name,
 * Ben's save, opening, a malformed open, then two deletes.
 */
package bramevik.prophet.astrology.malayalam.Subscribe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saving, opening and deleting births through the compatibility screen's own dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PeopleDatabaseTest {

    /**
     * Takes the latest dialog shown, so it must be called right after the item is selected, before
     * any other dialog appears.
     */
    private static AlertDialog menu(CompatibilityActivity2 screen, int item) {
        screen.onOptionsItemSelected(new RoboMenuItem(item));
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void press(CompatibilityActivity2 screen, AlertDialog dialog, int button, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.getButton(button).performClick();
        // Runs whatever the click posted, so the toast and database write exist before the caller
        // asserts.
        shadowOf(screen.getMainLooper()).idle();
    }

    @Test
    public void saveOpenAndDeletePeople() {
        CompatibilityActivity2 screen = Robolectric.buildActivity(CompatibilityActivity2.class).setup().get();
        // Ann's row later reads 04 Mar 1990, 10:15 AM; Calendar months count from zero, hence
        // MARCH.
        screen.clTimeF.set(1990, Calendar.MARCH, 4, 10, 15);
        press(screen, menu(screen, R.id.itemSaveFemale), DialogInterface.BUTTON_POSITIVE, R.id.editTextName, "Ann");
        assertEquals("Record saved in row 1", ShadowToast.getTextOfLatestToast());
        // An empty name is refused, so only Ann and Ben make the two rows counted below.
        press(screen, menu(screen, R.id.itemSaveMale), DialogInterface.BUTTON_POSITIVE, R.id.editTextName, "");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Not saved!"));
        press(screen, menu(screen, R.id.itemSaveMale), DialogInterface.BUTTON_POSITIVE, R.id.editTextName, "Ben");

        String[] all = new DatabaseHandler(screen).getAllCustomerInStrArray();
        assertEquals(2, all.length);
        // A row is name, date and place joined by '@'; opening it splits the place at commas into
        // four parts.
        assertEquals("Ann@04 Mar 1990, 10:15 AM@TRIVANDRUM,8:31N,77:0E,+5:30", all[0]);

        press(screen, menu(screen, R.id.itemOpenMale), DialogInterface.BUTTON_POSITIVE, R.id.nameView, all[0]);
        assertEquals(1990, screen.clTimeM.get(Calendar.YEAR));
        assertEquals(10, screen.clTimeM.get(Calendar.HOUR_OF_DAY));
        assertArrayEquals(new String[]{"TRIVANDRUM", "8:31N", "77:0E", "+5:30"}, screen.placeM);

        // Text without that '@' form is rejected with a toast.
        press(screen, menu(screen, R.id.itemOpenFemale), DialogInterface.BUTTON_POSITIVE, R.id.nameView, "Ann 1990");
        assertEquals("Error, data not in the needed format!", ShadowToast.getTextOfLatestToast());

        press(screen, menu(screen, R.id.itemOpenFemale), DialogInterface.BUTTON_NEUTRAL, R.id.nameView, all[0]);
        assertEquals("Ann,  deleted record", ShadowToast.getTextOfLatestToast());
        // Ann is already gone, so the second delete finds nothing and only Ben's row remains.
        press(screen, menu(screen, R.id.itemOpenFemale), DialogInterface.BUTTON_NEUTRAL, R.id.nameView, "Ann");
        assertEquals("Ann not found, not deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new DatabaseHandler(screen).getAllCustomerInStrArray().length);
    }
}
