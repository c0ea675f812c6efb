/*
 * Shows two births' charts on one page. newInstance puts both position tables in the arguments,
 * and onCreateView merges them into one four-column table for FragRasiView.ChartsView, two charts
 * to a row.
 */
package bramevik.prophet.astrology.malayalam.Subscribe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The female's and the male's rasi and navamsa charts, side by side, drawn by
 * General.DrawRasiCharts.
 */
public class FragMatchRasiView extends Fragment {

    public static FragMatchRasiView newInstance(int[][] sVargasF, int[][] sVargasM, String[] plntNameSht) {
        FragMatchRasiView fragment = new FragMatchRasiView();
        Bundle args = new Bundle();
        args.putSerializable("SVargasF", sVargasF);
        args.putSerializable("SVargasM", sVargasM);
        args.putStringArray("PlntNameSht", plntNameSht);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments exist only when the fragment was made by newInstance.
        int[][] f = (int[][]) getArguments().getSerializable("SVargasF");
        int[][] m = (int[][]) getArguments().getSerializable("SVargasM");
        // Rows of two: female rasi, male rasi, female navamsa, male navamsa.
        int[][] both = new int[f.length][4];
        // Row b takes columns 0 and 4 of body b from each birth, so m needs at least f.length
        // rows.
        for (int b = 0; b < f.length; b++) both[b] = new int[]{f[b][0], m[b][0], f[b][4], m[b][4]};
        // A fixed 2 per row overrides the preferred count, so each female chart sits beside the
        // matching male one.
        return FragRasiView.ChartsView(this, both, new int[]{0, 1, 2, 3},
                new String[]{"Female rasi", "Male rasi", "Female navamsa", "Male navamsa"},
                getArguments().getStringArray("PlntNameSht"), 2);
    }
}
