/*
 * Builds a dialog of five cyclic wheels (day, month, year, hour and minute), presets them from a
 * given Calendar, and hands the chosen moment to a DatePickerListner when Set is pressed. Changing
 * the month or the year calls updateDays, which rebuilds the day wheel with the right number of
 * days and clamps the selected day. The Set handler calls the same method to build the result
 * Calendar. The year wheel's item index and updateDays share one mapping, offset by NoOfYear from
 * the current year, so both must change together. The two inner adapters only style item text.
 */
package bramevik.prophet.astrology.malayalam.Subscribe;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.wheel.ArrayWheelAdapter;
import com.wheel.NumericWheelAdapter;
import com.wheel.OnWheelChangedListener;
import com.wheel.WheelView;

import java.util.Calendar;

public class WheelDailogDatePicker extends Dialog {

    /**
     * Half-width of the year range: the wheel holds 2 × NoOfYear + 1 years, and item NoOfYear is
     * the current year.
     */
    private int NoOfYear = 100;
    /**
     * Kept so updateDays can build a new day adapter after the constructor has returned.
     */
    private Context Mcontex;


    public WheelDailogDatePicker(Context context, Calendar c, final DatePickerListner dtp) {
        super(context);
        Mcontex = context;
        LinearLayout linerlayout = new LinearLayout(Mcontex);
        // Vertical, so the wheel row sits above the button row.
        linerlayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout linearLayout1 = new LinearLayout(Mcontex);
        LinearLayout linearLayout2 = new LinearLayout(Mcontex);

        Button btnSet = new Button(Mcontex);
        btnSet.setText("Set");

        final WheelView month = new WheelView(Mcontex);
        final WheelView year = new WheelView(Mcontex);
        final WheelView day = new WheelView(Mcontex);
        final WheelView time = new WheelView(Mcontex);
        final WheelView minute = new WheelView(Mcontex);
        int curMonth = c.get(Calendar.MONTH);
        int curDay = c.get(Calendar.DAY_OF_MONTH);
        int curTime = c.get(Calendar.HOUR_OF_DAY);
        int curMinute = c.get(Calendar.MINUTE);

        TableLayout.LayoutParams layoutParams;

        // The row splits among the five wheels by the weight argument; TableLayout.LayoutParams
        // extends LinearLayout.LayoutParams, so the weight takes effect in this horizontal row.
        layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.1f);

        linearLayout1.addView(day, layoutParams);

        layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        linearLayout1.addView(month, layoutParams);

        layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        linearLayout1.addView(year, layoutParams);

        layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.1f);
        linearLayout1.addView(time, layoutParams);

        layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.1f);
        linearLayout1.addView(minute, layoutParams);


        // Called before setContentView, because Android rejects window features requested after
        // the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        linearLayout2.addView(btnSet, layoutParams);
        linearLayout2.setPadding(20, 20, 20, 20);

        linerlayout.addView(linearLayout1);
        linerlayout.addView(linearLayout2);
        this.setContentView(linerlayout);
        // Set after setContentView so the dialog window spans the screen width and wraps its
        // height.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Attached to the month and year wheels only, the two selections that decide the month
        // length; moving the day, hour or minute wheel does not re-run it.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(year, month, day, time, minute);
            }
        };

        String[] months = new String[]{
                "Jan", "Feb", "Mar", "Apr", "May", "Jun",
                "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
        };
        // Month index 0 is January, the same numbering as Calendar.MONTH, so curMonth can be used
        // directly as the item.
        month.setViewAdapter(new DateArrayAdapter(context, months, 0));
        month.setCurrentItem(curMonth);

        month.addChangingListener(listener);
        month.setCyclic(true);

        // the year wheel spans NoOfYear years either side of the current year
        Calendar cal = Calendar.getInstance();
        int selYear = c.get(Calendar.YEAR);
        int curYear = cal.get(Calendar.YEAR);
        year.setViewAdapter(new DateNumericAdapter(context, curYear - NoOfYear, curYear + NoOfYear, 0));
        // Turns the given year into an item: with NoOfYear 100, a year one less than the current
        // year lands on item 99. A year more than 100 away from the current year gives an index
        // outside 0 to 200.
        year.setCurrentItem(selYear - (curYear - NoOfYear));
        year.addChangingListener(listener);
        year.setCyclic(true);

        // Must run before day.setCurrentItem, because it installs the day adapter sized for the
        // preset month and year, so a preset day such as the 31st has an item to select.
        updateDays(year, month, day, time, minute);
        day.setCurrentItem(curDay - 1);
        day.setCyclic(true);

        time.setViewAdapter(new DateNumericAdapter(context, 0, 23, 0));
        time.setCurrentItem(curTime);
        time.setCyclic(true);

        minute.setViewAdapter(new DateNumericAdapter(context, 0, 59, 0));
        minute.setCurrentItem(curMinute);
        minute.setCyclic(true);


        btnSet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reuses updateDays to read all five wheels, so the returned Calendar always
                // carries a day that fits its month.
                Calendar calendar = updateDays(year, month, day, time, minute);
                dtp.OnDoneButton(WheelDailogDatePicker.this, calendar);
            }
        });
    }

    // Refreshes the day wheel for the chosen month and year and returns the selected date and time.
    Calendar updateDays(WheelView year, WheelView month, WheelView day, WheelView time, WheelView minute) {
        Calendar calendar = Calendar.getInstance();
        // Reverses the mapping used when the year wheel was filled: item NoOfYear gives the
        // current year, and item 0 gives the current year minus 100.
        @SuppressLint("WrongConstant") int mYear = calendar.get(Calendar.YEAR) + (year.getCurrentItem() - NoOfYear);
        int[] daysPerMonth = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        // Gregorian leap rule: 2000 gives February 29 days, while 1900 gives 28 because it is
        // divisible by 100 but not by 400.
        daysPerMonth[1] = ((mYear % 4 == 0 && mYear % 100 != 0) || mYear % 400 == 0) ? 29 : 28;
        int maxDays = daysPerMonth[month.getCurrentItem()];

        day.setViewAdapter(new DateNumericAdapter(Mcontex, 1, maxDays, 0));
        // Clamps the day to the new month: if the 31st (item 30) is selected and April is chosen,
        // maxDays is 30, so curDay becomes 30 and item 29 is selected.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);

        // Only year, month, day, hour and minute are set; every other field keeps the value
        // Calendar.getInstance() gave it.
        calendar.set(Calendar.YEAR, mYear);
        calendar.set(Calendar.MONTH, month.getCurrentItem());
        calendar.set(Calendar.DAY_OF_MONTH, curDay);

        calendar.set(Calendar.HOUR_OF_DAY, time.getCurrentItem());
        calendar.set(Calendar.MINUTE, minute.getCurrentItem());

        return calendar;
    }

    /**
     * Numeric adapter that draws values in bold at size 20 and colours opaque blue (ARGB
     * 0xFF0000F0) the item whose index equals currentValue; every use here passes 0, so only the
     * first value is blue.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {
        int currentItem;
        int currentValue;

        public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, minValue, maxValue);
            currentValue = current;
            setTextSize(20);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == currentValue) {
                view.setTextColor(0xFF0000F0);
            }
            view.setTypeface(null, Typeface.BOLD);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Records the index before the superclass builds the view, so configureTextView can
            // compare it with currentValue.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    /**
     * Same styling as DateNumericAdapter but over a fixed string array; with currentValue 0, only
     * the first month name is blue.
     */
    private class DateArrayAdapter extends ArrayWheelAdapter<String> {
        int currentItem;
        int currentValue;

        public DateArrayAdapter(Context context, String[] items, int current) {
            super(context, items);
            currentValue = current;
            setTextSize(20);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == currentValue) {
                view.setTextColor(0xFF0000F0);
            }
            view.setTypeface(null, Typeface.BOLD);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    /**
     * The Set handler does not dismiss the dialog itself, so OnDoneButton receives the dialog to
     * close it along with the chosen Calendar.
     */
    public interface DatePickerListner {
        void OnDoneButton(Dialog datedlg, Calendar c);
        void OnCancelButton(Dialog datedlg);
    }

}
