/*
 * Checks the rules beneath the screens by calling the app's static loaders, calculators and
 * formatters directly, without menus or worker threads. start clears the first-run flag and builds
 * the activity before each test. tides writes a state, region, station and one-based date into the
 * activity's fields and runs computeTides on the test thread, and the tests read the results back
 * from static fields.
 */
package pribenia.TideNowLocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pribenia.TideNowUSAWEST.R;

/** The rules the jobs rest on: prediction, data parsing, dates, input and formatting. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private TideNowLocalActivity app;
	private Context context;

	@Before
	public void start() throws InterruptedException {
		// Without firstRun false, the start would open the state chooser.
		RuntimeEnvironment.getApplication().getSharedPreferences(TideNowLocalActivity.PREFS_NAME, 0)
				.edit().putBoolean("firstRun", false).commit();
		app = Robolectric.buildActivity(TideNowLocalActivity.class).setup().get();
		Screens.settle();
		context = app.getApplicationContext();
	}

	/** Computes the tides of a station for a date, as the main screen does. */
	private void tides(int state, int region, int station, int year, int month, int day) {
		// Codes count from 1 and month runs from 1 to 12 here, unlike the zero-based DatePicker
		// month.
		TideNowLocalActivity.activeState = state;
		TideNowLocalActivity.regionCode = region;
		TideNowLocalActivity.stationCode = station;
		TideNowLocalActivity.userDateSet = true;
		TideNowLocalActivity.userDateYear = year;
		app.userDateMonth = month;
		app.userDateDay = day;
		app.computeTides();
	}

	/** Expected extremes as hours after midnight and feet, in the order the report lists them. */
	private static void assertTides(double... expected) {
		// Only as many tides as the arguments give are checked, so the Astoria case checks three;
		// a time may be off by 0.05 hours, three minutes, and a height by 0.06 feet.
		double[][] shown = {
				{TideNowLocalActivity.Tide1Time, TideNowLocalActivity.Tide1Height},
				{TideNowLocalActivity.Tide2Time, TideNowLocalActivity.Tide2Height},
				{TideNowLocalActivity.Tide3Time, TideNowLocalActivity.Tide3Height},
				{TideNowLocalActivity.Tide4Time, TideNowLocalActivity.Tide4Height}};
		for (int i = 0; i < expected.length / 2; i++) {
			assertEquals("time of tide " + i, expected[2 * i], shown[i][0], 0.05);
			assertEquals("height of tide " + i, expected[2 * i + 1], shown[i][1], 0.06);
		}
	}

	/**
	 * hm(2, 55) is 2 + 55 / 60 = 2.9167 hours.
	 */
	private static double hm(int hours, int minutes) {
		return hours + minutes / 60.0;
	}

	// Extremes from @neaps/tide-predictor with the same NOAA constants, in local clock time.
	@Test
	public void harmonicAndSubordinateTidesMatchIndependentPredictions() {
		tides(1, 1, 1, 2026, 7, 4); // Seattle, daylight saving time
		assertTides(hm(2, 55), 6.13, hm(7, 38), 8.74, hm(14, 22), -0.34, hm(21, 33), 11.68);
		// Type 1 marks a high and -1 a low: tide 2 at 8.74 feet follows 6.13, and tide 3 at -0.34
		// follows 8.74.
		assertEquals(1, (int) TideNowLocalActivity.Tide2Type);
		assertEquals(-1, (int) TideNowLocalActivity.Tide3Type);
		tides(1, 1, 1, 2028, 2, 29); // Seattle, leap day
		assertTides(hm(0, 37), 3.56, hm(6, 52), 11.50, hm(13, 23), 1.70, hm(19, 36), 9.50);
		tides(2, 1, 1, 2028, 11, 15); // Astoria, Oregon, late in a leap year
		assertTides(hm(5, 29), 2.25, hm(11, 29), 10.04, hm(18, 31), -1.54);
		tides(1, 1, 1, 1950, 4, 10); // Seattle, another century
		assertTides(hm(0, 37), 11.09, hm(6, 57), 7.05, hm(10, 26), 8.08, hm(17, 25), 0.53);
		// Rising when sampling starts an hour before midnight: the first turn found is that high.
		assertEquals(Character.valueOf('H'), TideNowLocalActivity.thisTide[0]);
		// thisTideTime puts midnight at 12, so 0:37 is 12.617.
		assertEquals(12 + hm(0, 37), TideNowLocalActivity.thisTideTime[0], 0.05);

		tides(1, 1, 4, 2026, 7, 4); // Olympia: Seattle with ratios 1.29 and 1.08, +45 and +57 minutes
		assertTides(hm(3, 52), 6.63, hm(8, 23), 11.28, hm(15, 19), -0.36, hm(22, 18), 15.07);
		tides(1, 2, 3, 2026, 7, 4); // Marrowstone Point: Port Townsend +0.39 and -0.10 feet
		assertTides(hm(2, 27), 5.69, hm(6, 36), 6.84, hm(13, 33), -0.41, hm(21, 18), 9.10);

		// The subordinate curve passes through its tides, half way up between them.
		double t1 = TideNowLocalActivity.thisLocalTideTime[1], t2 = TideNowLocalActivity.thisLocalTideTime[2];
		double h1 = TideNowLocalActivity.thisLocalTideLevel[1], h2 = TideNowLocalActivity.thisLocalTideLevel[2];
		assertEquals(h1, TideCalcs.interpolate(t1), 1e-9);
		assertEquals((h1 + h2) / 2, TideCalcs.interpolate((t1 + t2) / 2), 1e-9);
	}

	@Test
	public void everyStationOfBothStatesComputes() {
		for (int state = 1; state <= 2; state++) {
			// The first call loads the state's tables, so numRegions and stationsPerRegion in the
			// loops belong to that state.
			tides(state, 1, 1, 2027, 3, 14);
			for (int region = 1; region <= TideNowLocalActivity.numRegions; region++)
				for (int station = 1; station <= TideNowLocalActivity.stationsPerRegion[region - 1]; station++) {
					tides(state, region, station, 2027, 3, 14);
					String where = TideNowLocalActivity.stationName;
					// Every station must give at least three extremes, two rows ending in Feet and
					// a DATUM above 3.
					assertTrue(where, TideNowLocalActivity.numTides >= 3);
					assertTrue(where, app.line10.endsWith("Feet") && app.line11.endsWith("Feet"));
					assertTrue(where, TideNowLocalActivity.DATUM > 3);
				}
		}
	}

	@Test
	public void tablesAndStationFilesAreParsed() {
		assertEquals(2, TideNowLocalActivity.numStates);
		assertEquals("Oregon", TideNowLocalActivity.statesNames[1]);
		assertEquals("OR", TideNowLocalActivity.statesAbbrs[1]);

		TideNowLocalActivity.activeState = 1;
		TideNowLocalActivity.stateAbbr = "WA";
		// Cleared so the count asserted below comes from this load.
		TideNowLocalActivity.numRegions = 0;
		Load.loadNamesTable(context);
		assertEquals(-8, TideNowLocalActivity.requiredTZ);
		assertEquals(3, TideNowLocalActivity.numRegions);
		assertEquals(9, TideNowLocalActivity.numStations);
		assertEquals("Strait of Juan de Fuca", TideNowLocalActivity.regions[1]);
		// Arrays count from zero while codes count from 1: stationsPerRegion[2] is region 3, and
		// stations[1][2] is station 3 of region 2.
		assertEquals(2, TideNowLocalActivity.stationsPerRegion[2]);
		assertEquals("Marrowstone Point", TideNowLocalActivity.stations[1][2]);

		Load.loadRegionStation(context, 2, 3);
		assertEquals(1, TideNowLocalActivity.relative);
		assertEquals('J', TideNowLocalActivity.displayCode);
		assertEquals("9444972", TideNowLocalActivity.stationNumber);
		assertEquals(48.0917, TideNowLocalActivity.latitude, 0);
		// Time adjustments are stored in hours, so 2 minutes is 2 / 60.
		assertEquals(2 / 60.0, TideNowLocalActivity.highDelay, 1e-12);
		assertEquals(99.90, TideNowLocalActivity.lowCorr, 0);
		assertEquals(" Station Name: Port Townsend, WA", TideNowLocalActivity.officialName);

		// getStation returns 0 when the station is read and 1 for an unknown name, which leaves
		// DATUM and the amplitudes at zero.
		assertEquals(0, Load.getStation(context, "seattle"));
		assertEquals(6.64, TideNowLocalActivity.DATUM, 0);
		assertEquals(47.6026, TideNowLocalActivity.latitude, 0);
		assertEquals(-122.3393, TideNowLocalActivity.longitude, 0);
		assertEquals(3.488, TideNowLocalActivity.amp[1], 0);
		// Phases and speeds are stored in radians; multiplying by radians gives back degrees.
		assertEquals(138.9, TideNowLocalActivity.epoc[1] * TideNowLocalActivity.radians, 1e-9);
		assertEquals(28.9841042, TideNowLocalActivity.a[1] * TideNowLocalActivity.radians, 1e-9);
		assertEquals(0, TideNowLocalActivity.amp[12], 0); // S6 is not listed

		assertEquals(1, Load.getStation(context, "nowhere"));
		assertEquals(0, TideNowLocalActivity.DATUM, 0);
		assertEquals(0, TideNowLocalActivity.amp[1], 0);
	}

	@Test
	public void yearsLoadWithTheirLeapFlagWithinRange() {
		// Years 1901 to 2100 load and set the leap flag; 2100 is not leap, being divisible by 100
		// but not by 400, and 1900 and 2101 are refused.
		assertTrue(Load.loadYearlyArrays(context, 2026));
		assertFalse(TideNowLocalActivity.isLeapYear);
		assertEquals(0.968, TideNowLocalActivity.xode[1], 0);
		assertEquals(66.4, TideNowLocalActivity.vpu[1] * TideNowLocalActivity.radians, 1e-9);
		assertEquals(1.0, TideNowLocalActivity.xode[2], 0);
		assertTrue(Load.loadYearlyArrays(context, 2028));
		assertTrue(TideNowLocalActivity.isLeapYear);
		assertTrue(Load.loadYearlyArrays(context, 2100));
		assertFalse(TideNowLocalActivity.isLeapYear);
		assertTrue(Load.loadYearlyArrays(context, 1901));
		assertFalse(Load.loadYearlyArrays(context, 1900));
		assertFalse(Load.loadYearlyArrays(context, 2101));
	}

	@Test
	public void daysStepAcrossMonthYearAndLeapDay() {
		// The cases cross a month end, a year end both ways, a leap day and a plain February end.
		int[][] cases = { // from year, month, day, step, to year, month, day
				{2027, 1, 31, 1, 2027, 2, 1}, {2026, 12, 31, 1, 2027, 1, 1},
				{2027, 1, 1, -1, 2026, 12, 31}, {2028, 2, 28, 1, 2028, 2, 29}, {2027, 3, 1, -1, 2027, 2, 28}};
		for (int[] c : cases) {
			TideNowLocalActivity.userDateSet = true;
			TideNowLocalActivity.userDateYear = c[0];
			app.userDateMonth = c[1];
			app.userDateDay = c[2];
			assertTrue(app.pickRelative(c[3]));
			assertEquals(c[4], TideNowLocalActivity.userDateYear);
			assertEquals(c[5], app.userDateMonth);
			assertEquals(c[6], app.userDateDay);
		}
	}

	@Test
	public void typedHeightsKeepSignAndDecimals() {
		// A trailing minus still makes the value negative, so "3-" gives -3, and an empty entry
		// reads as 0.
		String[] typed = {"-1.25", "12.5", "", "3-", "0.05"};
		double[] read = {-1.25, 12.5, 0, -3, 0.05};
		for (int i = 0; i < typed.length; i++) {
			ChooseHeight screen = Robolectric.buildActivity(ChooseHeight.class).setup().get();
			((EditText) screen.findViewById(R.id.heightEntry)).setText(typed[i]);
			screen.findViewById(R.id.OkButton).performClick();
			Intent result = shadowOf(screen).getResultIntent();
			assertEquals(1, result.getIntExtra("ResultCode", -1));
			// The default of 99 makes a missing extra fail.
			assertEquals(typed[i], read[i], result.getDoubleExtra("ChosenHeight", 99), 1e-9);
		}
		ChooseHeight screen = Robolectric.buildActivity(ChooseHeight.class).setup().get();
		screen.findViewById(R.id.ClearButton).performClick();
		// Clear answers 0 with no height at all.
		assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("ResultCode", -1));
		assertFalse(shadowOf(screen).getResultIntent().hasExtra("ChosenHeight"));
	}

	@Test
	public void timesFormatIn12And24Hours() {
		TideNowLocalActivity.militaryTimeMode = false;
		// showFT takes hours on a scale where 12 is midnight: 26.5 less 12 is 14.5, shown as 2:30
		// PM with a trailing space; decodeTimeAMPM takes plain clock hours, so 0.25 is 12:15AM.
		assertEquals("12:00 AM ", Utils.showFT(12.0)); // midnight on the tide scale
		assertEquals("12:00 PM ", Utils.showFT(24.0)); // noon
		assertEquals(" 2:30 PM ", Utils.showFT(26.5));
		assertEquals("12:30 AM ", Utils.showFT(36.5));
		assertEquals("12:15AM", Utils.decodeTimeAMPM(0.25));
		assertEquals("12:00PM", Utils.decodeTimeAMPM(12.0));
		assertEquals(" 1:30PM", Utils.decodeTimeAMPM(13.5));
		TideNowLocalActivity.militaryTimeMode = true;
		assertEquals("14:30 ", Utils.showFT(26.5));
		assertEquals("00:00 ", Utils.showFT(12.0));
		assertEquals("07:45", Utils.decodeTimeAMPM(7.75));
		// Put back to 12-hour mode, which the other tests expect.
		TideNowLocalActivity.militaryTimeMode = false;
	}

	@Test
	public void favouritesPackIntoOneInt() {
		int packed = Utils.buildShortcut(2, 3, 12);
		// State, region and station take one byte each: 2, 3 and 12 give 0x02030C.
		assertEquals(0x02030C, packed);
		assertEquals(2, Utils.getShortcutState(packed));
		assertEquals(3, Utils.getShortcutRegion(packed));
		assertEquals(12, Utils.getShortcutStation(packed));
		// An empty slot value of 0 unpacks to station 0.
		assertEquals(0, Utils.getShortcutStation(0));
	}

	@Test
	public void daylightFollowsSunriseSunsetAndSavingTime() {
		// Sunrise and sunset are fractions of a day: 0.3 is 7.2 hours and 0.7 is 16.8. Daylight
		// starts strictly after sunrise, so 6.0 against 0.25 is not daylight; with saving time
		// both shift an hour later, and 17.3 falls before 17.8.
		assertTrue(Utils.isDaylight(false, 0.3, 0.7, 12));
		assertFalse(Utils.isDaylight(false, 0.3, 0.7, 6));
		assertFalse(Utils.isDaylight(false, 0.25, 0.75, 6.0)); // exactly at sunrise
		assertTrue(Utils.isDaylight(false, 0.3, 0.7, 7.5));
		assertFalse(Utils.isDaylight(true, 0.3, 0.7, 7.5)); // sunrise moves to 8:12
		assertTrue(Utils.isDaylight(true, 0.3, 0.7, 17.3));
		assertTrue(Utils.isDaylight(false, 0.3, 1.05, 0.5)); // sunset after midnight
	}

	// Reference times from the astronomy-engine package for Seattle, in Pacific standard time.
	@Test
	public void sunAndMoonTimesForSeattle() {
		// Seattle's coordinates, as its station file gives them.
		double lat = 47.6026, lon = -122.3393;
		TideNowLocalActivity.requiredTZ = -8;
		TideNowLocalActivity.DST = false;
		SunTimes.sunTimes(-8, 2026, 12, 21, lat, lon);
		// sunRise and sunSet are day fractions, times 24 for hours, and 0.03 hours is under two
		// minutes; the moon times below are already in hours.
		assertEquals(7.913, TideNowLocalActivity.sunRise * 24, 0.03);
		assertEquals(16.340, TideNowLocalActivity.sunSet * 24, 0.03);
		assertFalse(TideNowLocalActivity.sunUpAllDay | TideNowLocalActivity.sunDownAllDay);

		MoonTimes.moonTimes(2026, 12, 17, lat, lon);
		assertEquals(12.186, MoonTimes.moonRiseTime, 0.05);
		assertEquals(18.678, MoonTimes.moonTransitTime, 0.05);
		assertEquals(0.225, MoonTimes.moonSetTime, 0.05);
		assertEquals("Waxing Gibbous", MoonTimes.phaseDecode);
		MoonTimes.moonTimes(2026, 12, 23, lat, lon);
		assertEquals("Full at  5:29PM", MoonTimes.phaseDecode);

		// At latitude 75 the sun stays down on December 21, shown by a sunRise of -1, and stays up
		// all day on June 21.
		SunTimes.sunTimes(-8, 2026, 12, 21, 75, lon);
		assertTrue(TideNowLocalActivity.sunDownAllDay);
		assertEquals(-1.0, TideNowLocalActivity.sunRise, 0);
		SunTimes.sunTimes(-8, 2026, 6, 21, 75, lon);
		assertTrue(TideNowLocalActivity.sunUpAllDay);
	}
}
