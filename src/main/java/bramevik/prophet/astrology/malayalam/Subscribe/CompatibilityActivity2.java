/*
 * Works out and shows a marriage-compatibility comparison between two birth records, a female one
 * held in the F fields and a male one held in the M fields, each made of a Calendar and a place
 * array of name, latitude, longitude and time zone. onCreate restores both records and the
 * calculation settings from preferences, then RefreshFragments recomputes the planets, the match
 * tables, the footers and the five-row final verdict table, and makes the pager rebuild its six
 * tabs. Every input path (menu pickers, wheel dialogs, place search results, opening a saved
 * record) changes the F or M fields first and then calls RefreshFragments, which also writes both
 * records back to preferences. ShareAsPdf builds a PDF report on a background thread from those
 * stored records and then offers a filtered set of share targets.
 */
package bramevik.prophet.astrology.malayalam.Subscribe;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.lowagie.text.DocumentException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Registers itself with each table fragment as the time/place change listener, so a cell tapped in
 * a table page comes back through onTimePlaceChanged and is routed to a dialog or to a place
 * search.
 */
public class CompatibilityActivity2 extends DrawerBasicActivity implements FragTableView.OnTimePlaceChangeListener {
    String footer1;
    /**
     * Filled by splitting two result strings from match on "&". Index 0 is the verdict used in the
     * dasa heading and the final table, and index 1 is the remark used in the dasa footer.
     */
    String[] Santhi,EqualDasa;
    String papa_footer,papa_hdline,dasa_heading;
    private ViewPager mViewPager;
    Typeface font;
    /**
     * Rebuilt by every RefreshFragments call. papa[4][7] and papa[9][7] are parsed as the female
     * and male totals, and StarMatch row 10, columns 1 and 2, feed the star tab heading.
     */
    String [][] DasaMatch,papa,StarMatch;
    /**
     * Five rows of number, label and verdict for the final tab, with result holding the matching
     * pass/fail flag for each row at the same index. footer1 is chosen from these flags.
     */
    String [][]FinalResultTbl=new String[5][3];
    boolean []result=new boolean[5];
    float fontSize;
    /**
     * Read from the default preferences as strings and parsed to int, so a stored value that is
     * not a number throws during onCreate.
     */
    int ChartStyle,ChartSize,ChartNos;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Request codes 0 and 1 for the map picker are passed as literals rather than through these
     * fields. The permission code shares the value 0, which causes no clash because permission
     * results arrive in onRequestPermissionsResult and not in onActivityResult.
     */
    int REQUEST_WRITE_EXTERNAL_STORAGE=0,PLACE_AUTOCOMPLETE_REQUEST_FEMALE=10,PLACE_AUTOCOMPLETE_REQUEST_MALE=11;
    private TabLayout tabLayout;
    private CoordinatorLayout coordinatorLayout;
    /**
     * These stay null until RefreshFragments first runs near the end of onCreate. getItem
     * dereferences them, so no page may be built before that first refresh.
     */
    private Planets PlntF=null,PlntM=null;
    /**
     * Derived from placeF and placeM through the General parsers. Every path that replaces or
     * edits a place array recomputes all three values for that side before refreshing.
     */
    private double LatF,LonF,TimZoneF,LatM,LonM,TimZoneM;
    /**
     * These initial instances are replaced in onCreate by the times parsed from preferences.
     * Opening a saved record replaces them again with new objects.
     */
    Calendar clTimeF = Calendar.getInstance();
    Calendar clTimeM = Calendar.getInstance();
    Match match=null;
    structure.KujaPapaResult KujaResultM,KujaResultF;
    /**
     * PapaDiff is the male total minus the female total. A negative value selects the verdict
     * string that is paired with a false result in the final table.
     */
    float PapaValueF =0,PapaValueM=0,PapaDiff=0;
    structure.FinalResultStar finalResultsStar=new structure.FinalResultStar();
    /**
     * Each array holds name, lat, lon and zone at indices 0 to 3. The default record splits into
     * "TRIVANDRUM", "8:31N", "77:0E" and "+5:30", and each of the four indices is read directly
     * wherever the array is used.
     */
    String []placeF, placeM;
    structure.PapaExceptions papaExceptions=new structure.PapaExceptions();
    /**
     * Set from the papa_calculation_method preference. It is passed both to the papa table
     * calculation and to the PDF export, so the screen and the report use the same method.
     */
    boolean rasibased_papa =true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No layout is set in this method, so the views looked up below must already exist once
        // the base activity's onCreate has run.
        super.onCreate(savedInstanceState);

        // The adapter only reads activity fields when getItem is called, so it can be attached
        // before the first RefreshFragments fills those fields.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        tabLayout=findViewById(R.id.tabs);
        tabLayout .setupWithViewPager(mViewPager);
        coordinatorLayout = findViewById(R.id.main_content);
        // This must come after setupWithViewPager, because the tabs it labels are created from the
        // adapter's six pages.
        setupTabIcons();
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The FAB opens the export dialog, which produces and shares the report PDF.
                ShareAsPdf();
            }
        });

        // Restore preferences
        SharedPreferences settings = getSharedPreferences("ProphetPref", MODE_PRIVATE);

        // The numeric settings are stored as strings and parsed here. fontSize is later mapped to
        // the PDF font size in ShareAsPdf; for example, the default 24 becomes 9 + 10/3, which is
        // about 12.33.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        fontSize=Integer.parseInt(sp.getString("font_size" ,"24"));
        ChartStyle=Integer.parseInt(sp.getString("rasi_chart_style" ,"0"));
        ChartSize=Integer.parseInt(sp.getString("rasi_chart_size" ,"100"));
        ChartNos=Integer.parseInt(sp.getString("rasi_chart_nos_in_a_row" ,"1"));

        font = Typeface.createFromAsset(getAssets(), "fonts/PROPHMAL.TTF");
        // These defaults are used only when nothing has been saved yet. RefreshFragments writes
        // the times back in the same "dd MMM yyyy, hh:mm a" pattern, so later launches parse what
        // was stored.
        clTimeF = General.ExtractTime(settings.getString("TimeF","01 Jan 1981, 12:00 AM"));
        clTimeM = General.ExtractTime(settings.getString("TimeM","01 Jan 1982, 12:00 AM"));

        // Splitting the stored "name,lat,lon,zone" string gives the four-element place array. The
        // lat, lon and zone values are then converted to doubles for the planet and match
        // calculations.
        placeF=settings.getString("PlaceF","TRIVANDRUM,8:31N,77:0E,+5:30").split(",");
        LatF = General.LatLonToDouble(placeF[1]);
        LonF = General.LatLonToDouble(placeF[2]);
        TimZoneF = General.TimeZoneToDouble(placeF[3]);

        placeM=settings.getString("PlaceM","TRIVANDRUM,8:31N,77:0E,+5:30").split(",");
        LatM = General.LatLonToDouble(placeM[1]);
        LonM = General.LatLonToDouble(placeM[2]);
        TimZoneM = General.TimeZoneToDouble(placeM[3]);
        // Each exception flag defaults to true when unset. The same papaExceptions object goes to
        // the papa table, to the exception list in the papa footer and to the PDF export.
        papaExceptions.Ucham=sp.getBoolean("pref_ucham" ,true);
        papaExceptions.Neecham=sp.getBoolean("pref_neecha" ,true);
        papaExceptions.MoolaTrikona=sp.getBoolean("pref_moolaThrikona" ,true);
        papaExceptions.SwaShethram=sp.getBoolean("pref_swaShetram" ,true);
        papaExceptions.JupiterAspect=sp.getBoolean("pref_jupitarAspect" ,true);
        papaExceptions.Mowddyam=sp.getBoolean("pref_mowddyam" ,true);
        papaExceptions.Ret=sp.getBoolean("pref_retardetion" ,true);
        // A stored "0" selects the rasi-based papa method, and any other number selects the
        // alternative method.
        if(Integer.parseInt(sp.getString("papa_calculation_method" ,"0"))==0){
            rasibased_papa =true;
        }else{
            rasibased_papa =false;
        }

        // The first full computation. It fills every table the pager pages read and also saves the
        // restored records back to ProphetPref.
        RefreshFragments();
        setTitle("പൊരുത്തം");
        ///Init places search
        if (!Places.isInitialized()) {
            // The Places SDK must be initialised before onTimePlaceChanged builds Autocomplete
            // intents. The isInitialized check keeps this to one initialisation per process.
            Places.initialize(getApplicationContext(), getResources().getString(R.string.google_maps_key));
        }
    }
    /**
     * Builds the six pages on demand from the activity's current fields. Because it is a
     * FragmentStatePagerAdapter, a page is destroyed and rebuilt whenever getItemPosition reports
     * POSITION_NONE for it.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter{
        FragmentManager oFragmentManager;
        public SectionsPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
            oFragmentManager=supportFragmentManager;
        }
        @Override
        public Fragment getItem(int position) {
            switch(position){
                case 0:
                    // Passed to FragTableView together with mode 500. The points name cells of the
                    // GetMatchPanchanga table: rows 1 to 4 in columns 1 and 2 (date, place, zone
                    // and coordinates for each side), plus the labels in column 0 of rows 3 and 4.
                    ArrayList<Point> msp=new ArrayList<>();
                    msp.add(new Point(1,1));
                    msp.add(new Point(1,2));
                    msp.add(new Point(2,1));
                    msp.add(new Point(2,2));
                    msp.add(new Point(3,0));
                    msp.add(new Point(3,1));
                    msp.add(new Point(3,2));
                    msp.add(new Point(4,0));
                    msp.add(new Point(4,1));
                    msp.add(new Point(4,2));
                    return FragTableView.newInstance(500, "ദിവസം, പഞ്ചാംഗം","",  GetMatchPanchanga(match.PanF,match.PanM),msp);
                case 1:
                    return FragMatchRasiView.newInstance(PlntF.SVargas,PlntM.SVargas,PlntF.PlntNameSht);
                case 2:
                    // The heading joins the two entries from match.PanF[0][1] and match.PanM[0][1]
                    // with StarMatch row 10, columns 1 and 2. StarMatch must therefore have at
                    // least eleven rows.
                    return FragTableView.newInstance(1, "c\u00C8\u00B1Y\u00a8d\u00a1j\u00a4\u00b7\u00ab\n"+match.PanF[0][1]+", "+match.PanM[0][1]+"\n  = "+StarMatch[10][1]+" ("+StarMatch[10][2]+")","", StarMatch);
                case 3:
                    return FragTableView.newInstance(1, papa_hdline, papa_footer,papa);
                case 4:
                    // The footer stacks the dasa remarks, which RefreshFragments has already
                    // prefixed when they are longer than two characters.
                    return FragTableView.newInstance(1, dasa_heading,Santhi[1]+"\n"+EqualDasa[1], DasaMatch);
                case 5:
                    return FragTableView.newInstance(1, "o\u00d8\u00a5tX \u00a8d\u00a1j\u00a4\u00b7 dj\u00a2\u00a9m\u00a1bc\u00a1ek\u00ab",footer1,  FinalResultTbl);
            }
            return null;
        }

        @Override
        public int getItemPosition(Object object){
            Fragment f=(Fragment)object;
            oPooledFragments = new ArrayList<Fragment>(oFragmentManager.getFragments());
            if (oPooledFragments.contains(f))
                return POSITION_NONE;
            else
                return POSITION_UNCHANGED;
        }

        /**
         * Overwritten on every getItemPosition call and not read anywhere else.
         */
        ArrayList<Fragment> oPooledFragments;

        @Override
        public int getCount() {
            // Must equal the number of cases in getItem and the number of tabs labelled in
            // setupTabIcons.
            return 6;
        }
    }
    /**
     * When the adapter's data set changes, a TabLayout linked with setupWithViewPager rebuilds its
     * tabs and loses icons and text. For that reason RefreshFragments calls this again after
     * notifying the adapter. getTabAt returns null if fewer than six tabs exist.
     */
    private void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(R.drawable.ephemeris).setText("ദിവസം");
        tabLayout.getTabAt(1).setIcon(R.drawable.rasi_ch1).setText("രാശി");
        tabLayout.getTabAt(2).setIcon(R.drawable.starmatch).setText("നക്ഷത്രം");
        tabLayout.getTabAt(3).setIcon(R.drawable.papa).setText("പാപം");
        tabLayout.getTabAt(4).setIcon(R.drawable.dasa_prediction).setText("ദശ");
        tabLayout.getTabAt(5).setIcon(R.drawable.general_prediction).setText("ഫലം");
    }
    /**
     * The male date-time dialog applies the picked values only for a monthly, yearly or premium
     * user. Otherwise it shows the subscribe dialog and discards the pick. Only the five date and
     * time fields are copied into the existing clTimeM, so its other fields, such as seconds, are
     * kept.
     */
    private void ShowDateTimeDailogMale(){
        final WheelDailogDatePicker wheelDialogDatePicker = new WheelDailogDatePicker(context,clTimeM,new WheelDailogDatePicker.DatePickerListner() {
            @Override
            public void OnDoneButton(Dialog datedialog, Calendar calendar) {
                datedialog.dismiss();
                if(!isMonthlySubscribed() && !isYearlySubscribed() && !isPremiumPurchased()){
                    ShowSubscribeDialog();   return;
                }
                clTimeM.set(Calendar.HOUR_OF_DAY,calendar.get(Calendar.HOUR_OF_DAY));
                clTimeM.set(Calendar.MINUTE,calendar.get(Calendar.MINUTE));
                clTimeM.set(Calendar.YEAR,calendar.get(Calendar.YEAR));
                clTimeM.set(Calendar.MONTH,calendar.get(Calendar.MONTH));
                clTimeM.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH));
                RefreshFragments();
            }
            @Override
            public void OnCancelButton(Dialog datedialog) {
                datedialog.dismiss();
            }
        });
        wheelDialogDatePicker.show();
    }
    /**
     * The female date-time dialog copies the same five fields into clTimeF and refreshes, and it
     * has no subscription check.
     */
    private void ShowDateTimeDailogFemale(){
        final WheelDailogDatePicker wheelDialogDatePicker = new WheelDailogDatePicker(context,clTimeF,new WheelDailogDatePicker.DatePickerListner() {

            @Override
            public void OnDoneButton(Dialog datedialog, Calendar calendar) {
                datedialog.dismiss();
                clTimeF.set(Calendar.HOUR_OF_DAY,calendar.get(Calendar.HOUR_OF_DAY));
                clTimeF.set(Calendar.MINUTE,calendar.get(Calendar.MINUTE));
                clTimeF.set(Calendar.YEAR,calendar.get(Calendar.YEAR));
                clTimeF.set(Calendar.MONTH,calendar.get(Calendar.MONTH));
                clTimeF.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH));
                RefreshFragments();
            }
            @Override
            public void OnCancelButton(Dialog datedialog) {
                datedialog.dismiss();
            }
        });
        wheelDialogDatePicker.show();
    }
    private void ShowTimeZoneDailogF(){
        // The picker starts from the current zone string. On Done, the first comma-separated part
        // of the chosen group is taken from index 3 onward; a part such as "GMT+5:30" becomes
        // "+5:30", the same form the rest of the code prefixes with "GMT".
        final WheelDailogTimeZonePicker wheelDialogTimeZonePicker = new WheelDailogTimeZonePicker(context,placeF[3],new WheelDailogTimeZonePicker.TimeZonePickerListner() {
            @Override
            public void OnCancelButton(Dialog time_zone_dialog) {
                time_zone_dialog.dismiss();
            }

            @Override
            public void OnDoneButton(Dialog time_zone_dialog, int selpos, String time_zone_group) {
                time_zone_dialog.dismiss();
                // Only the zone element changes here. Lat and lon are still recomputed so that all
                // three derived values are updated together before the refresh.
                placeF[3] =time_zone_group.split(",")[0].substring(3);
                LatF = General.LatLonToDouble(placeF[1]);
                LonF = General.LatLonToDouble(placeF[2]);
                TimZoneF = General.TimeZoneToDouble(placeF[3]);
                RefreshFragments();
            }
        });
        wheelDialogTimeZonePicker.show();
    }
    private void ShowTimeZoneDailogM(){
        final WheelDailogTimeZonePicker wheelDialogTimeZonePicker = new WheelDailogTimeZonePicker(context,placeM[3],new WheelDailogTimeZonePicker.TimeZonePickerListner() {
            @Override
            public void OnCancelButton(Dialog time_zone_dialog) {
                time_zone_dialog.dismiss();
            }

            @Override
            public void OnDoneButton(Dialog time_zone_dialog, int selpos, String time_zone_group) {
                time_zone_dialog.dismiss();
                // Same handling for the male record: the zone element is replaced and all three
                // derived values are recomputed.
                placeM[3] =time_zone_group.split(",")[0].substring(3);
                LatM = General.LatLonToDouble(placeM[1]);
                LonM = General.LatLonToDouble(placeM[2]);
                TimZoneM = General.TimeZoneToDouble(placeM[3]);
                RefreshFragments();
            }
        });
        wheelDialogTimeZonePicker.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.compatibility_menu, menu);
        return true;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == 0) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                String str = data.getStringExtra("SelectedPlace");
                // ValidateLatLonTimeZone returns text, and text longer than three characters is
                // treated as an error message. In that case the toast shows it and the current
                // place stays unchanged.
                String err= General.ValidateLatLonTimeZone(str);
                if(err.length()>3){
                    Toast.makeText(context,err, Toast.LENGTH_LONG).show();
                    return;
                }
                // The picked "name,lat,lon,zone" string replaces the whole female place array, and
                // the derived doubles follow from its indices 1 to 3.
                placeF = str.split(",");

                LatF = General.LatLonToDouble(placeF[1]);
                LonF = General.LatLonToDouble(placeF[2]);
                TimZoneF = General.TimeZoneToDouble(placeF[3]);
                RefreshFragments();
            }
        }
        else if (requestCode == 1) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                String str = data.getStringExtra("SelectedPlace");
                String err= General.ValidateLatLonTimeZone(str);
                if(err.length()>3){
                    Toast.makeText(context,err, Toast.LENGTH_LONG).show();
                    return;
                }
                // Same as the female branch: the male place array is replaced only after
                // validation passes.
                placeM = str.split(",");

                LatM = General.LatLonToDouble(placeM[1]);
                LonM = General.LatLonToDouble(placeM[2]);
                TimZoneM = General.TimeZoneToDouble(placeM[3]);
                RefreshFragments();
            }
        }else if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_FEMALE) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                LatLng ltlng=place.getLatLng();
                // Degrees are scaled to millionths and cast to int, which truncates toward zero,
                // so a latitude of 8.5241 becomes 8524100. The current female zone is passed in so
                // that the zone survives the place change.
                String str= General.LatLonIntegerToString((int)(ltlng.latitude*1000000),(int)(ltlng.longitude*1000000),"GMT"+placeF[3]+",time");
                // The place name is put in front before splitting. The split must yield name, lat,
                // lon and zone at indices 0 to 3 for the lookups that follow.
                placeF =(place.getName()+","+str).split(",");
                LatF = General.LatLonToDouble(placeF[1]);
                LonF = General.LatLonToDouble(placeF[2]);
                TimZoneF = General.TimeZoneToDouble(placeF[3]);
                RefreshFragments();
            }
        }else if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_MALE) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                LatLng ltlng=place.getLatLng();
                // Same conversion for the male side, keeping the current male zone.
                String str= General.LatLonIntegerToString((int)(ltlng.latitude*1000000),(int)(ltlng.longitude*1000000),"GMT"+placeM[3]+",time");
                placeM =(place.getName()+","+str).split(",");
                LatM = General.LatLonToDouble(placeM[1]);
                LonM = General.LatLonToDouble(placeM[2]);
                TimZoneM = General.TimeZoneToDouble(placeM[3]);
                RefreshFragments();
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        DatePickerDialog.OnDateSetListener DateListenerFemale;
        TimePickerDialog.OnTimeSetListener TimeListenerFemale;
        DatePickerDialog.OnDateSetListener DateListenerMale;
        TimePickerDialog.OnTimeSetListener TimeListenerMale;

        switch (item.getItemId()) {
            case R.id.itemDateFemale:
                DateListenerFemale = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                        // Only the date fields are changed, so the female time of day stays as it
                        // was.
                        clTimeF.set(Calendar.YEAR, year);
                        clTimeF.set(Calendar.MONTH, monthOfYear);
                        clTimeF.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                        RefreshFragments();
                    }
                };
                DatePickerDialog DateF = new DatePickerDialog(context,DateListenerFemale,clTimeF.get(Calendar.YEAR),clTimeF.get(Calendar.MONTH),clTimeF.get(Calendar.DAY_OF_MONTH));
                DateF.show();
                return true;
            case R.id.itemDateMale:
                DateListenerMale = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                        // The date picker is shown to every user, but the picked male date is
                        // applied only for a monthly, yearly or premium user. Anyone else gets the
                        // subscribe dialog.
                        if(isMonthlySubscribed() || isYearlySubscribed() || isPremiumPurchased() ){
                            clTimeM.set(Calendar.YEAR, year);
                            clTimeM.set(Calendar.MONTH, monthOfYear);
                            clTimeM.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                            RefreshFragments();
                        }else{
                            ShowSubscribeDialog();
                        }

                    }
                };
                DatePickerDialog DateM = new DatePickerDialog(context,DateListenerMale,clTimeM.get(Calendar.YEAR),clTimeM.get(Calendar.MONTH),clTimeM.get(Calendar.DAY_OF_MONTH));
                DateM.show();
                return true;

            case R.id.itemTimeFemale:
                TimeListenerFemale = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
                        clTimeF.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        clTimeF.set(Calendar.MINUTE, minute);
                        RefreshFragments();
                    }
                };
                // The final false asks for a 12-hour picker, matching the "hh:mm a" pattern the
                // times are saved in.
                TimePickerDialog TimeF = new TimePickerDialog(context,TimeListenerFemale,clTimeF.get(Calendar.HOUR_OF_DAY),clTimeF.get(Calendar.MINUTE),false);
                TimeF.show();
                return true;
            case R.id.itemTimeMale:
                TimeListenerMale = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
                        clTimeM.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        clTimeM.set(Calendar.MINUTE, minute);
                        RefreshFragments();

                    }
                };
                TimePickerDialog TimeM = new TimePickerDialog(context,TimeListenerMale,clTimeM.get(Calendar.HOUR_OF_DAY),clTimeM.get(Calendar.MINUTE),false);
                TimeM.show();
                return true;
            case R.id.itemPlaceFemale:
                // The map picker returns its "name,lat,lon,zone" string in the "SelectedPlace"
                // extra, and request code 0 routes it to the female branch of onActivityResult.
                Intent place_pickerF = new Intent(context, MyMapActivity.class);
                startActivityForResult(place_pickerF, 0);
                return true;
            case R.id.itemPlaceMale:
                Intent place_pickerM = new Intent(context, MyMapActivity.class);
                // Request code 1 routes the result to the male branch.
                startActivityForResult(place_pickerM, 1);
                return true;
            case R.id.itemDateTimeFemale:
                ShowDateTimeDailogFemale();
                return true;
            case R.id.itemDateTimeMale:
                ShowDateTimeDailogMale();
                return true;
            case R.id.itemOpenFemale:
                OpenDataFemale();
                return true;
            case R.id.itemOpenMale:
                OpenDataMale();
                return true;
            case R.id.itemSaveFemale:
                SaveDataFemale();
                return true;
            case R.id.itemSaveMale:
                SaveDataMale();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Rebuilds every derived value from the two records, in an order that matters. The planets
     * must exist before the papa table and the Kuja analysis. The star table fills
     * finalResultsStar before final row 0 reads it. The papa table must exist before its totals
     * are parsed. The dasa strings are read from match after GetDasaMatchTable runs.
     */
    private void RefreshFragments(){
        PlntF = new Planets(LatF, LonF, TimZoneF, clTimeF.getTime(), false);
        PlntM = new Planets(LatM, LonM, TimZoneM, clTimeM.getTime(), false);
        match = new Match(TimZoneF,clTimeF,TimZoneM,clTimeM);
        // finalResultsStar is passed in and read afterwards for its StrResult and floatMarks.
        StarMatch=match.GetStarMatchTable(finalResultsStar);
        papa = match.GetPapaValueTable(PlntF,PlntM,papaExceptions, rasibased_papa);
        // The totals are stored as text in column 7 of rows 4 and 9. parseFloat throws if either
        // cell is not a number.
        PapaValueF =Float.parseFloat(papa[4][7]);
        PapaValueM = Float.parseFloat(papa[9][7]);
        PapaDiff=PapaValueM - PapaValueF;
        KujaResultM      = PlntM.GetKujaPapaAnalysis(true);
        KujaResultF      = PlntF.GetKujaPapaAnalysis(true);
        papa_footer="o\u00ae\u00b1Y\u00a3 : "+KujaResultF.KujaPapaRemark+"\nd\u00a4j\u00a4nu : "+KujaResultM.KujaPapaRemark;
        papa_footer=papa_footer+"\n\n"+General.BuildPapaExceptionsListStr(papaExceptions);
        papa_hdline=General.BuildMatchPapaPolicyStr(rasibased_papa);
        // The headline is male total minus female total. For example, 12.5 and 10.0 give "12.5 -
        // 10.0 = 2.5", and since the result is not negative, the second suffix is shown.
        papa_hdline+="\n"+papa[9][7]+" - "+papa[4][7]+" = "+Float.toString(PapaDiff)+ (PapaDiff < 0.0? " (Abh\u00ab)":" (D\u00b7h\u00ab)");

        // Built from the first element of each Moon array and from both birth dates converted to
        // day counts.
        DasaMatch=match.GetDasaMatchTable(match.MoonF[0],match.MoonM[0], General.DateToDays(clTimeF), General.DateToDays(clTimeM),true);
        // Each result string must contain an "&" so that index 1 exists after the split. Otherwise
        // the next lines throw.
        Santhi=match.DasaSanthiResult.split("&");EqualDasa=match.EqualDasaResult.split("&");
        // The label prefix is added only when the remark is longer than two characters, so an
        // empty or very short remark stays bare.
        if(Santhi[1].length()>2)Santhi[1]="am\u00a1o\u00dc\u00a2 : "+Santhi[1];
        if(EqualDasa[1].length()>2)EqualDasa[1]="oham : "+EqualDasa[1];
        dasa_heading= "am\u00a1o\u00dc\u00a2 \u00a8d\u00a1j\u00a4\u00b7\u00ab: "+Santhi[0]+"\noham \u00a8d\u00a1j\u00a4\u00b7\u00ab: "+EqualDasa[0];

        FinalResultTbl[0][0]=" 1. ";FinalResultTbl[0][1]="c\u00C8\u00B1Y\u00a8d\u00a1j\u00a4\u00b7\u00ab";FinalResultTbl[0][2]=finalResultsStar.StrResult;
        // The row passes when the star marks are at least 4: 4.0 passes and 3.5 fails.
        result[0]= finalResultsStar.floatMarks >=4 ? true:false;
        FinalResultTbl[1][0]=" 2. ";FinalResultTbl[1][1]="d\u00a1do\u00a1h\u00ac\u00a8d\u00a1j\u00a4\u00b7\u00ab ";
        // A PapaDiff of exactly zero takes the else branch and passes.
        if(PapaDiff<0) { FinalResultTbl[1][2]=" Abh\u00ab";result[1]=false; }else{ FinalResultTbl[1][2]=" D\u00b7h\u00ab";result[1]=true; }
        FinalResultTbl[2][0]=" 3. ";FinalResultTbl[2][1]="J\u00a4Q\u00a9a\u00a1ndj\u00a2p\u00a1j\u00ab";
        // The row passes when neither side or both sides have Kuja papa. If only one side has it,
        // the row fails when either side's KujPos is 7 or 8, and otherwise a third verdict string
        // is shown that still counts as a pass.
        if( !KujaResultM.haveKujaPapa && !KujaResultF.haveKujaPapa){
            FinalResultTbl[2][2]="D\u00b7h\u00ab";result[2]=true;
        }else if (KujaResultM.haveKujaPapa && KujaResultF.haveKujaPapa){
            FinalResultTbl[2][2]="D\u00b7h\u00ab";result[2]=true;
        }else if (KujaResultM.KujPos==7||KujaResultM.KujPos==8||KujaResultF.KujPos==7||KujaResultF.KujPos==8){
            FinalResultTbl[2][2]="Abh\u00ab";result[2]=false;
        }else{
            FinalResultTbl[2][2]="h\u00da\u00ach\u00ab";result[2]=true;
        }

        FinalResultTbl[3][0]=" 4. ";FinalResultTbl[3][1]="am\u00a1o\u00dc\u00a2 \u00a8d\u00a1j\u00a4\u00b7\u00ab";FinalResultTbl[3][2]=Santhi[0];
        // Rows 3 and 4 pass when their verdict begins with the same string that row 1 uses for a
        // pass.
        result[3]= FinalResultTbl[3][2].startsWith("D\u00b7h\u00ab")? true:false;
        FinalResultTbl[4][0]=" 5. ";FinalResultTbl[4][1]="oham\u00a1 \u00a8d\u00a1j\u00a4\u00b7\u00ab ";FinalResultTbl[4][2]=EqualDasa[0];
        result[4]= FinalResultTbl[4][2].startsWith("D\u00b7h\u00ab")? true:false;


        // This is the default footer. The all-five test is checked before the first-three test,
        // because any case passing all five also passes the first three.
        footer1=" g\u00a1jY\u00a3i \u00a9Q\u00a1Y\u00a2nl\u00a2b\u00a2\u00b1dJ\u00a1j\u00ab l\u00a2l\u00a1pf\u00dc\u00b7\u00a2c\u00ae Ac\u00a4\u00a9i\u00a1Q\u00ach\u00a1i Q\u00a1YJ\u00b9q\u00bf. ";
        if(result[0] && result[1] && result[2] && result[3] && result[4]  ){
            footer1=" g\u00a1jY\u00a3i\u00a9Q\u00a1Y\u00a2nl\u00a2b\u00a2\u00b1dJ\u00a1j\u00ab l\u00a2l\u00a1pf\u00dc\u00b7\u00a2c\u00ae Ac\u00a4\u00a9i\u00a1Q\u00ach\u00a1i Q\u00a1YJ\u00b9q\u00a1X\u00ae. ";
        }else if(result[0] && result[1] && result[2] ){
            // Chosen when star, papa and Kuja rows pass but at least one dasa row fails.
            footer1=" g\u00a1jY\u00a3i\u00a9Q\u00a1Y\u00a2nl\u00a2b\u00a2\u00b1dJ\u00a1j\u00ab \u00a8d\u00a1j\u00a4\u00b7\u00ab h\u00da\u00achh\u00a1i\u00a2 JX\u00b4\u00a1\u00b4\u00a1\u00ab.  ";
        }
        // notifyDataSetChanged leads to getItemPosition reporting POSITION_NONE, so each live page
        // is rebuilt. The tab rebuild that follows drops the labels, which setupTabIcons restores.
        mSectionsPagerAdapter.notifyDataSetChanged();
        setupTabIcons() ;
        // Both records are saved under the keys that onCreate reads back and that ShareAsPdf
        // passes to the export. commit writes synchronously, so a later export reads the current
        // values.
        SharedPreferences settings = getSharedPreferences("ProphetPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        SimpleDateFormat df2 = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
        editor.putString("PlaceF", placeF[0]+","+placeF[1]+","+placeF[2]+","+placeF[3]);
        editor.putString("PlaceM", placeM[0]+","+placeM[1]+","+placeM[2]+","+placeM[3]);
        editor.putString("TimeF", df2.format(clTimeF.getTime()));
        editor.putString("TimeM", df2.format(clTimeM.getTime()));
        editor.commit();
    }
    @Override
    public void onAttachFragment(Fragment fragment){
        if (fragment instanceof FragTableView) {
            FragTableView frag = (FragTableView) fragment;
            frag.setOnTimePlaceChangeListener(this);
        }
    }
    @Override
    public void onTimePlaceChanged(int CalOption,int PlaceNo) {
        if(CalOption ==1 ){ //time
            if(PlaceNo ==1){
                ShowDateTimeDailogFemale();
            }else{
                ShowDateTimeDailogMale();
            }
        }else if(CalOption ==2 ){ // search place
            if( PlaceNo ==1) {
                List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);
                Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
                        .build(this);
                startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_FEMALE);
            }else{
                List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);
                Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
                        .build(this);
                startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_MALE);
            }

        }else{
            if(PlaceNo ==1){
                ShowTimeZoneDailogF();
            }else{
                ShowTimeZoneDailogM();
            }
        }

    }
    /**
     * The box suggests the saved records as text. Open accepts only text that splits on "@" into
     * exactly three parts (name, time and place), and then replaces the female time and place with
     * the parsed values.
     */
    private void OpenDataFemale(){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View OpenDb = layoutInflater.inflate(R.layout.customer_open, null);
        final AutoCompleteTextView CustomerDetails = OpenDb.findViewById(R.id.nameView);
        final DatabaseHandler db = new DatabaseHandler(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.list_item, db.getAllCustomerInStrArray());
        CustomerDetails.setAdapter(adapter);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Open Female Data").setView(OpenDb)
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,int id){
                        String[] dbstr= CustomerDetails.getText().toString().split("@");
                        if(dbstr.length == 3){
                            // ExtractTime returns a new Calendar, so clTimeF is replaced here
                            // rather than edited in place.
                            clTimeF =General.ExtractTime(dbstr[1]);
                            placeF = dbstr[2].split(",");
                            LatF = General.LatLonToDouble(placeF[1]);
                            LonF = General.LatLonToDouble(placeF[2]);
                            TimZoneF = General.TimeZoneToDouble(placeF[3]);
                            RefreshFragments();
                        }
                        else{
                            Toast.makeText(context, "Error, data not in the needed format!",Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                })
                .setNeutralButton("Delete", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,int id){
                        String[] dbstr= CustomerDetails.getText().toString().split("@");
                        // Only the text before the first "@" is used as the name, so either a
                        // typed name or a whole suggestion can be deleted. A return value below 1
                        // means no record matched.
                        int ids = db.deleteCustomerByName(dbstr[0]);
                        if (ids < 1){
                            Toast.makeText(context, dbstr[0]+ " not found, not deleted", Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(context, dbstr[0]+ ",  deleted record", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int id){

                    }
                }).setIcon(R.drawable.open);
        // create alert dialog
        AlertDialog alertD = alertDialogBuilder.create();
        alertD.show();
    }
    /**
     * Same open-and-delete flow as the female dialog, but it loads into the male time and place
     * fields.
     */
    private void OpenDataMale(){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View OpenDb = layoutInflater.inflate(R.layout.customer_open, null);
        final AutoCompleteTextView CustomerDetails = OpenDb.findViewById(R.id.nameView);
        final DatabaseHandler db = new DatabaseHandler(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.list_item, db.getAllCustomerInStrArray());
        CustomerDetails.setAdapter(adapter);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Open Male Data").setView(OpenDb)
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,int id){
                        String[] dbstr= CustomerDetails.getText().toString().split("@");
                        if(dbstr.length == 3){
                            // The male Calendar is replaced by the parsed one, and the male place
                            // and derived doubles are updated before the refresh.
                            clTimeM =General.ExtractTime(dbstr[1]);
                            placeM = dbstr[2].split(",");
                            LatM = General.LatLonToDouble(placeM[1]);
                            LonM = General.LatLonToDouble(placeM[2]);
                            TimZoneM = General.TimeZoneToDouble(placeM[3]);
                            RefreshFragments();
                        }
                        else{
                            Toast.makeText(context, "Error, data not in the needed format!",Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                })
                .setNeutralButton("Delete", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,int id){
                        String[] dbstr= CustomerDetails.getText().toString().split("@");
                        // The delete again matches on the text before the first "@".
                        int ids = db.deleteCustomerByName(dbstr[0]);
                        if (ids < 1){
                            Toast.makeText(context, dbstr[0]+ " not found, not deleted", Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(context, dbstr[0]+ ",  deleted record", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int id){

                    }
                }).setIcon(R.drawable.open);
        // create alert dialog
        AlertDialog alertD = alertDialogBuilder.create();
        alertD.show();
    }
    /**
     * The dialog shows the current female time and place and saves them under the entered name.
     * The time is written with GetDateStringBig and the place as four comma-joined parts, which is
     * the "@"-separated shape the open dialogs split. An empty name is rejected without saving.
     */
    private void SaveDataFemale(){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View DialogView = layoutInflater.inflate(R.layout.customer_save, null);
        ((TextView)DialogView.findViewById(R.id.tvDateTime)).setText("Time: "+General.GetDateStringBig(clTimeF.getTime()));
        ((TextView)DialogView.findViewById(R.id.tvLocation)).setText("Place: "+placeF[0]+","+placeF[1]+","+placeF[2]+","+placeF[3]);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Save female data").setView(DialogView)
                .setPositiveButton("Save",new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int id){
                        String Name=((EditText)DialogView.findViewById(R.id.editTextName)).getText().toString();
                        if(Name.length()>0) {
                            DatabaseHandler db = new DatabaseHandler(context);
                            // addCustomer returns the row number shown in the toast.
                            long row=db.addCustomer(new Customers(Name, General.GetDateStringBig(clTimeF.getTime()), placeF[0]+","+placeF[1]+","+placeF[2]+","+placeF[3]));
                            Toast.makeText(context,"Record saved in row "+row, Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(context,"Not saved! Name should not be empty",Toast.LENGTH_LONG).show();
                        }
                    }}).setIcon(R.drawable.save)
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int id){
                    }
                });
        // create alert dialog
        alertDialogBuilder.create().show();
    }
    /**
     * Same save flow as the female dialog, using the male time and place.
     */
    private void SaveDataMale(){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View DialogView = layoutInflater.inflate(R.layout.customer_save, null);
        ((TextView)DialogView.findViewById(R.id.tvDateTime)).setText("Time: "+General.GetDateStringBig(clTimeM.getTime()));
        ((TextView)DialogView.findViewById(R.id.tvLocation)).setText("Place: "+placeM[0]+","+placeM[1]+","+placeM[2]+","+placeM[3]);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Save male data").setView(DialogView)
                .setPositiveButton("Save",new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int id){
                        String Name=((EditText)DialogView.findViewById(R.id.editTextName)).getText().toString();
                        if(Name.length()>0) {
                            DatabaseHandler db = new DatabaseHandler(context);
                            long row=db.addCustomer(new Customers(Name, General.GetDateStringBig(clTimeM.getTime()), placeM[0]+","+placeM[1]+","+placeM[2]+","+placeM[3]));
                            Toast.makeText(context,"Record saved in row "+row, Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(context,"Not saved! Name should not be empty",Toast.LENGTH_LONG).show();
                        }
                    }}).setIcon(R.drawable.save)
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int id){
                    }
                });
        // create alert dialog
        alertDialogBuilder.create().show();
    }
    /**
     * The permission request does not block: the export dialog opens at once, whatever the user
     * later answers. The report is built from the records RefreshFragments last saved to
     * ProphetPref, not from the fields in memory.
     */
    private void ShareAsPdf() {
        int permissionCheck = ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) requestWriteSDcardPermission();

        final SharedPreferences mySharedPreferences = getSharedPreferences("ProphetPref", MODE_PRIVATE);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View DialogView = layoutInflater.inflate(R.layout.export_match, null);
        // The dialog settings come from this activity's own getPreferences file, which is separate
        // from ProphetPref.
        LoadDialogePreference(DialogView);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("\u0d05\u0d2f\u0d15\u0d4d\u0d15\u0d41\u0d15");
        builder.setView(DialogView);
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int id){

                // The dialog's check boxes and licence text are read into the options and also
                // saved for next time.
                final  structure.MatchReportOptions rptOptions=SaveDialogePreference(DialogView);

                if(rptOptions.FmName.length()< 1){
                    Toast.makeText(context, "Name should not be empty...",Toast.LENGTH_LONG).show();
                    return;
                }
                // The progress dialog is indeterminate and stays up until the UI-thread runnable
                // below dismisses it, on success or on failure.
                final ProgressDialog progress =ProgressDialog.show(context, "", "Saving \u0d1c\u0d3e\u0d24\u0d15\u0d2a\u0d4a\u0d30\u0d41\u0d24\u0d4d\u0d24\u0d02 ...\n  SdCard/Prophet/"+rptOptions.FmName+".pdf   \n  Please wait ...", true);
                // The PDF is written on a worker thread. Dismissing the progress dialog, showing
                // toasts and starting the chooser are posted back with runOnUiThread.
                new Thread(new Runnable(){
                    public void run(){
                        PdfExportMatch pdfexmatch =new PdfExportMatch(rptOptions,mySharedPreferences.getString("TimeF","01 Jan 1981, 12:00 AM"), mySharedPreferences.getString("PlaceF","TRIVANDRUM,8:31N,77:0E,+5:30"),mySharedPreferences.getString("TimeM","01 Jan 1981, 12:00 AM"),mySharedPreferences.getString("PlaceM","TRIVANDRUM,8:31N,77:0E,+5:30") );
                        // A failure is logged and told in a toast, and then nothing is shared.
                        boolean saved = false;
                        try{
                            // The font size passed in is 9 + (fontSize - 14) / 3, worked out in
                            // float. The default 24 gives about 12.33, and 14 gives 9.
                            pdfexmatch.SaveDocument(context,ChartStyle,(9+(fontSize-14)/3),papaExceptions,rasibased_papa);
                            saved = true;
                        }catch (FileNotFoundException e){
                            e.printStackTrace();
                        }catch (DocumentException docEx){
                            docEx.printStackTrace();
                        }catch (MalformedURLException ue){
                            ue.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // A final copy is needed so the UI runnable can read the outcome.
                        final boolean pdfSaved = saved;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progress.dismiss();
                                if (!pdfSaved) {
                                    Toast.makeText(context, "Not saved! Could not write SdCard/Prophet/" + rptOptions.FmName + ".pdf", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                final  String TxtToShare="Hello, \nPlease find attached marriage compatibility report. This report is generated by " +
                                        "an Android application ACME ASTRO. You may download the App from www.acme-astro.example " +
                                        "or from Google Play Store https://play.google.com/store/apps/details?id="+getPackageName();
                                // The file is found by the same folder and name that the progress
                                // message shows. getUriForFile needs a provider declared under
                                // this authority whose paths cover the file; otherwise it throws.
                                final File outputFile = new File(Environment.getExternalStorageDirectory()+"/Prophet", rptOptions.FmName+".pdf");
                                final Uri uriToImage = FileProvider.getUriForFile(getApplicationContext(),"bramevik.prophet.astrology.malayalam.Subscribe",outputFile);
                                final List<Intent> targetedShareIntents = new ArrayList<Intent>();
                                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
                                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // Lists every activity that accepts a plain-text ACTION_SEND. If
                                // the list is empty, no chooser is shown.
                                List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);
                                if (!resInfos.isEmpty()){

                                    // only Bluetooth, mail and WhatsApp targets are offered
                                    for (ResolveInfo resInfo : resInfos){
                                        String packageName = resInfo.activityInfo.packageName;
                                        final Intent intent = new Intent(Intent.ACTION_SEND);
                                        // Matching is by lowercase substring: "blue" or "whatsapp"
                                        // in the package name, or "mail" in the activity class
                                        // name. WhatsApp targets get the PDF MIME type, and the
                                        // rest get text/plain.
                                        if (packageName.toLowerCase().contains("blue") == true || resInfo.activityInfo.name.toLowerCase().contains("mail") == true || packageName.toLowerCase().contains("whatsapp") == true ){
                                            if(packageName.toLowerCase().contains("whatsapp") == true){
                                                intent.setType("application/pdf");
                                            }else{
                                                intent.setType("text/plain");
                                            }
                                            intent.putExtra(Intent.EXTRA_SUBJECT, rptOptions.FmName+" & "+rptOptions.MlName+", Marriage compatibility report");
                                            intent.putExtra(Intent.EXTRA_TEXT,    TxtToShare);
                                            intent.putExtra(Intent.EXTRA_STREAM,  uriToImage);
                                            intent.setPackage(packageName);
                                            targetedShareIntents.add(intent);
                                        }
                                    }
                                    if (!targetedShareIntents.isEmpty()) {
                                        // The first filtered intent becomes the chooser's main
                                        // target, and the rest are added as extra initial intents.
                                        // If nothing matched, nothing is shown.
                                        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share Match report via");
                                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                                        startActivity(chooserIntent);
                                    }
                                }
                            }
                        });
                    }
                }).start();
            }
        });
        builder.setIcon(R.drawable.ic_whatsapp)
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int id){
                    }
                });
        builder.create().show();
    }
    /**
     * Builds an 11-by-3 table. Row 0 holds the column headers, rows 1 to 4 hold date, place, zone
     * and coordinates for each record, and rows 5 to 10 copy the first six rows of both panchanga
     * arrays with labels from the female one. Both arrays need at least six rows of two columns.
     */
    private String[][] GetMatchPanchanga(String[][] PanVasaraF,String [][] PanVasaraM){
        String PanValueTbl[][] = new String[11][3] ;
        PanValueTbl[0][1] = "o\u00ae\u00b1Y\u00a3";	PanValueTbl[0][2] ="d\u00a4j\u00a4nu";
        //Vasara datas
        PanValueTbl[1][0] = "Qccohi\u00ab";	PanValueTbl[1][1] = General.GetDateStringBig(clTimeF.getTime()); PanValueTbl[1][2] = General.GetDateStringBig(clTimeM.getTime());
        PanValueTbl[2][0] = "Qcc\u00cck\u00ab";PanValueTbl[2][1] = placeF[0];                                  PanValueTbl[2][2] = placeM[0];
        PanValueTbl[3][0] = "Time Zone";                              PanValueTbl[3][1] = "GMT "+placeF[3];                      PanValueTbl[3][2] = "GMT "+placeM[3];
        PanValueTbl[4][0] = "Lat,Lon..";                              PanValueTbl[4][1] = placeF[1]+","+placeF[2]+","+placeF[3]; PanValueTbl[4][2] = placeM[1]+","+placeM[2]+","+placeM[3];

        PanValueTbl[5][0] = PanVasaraF[0][0];PanValueTbl[5][1] = PanVasaraF[0][1];PanValueTbl[5][2] = PanVasaraM[0][1];
        PanValueTbl[6][0] = PanVasaraF[1][0];PanValueTbl[6][1] = PanVasaraF[1][1];PanValueTbl[6][2] = PanVasaraM[1][1];
        PanValueTbl[7][0] = PanVasaraF[2][0];PanValueTbl[7][1] = PanVasaraF[2][1];PanValueTbl[7][2] = PanVasaraM[2][1];
        PanValueTbl[8][0] = PanVasaraF[3][0];PanValueTbl[8][1] = PanVasaraF[3][1];PanValueTbl[8][2] = PanVasaraM[3][1];
        PanValueTbl[9][0] = PanVasaraF[4][0];PanValueTbl[9][1] = PanVasaraF[4][1];PanValueTbl[9][2] = PanVasaraM[4][1];
        PanValueTbl[10][0]= PanVasaraF[5][0];PanValueTbl[10][1]= PanVasaraF[5][1];PanValueTbl[10][2]= PanVasaraM[5][1];
        return PanValueTbl;
    }
    /**
     * Fills the export dialog from the saved choices. Names default to empty, every check box
     * defaults to checked, and the licence field defaults to "Licenced To".
     */
    private void LoadDialogePreference(View v){
        SharedPreferences mySharedPreferences = getPreferences(Activity.MODE_PRIVATE);
        ((EditText)v.findViewById(R.id.editTextFmName)).setText(mySharedPreferences.getString("FmName",""));
        ((EditText)v.findViewById(R.id.editTextMlName)).setText(mySharedPreferences.getString("MlName",""));
        ((CheckBox)v.findViewById(R.id.cbFaceMatch)).setChecked(mySharedPreferences.getBoolean("FaceMatch", true));
        ((CheckBox)v.findViewById(R.id.cbStarMatch)).setChecked(mySharedPreferences.getBoolean("StarMatch", true));
        ((CheckBox)v.findViewById(R.id.cbPapaMatch)).setChecked(mySharedPreferences.getBoolean("PapaMatch", true));
        ((CheckBox)v.findViewById(R.id.cbDasaMatch)).setChecked(mySharedPreferences.getBoolean("DasaMatch", true));
        ((CheckBox)v.findViewById(R.id.cbFinalMatch)).setChecked(mySharedPreferences.getBoolean("FinalMatch", true));
        ((EditText)v.findViewById(R.id.editTextLicencedTo)).setText(mySharedPreferences.getString("LicencedTo", "Licenced To"));
    }
    /**
     * Reads the export dialog into a new options object and saves the check boxes and licence text
     * with a synchronous commit before returning it.
     */
    private structure.MatchReportOptions SaveDialogePreference(View v){
        structure.MatchReportOptions rptOptions=new structure.MatchReportOptions();
        rptOptions.FmName=((EditText)v.findViewById(R.id.editTextFmName)).getText().toString();
        rptOptions.MlName=((EditText)v.findViewById(R.id.editTextMlName)).getText().toString();
        SharedPreferences mySharedPreferences = getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();

        rptOptions.FaceMatch=((CheckBox)v.findViewById(R.id.cbFaceMatch)).isChecked();
        editor.putBoolean("FaceMatch", rptOptions.FaceMatch );

        rptOptions.StarMatch=((CheckBox)v.findViewById(R.id.cbStarMatch)).isChecked();
        editor.putBoolean("StarMatch", rptOptions.StarMatch);

        rptOptions.PapaMatch=((CheckBox)v.findViewById(R.id.cbPapaMatch)).isChecked();
        editor.putBoolean("PapaMatch", rptOptions.PapaMatch);

        rptOptions.DasaMatch=((CheckBox)v.findViewById(R.id.cbDasaMatch)).isChecked();
        editor.putBoolean("DasaMatch", rptOptions.DasaMatch);

        rptOptions.LicencedTo=((EditText)v.findViewById(R.id.editTextLicencedTo)).getText().toString();

        rptOptions.FinalResult=((CheckBox)v.findViewById(R.id.cbFinalMatch)).isChecked();
        editor.putBoolean("FinalMatch", rptOptions.FinalResult);
        editor.putString("LicencedTo", rptOptions.LicencedTo);

        editor.commit();
        return rptOptions;
    }
    /**
     * If a rationale should be shown, an indefinite snackbar asks for the permission only when OK
     * is tapped. Otherwise the request goes out at once. Either way, the answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestWriteSDcardPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar.make(coordinatorLayout, "Write external storage permission is needed to write PDF file in SD Card", Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(CompatibilityActivity2.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_WRITE_EXTERNAL_STORAGE);
                }
            }).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a single granted result counts as success. Either outcome is only reported in a
        // snackbar and does not restart an export. Other request codes are passed to the base
        // activity.
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            // Received permission result for writing external memory permission.
            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Write external storage permission has been granted
                Snackbar.make(coordinatorLayout, "Write external storage permission has been granted", Snackbar.LENGTH_SHORT).show();
            } else {
                Snackbar.make(coordinatorLayout, "Write external storage permission was not granted", Snackbar.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
