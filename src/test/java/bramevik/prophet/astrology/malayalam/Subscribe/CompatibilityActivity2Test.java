/*
 * Drives the compatibility screen through Robolectric: each test builds a new activity with
 * start(), works its options menu, place and date pickers, table cells or FAB, and then checks the
 * tables, saved preferences, toasts and exported PDF. Date changes are gated by the static
 * TestBilling paid flag, which a test may switch on partway through and unpaid() clears
 * afterwards. The PDF tests borrow EphemerisPdfTest's mailApp and awaitExport helpers: they
 * register a share target before the export, then wait for its background thread to close the
 * progress dialog.
 */
package bramevik.prophet.astrology.malayalam.Subscribe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.material.tabs.TabLayout;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The compatibility screen driven through its menu, tables and FAB. */
@RunWith(RobolectricTestRunner.class)
public class CompatibilityActivity2Test {

    /**
     * Builds and fully sets up a fresh activity. A second call within one test gives a restarted
     * screen that reads back whatever the first one saved to preferences.
     */
    static CompatibilityActivity2 start() {
        // FileProvider caches its roots for the process: keep one external folder for every test
        ShadowEnvironment.setExternalStorageDirectory(new java.io.File("target/external").getAbsoluteFile().toPath());
        CompatibilityActivity2 a = Robolectric.buildActivity(CompatibilityActivity2.class).setup().get();
        // Runs the posted main-thread work so that tables and preferences are complete before the
        // test reads them.
        shadowOf(a.getMainLooper()).idle();
        return a;
    }

    /**
     * The paid flag is static and one test turns it on, so it is cleared after every test to keep
     * that state from leaking into the next one.
     */
    @After
    public void unpaid() { TestBilling.setPaid(false); }

    /**
     * Reads a string from the ProphetPref preferences, where the screen keeps keys such as TimeM
     * and PlaceM, and gives null for a missing key.
     */
    static String pref(Activity a, String key) {
        return a.getSharedPreferences("ProphetPref", Activity.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void startsWithAllSixTabsFilled() {
        CompatibilityActivity2 a = start();
        assertEquals(6, ((TabLayout) a.findViewById(R.id.tabs)).getTabCount());
        // Rows 0 to 9 of StarMatch hold the ten rules and row 10 holds the total, whose mark must
        // equal the floatMarks stored in finalResultsStar.
        assertEquals("Total", a.StarMatch[10][0]);
        assertEquals(a.finalResultsStar.floatMarks, Float.parseFloat(a.StarMatch[10][1]), 0);
        assertEquals(10, a.papa.length);
        assertEquals("Female dasa", a.DasaMatch[0][0]);
        // Every final-result row must carry non-blank text in its third column.
        for (String[] row : a.FinalResultTbl) assertFalse(row[2].trim().isEmpty());
        assertTrue(a.papa_footer.contains("Mars in house"));
        androidx.viewpager.widget.ViewPager pager = a.findViewById(R.id.container);
        // Visits each of the six pages and idles after each one, so every page fragment gets built
        // and laid out and any page that fails to build throws here.
        for (int i = 0; i < 6; i++) {
            pager.setCurrentItem(i, false);
            shadowOf(a.getMainLooper()).idle();
        }
    }

    @Test
    public void maleDateIsGatedAndFemaleDateIsSaved() {
        CompatibilityActivity2 a = start();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.itemDateMale));
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 5 is June; while unpaid, the gate appears and
        // TimeM keeps its default of 01 Jan 1982.
        shadowOf(d).getOnDateSetListenerCallback().onDateSet(null, 1990, 5, 15);
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not a Subscriber!", shadowOf(gate).getTitle().toString());
        assertTrue(pref(a, "TimeM").startsWith("01 Jan 1982"));
        TestBilling.setPaid(true);
        // Fires the same dialog's listener again after paying, and this time the date is saved as
        // 15 Jun 1990.
        shadowOf(d).getOnDateSetListenerCallback().onDateSet(null, 1990, 5, 15);
        assertTrue(pref(a, "TimeM").startsWith("15 Jun 1990"));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.itemDateFemale));
        // Month 2 is March, so TimeF becomes 03 Mar 1992.
        shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback().onDateSet(null, 1992, 2, 3);
        assertTrue(pref(a, "TimeF").startsWith("03 Mar 1992"));
    }

    @Test
    public void placesFromMapAndSearchSurviveARestart() {
        CompatibilityActivity2 a = start();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.itemPlaceFemale));
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(MyMapActivity.class.getName(), map.getComponent().getClassName());
        // The map returns one comma line holding the name, latitude, longitude and zone, and
        // placeF keeps it unchanged.
        shadowOf(a).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("SelectedPlace", "KOCHI,9:58N,76:16E,+5:30"));
        // tapping the male place cell of the day table opens the place search
        a.onTimePlaceChanged(2, 2);
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(AutocompleteActivity.class.getName(), search.getComponent().getClassName());
        // Autocomplete gives decimal degrees, which are rounded to minutes: 28.6139 becomes 28:37N
        // since 0.6139 × 60 = 36.8, and 77.209 becomes 77:13E since 0.209 × 60 = 12.5.
        shadowOf(a).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra(AutocompleteActivity.EXTRA_NAME, "DELHI")
                .putExtra(AutocompleteActivity.EXTRA_LAT, 28.6139).putExtra(AutocompleteActivity.EXTRA_LNG, 77.209));
        // a bad place from the map is refused
        a.onOptionsItemSelected(new RoboMenuItem(R.id.itemPlaceMale));
        // A latitude of 99 degrees is out of range, so a toast starting with "Latitude" is shown
        // and the male place stays DELHI.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("SelectedPlace", "X,99:0N,0:0E,+0:00"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Latitude"));
        // A second activity reads both places back from preferences, which proves they survived
        // the restart.
        CompatibilityActivity2 b = start();
        assertEquals("KOCHI,9:58N,76:16E,+5:30", String.join(",", b.placeF));
        assertEquals("DELHI,28:37N,77:13E,+5:30", String.join(",", b.placeM));
        assertEquals("DELHI,28:37N,77:13E,+5:30", pref(b, "PlaceM"));
    }

    @Test
    public void fabWritesTheTickedSectionsToPdf() throws Exception {
        CompatibilityActivity2 a = start();
        a.findViewById(R.id.fab).performClick();
        AlertDialog opts = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) opts.findViewById(R.id.editTextFmName)).setText("");
        // Pressing OK with an empty female name shows a toast instead of exporting.
        opts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(a.getMainLooper()).idle();
        assertEquals("Name should not be empty...", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.fab).performClick();
        opts = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) opts.findViewById(R.id.editTextFmName)).setText("Anu");
        ((EditText) opts.findViewById(R.id.editTextMlName)).setText("Ravi");
        ((CheckBox) opts.findViewById(R.id.cbDasaMatch)).setChecked(false);
        // Registers a share target before OK, so that the export can end in a chooser intent.
        EphemerisPdfTest.mailApp(a);
        opts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(a.getMainLooper()).idle();
        // The export runs off the main thread, so awaitExport polls until the progress dialog
        // closes.
        EphemerisPdfTest.awaitExport(a);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        // The PDF is named after the female name and written under Prophet in external storage.
        PdfReader pdf = new PdfReader(new File(Environment.getExternalStorageDirectory(), "Prophet/Anu.pdf").getAbsolutePath());
        StringBuilder text = new StringBuilder();
        PdfTextExtractor ex = new PdfTextExtractor(pdf);
        // PdfTextExtractor numbers pages from 1, so the loop runs through getNumberOfPages
        // inclusive.
        for (int p = 1; p <= pdf.getNumberOfPages(); p++) text.append(ex.getTextFromPage(p));
        String s = text.toString();
        // The heading joins both names; the rasyadhipan and papa sections stay ticked, while the
        // unticked dasa section must be absent.
        assertTrue(s.contains("Anu & Ravi"));
        assertTrue(s.contains("Rasyadhipan"));
        assertTrue(s.contains("Papa exceptions in force"));
        assertFalse(s.contains("Female dasa"));
    }

    @Test
    public void aPdfThatCannotBeWrittenIsToldAndNotShared() throws Exception {
        CompatibilityActivity2 a = start();
        EphemerisPdfTest.mailApp(a);
        // Write permission is granted, so the only thing blocking the write is the folder created
        // below.
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a folder stands where the PDF should be written
        new File(Environment.getExternalStorageDirectory(), "Prophet/Blocked.pdf").mkdirs();
        a.findViewById(R.id.fab).performClick();
        AlertDialog opts = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) opts.findViewById(R.id.editTextFmName)).setText("Blocked");
        opts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(a.getMainLooper()).idle();
        EphemerisPdfTest.awaitExport(a);
        // Writing onto a folder fails, which shows the "Not saved!" toast and starts no share
        // intent.
        assertEquals("Not saved! Could not write SdCard/Prophet/Blocked.pdf", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
