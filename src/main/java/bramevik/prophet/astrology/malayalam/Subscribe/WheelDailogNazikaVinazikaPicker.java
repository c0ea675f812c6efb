/*
 * Shows a dialog of three cyclic wheels (a four-way starting point, nazika and vinazika), presets
 * them from three indexes, and passes the three selected indexes to a NazikaVinazikaPickerListner
 * when Set is pressed. No conversion is done anywhere: the constructor's values are the item
 * indexes to select, and the callback returns the indexes unchanged, so the caller decides what
 * each starting-point index means. The wheels are independent of one another and have no change
 * listeners.
 */
package bramevik.prophet.astrology.malayalam.Subscribe;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.wheel.ArrayWheelAdapter;
import com.wheel.NumericWheelAdapter;
import com.wheel.WheelView;

public class WheelDailogNazikaVinazikaPicker extends Dialog {

    /**
     * Used to create every view and adapter built in the constructor.
     */
    private Context Mcontex;

    public WheelDailogNazikaVinazikaPicker(Context context, int StartingIndex,int NazikaIndex,int VinazikaIndex, final NazikaVinazikaPickerListner dtp) {
        super(context);
        Mcontex = context;
        LinearLayout linerlayout = new LinearLayout(Mcontex);
        // Vertical: wheels above, Set button below.
        linerlayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout linearLayout1 = new LinearLayout(Mcontex);
        LinearLayout linearLayout2 = new LinearLayout(Mcontex);

        Button btnSet = new Button(Mcontex);
        btnSet.setText("Set");

        final WheelView StartingPoint = new WheelView(Mcontex);
        final WheelView Nazika = new WheelView(Mcontex);
        final WheelView Vinazika = new WheelView(Mcontex);

        TableLayout.LayoutParams layoutParams;

        // The three wheels all use weight 1.0, so the row splits evenly among them.
        layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

        linearLayout1.addView(StartingPoint, layoutParams);

        layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        linearLayout1.addView(Nazika, layoutParams);

        layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        linearLayout1.addView(Vinazika, layoutParams);

        layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        linearLayout2.addView(btnSet, layoutParams);
        linearLayout2.setPadding(20, 20, 20, 20);

        linerlayout.addView(linearLayout1);
        linerlayout.addView(linearLayout2);
        this.setContentView(linerlayout);
        // Set after setContentView so the dialog spans the full width and wraps its height.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        // Four labels with indexes 0 to 3; StartingIndex and the reported StartIndex both refer to
        // positions in this array, so reordering it changes their meaning for callers.
        String[] startingpoint = new String[]{
                "ഉദ+", "അസ+",
                "ഉദ-","അസ-"
        };
        StartingPoint.setViewAdapter(new DateArrayAdapter(context, startingpoint, 0));
        // StartingIndex needs to be 0 to 3 to name an item of the four-entry array.
        StartingPoint.setCurrentItem(StartingIndex);
        StartingPoint.setCyclic(true);


        // The range starts at 0, so the item index equals the shown value: NazikaIndex 12 shows 12
        // and is reported back as 12.
        Nazika.setViewAdapter(new DateNumericAdapter(context, 0, 59, 0));
        Nazika.setCurrentItem(NazikaIndex);
        Nazika.setCyclic(true);

        // Same 0 to 59 range as the nazika wheel, with the same index-equals-value rule for
        // VinazikaIndex.
        Vinazika.setViewAdapter(new DateNumericAdapter(Mcontex, 0, 59, 0));
        Vinazika.setCurrentItem(VinazikaIndex);
        Vinazika.setCyclic(true);

        btnSet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reports raw item indexes, which for the two 0-based numeric wheels equal the
                // shown nazika and vinazika values; the dialog is not dismissed here.
                dtp.OnDoneButton(WheelDailogNazikaVinazikaPicker.this
                        , StartingPoint.getCurrentItem()
                        ,Nazika.getCurrentItem()
                        ,Vinazika.getCurrentItem());
            }
        });
    }

    /**
     * Bold text at size 18, smaller than the 20 used by the date pickers, with opaque blue for the
     * item whose index equals currentValue; 0 is passed everywhere, so value 0 is blue.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {
        int currentItem;
        int currentValue;

        public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, minValue, maxValue);
            currentValue = current;
            setTextSize(18);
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
            // Recorded before the superclass builds the view, so configureTextView sees the index
            // being drawn.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    /**
     * Styles the starting-point labels the same way; with currentValue 0, the first label is blue.
     */
    private class DateArrayAdapter extends ArrayWheelAdapter<String> {
        int currentItem;
        int currentValue;

        public DateArrayAdapter(Context context, String[] items, int current) {
            super(context, items);
            currentValue = current;
            setTextSize(18);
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
     * Single done callback; it receives the dialog so the listener can close it.
     */
    public interface NazikaVinazikaPickerListner {
        void OnDoneButton(Dialog datedlg, int StartIndex, int Nazika, int vinazika);
    }

}
