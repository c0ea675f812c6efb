/*
 * Displays almanac tables and a chart for one moment and place across a tabbed pager, along with
 * the pickers that change that moment or place and a flow that exports the tables as a PDF and
 * shares it. Every picker writes into clTime or the place fields and then calls RefreshFragments,
 * which recomputes Sun, MoonRahuKethu and Plnt and makes the adapter recreate its pages. The place
 * is held as four comma fields and parsed into Lat, Lon and TimZone; the map-picker branch stores
 * it under PlaceEph, and onCreate reads it back from there. Table pages report taps back through
 * onTimePlaceChanged, which onAttachFragment wires to each page as it attaches. Export first
 * stores time and place strings in ProphetPref, then writes the PDF on a worker thread and finally
 * offers a filtered share chooser on the UI thread.
 */
package bramevik.prophet.astrology.malayalam.Subscribe;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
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
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Shows nine pages of tables and charts for the moment in clTime at the place in place. Every time
 * or place change recomputes Sun, MoonRahuKethu and Plnt and rebuilds the pages.
 */
public class Ephemeris2 extends DrawerBasicActivity implements FragTableView.OnTimePlaceChangeListener
{

    /**
     * Request codes for the two runtime permission prompts; onRequestPermissionsResult tells the
     * answers apart by these values.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 0;
    private static final int REQUEST_IMEI = 1;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Request code for the Places autocomplete overlay; the map picker uses the literal 0, so
     * onActivityResult separates the two results by these numbers.
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 10;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;
	/**
	 * Per-moment computation built from Lat, Lon, TimZone and clTime; the pages and the MalDate
	 * and nazika pickers read from it, so it has to be rebuilt whenever any of those inputs
	 * change.
	 */
	private Planets Plnt;
    /**
     * Parsed from place[1], place[2] and place[3]; each place or zone change reparses all three
     * before RefreshFragments runs.
     */
    private double Lat, Lon,  TimZone;
    /**
     * Computed from clTime and TimZone alone, outside Plnt; pages 2 and 6 read it, so only
     * onCreate and RefreshFragments keep it in step with clTime.
     */
    double Sun;
    /**
     * The one moment every page shows; pickers change its fields in place, Now replaces the whole
     * instance, and each then calls RefreshFragments.
     */
    Calendar clTime = Calendar.getInstance();
	/**
	 * Four comma fields in the order the parsing code indexes them: name, latitude, longitude and
	 * time zone.
	 */
	String[] place; 
	/**
	 * Screen font size from the settings; the PDF export derives its own size from it, so 24 gives
	 * 9 + 10/3, about 12.33.
	 */
	float  fontSize = 24F;
	int ChartStyle = 0, ChartSize = 100, ChartNos = 1;
    /**
     * Result of Planets.MoonRahuKethu; only element 0 is read in this class.
     */
    double[] MoonRahuKethu;
    Typeface font;



    public Ephemeris2()
    {
		// Starts with four empty fields so that indexes up to place[3] exist before onCreate loads
		// the stored place.
		Plnt = null;place = new String[] {"","", "", ""}; 
	}
	///// For Time & Date   	/////////
    TimePickerDialog.OnTimeSetListener TimeListener =
    		new TimePickerDialog.OnTimeSetListener()
            {
				// Changes hour and minute only and keeps the date; this path has no subscription
				// check, unlike the two date paths.
				public void onTimeSet(TimePicker tp, int HourofDay, int min) 
                {
					clTime.set(Calendar.HOUR_OF_DAY, HourofDay);
					clTime.set(Calendar.MINUTE, min);
					RefreshFragments();
				}
            };
    
    DatePickerDialog.OnDateSetListener  DateListener =
    		new DatePickerDialog.OnDateSetListener ()
    		{
				public void onDateSet(DatePicker datepicker, int year, int month, int day) 
				{
                    // When none of the three subscription checks holds, the subscribe dialog is
                    // shown and clTime is left as it was, so the date does not move.
                    if(!isMonthlySubscribed() && !isYearlySubscribed() && !isPremiumPurchased()) {
                        ShowSubscribeDialog();
                        return;
                    }
					// month is the zero-based value DatePickerDialog reports, which is the form
					// Calendar.MONTH takes, so no adjustment is needed.
					clTime.set(Calendar.YEAR, year);
					clTime.set(Calendar.MONTH, month);
					clTime.set(Calendar.DAY_OF_MONTH, day);
		            RefreshFragments();
	            }
    		};
	////////////////////////////////////

	private	String GetShortIMIE(Boolean IntegerString){
        // Without the phone-state permission the request is only started and null is returned at
        // once; the answer arrives later in onRequestPermissionsResult, so a caller has to try
        // again to get an id.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            requestReadPhoneStatePermission();
            return null;
        }

        TelephonyManager mngr = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		String imei = mngr.getDeviceId();
		if (imei == null) { return null; }
		// Ids shorter than ten characters give null; longer ones keep only their last eight
		// characters, so a 15-character id keeps positions 8 through 15.
		if (imei.length()< 10) return null;
		imei = imei.substring(imei.length()-8);
		
		// With IntegerString true, the eight characters pass through General.StrigToDigit before
		// they are returned.
		if(IntegerString) {imei = General.StrigToDigit(imei);  }  
		return imei;	
		
	}
	
	///// Load & Save DialogePrefernce  /////
	private void LoadDialogePreference(View DialogView)
	{
		// getPreferences is this activity's own preference file, separate from "ProphetPref".
		// The report checkboxes default to checked when nothing is stored.
		SharedPreferences mySharedPreferences = getPreferences(Activity.MODE_PRIVATE);
		EditText name = DialogView.findViewById(R.id.editReportName);
		// The default report name joins a fixed label with the current moment, with colons changed
		// to dots, because this name later becomes the PDF file name.
		name.setText("\u0d2a\u0d1e\u0d4d\u0d1a\u0d3e\u0d02\u0d17\u0d02. "+ General.GetDateStringBig(clTime.getTime()).replace(':', '.')); 
		CheckBox ab = DialogView.findViewById(R.id.cbeDailyPrd);
		ab.setChecked(mySharedPreferences.getBoolean("eDailyPrd", true));
		ab = DialogView.findViewById(R.id.cbeAstroTime);
		ab.setChecked(mySharedPreferences.getBoolean("eAstroTime", true));
		ab = DialogView.findViewById(R.id.cbePlntPos);
		ab.setChecked(mySharedPreferences.getBoolean("ePlntPos", true));
		ab = DialogView.findViewById(R.id.cbeAstroDay);
		ab.setChecked(mySharedPreferences.getBoolean("eAstroDay", true));
		ab = DialogView.findViewById(R.id.cbeRasi);
		ab.setChecked(mySharedPreferences.getBoolean("eRasi", true));
		ab = DialogView.findViewById(R.id.cbeEphemeris);		
		ab.setChecked(mySharedPreferences.getBoolean("eEphemeris", true));
		ab = DialogView.findViewById(R.id.cbePrasanaSpudas);
		ab.setChecked(mySharedPreferences.getBoolean("ePrasanaSpudas", true));
		ab = DialogView.findViewById(R.id.cbeKalahora);
		ab.setChecked(mySharedPreferences.getBoolean("eKalahora", true));
		ab = DialogView.findViewById(R.id.cbeDethedfects);
		ab.setChecked(mySharedPreferences.getBoolean("eDethDefects", true));
		ab = DialogView.findViewById(R.id.cbeMuhoortha);
		ab.setChecked(mySharedPreferences.getBoolean("eMuhoortha", true));
		// Read from the LicencedTo key, which SaveDialogePreference writes back when the dialog is
		// confirmed.
		name = DialogView.findViewById(R.id.editTextLicencedToe);
		name.setText(mySharedPreferences.getString("LicencedTo", "Licenced To")); 
	}
	
	//////// NOW  //////////////////
	private void Now()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.stopwatch);
		// The title shows the device's current time so the user can see which moment Yes will
		// apply.
		builder.setTitle("Now: " + Calendar.getInstance().getTime().toLocaleString());
	    builder.setMessage("Update horoscope with time now?")
	    .setCancelable(false)
	    .setPositiveButton("Yes", new DialogInterface.OnClickListener()
	    {
	               public void onClick(DialogInterface dialog, int id) {
	            	    // Replaces clTime with a fresh instance rather than setting its fields, so
	            	    // the date, the time and the seconds all move to now.
	            	    clTime = Calendar.getInstance();
	                	RefreshFragments();
	                } 
	            })
	      .setNegativeButton("No", new DialogInterface.OnClickListener()
	            {
	                public void onClick(DialogInterface dialog, int id)
	                {
	                    dialog.cancel();
	                }
	            });
	    final AlertDialog alert = builder.create();
	    alert.show();
	}
	private void RefreshFragments()
	{
		// Plnt is cleared first so getItem rebuilds it if it runs before the new instance is
		// ready. Sun and MoonRahuKethu are recomputed before the pages are refreshed because pages 2
		// and 6 read them directly.
		Plnt = null;
		Sun = Planets.Sun(clTime, TimZone);
     	MoonRahuKethu = Planets.MoonRahuKethu(clTime, TimZone);
		Plnt = new Planets(Lat, Lon, TimZone, clTime.getTime(), false);
	    // notifyDataSetChanged makes getItemPosition answer POSITION_NONE for the live pages, so
	    // the pager calls getItem again and every page reads the new values.
	    mSectionsPagerAdapter.notifyDataSetChanged();
	    // TabLayout rebuilds its tabs from the adapter when the data changes, which drops the
	    // icons and custom labels, so they are applied again here.
	    setupTabIcons();
	}
	
	///// Save Dialoge Preference  ///////////////////////////
	private structure.EphemerisReportOptions SaveDialogePreference(View DialogView){
		// Each checkbox value goes both into the returned options and into the preference key that
		// LoadDialogePreference reads, so the dialog reopens with the last choices; the key
		// strings on both sides must stay identical.
		structure.EphemerisReportOptions rptOptions = new structure.EphemerisReportOptions();
		EditText name = DialogView.findViewById(R.id.editReportName);
		rptOptions.ReportName = name.getText().toString();
		SharedPreferences.Editor editor = getPreferences(Activity.MODE_PRIVATE).edit();
		CheckBox ab = DialogView.findViewById(R.id.cbeDailyPrd);
		rptOptions.eDailyPrd = ab.isChecked();
		editor.putBoolean("eDailyPrd", rptOptions.eDailyPrd);
		ab = DialogView.findViewById(R.id.cbeAstroTime);
		rptOptions.eAstroTime = ab.isChecked();
		editor.putBoolean("eAstroTime", rptOptions.eAstroTime);
		ab = DialogView.findViewById(R.id.cbeAstroDay);
		rptOptions.eAstroDay = ab.isChecked();
		editor.putBoolean("eAstroDay", rptOptions.eAstroDay);
		ab = DialogView.findViewById(R.id.cbePlntPos);
		rptOptions.ePlntPos = ab.isChecked();
		editor.putBoolean("ePlntPos", rptOptions.ePlntPos);
		ab = DialogView.findViewById(R.id.cbeRasi);
		rptOptions.eRasi = ab.isChecked();
		editor.putBoolean("eRasi", rptOptions.eRasi);
		ab = DialogView.findViewById(R.id.cbeEphemeris);
		rptOptions.eEphemeris = ab.isChecked();
		editor.putBoolean("eEphemeris", rptOptions.eEphemeris);
		ab = DialogView.findViewById(R.id.cbePrasanaSpudas);
		rptOptions.ePrasanaSpudas = ab.isChecked();
		editor.putBoolean("ePrasanaSpudas", rptOptions.ePrasanaSpudas);
		ab = DialogView.findViewById(R.id.cbeKalahora);
		rptOptions.eKalahora = ab.isChecked();
		editor.putBoolean("eKalahora", rptOptions.eKalahora);
		ab = DialogView.findViewById(R.id.cbeDethedfects);
		rptOptions.eDethDefects = ab.isChecked();
		editor.putBoolean("eDethDefects", rptOptions.eDethDefects);
		ab = DialogView.findViewById(R.id.cbeMuhoortha);
		rptOptions.eMuhoortha = ab.isChecked();
		editor.putBoolean("eMuhoortha", rptOptions.eMuhoortha);
		name = DialogView.findViewById(R.id.editTextLicencedToe);
		rptOptions.LicencedTo = name.getText().toString();
		editor.putString("LicencedTo", rptOptions.LicencedTo);
		// commit writes synchronously, so the choices are stored before the export thread starts.
		editor.commit();
		return rptOptions;
	}
	///// ShareAsPdf ///////////////////////////
	private void ShareAsPdf()
	{
        // Request storage permission if it is not granted
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This only starts the permission request; the export dialog below opens straight away
        // whether or not the permission is granted.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestWriteSDcardPermission();
        }

	  View DialogView = LayoutInflater.from(context).inflate(R.layout.export_ephemeris, null);
      SharedPreferences mySharedPreferences = getSharedPreferences("ProphetPref", Activity.MODE_PRIVATE);
      // The time and place strings are written to ProphetPref here and the worker reads them back;
      // its defaults apply only if these keys are missing.
      mySharedPreferences.edit().putString("TimeE", General.GetDateStringBig(clTime.getTime())).putString("PlaceE", place[0] + "," + place[1] + "," + place[2] + "," + place[3]).commit();
      LoadDialogePreference(DialogView);
      new AlertDialog.Builder(context).setTitle("അയക്കുക").setView(DialogView)
        .setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
           public void onClick(DialogInterface dialog, int whichButton) 
           {
        	   final structure.EphemerisReportOptions rptOptions = SaveDialogePreference(DialogView);
               // An empty report name stops the export with a toast, and the dialog still closes
               // because this is the positive button.
               if(rptOptions.ReportName.length()<1)
                   {Toast.makeText(context, "Report Name should not be empty...", Toast.LENGTH_LONG).show(); return;}
               final ProgressDialog progress =  ProgressDialog.show(context,"","Saving \u0d2a\u0d1e\u0d4d\u0d1a\u0d3e\u0d02\u0d17\u0d02 ...\n  SdCard/Prophet/"+rptOptions.ReportName+".pdf   \nPlease wait ...",true);
               // PDF generation runs off the UI thread. When it fails, a toast says so and the share
               // step below is skipped.
               new Thread(new Runnable() {
				public void run() {   
					PdfExportEphemeris ExportPdf = new PdfExportEphemeris(rptOptions,
							mySharedPreferences.getString("TimeE", "01 Jan 2014, 12:00 AM"),	mySharedPreferences.getString("PlaceE", "TRIVANDRUM,8:31N,77:0E,+5:30"));
					// Becomes true only when SaveDocument returns normally; any of the four caught
					// exceptions leaves it false.
					boolean saved = false;
					try
					{
				        // The font size maps to the PDF size as 9 + (fontSize-14)/3, so 14 gives 9
				        // and 20 gives 11.
				        ExportPdf.SaveDocument(context, ChartStyle, 9 + (fontSize-14F)/3F);
				        saved = true;
					} catch (FileNotFoundException e){e.printStackTrace();
					} catch (DocumentException e){e.printStackTrace();
					} catch (MalformedURLException e){e.printStackTrace();
					} catch (IOException e){e.printStackTrace();}
					// Copied into a final local so that the UI-thread runnable can read it.
					final boolean pdfSaved = saved;
					// Dismissing the progress dialog, showing toasts and starting activities all
					// have to happen on the UI thread, so the rest runs through runOnUiThread.
					runOnUiThread(new Runnable(){
						public void run() {
                            progress.dismiss();
                            if (!pdfSaved) {
                                Toast.makeText(context, "Not saved! Could not write SdCard/Prophet/" + rptOptions.ReportName + ".pdf", Toast.LENGTH_LONG).show();
                                return;
                            }

                            String strAppLink = "Hello, \nPlease find attached Ephemris. This  Ephemris is generated by an Android application BRAMEVIK PROPHET. \nYou may download the App from www.astro-app.example or from Google Play Store https://play.google.com/store/apps/details?id="
                                    + getPackageName();
                            // The same SdCard/Prophet/<name>.pdf path that the progress message
                            // names; FileProvider turns it into a content URI under the authority
                            // string given.
                            File filelocation = new File(Environment.getExternalStorageDirectory() +"/Prophet", rptOptions.ReportName+".pdf");
                            Uri path = FileProvider.getUriForFile(getApplicationContext(), "bramevik.prophet.astrology.malayalam.Subscribe", filelocation);
                            List<Intent> targetShareIntents = new ArrayList<>();
                                // Used only to ask the package manager which activities accept a
                                // text/plain send; the intents that are actually sent are built
                                // per target below.
                                final Intent probeIntent = new Intent(Intent.ACTION_SEND);
                                probeIntent.setType("text/plain");
                                probeIntent.putExtra(Intent.EXTRA_STREAM, path);
                                probeIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(probeIntent, 0);
                            Intent intent;

                            if (!resInfos.isEmpty()) {
                                for (ResolveInfo resInfo : resInfos) {
                                    String packageName = resInfo.activityInfo.packageName;
                                     intent = new Intent(Intent.ACTION_SEND);
                                    // Keeps a target only when its package contains "blue" or the
                                    // third substring, or when its activity name contains "mail".
                                    // Matches on the third substring are typed application/pdf and
                                    // the rest text/plain, and each intent is pinned to its own
                                    // package.
                                    if (packageName.toLowerCase().contains("blue") ||
                                            resInfo.activityInfo.name.toLowerCase().contains("mail") ||
                                                packageName.toLowerCase().contains("whatsapp")) {
                                        if (packageName.toLowerCase().contains("whatsapp")) {
                                            intent.setType("application/pdf");
                                        } else {
                                            intent.setType("text/plain");
                                        }
                                        intent.putExtra(Intent.EXTRA_SUBJECT, rptOptions.ReportName + ",  Ephemris based on Vedic Astrolog");
                                        intent.putExtra(Intent.EXTRA_TEXT, strAppLink);
                                        intent.putExtra(Intent.EXTRA_STREAM, path);
                                        intent.setPackage(packageName);
                                        targetShareIntents.add(intent);
                                    }
                                }
                                if (!targetShareIntents.isEmpty()) {
                                    // The first match becomes the chooser's main intent and the
                                    // others are offered through EXTRA_INITIAL_INTENTS; with no
                                    // match, no chooser appears and the PDF stays only on storage.
                                    Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Share Horoscope via");
                                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                                    startActivity(chooserIntent);
                                }
                            }
                        }
					});
			      }
			    }).start();
	            
           }
         })
         .setIcon(R.drawable.ic_whatsapp).setNegativeButton("Cancel",new DialogInterface.OnClickListener()
           {
               public void onClick(DialogInterface dialog, int whichButton) 
               { }
           }).create().show();
	}
	
	@Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {  	  
    	// Request code 0 is the map picker started from the menu; it returns the place as one
    	// comma string in the SelectedPlace extra.
    	if ((requestCode == 0) && (resultCode == RESULT_OK)) 
         {
            String selectedPlace = data.getStringExtra("SelectedPlace");
            String Error =  General.ValidateLatLonTimeZone(selectedPlace);
            // General.ValidateLatLonTimeZone reports problems as text; anything longer than three
            // characters counts as an error and leaves the current place unchanged.
            if(Error.length()>3)
            	{  Toast.makeText(context, Error, Toast.LENGTH_LONG).show(); return; }
            // place is replaced only after validation passes, and Lat, Lon and TimZone are then
            // reparsed from the new fields.
            place = selectedPlace.split(",");
            SharedPreferences mySharedPreferences = getSharedPreferences("ProphetPref", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            // Stored under PlaceEph so that the next onCreate starts from this place.
            editor.putString("PlaceEph", selectedPlace);
            editor.commit();
            Lat = General.LatLonToDouble(place[1]); 
            Lon = General.LatLonToDouble(place[2]); 
            TimZone = General.TimeZoneToDouble(place[3]);
            RefreshFragments();
        }
		// Auto Complete Place. 
		else if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE && resultCode == RESULT_OK) {

			// The returned Place carries the fields requested in onTimePlaceChanged, which are id,
			// name and latitude/longitude.
			Place googlePlace = Autocomplete.getPlaceFromIntent(data);
			LatLng latLng = googlePlace.getLatLng();
			// Coordinates are passed as integer millionths of a degree, and the time zone is the
			// current place[3] with GMT in front, so +5:30 becomes GMT+5:30. This branch writes
			// nothing to PlaceEph.
			String result = googlePlace.getName() + "," + General.LatLonIntegerToString((int) (latLng.latitude * 1E6), (int) (latLng.longitude * 1E6), "GMT" + place[3] + ",time");
			place = result.split(",");
			Lat = General.LatLonToDouble(place[1]);
			Lon = General.LatLonToDouble(place[2]);
			TimZone = General.TimeZoneToDouble(place[3]);
			RefreshFragments();

		}

    }


    /**
     * Builds each page from the current Plnt, Sun and MoonRahuKethu. Pages are recreated rather
     * than updated in place.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keeps the manager so that getItemPosition can check against the fragments it holds at
         * that moment.
         */
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            this.oFragmentManager = fm;
        }

        ArrayList<Fragment> oPooledFragments;
        FragmentManager oFragmentManager;

        @Override
        public int getCount() {
            // Nine pages; setupTabIcons labels tabs 0 to 8, and the switch in getItem covers the
            // same range.
            return 9;
        }

        @Override
        public Fragment getItem(int position)
          {
            ArrayList<Point> style;
            // Lazily rebuilds Plnt when RefreshFragments cleared it. Sun and MoonRahuKethu are not
            // rebuilt here, so they must already match clTime.
            if(Plnt==null){Plnt = new Planets(Lat, Lon, TimZone, clTime.getTime(), false);}
            switch (position) {
                case 0:
                    // Seven Point pairs handed to FragTableView along with the page-0 table;
                    // FragTableView decides how they are used.
                    style = new ArrayList<Point>();
                    style.add(new Point(0, 1));style.add(new Point(1, 1));
                    style.add(new Point(2, 0));style.add(new Point(2, 1));
                    style.add(new Point(3, 0));style.add(new Point(3, 1));
                    style.add(new Point(4, 1));

                    // The four place fields are joined back into one comma string for the table
                    // header.
                    return FragTableView.newInstance(500, "\u00a9Q\u00ac\u00a1Y\u00a2na\u00a2lo\u00ab", "", Plnt.GetAstroDayTable(clTime.getTime(), place[0] + "," + place[1] + "," + place[2] + "," + place[3], false), style);
                case 1:
                    return FragTableView.newInstance(100, "", Plnt.GetDailyPanchangaPred());
                case 2:
                    // Only the first element of MoonRahuKethu is used by these tables.
                    return FragTableView.newInstance(1, "d\u00d5\u00a1\u00abL\u00ab 1", "", Planets.GetPanchanga(Sun, MoonRahuKethu[0], clTime, true));
                case 3:
                    return FragTableView.newInstance(1, "d\u00d5\u00a1\u00abL\u00ab 2", "", Plnt.GetPanchangaTableExt(clTime.getTime(), false));
                case 4:
                    return FragTableView.newInstance(1, "\u00b1dm\u00aeco\u00aee\u00a4T\u00b9w", "", Plnt.GetPrasanaSpudaTable());
                case 5:
                    return FragTableView.newInstance(1, "J\u00a1k\u00a9p\u00a1j\u00a1b\u00a2d\u00c1\u00a1t", "", Plnt.GetKalaHoraTable(clTime.getTime()));
                case 6:
                    // Combines the standalone Sun and MoonRahuKethu[0] with Plnt.PlntPos1[0], so
                    // all three have to come from the same clTime.
                    return FragTableView.newInstance(1, "h\u00a6Y\u00ac\u00a4\u00a9a\u00a1n\u00b9w", "", Planets.GetDeathDefects(Sun, MoonRahuKethu[0], Plnt.PlntPos1[0], clTime));
                case 7:
                    return FragTableView.newInstance(1, "h\u00a4p\u00a5t\u00b7\u00b9w", "", Plnt.GetMuhoorthaTable(clTime.getTime()));
                case 8:
                    String[] ChartName =
                            {"\u00b1Lpc\u00a2k", "k\u00deg\u00a1l\u00ab", "cl\u00a1\u00abmJ\u00ab", "\u00a9\u00b1a\u00b4\u00a1X\u00ab", "od\u00aeY\u00abm\u00ab", "am\u00a1\u00abm\u00ab", "a\u00a7\u00a1am\u00a1\u00abm\u00ab", "\u00a9n\u00a1Vm\u00a1\u00abm\u00ab", "O\u00b1zg\u00a1l\u00ab", "m\u00a4\u00b1Jg\u00a1l\u00ab"};
                    // ChartOrder and ChartName both hold ten entries paired by index, so adding an
                    // entry to one needs its partner in the other.
                    int[] ChartOrder = {0, 9, 4, 2, 3, 5, 6, 7, 10, 11};
                    return FragRasiView.newInstance(0, Plnt.SVargas, ChartOrder, ChartName, Plnt.PlntNameSht);
            }
            // Not reached while getCount returns 9.
            return null;
        }
        @Override
        public int getItemPosition(Object object)
          {
            Fragment oFragmentToCheck = (Fragment) object;
            // Any fragment the manager currently holds is reported as POSITION_NONE, so
            // notifyDataSetChanged destroys and recreates it; any other fragment keeps its
            // position.
            oPooledFragments = new ArrayList<Fragment>( oFragmentManager.getFragments());
           if  (  oPooledFragments.contains( oFragmentToCheck ) )
               return POSITION_NONE;
           else
               return POSITION_UNCHANGED;
        }
    }
	
	////////    MENU   //////////////
	  @Override
	  public boolean onCreateOptionsMenu(Menu menu) 
	  {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.ephemeris_menu, menu);
	    return true;
	  }
	  
	  @Override
	  public boolean onOptionsItemSelected(MenuItem item)
	   { 
		  Intent intent;
		  DatePickerDialog  dialog;
	    switch (item.getItemId()) 
	    {
	      case R.id.itemDate:
	    	  // The picker opens on clTime's current date, and DateListener applies the chosen
	    	  // date with its subscription check.
	    	  dialog = new DatePickerDialog(this, DateListener, clTime.get(Calendar.YEAR),  clTime.get(Calendar.MONTH), clTime.get(Calendar.DAY_OF_MONTH));
	    	  dialog.show();
	        return true;
	      case R.id.itemTime:
	          // false selects the 12-hour display.
	          TimePickerDialog tpd = new TimePickerDialog(this, TimeListener, clTime.get(Calendar.HOUR_OF_DAY), clTime.get(Calendar.MINUTE), false); 
	          tpd.show();
	        return true;
	      case R.id.itemDateTime:
	        ShowDateTimeDailog();
	              return true;
	      case R.id.itemPlace:
	            intent = new Intent(this, MyMapActivity.class);
	            // Request code 0 sends the result to the first branch of onActivityResult.
	            startActivityForResult(intent, 0);
	      	return true;            
	      default:
	        return super.onOptionsItemSelected(item);
	    }
	  }
	  
	  //// Selected Time Place change  ///////
	  @Override
	  public void onTimePlaceChanged(int Selection, int itemIndex) 
	  {
		  Intent intent;
		  // Selection codes come from FragTableView; any code not listed here is ignored.
		  switch(Selection){
		  case 0:	ShowDateTimeDailog(); break;
		  case 2:	ShowTimeZoneDailog(); break;
		  case 8:	ShowMalDateDailog(); break;
		  case 10:	ShowNazikaVinazikaDailog(); break;
		  case 1:  // Place..
			    // Set the fields to specify which types of place data to return.
				List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

				// Start the autocomplete intent.
				intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
						.build(this);
				// The result returns to onActivityResult under PLACE_AUTOCOMPLETE_REQUEST_CODE.
				startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
			  break; 
		  case 100: Now(); break; 
		  }
	  }

	  private void ShowTimeZoneDailog() {
		  WheelDailogTimeZonePicker dlgTZ = new WheelDailogTimeZonePicker(context, place[3], new WheelDailogTimeZonePicker.TimeZonePickerListner(){
			@Override
			public void OnCancelButton(Dialog dialog) 
			{ dialog.dismiss(); }

			@Override
			public void OnDoneButton(Dialog dialog, int selpos, String strTimeZone) 
          {
   	            dialog.dismiss();
   	            // Drops the first three characters of the first comma field, so GMT+5:30 becomes
   	            // +5:30, which is the same form as the GMT prefix added in onActivityResult.
   	            place[3] = strTimeZone.split(",")[0].substring(3);
   	            // Lat and Lon are reparsed even though only the zone changed, which keeps all
   	            // three in step with place.
   	            Lat = General.LatLonToDouble(place[1]);  
   	            Lon = General.LatLonToDouble(place[2]);  
   	            TimZone = General.TimeZoneToDouble(place[3]);
   	            RefreshFragments();
            }
		  });
		  dlgTZ.show();
	}
	private void ShowMalDateDailog() 
	{
		// Opens on the MalDate held by Plnt, so Plnt has to be set here; onCreate and
		// RefreshFragments both leave it set.
		WheelDailogMalDatePicker dlgMalDate = new WheelDailogMalDatePicker(context, Plnt.MalDate.Year, Plnt.MalDate.Month, Plnt.MalDate.Day, new WheelDailogMalDatePicker.MalDatePickerListner(){
			public void OnCancelButton(Dialog dialog) 
			{ dialog.dismiss(); }
			@Override
			public void OnDoneButton(Dialog dialog, int mYear, int mMonth, int mDay) 
         {
  	            dialog.dismiss();
  	        	// Converts using clTime's current hour and minute, then copies only year, month
  	        	// and day into clTime, so the time of day is kept.
  	        	Calendar calEng = Plnt.MalDateToEngDat(mYear, mMonth, mDay, clTime.get(Calendar.HOUR_OF_DAY), clTime.get(Calendar.MINUTE));
              clTime.set(Calendar.YEAR, calEng.get(Calendar.YEAR));
              clTime.set(Calendar.MONTH, calEng.get(Calendar.MONTH));
              clTime.set(Calendar.DAY_OF_MONTH, calEng.get(Calendar.DAY_OF_MONTH));
              RefreshFragments();
           }
		});
		dlgMalDate.show();
	}
    private void ShowDateTimeDailog()
  	{
  		new WheelDailogDatePicker(context, clTime, new WheelDailogDatePicker.DatePickerListner(){
  			@Override
  			public void OnCancelButton(Dialog dialog) 
  			{       
  		        dialog.dismiss();
  		    }
  			@Override
  			public void OnDoneButton(Dialog dialog, Calendar DateTime)
           {
    	            dialog.dismiss();
                    // The dialog is dismissed first; when the subscription check fails, the
                    // subscribe dialog is shown instead of applying the change.
                    if(!isMonthlySubscribed() && !isYearlySubscribed() && !isPremiumPurchased()) {
                        ShowSubscribeDialog();
                        return;
                    }
    	            clTime.set(Calendar.HOUR_OF_DAY, DateTime.get(Calendar.HOUR_OF_DAY));
    	            clTime.set(Calendar.MINUTE, DateTime.get(Calendar.MINUTE));
					clTime.set(Calendar.YEAR, DateTime.get(Calendar.YEAR));
                    clTime.set(Calendar.MONTH, DateTime.get(Calendar.MONTH));
                    clTime.set(Calendar.DAY_OF_MONTH, DateTime.get(Calendar.DAY_OF_MONTH));
    	            RefreshFragments();
             }

    	}).show();
  	}
	private void ShowNazikaVinazikaDailog()
	{
		// Plnt.MalDate records whether clTime falls after sunset, and the picker opens with that
		// base and the stored nazika and vinazika.
		int StartingIndex = Plnt.MalDate.AfterSunSet?1:0;
		// 1 - after sunset, 0 - before sunset
		WheelDailogNazikaVinazikaPicker nazDlg = new WheelDailogNazikaVinazikaPicker(context, StartingIndex, Plnt.MalDate.Nazika, Plnt.MalDate.Vinazika, new WheelDailogNazikaVinazikaPicker.NazikaVinazikaPickerListner(){
			public void OnCancelButton(Dialog dialog) 
			{ dialog.dismiss(); }
			@Override
			public void OnDoneButton(Dialog dialog, int RaviSpudanam, int Nazika, int Vinazika) 
	          { 
	            	   dialog.dismiss();
                       // RaviSpudanam encodes both base and direction: 0 is sunrise forward, 1
                       // sunset forward, 2 sunrise backward and 3 sunset backward. The base's hour
                       // and minute replace those of clTime, and its date is kept.
                       if(RaviSpudanam==0||RaviSpudanam==2) {clTime.set(Calendar.HOUR_OF_DAY, Plnt.SunRise.get(Calendar.HOUR_OF_DAY));clTime.set(Calendar.MINUTE, Plnt.SunRise.get(Calendar.MINUTE));}  // Counted from sunrise
                       if(RaviSpudanam==1 ||RaviSpudanam==3){
                           clTime.set(Calendar.HOUR_OF_DAY, Plnt.SunSet.get(Calendar.HOUR_OF_DAY));clTime.set(Calendar.MINUTE, Plnt.SunSet.get(Calendar.MINUTE));
                       }  // Counted from sunset
	          		if(RaviSpudanam==0 ||RaviSpudanam==1){
                           // One nazika counts as 60*24 = 1440 seconds and one vinazika as 24
                           // seconds, so 5 nazika 30 vinazika is 7200 + 720 = 7920 seconds, which
                           // is 2 h 12 min.
                           clTime.add(Calendar.SECOND, Nazika*60*24+Vinazika*24);
                        }   // Forward
	            	   if(RaviSpudanam==2 ||RaviSpudanam==3){
                           clTime.add(Calendar.SECOND, -(Nazika*60*24+Vinazika*24));  // Backward
                       }
	            	   RefreshFragments();
	         }
		});
		nazDlg.show();
	}
	
    private void requestReadPhoneStatePermission() {
        // When a rationale is due, the request waits until the user presses OK on a snackbar that
        // stays until acted on; otherwise the request is made at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_PHONE_STATE)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            Snackbar.make(coordinatorLayout, "Read phone state permission is needed to get the IMEI of this device",
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request the permission
                            ActivityCompat.requestPermissions(Ephemeris2.this,
                                    new String[]{Manifest.permission.READ_PHONE_STATE},
                                    REQUEST_IMEI);
                        }
                    })
                    .show();
        } else {
            // Permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                    REQUEST_IMEI);
        }
    }
    /**
     * Same pattern as the phone-state request, with REQUEST_WRITE_EXTERNAL_STORAGE as the code
     * that onRequestPermissionsResult checks.
     */
    private void requestWriteSDcardPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            Snackbar.make(coordinatorLayout,"Write external storage permission is needed to write PDF file in SD Card",
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request the permission
                            ActivityCompat.requestPermissions(Ephemeris2.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_WRITE_EXTERNAL_STORAGE);
                        }
                    })
                    .show();
        } else {
            // Permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_EXTERNAL_STORAGE);
        }
    }


    /**
     * Checks the stored RegistrationCode, parsed as a long, against the short device id through
     * General.isRegCodeValid; the "?" default marks that no code has been stored.
     */
    protected Boolean isRegistered()
    {
        SharedPreferences mySharedPreferences = getSharedPreferences("ProphetPref", MODE_PRIVATE);
        String strRegCode = mySharedPreferences.getString("RegistrationCode", "?");
        String Devid = GetShortIMIE(true);
        if(strRegCode=="?")return false;
        Long RegCode = Long.parseLong(strRegCode);
        return General.isRegCodeValid(RegCode, Devid);
    }

    private void ShowAlertDialogue()
    {
        // BuyApp opens this package's store listing and then finishes the activity, Register only
        // finishes it, and Cancel just closes the dialog.
        new AlertDialog.Builder(context).setTitle("Year should be 2019")
                .setMessage("Please buy application from Google Play Store or Register to lift this limitation.")
                .setPositiveButton("BuyApp", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=bramevik.prophet.astrology.malayalam.Subscribe"));
                        startActivity(i);
                        finish();
                    }
                }).setNeutralButton("Register", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                }).setIcon(R.drawable.register).create().show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(coordinatorLayout, "Write external storage permission has been granted",
                        Snackbar.LENGTH_SHORT)
                        .show();
            } else {
                Snackbar.make(coordinatorLayout, "Write external storage permission was not granted",
                        Snackbar.LENGTH_SHORT)
                        .show();
            }
        }
        else if (requestCode == REQUEST_IMEI) {
            //  Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(coordinatorLayout, "Read phone state (IMEI) permission has been granted",
                        Snackbar.LENGTH_SHORT)
                        .show();
            } else {
                Snackbar.make(coordinatorLayout, "Read phone state (IMEI) permission was not granted",
                        Snackbar.LENGTH_SHORT)
                        .show();
            }
        }
        else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void setupTabIcons()
{
    // Indexes 0 to 8 have to match getCount; with fewer tabs, getTabAt would return null here.
    tabLayout.getTabAt(0).setIcon(R.drawable.one).setText("\u0d26\u0d3f\u0d35\u0d38\u0d02");
    tabLayout.getTabAt(1).setIcon(R.drawable.two).setText("\u0d2b\u0d32\u0d02");
    tabLayout.getTabAt(2).setIcon(R.drawable.three).setText("\u0d2a\u0d1e\u0d4d\u0d1a\u0d3e\u0d02\u0d17\u0d021");
    tabLayout.getTabAt(3).setIcon(R.drawable.four).setText("\u0d2a\u0d1e\u0d4d\u0d1a\u0d3e\u0d02\u0d17\u0d022");
    tabLayout.getTabAt(4).setIcon(R.drawable.five).setText("\u0d26\u0d47\u0d35\u0d2a\u0d4d\u0d30\u0d36\u0d4d\u0d28\u0d02");
    tabLayout.getTabAt(5).setIcon(R.drawable.six).setText("\u0d15\u0d3e\u0d32\u0d39\u0d4b\u0d30");
    tabLayout.getTabAt(6).setIcon(R.drawable.seven).setText("\u0d2e\u0d43\u0d24\u0d4d\u0d2f\u0d42\u0d26\u0d47\u0d37\u0d02");
    tabLayout.getTabAt(7).setIcon(R.drawable.eight).setText("\u0d2e\u0d41\u0d39\u0d42\u0d7c\u0d24\u0d4d\u0d24\u0d02");
    tabLayout.getTabAt(8).setIcon(R.drawable.nine).setText("\u0d30\u0d3e\u0d36\u0d3f");
}

    @Override
    protected void  onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Create the adapter that will return a fragment for each section of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        // The adapter is set before setupWithViewPager so that the tabs are created from its
        // pages.
        mViewPager.setAdapter(mSectionsPagerAdapter);
         tabLayout = findViewById(R.id.tabs);
         tabLayout.setupWithViewPager(mViewPager);

        coordinatorLayout = findViewById(R.id.main_content);

        // Tabs exist only after setupWithViewPager, so their icons and labels are set after it.
        setupTabIcons();

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareAsPdf();
            }
        });


        SharedPreferences SharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Settings values are stored as strings; Integer.parseInt throws on an entry that is not a
        // number.
        fontSize = Integer.parseInt(SharedPref.getString("font_size", "24"));
        ChartStyle = Integer.parseInt(SharedPref.getString("rasi_chart_style", "0"));
        ChartSize = Integer.parseInt(SharedPref.getString("rasi_chart_size", "100"));
        ChartNos = Integer.parseInt(SharedPref.getString("rasi_chart_nos_in_a_row", "1"));
        font = Typeface.createFromAsset(getAssets(), "fonts/PROPHMAL.TTF");
        setTitle("\u0d2a\u0d1e\u0d4d\u0d1a\u0d3e\u0d02\u0d17\u0d02");
        SharedPreferences mySharedPreferences = getSharedPreferences("ProphetPref", Activity.MODE_PRIVATE);

        // Falls back to a built-in place when PlaceEph is absent; the split must give at least
        // four fields for the parsing below.
        place = mySharedPreferences.getString("PlaceEph", "TRIVANDRUM,8:31N,77:0E,+5:30").split(",");

        Lat = General.LatLonToDouble(place[1]);
        Lon = General.LatLonToDouble(place[2]);
        TimZone = General.TimeZoneToDouble(place[3]);

        // Pages 2 and 6 read Sun and MoonRahuKethu, which getItem never computes, so they have to be
        // set before the pager builds its pages.
        Sun = Planets.Sun(clTime, TimZone);
        MoonRahuKethu = Planets.MoonRahuKethu(clTime, TimZone);
        Plnt = new Planets(Lat, Lon, TimZone, clTime.getTime(), false);

        // Places has to be initialized before onTimePlaceChanged builds the autocomplete intent;
        // the check limits initialization to once per process.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getResources().getString(R.string.google_maps_key));
        }

    }
    @Override
    public void onAttachFragment(Fragment fragment) {
        // Each table page gets this activity as its listener when it attaches, including the pages
        // recreated by notifyDataSetChanged.
        if (fragment instanceof FragTableView) {
            ((FragTableView) fragment).setOnTimePlaceChangeListener(this);
        }
    }
}
