/*
 * Exercises the ephemeris screen as it is set up at launch: its nine-page pager, the day table on
 * page 0, and each way to change time and place through menu dialogs, cell taps and long taps,
 * wheel dialogs, the map picker and Places autocomplete. page() and tab() read each page's data
 * from its fragment arguments, and cell() reads the rendered day table, so tests can check both
 * stored and displayed values. Time changes are gated by the static TestBilling paid flag, which
 * is reset before and after every test. find() and wheels() walk a dialog's view tree to set its
 * WheelViews and press its first button.
 */
package bramevik.prophet.astrology.malayalam.Subscribe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.billingstub.BillingStandIn;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Ephemeris2 as the app starts it: its tabs and every way to change its time and place. */
@RunWith(RobolectricTestRunner.class)
public class Ephemeris2Test {
    /**
     * Kept so that configurationChange can rotate the activity and controller.get() can return the
     * current instance.
     */
    ActivityController<Ephemeris2> controller;
    Ephemeris2 act;

    /**
     * Clears the paid flag before building, so each test starts unsubscribed whatever ran before
     * it.
     */
    @Before
    public void start() {
        TestBilling.setPaid(false);
        controller = Robolectric.buildActivity(Ephemeris2.class).setup();
        act = controller.get();
    }

    @After
    public void unpaid() { TestBilling.setPaid(false); }

    /**
     * Reads page i's table from the Table argument of the fragment returned by the adapter's
     * getItem, without needing that page to be shown.
     */
    String[][] page(int i) {
        ViewPager vp = act.findViewById(R.id.container);
        Fragment f = ((Ephemeris2.SectionsPagerAdapter) vp.getAdapter()).getItem(i);
        return (String[][]) f.getArguments().getSerializable("Table");
    }

    /** The value cell of day-table row r, as shown on page 0. */
    TextView cell(int r) {
        // Lets any pending recompute and layout finish before the cell is read.
        shadowOf(act.getMainLooper()).idle();
        for (Fragment f : act.getSupportFragmentManager().getFragments())
            if (f instanceof FragTableView && f.getArguments().getInt("PageNo") == 500 && f.getView() != null) {
                // Digs through two wrapper views to reach the TableLayout; r + 1 skips row 0, and
                // the first child of column 1 holds the value.
                TableLayout tb = (TableLayout) ((ViewGroup) ((ViewGroup) f.getView()).getChildAt(0)).getChildAt(0);
                return (TextView) ((ViewGroup) ((TableRow) tb.getChildAt(r + 1)).getChildAt(1)).getChildAt(0);
            }
        throw new AssertionError("day table not shown");
    }

    /**
     * Depth-first, adds v and then every descendant that is an instance of c to out in tree order,
     * which is the order wheels() uses to index the wheels.
     */
    static <T extends View> List<T> find(View v, Class<T> c, List<T> out) {
        if (c.isInstance(v)) out.add(c.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), c, out);
        return out;
    }

    /** Sets the latest wheel dialog's wheels (-1 leaves one) and presses Set. */
    void wheels(int... items) {
        // Works on the latest dialog. Entry i goes to the i-th WheelView in tree order, so
        // wheels(-1, -1, -1, 3) sets only the fourth wheel, to item 3. The first Button found is
        // pressed as Set.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<WheelView> w = find(root, WheelView.class, new ArrayList<>());
        for (int i = 0; i < items.length; i++) if (items[i] >= 0) w.get(i).setCurrentItem(items[i]);
        find(root, Button.class, new ArrayList<>()).get(0).performClick();
        shadowOf(act.getMainLooper()).idle();
    }

    @Test
    public void startsWithEveryTabFilled() {
        assertEquals("TRIVANDRUM", cell(1).getText().toString());
        assertEquals(9, ((ViewPager) act.findViewById(R.id.container)).getAdapter().getCount());
        // Expected row counts for pages 0 to 7; page 1 is skipped here because its data is a
        // PrdTable string array of six lines, checked just below.
        int[] rows = {11, 0, 6, 10, 7, 25, 7, 5};
        for (int i = 0; i < 8; i++) if (i != 1) assertEquals("page " + i, rows[i], page(i).length);
        assertEquals(6, ((FragTableView) ((Ephemeris2.SectionsPagerAdapter) ((ViewPager) act.findViewById(R.id.container)).getAdapter()).getItem(1)).getArguments().getStringArray("PrdTable").length);
    }

    @Test
    public void dateChangesAreGatedWhileUnpaid() {
        // Keeps the shown date to prove that the gated wheel change leaves it unchanged.
        String shown = cell(0).getText().toString();
        act.onOptionsItemSelected(new RoboMenuItem(R.id.itemDate));
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button1).performClick();
        shadowOf(act.getMainLooper()).idle();
        assertEquals("Not a Subscriber!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // subscribe
        shadowOf(act.getMainLooper()).idle();
        // Choosing to subscribe from the gate ends in the BillingStandIn.NOT_AVAILABLE toast.
        assertEquals(BillingStandIn.NOT_AVAILABLE, ShadowToast.getTextOfLatestToast());
        cell(0).performClick(); // date+time wheel
        wheels(-1, -1, -1, 3);
        assertEquals("Not a Subscriber!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(shown, cell(0).getText().toString());
        TestBilling.setPaid(true);
        act.onOptionsItemSelected(new RoboMenuItem(R.id.itemDateTime));
        // Once paid, the date-time wheels from the menu are applied and cell 0 ends in "03:15 AM".
        wheels(-1, -1, -1, 3, 15); // 03:15
        assertTrue(cell(0).getText().toString().endsWith("03:15 AM"));
        assertTrue(cell(0).performLongClick()); // "Now"
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().startsWith("Now: "));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(act.getMainLooper()).idle();
        // Confirming "Now" resets clTime to the current clock, checked with one minute of slack.
        assertEquals(Calendar.getInstance().getTimeInMillis(), act.clTime.getTimeInMillis(), 60000);
    }

    @Test
    public void mapPickerSetsThePlaceAndABadLineIsRefused() {
        // Keeps a page-7 value to show that a new place makes the page recompute.
        String kalam = page(7)[1][1];
        act.onOptionsItemSelected(new RoboMenuItem(R.id.itemPlace));
        // Starts the real MyMapActivity with the intent the screen sent, types a place line and
        // presses its first button, then returns that activity's result to the screen.
        Intent started = shadowOf(act).getNextStartedActivityForResult().intent;
        MyMapActivity map = Robolectric.buildActivity(MyMapActivity.class, started).setup().get();
        find(map.getWindow().getDecorView(), EditText.class, new ArrayList<>()).get(0).setText("DELHI,28:36N,77:12E,+5:30");
        find(map.getWindow().getDecorView(), Button.class, new ArrayList<>()).get(0).performClick();
        shadowOf(act).receiveResult(started, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertEquals("DELHI", cell(1).getText().toString());
        // Cell 3 shows latitude and longitude joined by a comma and a space.
        assertEquals("28:36N, 77:12E", cell(3).getText().toString());
        assertNotEquals(kalam, page(7)[1][1]);
        // A latitude of 95 degrees is out of range and is refused with a toast starting with
        // "Latitude".
        shadowOf(act).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("SelectedPlace", "X,95:0N,77:0E,+5:30"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Latitude"));
        shadowOf(act).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("SelectedPlace", "KOCHI,9:75N,76:16E,+5:30"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Latitude")); // minutes over 59
        for (String zone : new String[]{"+5:75", "+05:30"}) { // the time-zone wheel lists neither
            shadowOf(act).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("SelectedPlace", "KOCHI,9:58N,76:16E," + zone));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Time zone"));
        }
        // All the refused lines leave the place that the map set.
        assertEquals("DELHI", cell(1).getText().toString());
    }

    @Test
    public void autocompleteAndTimeZoneRows() {
        // Tapping the place cell opens Places autocomplete for a result.
        cell(1).performClick();
        Intent started = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(AutocompleteActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(act).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(AutocompleteActivity.EXTRA_NAME, "KOCHI")
                .putExtra(AutocompleteActivity.EXTRA_LAT, 9.9312).putExtra(AutocompleteActivity.EXTRA_LNG, 76.2673));
        assertEquals("KOCHI", cell(1).getText().toString());
        // The decimals are rounded to minutes: 0.9312 × 60 = 55.9 gives 9:56N, and 0.2673 × 60 =
        // 16.0 gives 76:16E.
        assertEquals("9:56N, 76:16E", cell(3).getText().toString());
        // Keeps the sunrise from page 0, row 4, to compare after the zone change.
        String rise = page(0)[4][1];
        cell(2).performClick();
        wheels(13); // GMT+9:00 JST
        assertEquals("+9:00", cell(2).getText().toString());
        assertNotEquals(rise, page(0)[4][1]); // the same place's sunrise read on another clock
    }

    @Test
    public void malayalamDateAndNazikaWheels() {
        // Calendar months are zero-based, so this is 25 January 2024 at 10:00.
        act.clTime.set(2024, 0, 25, 10, 0, 0);
        act.onOptionsItemSelected(new RoboMenuItem(R.id.itemTime)); // ungated time menu: recompute at 10:00
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button1).performClick();
        shadowOf(act.getMainLooper()).idle();
        String mal = cell(8).getText().toString();
        cell(8).performClick();
        // The Malayalam date cell ends in a day number. Passing that number as the wheel item
        // moves one day on, so if the cell ends in 11, item 11 is day 12.
        wheels(Integer.parseInt(mal.substring(mal.lastIndexOf(' ') + 1))); // day wheel one day on
        // The Gregorian day moves from 25 to 26, while the hour stays at 10.
        assertEquals(26, act.clTime.get(Calendar.DAY_OF_MONTH));
        assertEquals(10, act.clTime.get(Calendar.HOUR_OF_DAY));
        assertNotEquals(mal, cell(8).getText().toString());
        // The first eight characters of the sunrise are a time such as "06:42 AM".
        String rise = page(0)[4][1].substring(0, 8);
        cell(10).performClick();
        wheels(0, 5, 0); // 5 nazika after sunrise = sunrise + 2 h
        // Adds two to the sunrise hour and compares the result with cell 0 after its 13-character
        // date prefix "25 Jan 2024, ", so a sunrise of 06:42 AM expects 08:42 AM.
        assertEquals(String.format("%02d", Integer.parseInt(rise.substring(0, 2)) + 2) + rise.substring(2), cell(0).getText().toString().substring(13));
    }

    /** The table that tab i shows, read from the pager's own fragment. */
    String tab(int i) {
        // Uses controller.get() because configurationChange may replace the activity.
        ViewPager vp = controller.get().findViewById(R.id.container);
        vp.setCurrentItem(i, false);
        shadowOf(act.getMainLooper()).idle();
        // instantiateItem returns the fragment the pager actually holds, so after a rotation the
        // test reads what the restored page carries rather than a new fragment.
        Bundle b = ((Fragment) vp.getAdapter().instantiateItem(vp, i)).getArguments(); // the page shown
        // Joins Table and PrdTable, so page 1, which has only a PrdTable, is compared too.
        return Arrays.deepToString((Object[]) b.getSerializable("Table")) + Arrays.toString(b.getStringArray("PrdTable"));
    }

    @Test
    public void upReturnsToTheMenuAndATurnKeepsTheChosenTime() {
        // Month 3 is April, which is why tab 0 must mention "14 Apr 2025".
        act.clTime.set(2025, 3, 14, 8, 0, 0);
        act.onOptionsItemSelected(new RoboMenuItem(R.id.itemTime)); // recompute at 14 Apr 2025 08:00
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button1).performClick();
        String[] before = new String[8];
        for (int i = 0; i < 8; i++) before[i] = tab(i);
        assertTrue(before[0].contains("14 Apr 2025"));
        // Rotates to landscape; each tab must then carry exactly the data it had before.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        for (int i = 0; i < 8; i++) assertEquals("tab " + i, before[i], tab(i));
        // Up is taken and heads for the menu (Robolectric has no task stack to move back through)
        assertTrue(shadowOf(controller.get()).clickMenuItem(android.R.id.home));
        // Up leads to MainMenu as the parent activity.
        assertEquals(MainMenu.class.getName(), controller.get().getSupportParentActivityIntent().getComponent().getClassName());
    }
}
