/*
 * Runs the whole tide screen. onCreate reads the display size, saved preferences, packed
 * favourites and sun and moon icons into mostly static fields. computeTides loads yearly tables
 * and station constants through Load and runs TideCalcs, SunTimes and MoonTimes. It then turns
 * their results into text lines and four chart tide slots, which showTides draws with the Plot
 * graph into two square bitmaps. Menu items, swipes and picker results change the static selection
 * and set matching new* flags, a fresh compute-and-show pass follows, and onStop saves only the
 * flagged settings.
 */
package pribenia.TideNowLocal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import pribenia.TideNowUSAWEST.R;

/**
 * Implements OnGestureListener so the GestureDetector built in onCreate can pass touch gestures
 * here; only onFling acts on them.
 */
public class TideNowLocalActivity extends Activity implements
		GestureDetector.OnGestureListener {

    /**
     * Package of the generated R class, used by getIdentifier in onCreate to find the raw sun and
     * moon icons by name.
     */
    static public final String PACKAGE = "pribenia.TideNowUSAWEST";
    
    /**
     * Only the scaled bitmaps are kept; onCreate recycles the full-size decodes as soon as the
     * scaled copies exist.
     */
    static Bitmap moonIconBitmap;
    static Bitmap moonScaledIconBitmap;
    static Bitmap sunIconBitmap;
    static Bitmap sunScaledIconBitmap;

    static InputStream moonIconIs;
    static InputStream sunIconIs;

    static int moonIconResid;
    static int sunIconResid;
    /**
     * Side in pixels of the square sun and moon icons, 8% of graphSize; for example a graphSize of
     * 1170 gives (int)93.6 = 93.
     */
    static int iconSize;

	static Context mContext;

	Resources res;
	
	// Get user date from system calendar, set up for data pull...
	TimeZone useThisTZ;
	Calendar userDate;
	Calendar presentDate;

	/**
	 * thisMonth is zero-based as Calendar.MONTH returns it, while userDateMonth is one-based; the
	 * date picker code converts between the two.
	 */
	int thisMonth, thisDate, userDateMonth, userDateDay;
	static int thisYear, userDateYear, thisHour, thisMinute, thisAmPm;
	int presentYear;
	/**
	 * True when no tables are loaded for the year being shown; showTides then swaps the report for
	 * a red notice and shows an empty graph.
	 */
	boolean badYear;

	Calendar runDate;
	
	SharedPreferences userSettings;

	// Plot control variables ....
	static double minX, minY, maxX = 48.0, maxY, zoom;
	static int gridControl;
	static boolean newGridControl;

	/**
	 * Arrays of 125 hold one value per tide constituent, indexes 0 to MAX_C; tabhr is filled with
	 * 26 values from a resource in onCreate.
	 */
	static double
			// used variously in computations
			a[] = new double[125], amp[] = new double[125], epoc[] = new double[125],
			tabhr[] = new double[26], xode[] = new double[125], vpu[] = new double[125],
			ampa[] = new double[125], epoch[] = new double[125], spd[] = new double[125],
			first, calculationTime, solarNoon, sunriseX, sunsetX, twopi, radians, nowX, nowY,
			bday, DATUM, hrs, highCorr, lowCorr, Tide1Time, Tide1Height, Tide1Type,
			Tide2Time, Tide2Height, Tide2Type, Tide3Time, Tide3Height, Tide3Type, Tide4Time,
			Tide4Height, Tide4Type, heightNow, heightSoon, changePerHour, sunRise, sunSet,
			moonRise, moonSet, latitude, longitude, highDelay, lowDelay, markedHeight, nowTime;

	long startTime, stopTime, runTime;

	static int i, j, // used variously in computations
    leap, nod, nodays, nfirst, nohrs, numTides, nocon,
	timeZone, requiredTZ, mo, nbday, neday, num_c, relative,	savedFirst, phoneTZ,
	useThisYear, year;

	/**
	 * stationNameLength starts at 30 and computeTides raises it to 40 when the state is NC or SC.
	 */
	static String stationName = "", regionName = "", stationNumber = "";
	static int stationNameLength = 30;

	/**
	 * Up to ten tide events left by TideCalcs.findTides; the character arrays hold 'H' or 'L' and
	 * relative chooses which pair of arrays computeTides reads.
	 */
	static Character[] thisTide = new Character[10], thisLocalTide = new Character[10];
	static double[] thisTideTime = new double[10], thisTideLevel = new double[10],
			thisLocalTideTime = new double[10], thisLocalTideLevel = new double[10];

	/**
	 * Eight favourite slots. Each slot's state, region and station codes are stored as one packed
	 * int per slot (keys sc1 to sc8) through Utils, and unpacked again in onCreate.
	 */
	static byte[] shortcutStation = new byte[8], shortcutRegion = new byte[8],
			shortcutState = new byte[8];
	/**
	 * A name of "Empty" marks an unused slot; onActivityResult ignores a jump to such a slot.
	 */
	public static String[] shortcutNames = new String[8];

	// strings used to paint screen report
	String line1, line2, line3, line4, line5, line6, line7, line8, line9, 
	line10, line11, line12, line13;

	String regionStation, updatedRegionStation;

	MenuItem item;
	Menu menu;

	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells the returning picker
	 * apart by these values.
	 */
	final int STATION_REQUEST = 1;
	final int SHORTCUT_REQUEST = 2;
	final int REGION_REQUEST = 3;
	final int DATE_REQUEST = 4;
	final int CHOOSEHEIGHT_REQUEST = 5;
	final int STATE_REQUEST = 6;
	final int SHOW_STATION_INFO_REQUEST = 7;

	static boolean sunUpAllDay, sunDownAllDay; // flags
	static boolean isLeapYear, isDaytime, userDateSet, markHeight, markingShowGrid, DST;

	/**
	 * activeState is one-based: every lookup uses activeState - 1 into statesAbbrs and
	 * statesNames, which hold five entries.
	 */
	public static int activeState;
	static int regionCode, stationCode;
	static int tempRegionCode;
	public static int numRegions, numStations;
	public static int numStates;
	public static String stateAbbr;
	public static String stateName;
	public static String officialName;
	/**
	 * Names tables hold at most 15 regions and 12 stations per region; stationsPerRegion gives the
	 * real count for each region.
	 */
	public static String[] regions = new String[15];
	public static String[][] stations = new String[15][12];
	public static String[][] commands = new String[15][12];
	public static int[] stationsPerRegion = new int[15];
	public static String[] statesNames = new String[5];
	/**
	 * Colour scheme 1 to 6 used by showTides; updatedTextColor holds a newly chosen scheme that
	 * showTides applies and onStop saves while newTextColor is set.
	 */
	public static int textColor;
	public static int updatedTextColor;
	public static String[] statesAbbrs = new String[5];
	public static String[] namesTables = new String[5];

	static boolean militaryTimeMode;

	public static int learnedTextSize;

	static int DIVS = 12;

	/**
	 * Number of constituents used for one particular Alaska station; every other station uses 37
	 * (see computeTides).
	 */
	static final int MAX_C = 124;
	static int PLOT_PTS = 49, reportSize;

	static double[] heights = new double[PLOT_PTS];

	/**
	 * SharedPreferences file read in onCreate and written in onStop.
	 */
	public static final String PREFS_NAME = "TNUSAWEST";

	/**
	 * Dirty flags: each is set when its setting changes, and onStop writes only the flagged
	 * settings, then clears every flag after the commit.
	 */
	static boolean newRegionStation, newTextColor, newShortCuts,
			newMilitaryTimeMode, newHeightMarking, newState;
	boolean newSunMoonMode = false;

	boolean bogusTimeZone = false;

	public static int top;
	public static int left;
	public static int bottom;
	public static int right;
	
	static int height, width;
	static float dpi, density;
	/**
	 * 0 shows neither sun nor moon, 1 computes sun times only, 2 computes both sun and moon times.
	 */
	static int sunMoonMode;
	public static char displayCode;

	static boolean firstRun;

	/**
	 * Passed to Plot.setupXY together with the static plot fields when showTides draws the graph.
	 */
	static double[] storx = new double[481];
	static int graphSize;

	/**
	 * Switched on and off by two reserved heights returned from ChooseHeight; while on, refresh
	 * steps to the next station instead of resetting the date.
	 */
	boolean testMode = false;

	/**
	 * Sets up everything that does not depend on the date: screen geometry, constants, saved
	 * settings, favourites, icons and the state and names tables; tide work waits for onStart and
	 * onResume.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		res = this.getResources();
		// radians is degrees per radian: asin(1) is π/2, so 90/(π/2) = 180/π ≈ 57.2958, and gMap
		// divides latitude by it to get radians.
		twopi = 2.0 * Math.PI;
		radians = (90.0D / Math.asin(1.0D));
		mContext = getApplicationContext();
		
		// Built here with this activity as listener; onTouchEvent forwards every touch to it.
		myGesture = new GestureDetector(mContext, this);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        landscape = (width>height);
        density = metrics.density;
        dpi = metrics.xdpi;
        // graphSize is half the longer screen side, e.g. 1080×2340 portrait gives 1170; the report
        // bitmap uses the same size.
        if (!landscape) graphSize = height/2;
        if (landscape) graphSize = width/2;
        reportSize = graphSize;

		// The resource array must hold at least 26 entries, since indexes 0 to 25 are read.
		int[] hr = res.getIntArray(R.array.tabhr_int);
		for (j = 0; j <= 25; j++)
			tabhr[j] = hr[j];

		// pick up recorded vars from last use ...............................
		userSettings = this.getSharedPreferences(PREFS_NAME, 0);

		// Defaults to true on a fresh install; computeTides opens the state picker while it is
		// true, and onStop writes false whenever it saves any setting.
		firstRun = userSettings.getBoolean("firstRun", true); // first run of new
		activeState = userSettings.getInt("stateC", 1);
		regionCode = userSettings.getInt("regionC", 1);
		stationCode = userSettings.getInt("stationC", 1);
		textColor = userSettings.getInt("textcolor", 1);
		sunMoonMode = userSettings.getInt("sunMoonMode", 2);
		militaryTimeMode = userSettings.getBoolean("MilitaryTime", false);
		markHeight = userSettings.getBoolean("markHeightMode", false);
		// SharedPreferences has no double type, so the height is kept as raw long bits; onStop
		// writes it with doubleToRawLongBits.
		markedHeight = Double.longBitsToDouble(userSettings.getLong("markedHeight", 0));
		markingShowGrid = userSettings.getBoolean("markedGrid", false);
		gridControl = userSettings.getInt("gridControl",0);


		// The flags are static and could outlive an earlier instance, so a new instance starts
		// with nothing pending.
		newRegionStation = false; newTextColor = false; newShortCuts = false;
		newMilitaryTimeMode = false;newSunMoonMode = false;newHeightMarking = false;
		newGridControl = false;

		// Each favourite is one packed int; Utils splits it into region, station and state bytes
		// for slot index 0 to 7.
		int sc = userSettings.getInt("sc1", 0);
		shortcutRegion[0] = Utils.getShortcutRegion(sc);
		shortcutStation[0] = Utils.getShortcutStation(sc);
		shortcutState[0] = Utils.getShortcutState(sc);
		shortcutNames[0] = userSettings.getString("Shortcut1Name", "Empty");

		sc = userSettings.getInt("sc2", 0);
		shortcutRegion[1] = Utils.getShortcutRegion(sc);
		shortcutStation[1] = Utils.getShortcutStation(sc);
		shortcutState[1] = Utils.getShortcutState(sc);
		shortcutNames[1] = userSettings.getString("Shortcut2Name", "Empty");

		sc = userSettings.getInt("sc3", 0);
		shortcutRegion[2] = Utils.getShortcutRegion(sc);
		shortcutStation[2] = Utils.getShortcutStation(sc);
		shortcutState[2] = Utils.getShortcutState(sc);
		shortcutNames[2] = userSettings.getString("Shortcut3Name", "Empty");

		sc = userSettings.getInt("sc4", 0);
		shortcutRegion[3] = Utils.getShortcutRegion(sc);
		shortcutStation[3] = Utils.getShortcutStation(sc);
		shortcutState[3] = Utils.getShortcutState(sc);
		shortcutNames[3] = userSettings.getString("Shortcut4Name", "Empty");

		sc = userSettings.getInt("sc5", 0);
		shortcutRegion[4] = Utils.getShortcutRegion(sc);
		shortcutStation[4] = Utils.getShortcutStation(sc);
		shortcutState[4] = Utils.getShortcutState(sc);
		shortcutNames[4] = userSettings.getString("Shortcut5Name", "Empty");

		sc = userSettings.getInt("sc6", 0);
		shortcutRegion[5] = Utils.getShortcutRegion(sc);
		shortcutStation[5] = Utils.getShortcutStation(sc);
		shortcutState[5] = Utils.getShortcutState(sc);
		shortcutNames[5] = userSettings.getString("Shortcut6Name", "Empty");

		sc = userSettings.getInt("sc7", 0);
		shortcutRegion[6] = Utils.getShortcutRegion(sc);
		shortcutStation[6] = Utils.getShortcutStation(sc);
		shortcutState[6] = Utils.getShortcutState(sc);
		shortcutNames[6] = userSettings.getString("Shortcut7Name", "Empty");

		sc = userSettings.getInt("sc8", 0);
		shortcutRegion[7] = Utils.getShortcutRegion(sc);
		shortcutStation[7] = Utils.getShortcutStation(sc);
		shortcutState[7] = Utils.getShortcutState(sc);
		shortcutNames[7] = userSettings.getString("Shortcut8Name", "Empty");

		// A fresh start always shows today; onRestoreInstanceState can later bring back a chosen
		// date.
		userDateSet = false; // initialize to reflect date in calendar

		sunIconResid = getResources().getIdentifier("sun", "raw", PACKAGE);
		moonIconResid = getResources().getIdentifier("moon", "raw", PACKAGE);

		sunIconIs = getResources().openRawResource(sunIconResid);
		moonIconIs = getResources().openRawResource(moonIconResid);

		// Decode at full size, scale to iconSize, then recycle the originals; the recycle has to
		// come after scaling because scaling reads the source bitmap.
		sunIconBitmap = BitmapFactory.decodeStream(sunIconIs);
		moonIconBitmap = BitmapFactory.decodeStream(moonIconIs);
		try { sunIconIs.close(); moonIconIs.close(); } catch (IOException e) {}

		iconSize = (int)(graphSize*0.08);

		sunScaledIconBitmap = Bitmap.createScaledBitmap(sunIconBitmap, iconSize, iconSize, false);
		moonScaledIconBitmap = Bitmap.createScaledBitmap(moonIconBitmap, iconSize, iconSize, false);

		moonIconBitmap.recycle();
		sunIconBitmap.recycle();

		// numStates and numRegions are reset before the Load calls fill the states and names
		// tables; the state strings are then read with the saved one-based activeState.
		numStates = 0;
		Load.loadStatesTable(mContext);
		stateAbbr = statesAbbrs[activeState - 1];
		stateName = statesNames[activeState - 1];

		numRegions = 0;
		Load.loadNamesTable(mContext);

	}

	/**
	 * loadedYear records which year's tables are in memory, so computeTides reloads only when the
	 * year it needs differs.
	 */
	boolean validLoad, validYear;
	int loadedYear;

	@Override
	public void onStart() {
		super.onStart();

		// Loads tables for the phone's present year before the first compute; validYear records
		// whether that load worked.
		presentDate = Calendar.getInstance();
		presentYear = presentDate.get(Calendar.YEAR);
		validLoad = Load.loadYearlyArrays(mContext, presentYear);
		if (validLoad) {
			loadedYear = presentYear; validYear = true;
			if (isLeapYear) leap = 1; else leap = 0;
		} else validYear = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// calculationTime is in microseconds (nanoseconds / 1000). myOnResume only starts a worker
		// thread, so it measures the start of that thread, not the computation.
		startTime = System.nanoTime();
		stopTime = 0L;
		myOnResume();
		stopTime = System.nanoTime()-startTime;
		calculationTime = stopTime/1000.0;
		startTime = 0L;
		stopTime = 0L;
	}

	void myOnResume() {
		// computeTides runs off the UI thread. showTides uses the lines and flags computeTides sets,
		// and it touches views, so it is posted back to the UI thread only after computeTides
		// finishes. Both share static state, so one at a time runs, whichever worker or activity
		// started it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (TideNowLocalActivity.class) { computeTides(); }
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						synchronized (TideNowLocalActivity.class) { showTides(); }
					}});
			}}).start();
	}

	/**
	 * Runs on the worker thread started by myOnResume. It picks the station's time zone, makes
	 * sure the right year's tables and station constants are loaded, runs the tide, sun and moon
	 * calculations, and fills line1 to line13 and the Tide1 to Tide4 fields for showTides.
	 */
	public void computeTides() {
		// get user default date and init defaults based on present date ......
		runDate = Calendar.getInstance();

		// On first run the state picker is launched; this pass still computes with the saved or
		// default state, and the picker's result is handled in onActivityResult before the next
		// onResume computes again.
		if (firstRun) {
			selectNewState();
		}

		// set timezone based on used selected region....................
		if (stateAbbr.equals("WA") || stateAbbr.equals("OR") || stateAbbr.equals("CA")) {
			useThisTZ = TimeZone.getTimeZone("US/Pacific"); }
		else if (stateAbbr.equals("HI")) {
			useThisTZ = TimeZone.getTimeZone("US/Hawaii"); }
		else if (stateAbbr.equals("AK")) {
			useThisTZ = TimeZone.getTimeZone("US/Alaska"); }
		else if (stateAbbr.equals("NC") || stateAbbr.equals("SC")) {
			useThisTZ = TimeZone.getTimeZone("US/Eastern");
			stationNameLength = 40; }

		// Using the station's zone makes year, date, hour and DST the station's local values
		// rather than the phone's; any state outside the listed ones keeps the zone an earlier
		// pass chose.
		runDate.setTimeZone(useThisTZ);
		thisYear = runDate.get(Calendar.YEAR);


		// load tide tables for this year and user specified region, if needed
		if (validLoad && (loadedYear==thisYear)) {
			// Tables already in memory for this year are reused; otherwise they are loaded, and
			// leap follows isLeapYear after every successful load.
			badYear = false;
			if (isLeapYear) leap = 1; else leap = 0; }
		else {
			validLoad = Load.loadYearlyArrays(mContext, thisYear);
			if (validLoad) {
				loadedYear = thisYear;
				if (isLeapYear) leap = 1; else leap = 0; }
			else badYear = true;
		}
		
		// userDate and runDate are the same Calendar object, so the userDate.set below also moves
		// runDate.
		userDate = runDate;
		badYear = !validYear;
		thisMonth = runDate.get(Calendar.MONTH);
		thisDate = runDate.get(Calendar.DATE);
		thisHour = runDate.get(Calendar.HOUR);
		thisMinute = runDate.get(Calendar.MINUTE);
		thisAmPm = runDate.get(Calendar.AM_PM);
		// DST is true only when the zone's daylight offset is exactly one hour (3,600,000 ms).
		DST = (runDate.get(Calendar.DST_OFFSET)==3600000);
		// mo is one-based; nbday and neday give the first and last day of the range, both today
		// unless a date was picked.
		mo = thisMonth + 1;
		nbday = thisDate;
		neday = thisDate;
		if (userDateSet) {
			mo = userDateMonth;
			nbday = userDateDay;

			// Picking today's date clears userDateSet, so the screen returns to the live view with
			// the current height and trend.
			if ((mo == (thisMonth + 1)) && (nbday == thisDate) && (userDateYear==thisYear)) {
				userDateSet = false;
			}

			// Calendar months are zero-based, hence userDateMonth - 1; DST is then taken for the
			// picked date rather than for today.
			userDate.set(userDateYear, userDateMonth - 1, userDateDay);
			DST = (userDate.get(Calendar.DST_OFFSET)==3600000);
			// A picked date in another year needs that year's tables; if the load fails loadedYear
			// stays unchanged and badYear becomes true.
			if (userDateYear != loadedYear) {
				validLoad = Load.loadYearlyArrays(mContext, userDateYear);
				if (validLoad) {
					loadedYear = userDateYear;
					if (isLeapYear) leap = 1; else leap = 0; }
			}
			badYear = (userDateYear != loadedYear);
		}

		// get arrays for current state ...
		stateAbbr = statesAbbrs[activeState - 1];
		stateName = statesNames[activeState - 1];
		numRegions = 0;
		Load.loadNamesTable(mContext);

		// Only that single Alaska station uses all MAX_C (124) constituents; every other station
		// uses the first 37.
		if (stateAbbr.equals("AK") && (regionCode == 9) && (stationCode == 4)) num_c = MAX_C;
		else num_c = 37;

		// transfer constants for user specified region and station ......
		Load.loadRegionStation(mContext, regionCode, stationCode);

		// start of calculations    ..................

		TideCalcs.prepare();

		// Sun times are needed in modes 1 and 2, and moon times only in mode 2; bday is cast to
		// int to give a day number.
		if ((sunMoonMode == 1) || (sunMoonMode == 2)) SunTimes.sunTimes(requiredTZ, useThisYear, mo, (int) bday, latitude, longitude);
		if (sunMoonMode == 2) MoonTimes.moonTimes(useThisYear, mo, (int) bday,	latitude, longitude);

		// numTides, the tide arrays, heightNow, heightSoon and changePerHour read below are the
		// values these calculations leave in the static fields.
		TideCalcs.findTides();
		TideCalcs.findHeightNow();
		
		// isDaytime drives colour scheme 3 in showTides.
		isDaytime = sunUpAllDay | Utils.isDaylight(DST, sunRise, sunSet, nowTime);

		// put together available strings for displaying ...

		line6 = ""; line7 = "";
		// ...format dates
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d, yyyy");
		// All three formatters use the station's zone so the shown date and time match runDate.
		sdf.setTimeZone(useThisTZ);
		SimpleDateFormat sdf2;
		// HH gives 00–23 in military mode; otherwise h with the AM/PM marker gives 1–12.
		if (militaryTimeMode) {
			sdf2 = new SimpleDateFormat("HH:mm zzzz");
		} else {
			sdf2 = new SimpleDateFormat("h:mm aa zzzz");
		}
		sdf2.setTimeZone(useThisTZ);
		SimpleDateFormat sdf3 = new SimpleDateFormat("zzzz");
		sdf3.setTimeZone(useThisTZ);
		line3 = ""; line4 = ""; line5 = "";
		line1 = stationName;
		line2 = regionName;

		// ... format time/date
		if (!userDateSet) {line3 = sdf.format(runDate.getTime());
		// For a picked date line4 shows only the zone name, as a time of day means nothing for
		// another day.
		line4 = sdf2.format(runDate.getTime());}
		else {line3 = sdf.format(userDate.getTime());
		line4 = sdf3.format(userDate.getTime());}
		
		// ... other stuff ...
		if (!userDateSet) {
			// Height and trend are only shown for today. The tide is "falling" when heightSoon is
			// below heightNow, for example 3.2 then 3.0 feet, and "rising" otherwise, including
			// when they are equal.
			String nowHeight;
			nowHeight = Utils.f(heightNow);
			line6 = "Tide is ";
			if (heightSoon < heightNow) line6 = line6 + "falling";
			else line6 = line6 + "rising ";
			line6 = line6 + Utils.f(changePerHour) + "feet/hour,";
			line7 = "tide height is now " + nowHeight + "feet.";
		}


		// Heading for the list of up to four tides built below.
		if (!userDateSet) line9 = "Today's High and Low Tides";
		else line9 = "High and Low Tides for Date";
		line10 = ""; line11 = ""; line12 = ""; line13 = "";
		// Types are reset to 0 so chart slots not filled on this pass read as holding no tide.
		Tide1Type = 0; Tide2Type = 0; Tide3Type = 0; Tide4Type = 0;

		// j counts accepted tides; it selects the chart slot before it is incremented and the
		// report line after it.
		j = 0;
		for (i = 0; i < numTides; i++) {
			boolean include; // include display of high/low tide
			String tideTime;

			include = false; tideTime = ""; // clear variables

			// relative decides whether the thisTide arrays or the thisLocalTide arrays are listed;
			// both branches work the same way.
			if (relative == 0) {
				// Only times from 12 to 36, a 24-hour window, belong to the chosen day.
				// Subtracting 12 puts them on the chart's 0–24 scale, e.g. 14.5 becomes 2.5.
				if (thisTideTime[i] >= 12 && thisTideTime[i] <= 36) {
					if (thisTide[i] == 'H') tideTime = tideTime + Utils.showFT(thisTideTime[i]) + " High  ";
					else tideTime = tideTime + Utils.showFT(thisTideTime[i]) + " Low   ";
					tideTime = tideTime + Utils.f(thisTideLevel[i]) + "Feet";
					include = true;
					// Only the first four accepted tides fill chart slots; a fifth or later one
					// matches no case and is skipped.
					switch(j) {
					case 0: Tide1Height = thisTideLevel[i]; Tide1Time = thisTideTime[i] - 12; // chart uses midnight before
					if (thisTide[i] == 'L') Tide1Type = -1; else Tide1Type = 1;
					break;
					case 1: Tide2Height = thisTideLevel[i]; Tide2Time = thisTideTime[i] - 12;
					if (thisTide[i] == 'L') Tide2Type = -1; else Tide2Type = 1;
					break;
					case 2: Tide3Height = thisTideLevel[i]; Tide3Time = thisTideTime[i] - 12;
					if (thisTide[i] == 'L') Tide3Type = -1; else Tide3Type = 1;
					break;
					case 3: Tide4Height = thisTideLevel[i]; Tide4Time = thisTideTime[i] - 12;
					if (thisTide[i] == 'L') Tide4Type = -1; else Tide4Type = 1;
					break; 
					} //end of switch
					j = j + 1;
				}
			} else {
				if (thisLocalTideTime[i] >= 12 && thisLocalTideTime[i] <= 36) {
					if (thisLocalTide[i] == 'H') tideTime = tideTime + Utils.showFT(thisLocalTideTime[i]) + " High  ";
					else tideTime = tideTime + Utils.showFT(thisLocalTideTime[i]) + " Low   ";
					tideTime = tideTime + Utils.f(thisLocalTideLevel[i]) + "Feet";
					include = true;
					switch(j) {
					case 0: Tide1Height = thisLocalTideLevel[i]; Tide1Time = thisLocalTideTime[i] - 12; // chart uses midnight before
					if (thisLocalTide[i] == 'L') Tide1Type = -1; else Tide1Type = 1;
					break;
					case 1: Tide2Height = thisLocalTideLevel[i]; Tide2Time = thisLocalTideTime[i] - 12;
					if (thisLocalTide[i] == 'L') Tide2Type = -1; else Tide2Type = 1;
					break;
					case 2: Tide3Height = thisLocalTideLevel[i]; Tide3Time = thisLocalTideTime[i] - 12;
					if (thisLocalTide[i] == 'L') Tide3Type = -1; else Tide3Type = 1;
					break;
					case 3: Tide4Height = thisLocalTideLevel[i]; Tide4Time = thisLocalTideTime[i] - 12;
					if (thisLocalTide[i] == 'L') Tide4Type = -1; else Tide4Type = 1;
					break; 
					} //end of switch
					j = j + 1;
				}
			}
			// j has already been incremented, so the first accepted tide goes to line10 through
			// case 1, and tides after the fourth are not shown.
			if (include) {
				switch (j) {
				case 1: line10 = tideTime; break;
				case 2: line11 = tideTime; break;
				case 3: line12 = tideTime; break;
				case 4: line13 = tideTime; break;
				}
			}
		}
	}

	/**
	 * Runs on the UI thread after computeTides finishes. It rebuilds the layout on every call,
	 * picks background colours for the scheme, and draws the report text and the graph into two
	 * fresh bitmaps.
	 */
	void showTides() {
		setContentView(R.layout.main);	// put report on screen and plot...
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		ImageView graphImage = (ImageView) findViewById(R.id.graph);
		ImageView reportImage = (ImageView) findViewById(R.id.report);

		linearLayout.setBackgroundColor(Color.BLACK);

		// A scheme picked from the menu takes effect here before onStop has saved it.
		if (newTextColor) textColor = updatedTextColor;

		// Schemes 1 and 5 colour both the graph and the layout; 2, 4 and 6 make only the graph
		// black; 3 picks light or black from the isDaytime value set by computeTides.
		switch (textColor) {
		case 1:
			graphImage.setBackgroundColor(Color.rgb(225, 225, 225));
			linearLayout.setBackgroundColor(Color.rgb(225, 225, 225));
			break;
		case 2:
			graphImage.setBackgroundColor(Color.BLACK);
			break;
		case 3:// day/night
			if (isDaytime) {
				graphImage.setBackgroundColor(Color.rgb(225, 225, 225));
				linearLayout.setBackgroundColor(Color.rgb(225, 225, 225));
			} else graphImage.setBackgroundColor(Color.BLACK);
			break;
		case 4:
			graphImage.setBackgroundColor(Color.BLACK);
			break;
		case 5:
			graphImage.setBackgroundColor(Color.rgb(232, 232, 125));
			linearLayout.setBackgroundColor(Color.rgb(232, 232, 125));
			break;
		case 6:
			graphImage.setBackgroundColor(Color.BLACK);
			break;
		}

		// The bitmap is graphSize square, while text positions use reportSize; onCreate sets the
		// two equal.
		Bitmap reportBitmap = Bitmap.createBitmap(graphSize, graphSize, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(reportBitmap);
		int textXPos = reportSize / 2;
		Paint textPaint = new Paint();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.DEFAULT);
		// Rows are spaced reportSize/14 apart so the 13 lines fit, e.g. 1170/14 = 83 pixels.
		int basicSize = reportSize / 14;
		float adjustableTextSize = basicSize;
		textPaint.setColor(Utils.foregroundColor());
		textPaint.setTextSize(adjustableTextSize);
		// The text size drops by 2 until a 32-digit sample fits the report width, so about 32
		// characters per row always fit.
		float width = textPaint.measureText("12345678901234567890123456789012");
		while (width > reportSize) {adjustableTextSize = adjustableTextSize - 2;
		textPaint.setTextSize(adjustableTextSize);
		width = textPaint.measureText("12345678901234567890123456789012"); }
		// On large screens the text is cut to 75% when the report is over 8 square inches; e.g.
		// 1170 px at 420 dpi is 2.79 inches, 7.8 square inches, so it is not reduced.
		float reportInches = reportSize/dpi;
		
		if (reportInches*reportInches > 8) adjustableTextSize =  (int)(adjustableTextSize*.75);
		learnedTextSize = (int) adjustableTextSize;

		breakReport:  {		// build reportBitmap for display...
			textPaint.setTextSize(adjustableTextSize*1.3f);
			c.drawText(line1, textXPos, basicSize*1f, textPaint);
			textPaint.setTextSize(adjustableTextSize);
			c.drawText(line2 + ", " + stateAbbr, textXPos, basicSize*2.0f, textPaint);
			// With no tables, line3 becomes a red notice and every later line is blanked; the
			// colour goes back to normal after line4.
			if (badYear) {
				textPaint.setColor(Color.RED);
				line3 = "No Tide Data Available";
				line4 = ""; line6 = ""; line7 = ""; line8 = ""; line9 = "";
				line10 = ""; line11 = ""; line12 = ""; line13 = ""; }
			c.drawText(line3, textXPos, basicSize*3.5f, textPaint);
			// line4 is drawn in red when bogusTimeZone is set.
			if (bogusTimeZone) textPaint.setColor(Color.RED);
			c.drawText(line4, textXPos, basicSize*4.5f, textPaint);
			textPaint.setColor(Utils.foregroundColor());
			c.drawText(line6, textXPos, basicSize*6, textPaint);
			c.drawText(line7, textXPos, basicSize*7, textPaint);
			c.drawText(line9, textXPos, basicSize*9, textPaint);
			// Monospace keeps the four tide rows in columns, since " High  " and " Low   " are
			// padded to the same width.
			textPaint.setTypeface(Typeface.MONOSPACE);
			c.drawText(line10, textXPos, basicSize*10.25f, textPaint);
			c.drawText(line11, textXPos, basicSize*11.25f, textPaint);
			c.drawText(line12, textXPos, basicSize*12.25f, textPaint);
			c.drawText(line13, textXPos, basicSize*13.25f, textPaint);
		} // end of breakReport

		// build graphBitmap for display
		Bitmap graphBitmap = Bitmap.createBitmap(graphSize, graphSize, Bitmap.Config.ARGB_8888);
		// Blank bitmap of the same size, shown instead of a plot when there are no tables for the
		// year.
		Bitmap noGraphBitmap = Bitmap.createBitmap(graphBitmap.getWidth(),graphBitmap.getHeight(), Bitmap.Config.ARGB_8888);

		// Plot.setupXY draws from storx and the static plot fields and returns the bitmap to show.
		if (!badYear) graphBitmap = Plot.setupXY(graphBitmap, storx);
		else graphBitmap = noGraphBitmap;

		graphImage.setImageBitmap(graphBitmap);
		reportImage.setImageBitmap(reportBitmap);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.tides_menu, menu);
		return true;
	}

	/**
	 * Items that open a picker return through onActivityResult; the others change a static
	 * setting, set its dirty flag where it has one, and call myOnResume to recompute at once.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.newStation:
			Intent intent = new Intent(TideNowLocalActivity.this,
					ChooseRegion.class);
			startActivityForResult(intent, REGION_REQUEST);
			return true;
		case R.id.refresh:
			// In testMode each refresh moves to the next station, wrapping to station 1 of the
			// next region and then to region 1 station 1; for example station 3 of a 3-station
			// region goes to station 1 of the next region.
			if (!testMode) userDateSet = false;	// reset date only if not running test mode
			if (testMode) {	// run down through all tides
				if (stationCode <= stationsPerRegion[regionCode-1])
					stationCode++;
				if (stationCode > stationsPerRegion[regionCode-1]) {
					regionCode++;
					stationCode = 1; }
				if (regionCode > numRegions) {
					regionCode = 1;
					stationCode = 1; }
			}
			myOnResume();
			return true;
		case R.id.gesture3:				// choose shortcut
			selectShortCut();
			return true;
		case R.id.amPmTime:
			newMilitaryTimeMode = true;
			militaryTimeMode = false;
			myOnResume();
			return true;
		case R.id.militaryTime:
			newMilitaryTimeMode = true;
			militaryTimeMode = true;
			myOnResume();
			return true;
		case R.id.addFavorite:
			Intent addFav_intent = new Intent(TideNowLocalActivity.this, ChooseShortcut.class);
			addFav_intent.putExtra("RegionCodes", shortcutRegion);
			addFav_intent.putExtra("StationCodes", shortcutStation);
			addFav_intent.putExtra("Purpose", 1);
			startActivityForResult(addFav_intent, SHORTCUT_REQUEST);
			return true;
		case R.id.gesture4:	// prompt for change state
			selectNewState();
			return true;
		case R.id.showStationInfo:	// pull up station info screen
			Intent infoIntent = new Intent(TideNowLocalActivity.this, ShowStationInfo.class);
			startActivityForResult(infoIntent, SHOW_STATION_INFO_REQUEST);
			return true;
		// ChooseDate takes a zero-based month, so the stored one-based userDateMonth is lowered by
		// 1 while thisMonth is passed as is.
		case R.id.datePicker:	// open date picking screen
			Intent newintent = new Intent(TideNowLocalActivity.this,
					ChooseDate.class);
			if (userDateSet) {
				newintent.putExtra("Year", userDateYear);
				newintent.putExtra("Month", userDateMonth - 1);
				newintent.putExtra("Day", userDateDay);
			} else {
				newintent.putExtra("Year", thisYear);
				newintent.putExtra("Month", thisMonth);
				newintent.putExtra("Day", thisDate);
			}
			startActivityForResult(newintent, DATE_REQUEST);
			return true;
		// Recomputes the display, then shows the feedback message as a long toast.
		case R.id.contactInfo:
			myOnResume();
			contactInfo();
			return true;
		// Each zoom item asks gMap for the map zoom whose screen width is nearest that many miles.
		case R.id.zoom1:
			gMap(1);
			return true;
		case R.id.zoom2:
			gMap(10);
			return true;
		case R.id.zoom3:
			gMap(50);
			return true;
		case R.id.zoom4:
			gMap(100);
			return true;
			case R.id.zoom5:
				gMap(500);
				return true;
			// saveTextColor only records the scheme; the myOnResume that follows makes showTides
			// apply it.
			case R.id.scheme1:
			saveTextColor(1);
			myOnResume();
			return true;
		case R.id.scheme2:
			saveTextColor(2);
			myOnResume();
			return true;
		case R.id.scheme3:
			saveTextColor(3);
			myOnResume();
			return true;
		case R.id.scheme4:
			saveTextColor(4);
			myOnResume();
			return true;
		case R.id.scheme5:
			saveTextColor(5);
			myOnResume();
			return true;
		case R.id.scheme6:
			saveTextColor(6);
			myOnResume();
			return true;
		case R.id.sunlightShade:
			newSunMoonMode = true;
			sunMoonMode = 1;
			myOnResume();
			return true;
		case R.id.fullSunMoon:
			newSunMoonMode = true;
			sunMoonMode = 2;
			myOnResume();
			return true;
		case R.id.noSunMoon:
			newSunMoonMode = true;
			sunMoonMode = 0;
			myOnResume();
			return true;
		// Same step forward or back by one day as a horizontal swipe in onFling.
		case R.id.gesture1:
			userDateSet = pickRelative(1);
			myOnResume();
			return true;
		case R.id.gesture2:
			userDateSet = pickRelative(-1);
			myOnResume();
			return true;
			case R.id.MarkHeight:
				intent = new Intent(TideNowLocalActivity.this, ChooseHeight.class);
				startActivityForResult(intent, CHOOSEHEIGHT_REQUEST);
				return true;
			// gridControl 0 turns the grid off, 1 gives the basic grid and 2 the full grid; the
			// flag makes onStop save it.
			case R.id.gridBasic:
				gridControl = 1;
				newGridControl = true;
				myOnResume();
				return true;
			case R.id.gridOn:
				gridControl = 2;
				newGridControl = true;
				myOnResume();
				return true;
			case R.id.gridOff:
				gridControl = 0;
				newGridControl = true;
				myOnResume();
				return true;
			default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Opens the station location in a maps app at the zoom whose visible width best matches
	 * mileScale miles. It uses the standard Web Mercator metres-per-pixel at the station's
	 * latitude for zoom levels 5 to 20.
	 */
	public void gMap(int mileScale) {
		double[] mapZoom = new double[21];
		double metersPerPixel;
		for (int i = 5; i <= 20; i++) {
			metersPerPixel = (156543.03392 * Math.cos(latitude / radians) / Math
					.pow(2, (i)));
			// Miles across the screen's short side in density-independent pixels; dpi cancels out.
			// E.g. latitude 0, zoom 10, 360 dp: 156543/1024 ≈ 152.9 m × 360 ≈ 55 km ≈ 34 miles.
			mapZoom[i] = ((metersPerPixel * dpi * 0.000621371192) * 
					(landscape?height:width)/dpi/density);
		}
		double tempx[] = new double[21];
		for (int i = 5; i <= 20; i++)
			tempx[i] = Math.abs(mapZoom[i] - mileScale);
		// Keeps the zoom with the smallest difference; the strict < makes the lower zoom win a
		// tie, and zoom 5 is kept if every difference is 1000 or more.
		int k = 5;
		double which = 1000;
		for (int i = 5; i <= 20; i++) {
			if (tempx[i] < which) {
				which = tempx[i];
				k = i;
			}
		}
		zoom = k;
		// geo URI with the chosen zoom; setPackage limits it to one maps app, and resolveActivity
		// returning null means that app is missing, so a toast is shown.
		String uriBegin = "geo:" + latitude + "," + longitude + "?z=" + zoom;
		Uri mapUri = Uri.parse(uriBegin);
		Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
		mapIntent.setPackage("com.google.android.apps.maps");
		if (mapIntent.resolveActivity(getPackageManager()) != null) {
			startActivity(mapIntent);
		} else Toast
				.makeText(
						TideNowLocalActivity.this,
						"\n\nSorry, cannot display map,\n\nGoogle Maps app is not installed.\n\n",
						Toast.LENGTH_LONG).show();


	}

	/**
	 * n is a one-based slot from ChooseShortcut; the current state, region and station go into
	 * slot n - 1, and the name holds the station on one line and the region and state on the next.
	 */
	public void addFavorite(int n) {
		shortcutStation[n - 1] = (byte) stationCode;
		shortcutRegion[n - 1] = (byte) regionCode;
		shortcutState[n - 1] = (byte) activeState;
		shortcutNames[n - 1] = stationName + "\n" + regionName + ", "
				+ stateAbbr;
		newShortCuts = true;

		String message = "\nStation: " + stationName + "\n\nRegion: "
				+ regionName + "\n\nState:    " + stateName
				+ "\n\nSaved as Favorite Number: " + n + "\n";

		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	public void contactInfo() {
		String message = "\n\n\n Question, comment, or suggestion?\n\n\n Please email me\n\n\n CONTACT: feedback@mail.example\n\n\n";
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Android calls this before onResume when a picker closes, so the onResume that follows
	 * recomputes with whatever was changed here. Results other than RESULT_OK leave everything
	 * unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {

			boolean select = false;

			// A new state resets the region and station to 1 and marks them for saving.
			if (requestCode == STATE_REQUEST) {
				int chosenState = data.getIntExtra("stateCode", 0);
				activeState = chosenState;
				Load.loadNamesTable(mContext);

				regionCode = 1; stationCode = 1;
				newState = true;
				newRegionStation = true;
				select = true;
			}

			// Choosing a station takes two steps: the region is held in tempRegionCode while
			// ChooseStation runs, and the STATION_REQUEST branch copies it to regionCode.
			if (requestCode == REGION_REQUEST) {
				tempRegionCode = data.getIntExtra("regionCode", 0);

				Intent chooseStationIntent = new Intent(
						TideNowLocalActivity.this, ChooseStation.class);
				chooseStationIntent.putExtra("regionCode", tempRegionCode);
				chooseStationIntent.putExtra("regionName",
						regions[tempRegionCode - 1]);
				startActivityForResult(chooseStationIntent, STATION_REQUEST);
			}

			if (requestCode == STATION_REQUEST) {
				stationCode = data.getIntExtra("stationCode", 0);
				// regionCode was set when we selected the region
				regionCode = tempRegionCode;
				select = true;
			}

			// Purpose 0 jumps to a saved favourite; purpose 1 stores the current station in the
			// chosen slot.
			if (requestCode == SHORTCUT_REQUEST) {
				int purpose = data.getIntExtra("Purpose", 0);
				if (purpose == 0) {
					int tempShortcut = data.getIntExtra("shortcutCode", 0);
					if (!shortcutNames[tempShortcut - 1].equals("Empty")) {
						regionCode = shortcutRegion[tempShortcut - 1];
						stationCode = shortcutStation[tempShortcut - 1];
						activeState = shortcutState[tempShortcut - 1];
						select = true;
					}
				}
				if (purpose == 1) {
					int tempShortcut = data.getIntExtra("shortcutCode", 0);
					addFavorite(tempShortcut); // Favorite requested
				}
			}

			// Result 3 sets a picked date, with the zero-based month made one-based, and result 2
			// goes back to today; any other result leaves the date as it was.
			if (requestCode == DATE_REQUEST) {
				int tempYear = data.getIntExtra("Year",0);
				int tempMonth = data.getIntExtra("Month",0);
				int tempDay = data.getIntExtra("Day",0);
				int tempResult = data.getIntExtra("Result",0);

				if (tempResult == 3) {
					userDateYear = tempYear;
					userDateMonth = tempMonth+1;
					userDateDay = tempDay;
					userDateSet = true;
				}
				if (tempResult == 2) {
					userDateSet = false;
				}
			}

			// Any change of state, station or favourite reloads the names tables and station
			// constants for the new selection and marks it for saving.
			if (select) {
				stateAbbr = statesAbbrs[activeState - 1];
				stateName = statesNames[activeState - 1];
				numRegions = 0;
				Load.loadNamesTable(mContext);
				newState = true;
				newRegionStation = true;
				Load.loadRegionStation(mContext, regionCode, stationCode);
			}

			// Result code 1 sets a marked height, with optional grid; any other result turns
			// marking off. Both cases flag the marking for saving.
			if (requestCode == CHOOSEHEIGHT_REQUEST) {
				int resultCode1 = data.getIntExtra("ResultCode", 0);
				if (resultCode1 == 1) {
					markedHeight = data.getDoubleExtra("ChosenHeight", 1);
					// These two reserved heights only switch testMode and leave the marking
					// settings unchanged.
					if (markedHeight == 31416) testMode = true;
					else if (markedHeight == 31417) testMode = false;
					else {
						markHeight = true;
						markingShowGrid = data.getBooleanExtra("ShowGrid",false);
						// Without a grid in marking mode the graph grid is turned off; with one it
						// is set to the full grid (2).
						if (!markingShowGrid) gridControl = 0;	// if no grid in mark mode, then none in graph mode
						else gridControl = 2;
						newGridControl = true;
					}
				} else markHeight = false;
				saveHeightMarking();
			}
		}
	}

	/**
	 * Marks the station selection for saving and copies updatedRegionStation into regionStation.
	 */
	public void saveStation(String message) {
		newRegionStation = true;
		regionStation = updatedRegionStation;
	}

	/**
	 * Records the scheme as pending; showTides applies it and onStop saves it while newTextColor
	 * is set.
	 */
	public void saveTextColor(int scheme) {
		newTextColor = true;
		updatedTextColor = scheme;
	}

	public void saveHeightMarking() {
		newHeightMarking = true;
	}

	/**
	 * Writes only the settings whose dirty flag is set; when nothing changed, no write happens and
	 * firstRun stays as stored.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (newRegionStation | newTextColor | newSunMoonMode | newHeightMarking | newState | newShortCuts | newGridControl | newMilitaryTimeMode) {
			SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();
			if (newRegionStation) {
				editor.putInt("regionC", regionCode);
				editor.putInt("stationC", stationCode);
			}
			if (newState) { editor.putInt("stateC", activeState); }
			if (newTextColor) { editor.putInt("textcolor", updatedTextColor); }
			if (newShortCuts) {
				// Utils packs each slot's three byte codes into one int, the reverse of the
				// unpacking in onCreate.
				editor.putInt("sc1", Utils.buildShortcut(shortcutState[0], shortcutRegion[0],shortcutStation[0]));
				editor.putString("Shortcut1Name", shortcutNames[0]);
				editor.putInt("sc2", Utils.buildShortcut(shortcutState[1], shortcutRegion[1],shortcutStation[1]));
				editor.putString("Shortcut2Name", shortcutNames[1]);
				editor.putInt("sc3", Utils.buildShortcut(shortcutState[2], shortcutRegion[2],shortcutStation[2]));
				editor.putString("Shortcut3Name", shortcutNames[2]);
				editor.putInt("sc4", Utils.buildShortcut(shortcutState[3], shortcutRegion[3],shortcutStation[3]));
				editor.putString("Shortcut4Name", shortcutNames[3]);
				editor.putInt("sc5", Utils.buildShortcut(shortcutState[4], shortcutRegion[4],shortcutStation[4]));
				editor.putString("Shortcut5Name", shortcutNames[4]);
				editor.putInt("sc6", Utils.buildShortcut(shortcutState[5], shortcutRegion[5],shortcutStation[5]));
				editor.putString("Shortcut6Name", shortcutNames[5]);
				editor.putInt("sc7", Utils.buildShortcut(shortcutState[6], shortcutRegion[6],shortcutStation[6]));
				editor.putString("Shortcut7Name", shortcutNames[6]);
				editor.putInt("sc8", Utils.buildShortcut(shortcutState[7], shortcutRegion[7],shortcutStation[7]));
				editor.putString("Shortcut8Name", shortcutNames[7]);
			}
			if (newSunMoonMode) editor.putInt("sunMoonMode", sunMoonMode);
			if (newMilitaryTimeMode) editor.putBoolean("MilitaryTime", militaryTimeMode);
			if (newHeightMarking) {
				editor.putBoolean("markHeightMode",markHeight);
				editor.putLong("markedHeight", Double.doubleToRawLongBits(markedHeight));
				editor.putBoolean("markedGrid",markingShowGrid);
			}
			if (newGridControl) editor.putInt("gridControl", gridControl);

			// Any save also clears firstRun, so the state picker is not opened automatically
			// again.
			editor.putBoolean("firstRun", false);
			// commit writes the file synchronously before onStop returns.
			editor.commit();

			// Flags are cleared only after the commit, so the next onStop writes only what changes
			// after this point.
			newRegionStation = false;
			newTextColor = false;
			newShortCuts = false;
			newSunMoonMode = false;
			newHeightMarking = false;
			newState = false;
			newGridControl = false;
			newMilitaryTimeMode = false;
		}
	}

	/**
	 * Keeps the picked date and height marking across activity recreation, such as rotation; other
	 * settings come back from SharedPreferences.
	 */
	@Override
	public void onSaveInstanceState(Bundle icicle) {
		icicle.putBoolean("USER_DATE", userDateSet);
		icicle.putInt("YEAR", userDateYear);
		icicle.putInt("DATE", userDateDay);
		icicle.putInt("MONTH", userDateMonth);
		icicle.putBoolean("MARK_HEIGHT",markHeight);
		icicle.putDouble("markedHeight", markedHeight);
		icicle.putBoolean("markedGrid",markingShowGrid);

		super.onSaveInstanceState(icicle);
	}

	/**
	 * Android runs this after onStart and before onResume, so the restored date is in place when
	 * the next compute starts.
	 */
	@Override
	public void onRestoreInstanceState(Bundle icicle) {
		super.onRestoreInstanceState(icicle);
		userDateSet = icicle.getBoolean("USER_DATE");
		userDateYear = icicle.getInt("YEAR");
		userDateDay = icicle.getInt("DATE");
		userDateMonth = icicle.getInt("MONTH");
		markHeight = icicle.getBoolean("MARK_HEIGHT");
		markedHeight = icicle.getDouble("markedHeight");
		markingShowGrid = icicle.getBoolean("markedGrid");
	}

	/**
	 * Moves the shown date by what days from the picked date, or from today if none is picked, and
	 * always returns true. Calendar rolls day overflow into the month and year, so 31 December
	 * plus 1 gives 1 January of the next year.
	 */
	public Boolean pickRelative(int what) {
		userDate = Calendar.getInstance();
		if (!userDateSet) {
			userDateYear = userDate.get(Calendar.YEAR);
			userDateDay = userDate.get(Calendar.DATE);
			userDate.set(Calendar.DATE, userDateDay + what);
			userDateYear = userDate.get(Calendar.YEAR);
			userDateDay = userDate.get(Calendar.DATE);
			userDateMonth = userDate.get(Calendar.MONTH)+1;
			return true;
		} else {
			userDate.set(Calendar.YEAR, userDateYear);
			userDate.set(Calendar.MONTH, userDateMonth-1);
			userDate.set(Calendar.DATE, userDateDay+what);
			userDateYear = userDate.get(Calendar.YEAR);
			userDateMonth = userDate.get(Calendar.MONTH)+1;
			userDateDay = userDate.get(Calendar.DATE);
			return true;
		}
	}

	/**
	 * Set in onCreate when the width is greater than the height; gMap uses it to choose the
	 * screen's short side.
	 */
	static boolean landscape; 
	private GestureDetector myGesture;
	/**
	 * Every touch goes to the GestureDetector, which calls back into the listener methods below.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return myGesture.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {return false;}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {}

	/**
	 * A swipe counts when it travels more than a third of graphSize along one axis, strays less
	 * than a third on the other, and moves faster than 50 pixels per second; e.g. graphSize 1170
	 * needs 390 pixels. Left means next day, right means previous day, down opens favourites and
	 * up opens the state picker.
	 */
	@Override
	public boolean onFling(MotionEvent start, MotionEvent stop, float velocityX,
			float velocityY) {
		int SWIPE_MIN_DISTANCE = graphSize / 3;
		int SWIPE_MAX_OFF_PATH = graphSize / 3;

		// Any exception during gesture handling is caught and ignored, so a swipe never ends the
		// activity.
		try {
			// right to left swipe
			if (start.getX() - stop.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > 50
					&& Math.abs(start.getY() - stop.getY()) < SWIPE_MAX_OFF_PATH) {
				userDateSet = pickRelative(1);
				myOnResume();
			} else if (stop.getX() - start.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > 50
					&& Math.abs(start.getY() - stop.getY()) < SWIPE_MAX_OFF_PATH) {
				userDateSet = pickRelative(-1);
				myOnResume();
			}
			// top to bottom swipe
			else if (stop.getY() - start.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityY) > 50
					&& Math.abs(start.getX() - stop.getX()) < SWIPE_MAX_OFF_PATH) {
				selectShortCut();
			}
			// bottom to top swipe
			else if (start.getY() - stop.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityY) > 50
					&& Math.abs(start.getX() - stop.getX()) < SWIPE_MAX_OFF_PATH) {
				selectNewState();
			}
		} catch (Exception e) {
		}
		// Returns false in every case, even after a swipe was handled.
		return false;
	}

	/**
	 * Purpose 0 asks ChooseShortcut for a slot to jump to; the menu's add-favourite item sends
	 * purpose 1 instead.
	 */
	public void selectShortCut() {
		Intent intent = new Intent(TideNowLocalActivity.this,
				ChooseShortcut.class);
		intent.putExtra("RegionCodes", shortcutRegion);
		intent.putExtra("StationCodes", shortcutStation);
		intent.putExtra("Purpose", 0);

		startActivityForResult(intent, SHORTCUT_REQUEST);
	}

	/**
	 * The chosen state comes back as the stateCode extra in the STATE_REQUEST branch of
	 * onActivityResult.
	 */
	public void selectNewState() {
		Intent intent = new Intent(TideNowLocalActivity.this, ChooseState.class);
		startActivityForResult(intent, STATE_REQUEST);
	}

}
