/*
 * Builds pages of chart images. newInstance stores each body's sign per chart, the chart order and
 * the titles in the arguments, and onCreateView hands them to ChartsView with perRow 0. ChartsView
 * reads size, row count and style from the default preferences, draws one square bitmap per entry
 * of order and stacks the rows in a scroll view.
 */
package bramevik.prophet.astrology.malayalam.Subscribe;

import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

/**
 * Page of rasi charts: one chart for each SVargas column in ChartOrder, titled by ChartName, drawn
 * by General.DrawRasiCharts; size and charts per row come from the preferences.
 */
public class FragRasiView extends Fragment {

    public static FragRasiView newInstance(int page, int[][] sVargas, int[] chartOrder, String[] chartNames, String[] plntNameSht) {
        FragRasiView fragment = new FragRasiView();
        Bundle args = new Bundle();
        args.putInt("PageNo", page);
        args.putSerializable("SVargas", sVargas);
        args.putIntArray("ChartOrder", chartOrder);
        args.putStringArray("ChartName", chartNames);
        args.putStringArray("PlntNameSht", plntNameSht);
        fragment.setArguments(args);
        return fragment;
    }

    /** Charts of the given columns, perRow to a row (0: the preferred count), in a scroll view. */
    static View ChartsView(Fragment frag, int[][] sVargas, int[] order, String[] titles, String[] names, int perRow) {
        android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(frag.getContext());
        int percent = Integer.parseInt(sp.getString("rasi_chart_size", "100"));
        // Math.max keeps perRow at least 1, so the size division and the i % perRow below never
        // divide by zero.
        if (perRow == 0) perRow = Math.max(1, Integer.parseInt(sp.getString("rasi_chart_nos_in_a_row", "1")));
        int chartStyle = Integer.parseInt(sp.getString("rasi_chart_style", "0"));
        // Multiplies before dividing so integer division loses little: a 1080 px wide screen at
        // 100 percent and 2 per row gives 540 px charts.
        int side = frag.getResources().getDisplayMetrics().widthPixels * percent / 100 / perRow;
        Typeface font = Typeface.createFromAsset(frag.getContext().getAssets(), "fonts/PROPHMAL.TTF");
        android.graphics.Bitmap icon = BitmapFactory.decodeResource(frag.getResources(), R.drawable.ic_launcher);
        LinearLayout column = new LinearLayout(frag.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < order.length; i++) {
            // A new row starts every perRow charts: with 2 per row, four charts fill two rows.
            if (i % perRow == 0) {
                row = new LinearLayout(frag.getContext());
                column.addView(row);
            }
            int[] signs = new int[sVargas.length];
            // One sign per body from column order[i]; DrawRasiCharts pairs signs[b] with names[b].
            for (int b = 0; b < sVargas.length; b++) signs[b] = sVargas[b][order[i]];
            ImageView chart = new ImageView(frag.getContext());
            // Text is a sixteenth of the side, and the icon is drawn at full opacity.
            chart.setImageBitmap(General.DrawRasiCharts(side, side, signs, titles[i], font, side / 16f, icon, chartStyle, 100, names));
            row.addView(chart);
        }
        NestedScrollView scroll = new NestedScrollView(frag.getContext());
        scroll.addView(column);
        return scroll;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        return ChartsView(this, (int[][]) args.getSerializable("SVargas"), args.getIntArray("ChartOrder"),
                args.getStringArray("ChartName"), args.getStringArray("PlntNameSht"), 0);
    }
}
