/*
 * Shows a dialog with one cyclic wheel of 32 fixed time-zone descriptions, preselects the first
 * entry whose text contains a given string, and on Set passes the selected position and its full
 * text to a TimeZonePickerListner. The same array fills the wheel and supplies the reported
 * string, so the position and the string always agree.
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
import com.wheel.WheelView;

public class WheelDailogTimeZonePicker extends Dialog {

    private Context Mcontex;

    public WheelDailogTimeZonePicker(Context context, String timezonestr, final TimeZonePickerListner tzp) {
        super(context);
        Mcontex = context;
        LinearLayout linerlayout = new LinearLayout(Mcontex);
        linerlayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout linearLayout1 = new LinearLayout(Mcontex);
        LinearLayout linearLayout2 = new LinearLayout(Mcontex);

        Button btnSet = new Button(Mcontex);
        btnSet.setText("Set");

        final WheelView TimeZone = new WheelView(Mcontex);
        TableLayout.LayoutParams layoutParams;

        layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

        linearLayout1.addView(TimeZone, layoutParams);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        linearLayout2.addView(btnSet, layoutParams);
        linearLayout2.setPadding(20, 20, 20, 20);

        // Gives the single wheel row a small padding of 5 on each side, while the button row below
        // gets 20.
        linearLayout1.setPadding(5,5,5,5);
        linerlayout.addView(linearLayout1);
        linerlayout.addView(linearLayout2);
        this.setContentView(linerlayout);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Order matters: callers receive an index into this array, and the preselection search
        // takes the first match, so moving entries changes both the reported index and which of
        // several matching entries is preselected.
        String[] TimeZoneStrs = new String[]{
                "GMT+0:00, Greenwich Mean Time(GMT)",
                "GMT+0:00, Universal Coordinated Time(UTC)",
                "GMT+1:00, European Central Time(ECT)",
                "GMT+2:00, Eastern European Time(EET)",
                "GMT+2:00, (Arabic) Egypt Standard Time(ART)",
                "GMT+3:00, Eastern African Time(EAT)",
                "GMT+3:30, Middle East Time(MET)",
                "GMT+4:00, Near East Time(NET)",
                "GMT+5:00, Pakistan Lahore Time(PLT)",
                "GMT+5:30, India Standard Time(IST)",
                "GMT+6:00, Bangladesh Standard Time(BST)",
                "GMT+7:00, Vietnam Standard Time(VST)",
                "GMT+8:00, China Taiwan Time(CTT)",
                "GMT+9:00, Japan Standard Time(JST)",
                "GMT+9:30, Australia Central Time(ACT)",
                "GMT+10:00, Australia Eastern Time(AET)",
                "GMT+11:00, Solomon Standard Time(SST)",
                "GMT+12:00, New Zealand Standard Time(NST)",
                "GMT-11:00, Midway Islands Time(MIT)",
                "GMT-10:00, Hawaii Standard Time(HST)",
                "GMT-9:00, Alaska Standard Time(AST)",
                "GMT-8:00, Pacific Standard Time(PST)",
                "GMT-7:00, Phoenix Standard Time(PNT)",
                "GMT-7:00, Mountain Standard Time(MST)",
                "GMT-6:00, Central Standard Time(CST)",
                "GMT-5:00, Eastern Standard Time(EST)",
                "GMT-5:00, Indiana Eastern Standard Time(IET)",
                "GMT-4:00, Puerto Rico and US Virgin Islands Time(PRT)",
                "GMT-3:30, Canada Newfoundland Time(CNT)",
                "GMT-3:00, Argentina Standard Time(AGT)",
                "GMT-3:00, Brazil Eastern Time(BET)",
                "GMT-1:00, Central African Time(CAT)"
        };

        // currentValue 0 colours the first entry blue, whichever zone is preselected.
        TimeZone.setViewAdapter(new TimezoneArrayAdapter(context, TimeZoneStrs, 0));
        // If nothing matches, the loop runs to the end and curZone finishes at 32, the array
        // length, one past the last index.
        int curZone = 0;
        // position of the first entry containing the given time zone text
        for (int i = 0, j = TimeZoneStrs.length; i < j; i++, curZone++) {
            // contains is a substring test, so the first hit wins: "IST" gives 9, "GMT+5" gives 8
            // before the +5:30 entry, and "GMT-7:00" gives 22 rather than 23.
            if (TimeZoneStrs[i].contains(timezonestr)) {
                break;
            }
        }
        TimeZone.setCurrentItem(curZone);
        TimeZone.setCyclic(true);

        btnSet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the string by the wheel's current item, so it always matches the reported
                // position; the dialog is not dismissed here.
                tzp.OnDoneButton(WheelDailogTimeZonePicker.this
                        , TimeZone.getCurrentItem(), TimeZoneStrs[TimeZone.getCurrentItem()]);
            }
        });
    }

    /**
     * Bold size-20 text, with opaque blue for the item whose index equals currentValue.
     */
    private class TimezoneArrayAdapter extends ArrayWheelAdapter<String> {
        int currentItem;
        int currentValue;

        public TimezoneArrayAdapter(Context context, String[] items, int current) {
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
            // Stored so configureTextView knows which index it is styling.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    /**
     * OnDoneButton gets the dialog plus the selected position and its full description; this
     * dialog only ever calls OnDoneButton.
     */
    public interface TimeZonePickerListner {
        void OnDoneButton(Dialog datedlg, int selpos,String SelTimezonestr);
        void OnCancelButton(Dialog datedlg);
    }

}
