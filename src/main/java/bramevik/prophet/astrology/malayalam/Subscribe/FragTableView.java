/*
 * Builds a scrollable screen entirely in code from arguments placed in a Bundle by one of the
 * newInstance factories. onCreate reads the page number, title and footer, then uses the page
 * number to decide whether to load a string grid (with an optional list of Point cells) or a flat
 * string array; it also reads the font size from default shared preferences and loads a typeface
 * from assets. onCreateView uses the same page number to pick a builder: a bordered table with
 * heading and footer rows, that table with per-cell fonts and tappable cells, or a vertical list
 * under a header. Tapped cells report a row and column to the listener set through
 * setOnTimePlaceChangeListener.
 */
package bramevik.prophet.astrology.malayalam.Subscribe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class FragTableView extends Fragment {

    int PageNo;
    String Title;
    String Footer;
    ArrayList<Point> EngCells;
    /**
     * Starting value only; onCreate replaces it with the integer parsed from the "font_size"
     * preference.
     */
    float fontSize = 24;
    Typeface font;
    /**
     * Filled only for pages 100 and 200; the first element becomes the header line and the rest
     * become body lines.
     */
    String[]  PrdTable;
    /**
     * Filled for pages 1, 400 and 500; every row is read up to the length of row 0.
     */
    String[][] table;

    OnTimePlaceChangeListener callback;

    /**
     * Receives the row and column of a tapped cell on page 500; a long press on row 0 of a
     * two-column grid sends row 100 and column 0 instead.
     */
    public interface OnTimePlaceChangeListener{
        void onTimePlaceChanged(int Row, int Col);
    }

    /**
     * Requires at least one element, because prdText[0] is read unconditionally and an empty array
     * throws ArrayIndexOutOfBoundsException.
     */
    private NestedScrollView GetPredictionScreenView(String[] prdText, float fntSiz, Context con, Typeface frnt) {

        LinearLayout linLay = new LinearLayout(con);
        linLay.setOrientation(LinearLayout.VERTICAL);
        TextView cell = null;

        String hdr = prdText[0]; //The first string is taken as header

        cell = new TextView(con);
        cell.setText(hdr);
        cell.setTypeface(frnt);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fntSiz);
        cell.setTextColor(Color.WHITE);
        cell.setBackgroundColor(Color.rgb(65, 105, 255));
        linLay.addView(cell);

        for (int i = 1; i < prdText.length; i++) {

            cell = new TextView(con);
            cell.setText(prdText[i]);
            cell.setTypeface(frnt);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fntSiz);
            cell.setTextColor(Color.BLACK);
            cell.setBackgroundColor(Color.WHITE);
            linLay.addView(cell);

        }

        // Adds a 10 pixel left indent so the text does not touch the screen edge.
        linLay.setPadding(10, 1, 1, 1);

        NestedScrollView nestedScrollView = new NestedScrollView(con);
        nestedScrollView.addView(linLay);
        nestedScrollView.setBackgroundColor(Color.WHITE);

        return nestedScrollView;
    }


    /**
     * The column count comes from row 0, so an empty table throws, and a shorter later row throws
     * on the missing index. The grid lines come from each black TableRow showing through its 1
     * pixel bottom padding and through the 1 pixel cell margins.
     */
    public static NestedScrollView GetScreenView(String[][] table, String Title, String Footer, float fontSiz, Context con, Typeface frnt) {

        //Layout Params for the cells
        TableRow.LayoutParams paramsExample = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        // Cells after the first column get only a right margin, which draws a single black line
        // between neighbouring cells.
        paramsExample.setMargins(0, 0, 1, 0);
        TableRow.LayoutParams paramsExample1 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        // The first column also gets a left margin, so the table has a line on its left edge as
        // well.
        paramsExample1.setMargins(1, 0, 1, 0);

        int nRowCount = table.length;
        int nColCnt = table[0].length;
        TableLayout tb = new TableLayout(con);
        TextView cell = null;
        TableRow tr = new TableRow(con); //First row is for heading

        tr.setBackgroundColor(Color.WHITE);
        tr.setPadding(0, 1, 0, 1);
        tr.setGravity(Gravity.CENTER_HORIZONTAL);
        cell = new TextView(con);
        cell.setTextColor(Color.WHITE);
        cell.setBackgroundColor(Color.rgb(65, 105, 255));
        cell.setText(Title);
        cell.setGravity(Gravity.LEFT);
        cell.setTypeface(frnt, Typeface.NORMAL);
        // The title is drawn 4 dip larger than the body text, for example 28 when fontSiz is 24.
        cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSiz + 4);
        TableRow.LayoutParams params3 = new TableRow.LayoutParams();
        // Spans twice the data column count, for example 6 for a 3-column grid, so the heading
        // cell reaches across at least every data column.
        params3.span = nColCnt * 2;
        tr.addView(cell, params3);
        tb.addView(tr);

        for (int nRowCnt = 0; nRowCnt < nRowCount; nRowCnt++) {

            tr = new TableRow(con);
            tr.setBackgroundColor(Color.BLACK);
            tr.setPadding(0, 0, 0, 1);

            for (int nColCnt1 = 0; nColCnt1 < nColCnt; nColCnt1++) {

                LinearLayout linLay = new LinearLayout(con);
                linLay.setBackgroundColor(Color.WHITE);

                if (nColCnt1 == 0) {
                    linLay.setLayoutParams(paramsExample1);
                } else {
                    linLay.setLayoutParams(paramsExample);
                }

                cell = new TextView(con);
                cell.setText((table[nRowCnt][nColCnt1]));
                cell.setTypeface(frnt);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSiz);
                cell.setTextColor(Color.BLACK);
                cell.setBackgroundColor(Color.WHITE);
                cell.setPadding(2, 0, 1, 0);
                linLay.addView(cell);
                tr.addView(linLay);
            }
            tb.addView(tr);
        }

        tr = new TableRow(con); //Last row is for Footer
        tr.setBackgroundColor(Color.WHITE);
        tr.setPadding(0, 1, 0, 1);
        tr.setGravity(Gravity.CENTER_HORIZONTAL);
        cell = new TextView(con);
        cell.setTextColor(Color.BLACK);
        cell.setBackgroundColor(Color.WHITE);
        // The leading newline leaves one blank line between the last table row and the footer
        // text.
        cell.setText("\n" + Footer);
        cell.setGravity(Gravity.LEFT);
        cell.setTypeface(frnt, Typeface.NORMAL);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSiz);
        TableRow.LayoutParams params1 = new TableRow.LayoutParams();
        params1.span = nColCnt * 2;
        tr.addView(cell, params1);
        tb.addView(tr);

        // The table goes inside a horizontal scroller, which then goes inside a vertical one, so a
        // table that is wider or longer than the screen can be scrolled both ways.
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(con);
        horizontalScrollView.addView(tb);
        NestedScrollView nestedScrollView = new NestedScrollView(con);
        nestedScrollView.addView(horizontalScrollView);
        nestedScrollView.setBackgroundColor(Color.WHITE);
        return nestedScrollView;

    }

    //Page Number, Title, Footer, Table
    public static FragTableView newInstance(int pgNum,  String title, String footer, String[][] tableArray) {

        // Used for page 1; String[][] is stored with putSerializable and cast back in onCreate.
        FragTableView fragment = new FragTableView();
        Bundle args = new Bundle();
        args.putInt("PageNo", pgNum);
        args.putString("Title", title);
        args.putString("Footer", footer);
        args.putSerializable("Table", tableArray);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used for pages 400 and 500, which also need the EngCells list when the screen is built.
     */
    public static FragTableView newInstance(int pgNum,  String title, String footer, String[][] tableArray, ArrayList<Point> engCellsList) {

        FragTableView fragment = new FragTableView();
        Bundle args = new Bundle();
        args.putInt("PageNo", pgNum);
        args.putString("Title", title);
        args.putString("Footer", footer);
        args.putSerializable("Table", tableArray);
        args.putSerializable("EngCells", engCellsList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used for pages 100 and 200; no footer is stored, so onCreate falls back to an empty string.
     */
    public static FragTableView newInstance(int pgNum,   String title, String[] tableArray) {
        FragTableView fragment = new FragTableView();
        Bundle args = new Bundle();
        args.putInt("PageNo", pgNum);
        args.putString("Title", title);
        args.putStringArray("PrdTable", tableArray);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lays out the same table as GetScreenView, but also chooses a font per cell and, when pageNo
     * is 500, makes some cells tappable. It is not static because it reads getResources() and the
     * callback field.
     */
    public NestedScrollView GetScreenViewWithEngCells(String[][] table0, String Title, String Footer, float fontSiz, Context con, Typeface frnt, ArrayList<Point> EngCells, int pageNo) {

        //Layout Params for the cells
        TableRow.LayoutParams paramsExample = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        paramsExample.setMargins(0, 0, 1, 0);
        TableRow.LayoutParams paramsExample1 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        paramsExample1.setMargins(1, 0, 1, 0);

        int nRowCount = table0.length;
        int nColCnt = table0[0].length;
        TableLayout tb = new TableLayout(con);
        TextView cell = null;
        TableRow tr = new TableRow(con); //First row is for heading

        tr.setBackgroundColor(Color.WHITE);
        tr.setPadding(0, 1, 0, 1);
        tr.setGravity(Gravity.CENTER_HORIZONTAL);
        cell = new TextView(con);
        cell.setTextColor(Color.WHITE);
        cell.setBackgroundColor(Color.rgb(65, 105, 255));
        cell.setText(Title);
        cell.setGravity(Gravity.LEFT);
        cell.setTypeface(frnt, Typeface.NORMAL);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSiz + 4);
        TableRow.LayoutParams params3 = new TableRow.LayoutParams();
        params3.span = nColCnt * 2;
        tr.addView(cell, params3);
        tb.addView(tr);

        for (int nRowCnt = 0; nRowCnt < nRowCount; nRowCnt++) {

            tr = new TableRow(con);
            tr.setBackgroundColor(Color.BLACK);
            tr.setPadding(0, 0, 0, 1);

            for (int nColCnt1 = 0; nColCnt1 < nColCnt; nColCnt1++) {

                LinearLayout linLay = new LinearLayout(con);
                linLay.setBackgroundColor(Color.WHITE);

                if (nColCnt1 == 0) {
                    linLay.setLayoutParams(paramsExample1);
                } else {
                    linLay.setLayoutParams(paramsExample);
                }

                cell = new TextView(con);
                cell.setText((table0[nRowCnt][nColCnt1]));

                // Cells that General.IsInEngCell accepts for this row and column get the default
                // typeface at 6 dip smaller, for example 18 when fontSiz is 24; all other cells
                // use the asset font at full size.
                if(General.IsInEngCell(nRowCnt, nColCnt1, EngCells)){
                    cell.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSiz - 6);
                }else{
                    cell.setTypeface(frnt);
                    cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSiz);
                }

                cell.setTextColor(Color.BLACK);
                cell.setBackgroundColor(Color.WHITE);
                cell.setPadding(2, 0, 1, 0);

                // Only page 500 has tappable cells; on page 400 this method lays out text only.
                if(pageNo == 500){

                    // In a two-column grid, only the second column of rows 0, 1, 2, 8 and 10
                    // responds to taps, and it always reports column 0. Rows that are beyond the
                    // table's length never occur in the loop.
                    if(nColCnt == 2 && nColCnt1 != 0) {

                        if (nRowCnt == 0 || nRowCnt == 1 || nRowCnt == 2 || nRowCnt == 8 || nRowCnt == 10) {

                            // The accent colour marks which cells can be tapped.
                            cell.setTextColor(getResources().getColor(R.color.colorAccent));

                            // The loop counter changes on every pass, so its current value is
                            // copied into a final local that the anonymous listener can capture.
                            final int finalRow = nRowCnt;
                            cell.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    callback.onTimePlaceChanged(finalRow, 0);
                                }
                            });

                            // Returning true consumes the long press, so the ordinary click
                            // handler does not also fire on this cell.
                            if(nRowCnt == 0){
                                cell.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View view) {
                                        callback.onTimePlaceChanged(100, 0);
                                        return true;
                                    }
                                });
                            }

                        }

                    }else if(nColCnt == 3 && nColCnt1 != 0) {

                        // In a three-column grid, columns 1 and 2 of rows 1 to 3 respond to taps
                        // and report their real row and column, for example (2, 1).
                        if (nRowCnt == 1 || nRowCnt == 2 || nRowCnt == 3 ) {

                            cell.setTextColor(getResources().getColor(R.color.colorAccent));
                            final int finalRow = nRowCnt;
                            final int finalCol1 = nColCnt1;
                            cell.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    callback.onTimePlaceChanged(finalRow, finalCol1);

                                }
                            });

                        }

                    }
                }

                linLay.addView(cell);
                tr.addView(linLay);
            }
            tb.addView(tr);
        }

        tr = new TableRow(con); //Last row is for Footer
        tr.setBackgroundColor(Color.WHITE);
        tr.setPadding(0, 1, 0, 1);
        tr.setGravity(Gravity.CENTER_HORIZONTAL);
        cell = new TextView(con);
        cell.setTextColor(Color.BLACK);
        cell.setBackgroundColor(Color.WHITE);
        cell.setText("\n" + Footer);
        cell.setGravity(Gravity.LEFT);
        cell.setTypeface(frnt, Typeface.NORMAL);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSiz);
        TableRow.LayoutParams params1 = new TableRow.LayoutParams();
        params1.span = nColCnt * 2;
        tr.addView(cell, params1);
        tb.addView(tr);

        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(con);
        horizontalScrollView.addView(tb);
        NestedScrollView nestedScrollView = new NestedScrollView(con);
        nestedScrollView.addView(horizontalScrollView);
        nestedScrollView.setBackgroundColor(Color.WHITE);
        return nestedScrollView;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing page number defaults to 0, which matches no case in either switch, so
        // onCreateView then returns null.
        PageNo = getArguments().getInt("PageNo", 0);
        Title = getArguments().getString("Title", "");
        Footer = getArguments().getString("Footer", "");

            // Only the keys that the matching newInstance stored are read here; the page numbers
            // in this switch must match those in onCreateView.
            switch (PageNo) {
                case 1:
                    table = (String[][]) getArguments().getSerializable("Table");
                    break;
                case 100:
                case 200:
                    PrdTable = getArguments().getStringArray("PrdTable");
                    break;
                case 500:
                case 400:
                    table = (String[][]) getArguments().getSerializable("Table");
                    EngCells = (ArrayList<Point>) getArguments().getSerializable("EngCells");
                    break;
            }

        // The preference is stored as a string, so a value that is not an integer makes parseInt
        // throw NumberFormatException.
        String mssize = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("font_size", "24");
        fontSize = Integer.parseInt(mssize);

        font = Typeface.createFromAsset(getContext().getAssets(), "fonts/PROPHMAL.TTF");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Pages 400 and 500 share one builder, which receives PageNo so it can tell them apart.
        switch (PageNo) {
            case 1: return GetScreenView(table, Title, Footer, fontSize, getContext(), font);
            case 100: return GetPredictionScreenView(PrdTable, fontSize, getContext(), font);
            // Page 200 draws its text 5 dip smaller, for example 19 when the preference is 24, and
            // uses a typeface from Typeface.create in place of the asset font.
            case 200: return GetPredictionScreenView(PrdTable, fontSize - 5, getContext(), Typeface.create("", Typeface.NORMAL));
            case 500:
            case 400:
                return GetScreenViewWithEngCells(table, Title, Footer, fontSize, getContext(), font, EngCells, PageNo);
            default: return null;
        }
    }

    /**
     * The tap handlers call this listener directly, so it must be set before the user taps a
     * highlighted cell on page 500.
     */
    public void setOnTimePlaceChangeListener(OnTimePlaceChangeListener listener){
        callback = listener;
    }

}
