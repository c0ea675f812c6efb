/*
 * Checks the panchangam PDF export from Ephemeris2: start() fixes the external folder, a saved
 * place and a time, export() fills the options dialog, mailApp() gives the share step a target,
 * and awaitExport() waits for the background export. The written file is read back with the
 * lowagie PdfReader. Its text is then matched against the shown time and place, a lagna degree
 * computed separately with Planets, and the ticked sections. mailApp and awaitExport are static so
 * that CompatibilityActivity2Test can reuse them.
 */
package bramevik.prophet.astrology.malayalam.Subscribe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The panchangam PDF through Ephemeris2's FAB and options dialog. */
@RunWith(RobolectricTestRunner.class)
public class EphemerisPdfTest {

    Ephemeris2 start() {
        // FileProvider caches its roots for the process: keep one external folder for every test
        ShadowEnvironment.setExternalStorageDirectory(new java.io.File("target/external").getAbsoluteFile().toPath());
        // Saves the place before the activity is built so that it loads Kochi; commit writes it
        // synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("ProphetPref", Activity.MODE_PRIVATE).edit()
                .putString("PlaceEph", "KOCHI,9:58N,76:17E,+5:30").commit();
        Ephemeris2 a = Robolectric.buildActivity(Ephemeris2.class).setup().get();
        // PlanetsTest.cal takes a one-based month here, so the PDF must show 15 Jan 2024, 10:30
        // AM.
        a.clTime = PlanetsTest.cal(2024, 1, 15, 10, 30);
        return a;
    }

    /** FAB, then the options dialog with this name and one box unticked, then OK. */
    void export(Ephemeris2 a, String name, int untick) {
        a.findViewById(R.id.fab).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.editReportName)).setText(name);
        ((CheckBox) d.findViewById(untick)).setChecked(false);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(a.getMainLooper()).idle();
    }

    /** A mail app that takes a shared text/plain stream, so the share step has a target. */
    static void mailApp(Activity a) {
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Compose";
        // Registers an app for ACTION_SEND with type text/plain, so the share step has an app to
        // resolve to.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
    }

    /** The export runs on its own thread and then closes the progress dialog on the main thread. */
    static void awaitExport(Activity a) throws InterruptedException {
        // Polls up to 600 times at 100 ms, about a minute, sleeping so the export thread can
        // advance and idling so its posted dismissal runs.
        for (int i = 0; i < 600 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(100);
            shadowOf(a.getMainLooper()).idle();
        }
        // Fails if the export is still running after the polling ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void exportWritesTheShownTimeAndPlaceWithTheTickedSections() throws Exception {
        Ephemeris2 a = start();
        mailApp(a);
        export(a, "eph test", R.id.cbeMuhoortha);
        awaitExport(a);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        // The report name, including its space, becomes the file name.
        PdfReader r = new PdfReader(new File(Environment.getExternalStorageDirectory(), "Prophet/eph test.pdf").getPath());
        StringBuilder text = new StringBuilder();
        for (int p = 1; p <= r.getNumberOfPages(); p++) text.append(new PdfTextExtractor(r).getTextFromPage(p));
        // Collapses whitespace because the extracted text breaks lines in arbitrary places.
        String t = text.toString().replaceAll("\\s+", " ");
        assertTrue(t, t.contains("15 Jan 2024, 10:30 AM") && t.contains("KOCHI"));
        // the lagna's degree for Kochi at that time, from the position table
        Planets kochi = new Planets(General.LatLonToDouble("9:58N"), General.LatLonToDouble("76:17E"), 5.5, a.clTime.getTime(), false);
        assertTrue(t, t.contains(kochi.GetPositionTable()[1][2]));
        assertTrue(t, t.contains("Kalahora") && t.contains("Licenced To"));
        // The unticked Muhoortha section must be left out.
        assertFalse(t, t.contains("Muhoortha"));
    }

    @Test
    public void aPdfThatCannotBeWrittenIsToldAndNotShared() throws Exception {
        Ephemeris2 a = start();
        mailApp(a);
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a folder stands where the PDF should be written
        new File(Environment.getExternalStorageDirectory(), "Prophet/blocked.pdf").mkdirs();
        export(a, "blocked", R.id.cbeMuhoortha);
        awaitExport(a);
        // The folder at the target path makes the write fail, so a toast is shown and no share
        // intent is started.
        assertEquals("Not saved! Could not write SdCard/Prophet/blocked.pdf", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void emptyNameIsRefusedAndTheDeathDefectsChoiceIsKept() {
        Ephemeris2 a = start();
        // An empty name is refused with a toast, yet reopening the dialog keeps the death-defects
        // box unticked.
        export(a, "", R.id.cbeDethedfects);
        assertEquals("Report Name should not be empty...", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.fab).performClick();
        assertFalse(((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cbeDethedfects)).isChecked());
    }
}
