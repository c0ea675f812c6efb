/*
 * Robolectric tests of the app's entry screen and its picker dialogs. They check that the two menu
 * rows start Ephemeris2 and CompatibilityActivity2, and that MainMenuUpdateListener opens the
 * immediate update flow only when the fake update manager reports an update. They also check that
 * each wheel dialog hands its Done listener the values its wheels show. Two recursive helpers walk
 * a dialog's view tree to find its wheels and its "Set" button.
 */
package bramevik.prophet.astrology.malayalam.Subscribe;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void menuRowsOpenTheTwoScreens() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        // Assumes the menu's ListView is the first child of the content frame.
        ListView list = (ListView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // activity started by the click just before it.
        list.performItemClick(null, 0, 0);
        assertEquals(Ephemeris2.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, 1, 1);
        assertEquals(CompatibilityActivity2.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void availableUpdateStartsTheFlowAndNoneDoesNot() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        FakeAppUpdateManager fake = new FakeAppUpdateManager(menu);
        // No update has been marked available yet, so this listener must leave the immediate flow
        // hidden.
        fake.getAppUpdateInfo().addOnSuccessListener(new MainMenuUpdateListener(menu, fake));
        shadowOf(menu.getMainLooper()).idle();
        assertFalse(fake.isImmediateFlowVisible());
        // Marks an update with version code 2 as available. A new getAppUpdateInfo request is then
        // made, so the second listener is given info that includes that update.
        fake.setUpdateAvailable(2);
        fake.getAppUpdateInfo().addOnSuccessListener(new MainMenuUpdateListener(menu, fake));
        shadowOf(menu.getMainLooper()).idle();
        assertTrue(fake.isImmediateFlowVisible());
    }

    /** Every wheel of the dialog, in layout order. */
    private static List<WheelView> wheels(View v, List<WheelView> found) {
        // Pre-order: a view is added before its children, which gives the layout order that the
        // index-based wheel lookups below depend on.
        if (v instanceof WheelView) found.add((WheelView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), found);
        return found;
    }

    private static Button setButton(View v) {
        // getText returns a CharSequence, hence contentEquals. The first match in depth-first
        // order wins, and null comes back when no button says "Set".
        if (v instanceof Button && "Set".contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = setButton(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        return null;
    }

    private static List<WheelView> show(Dialog d) {
        // The dialog is shown first, before its decor view is walked.
        d.show();
        return wheels(d.getWindow().getDecorView(), new ArrayList<>());
    }

    @Test
    public void wheelDialogsHandOnWhatTheirWheelsShow() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // Listener results go into this array because the anonymous classes can only capture
        // effectively final locals. Each dialog reuses the slots.
        final Object[] got = new Object[3];

        Calendar start = Calendar.getInstance();
        start.set(2024, Calendar.AUGUST, 17, 6, 30);
        WheelDailogDatePicker date = new WheelDailogDatePicker(ctx, start, new WheelDailogDatePicker.DatePickerListner() {
            public void OnDoneButton(Dialog d, Calendar c) { got[0] = c; }
            public void OnCancelButton(Dialog d) { }
        });
        // Every wheel moves one step. From 2024-08-17 06:30 this gives 2025, September, 18, 7 and
        // 31, so each field of the returned Calendar follows its wheel.
        for (WheelView w : show(date)) w.setCurrentItem(w.getCurrentItem() + 1);
        setButton(date.getWindow().getDecorView()).performClick();
        Calendar c = (Calendar) got[0];
        assertEquals(2025, c.get(Calendar.YEAR));
        assertEquals(Calendar.SEPTEMBER, c.get(Calendar.MONTH));
        assertEquals(18, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(7, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(31, c.get(Calendar.MINUTE));

        WheelDailogMalDatePicker mal = new WheelDailogMalDatePicker(ctx, 1200, 1, 1, new WheelDailogMalDatePicker.MalDatePickerListner() {
            public void OnDoneButton(Dialog d, int y, int m, int day) { got[0] = y; got[1] = m; got[2] = day; }
            public void OnCancelButton(Dialog d) { }
        });
        // Each wheel moves two items from 1200/1/1, giving 1202/2/3, so year, month and day each
        // follow their wheel's position.
        for (WheelView w : show(mal)) w.setCurrentItem(w.getCurrentItem() + 2);
        setButton(mal.getWindow().getDecorView()).performClick();
        assertEquals(1202, got[0]);
        assertEquals(2, got[1]);
        assertEquals(3, got[2]);

        WheelDailogNazikaVinazikaPicker naz = new WheelDailogNazikaVinazikaPicker(ctx, 0, 5, 10, new WheelDailogNazikaVinazikaPicker.NazikaVinazikaPickerListner() {
            public void OnDoneButton(Dialog d, int s, int n, int v) { got[0] = s; got[1] = n; got[2] = v; }
            public void OnCancelButton(Dialog d) { }
        });
        List<WheelView> w = show(naz);
        // Items 3 and 7 come back as 3 and 7, so these wheels' positions equal their values. The
        // third wheel is left alone and keeps the 10 given to the constructor.
        w.get(0).setCurrentItem(3);
        w.get(1).setCurrentItem(7);
        setButton(naz.getWindow().getDecorView()).performClick();
        assertEquals(3, got[0]);
        assertEquals(7, got[1]);
        assertEquals(10, got[2]);

        WheelDailogTimeZonePicker tz = new WheelDailogTimeZonePicker(ctx, "+5:30", new WheelDailogTimeZonePicker.TimeZonePickerListner() {
            public void OnDoneButton(Dialog d, int pos, String zone) { got[0] = pos; got[1] = zone; }
            public void OnCancelButton(Dialog d) { }
        });
        // Position 0 is chosen on the first wheel in place of the initial "+5:30". Done reports
        // that position and a zone label starting "GMT+0:00", not the constructor's string.
        show(tz).get(0).setCurrentItem(0);
        setButton(tz.getWindow().getDecorView()).performClick();
        assertEquals(0, got[0]);
        assertTrue(((String) got[1]).startsWith("GMT+0:00"));
    }
}
