/*
 * Shows a dialog of three cyclic wheels (day, month and year) for a Malayalam calendar date,
 * presets them from year, month and day numbers, and reports the selection to a
 * MalDatePickerListner when Set is pressed. Unlike the Gregorian picker, these wheels have no
 * change listener: the day wheel is always 1 to 32, and year items map to a fixed range around
 * 1194 rather than one around the current year. The selection is read from the wheels only in the
 * Set handler.
 */
package bramevik.prophet.astrology.malayalam.Subscribe;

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
import com.wheel.WheelView;

public class WheelDailogMalDatePicker extends Dialog {

    /**
     * Half-width of the year range around 1194; the constructor and the Set handler both use it to
     * convert between year and item index.
     */
    private int NoOfYear = 100;
    private Context Mcontex;


    public WheelDailogMalDatePicker(Context context, int c_year, int c_month, int c_date, final MalDatePickerListner dtp) {
        super(context);
        Mcontex = context;
        LinearLayout linerlayout = new LinearLayout(Mcontex);
        linerlayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout linearLayout1 = new LinearLayout(Mcontex);
        LinearLayout linearLayout2 = new LinearLayout(Mcontex);

        Button btnSet = new Button(Mcontex);
        btnSet.setText("Set");

        final WheelView month = new WheelView(Mcontex);
        final WheelView year = new WheelView(Mcontex);
        final WheelView day = new WheelView(Mcontex);

        TableLayout.LayoutParams layoutParams;

        layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.1f);

        linearLayout1.addView(day, layoutParams);

        layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        linearLayout1.addView(month, layoutParams);

        layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        linearLayout1.addView(year, layoutParams);

        // Requested before setContentView, which Android requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        linearLayout2.addView(btnSet, layoutParams);
        linearLayout2.setPadding(20, 20, 20, 20);

        linerlayout.addView(linearLayout1);
        linerlayout.addView(linearLayout2);
        this.setContentView(linerlayout);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        String[] months = new String[]{
                "ചിങ്ങം", "കന്നി", "തുലാം", "വൃശ്ചികം", "ധനു", "മകരം",
                "കംഭം", "മീനം", "മേടം", "ഇടവം", "മഥുനം", "കർക്കിടകം"
        };
        // Months are indexed 0 to 11 in the order of this array; with currentValue 0, the first
        // name is drawn blue.
        month.setViewAdapter(new DateArrayAdapter(context, months, 0));
        // c_month is 1-based here, but the Set handler reports the 0-based index, so the
        // callback's m is one less than the month passed in.
        month.setCurrentItem(c_month - 1);
        month.setCyclic(true);

        // the year wheel spans NoOfYear years either side of Malayalam year 1194
        // Wheel runs 1094 to 1294, 201 items; item 0 is year 1094.
        year.setViewAdapter(new DateNumericAdapter(context, 1194 - NoOfYear, 1194 + NoOfYear, 0));
        // For example, c_year 1200 selects item 106, and a year outside 1094 to 1294 gives an
        // index outside the wheel.
        year.setCurrentItem(c_year - (1194 - NoOfYear));
        year.setCyclic(true);

        // Fixed at 1 to 32 for every month: nothing here checks the month length, so the reported
        // day depends only on this wheel.
        day.setViewAdapter(new DateNumericAdapter(Mcontex, 1, 32, 0));
        // c_date 15 selects item 14, and the Set handler adds 1 back, reporting 15.
        day.setCurrentItem(c_date - 1);
        day.setCyclic(true);

        btnSet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reports the year as 1094 plus the item (item 106 gives 1200), the month as the
                // 0-based item, and the day as its 1-based value; the dialog stays open for the
                // listener to handle.
                dtp.OnDoneButton(WheelDailogMalDatePicker.this
                        , 1194 - NoOfYear + year.getCurrentItem()
                        , month.getCurrentItem()
                        , day.getCurrentItem() + 1);
            }
        });
    }

    /**
     * Same text styling as the other pickers: bold, size 20, and opaque blue for the item whose
     * index equals currentValue, which is always 0 here.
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
            // Saved so configureTextView can tell which index it is styling.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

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
     * There is only a done callback and no cancel method, so closing the dialog any other way
     * reports nothing to the caller.
     */
    public interface MalDatePickerListner {
        void OnDoneButton(Dialog datedlg, int y, int m, int d);
    }

}
