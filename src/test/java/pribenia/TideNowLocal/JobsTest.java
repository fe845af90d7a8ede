/*
 * Drives the tide app end to end under Robolectric, one test per user job, by calling the
 * activity's own menu and fling handlers and playing each chooser activity it starts. A test opens
 * the app with open or openAgain, then calls menu or fling. When the app starts a chooser for a
 * result, chooser builds that activity from the app's own intent. click then presses a button and
 * feeds the chooser's result back through the app's pause, result and resume steps. After every
 * step Screens.settle waits for the app's worker threads, so the lines, static fields and graph
 * bitmap read next are final.
 */
package pribenia.TideNowLocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import pribenia.TideNowUSAWEST.R;

/** One test for each job of the app, driven through the menu, the choosers and swipes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {
	/**
	 * Shared by the helpers so they can pause, stop, restart, resume or recreate the same
	 * activity; app must be read again after a recreate.
	 */
	private ActivityController<TideNowLocalActivity> controller;
	private TideNowLocalActivity app;

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(TideNowLocalActivity.PREFS_NAME, 0);
	}

	/**
	 * setup runs create, start and resume; settle then waits for the work they start before any
	 * assertion reads the screen.
	 */
	private void open() throws InterruptedException {
		controller = Robolectric.buildActivity(TideNowLocalActivity.class).setup();
		app = controller.get();
		Screens.settle();
	}

	/** A start after the state was chosen on an earlier run. */
	private void openAgain() throws InterruptedException {
		// commit returns only once the value is stored, so the activity created next reads it;
		// with no stored value the app opens the state chooser first, as
		// firstRunAsksForTheStateAndLoadsIt shows.
		prefs().edit().putBoolean("firstRun", false).commit();
		open();
	}

	private void menu(int id) throws InterruptedException {
		// A fresh menu is filled by the app for each call, so any item id it defines can be
		// chosen; an unknown id fails the assertion before the app sees a null item.
		Menu options = new MenuBuilder(app);
		app.onCreateOptionsMenu(options);
		MenuItem item = options.findItem(id);
		assertNotNull("menu item " + id, item);
		app.onOptionsItemSelected(item);
		Screens.settle();
	}

	/** The chooser that the app started, made from the app's own intent. */
	private <T extends Activity> T chooser(Class<T> type) {
		// peek leaves the request queued so click can take it off once the chooser answers;
		// building the chooser from that same intent hands it the extras the app put there.
		Intent intent = shadowOf(app).peekNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Clicks a view of the chooser and hands its result back to the app, as Android does. */
	private void click(Activity chooser, int viewId) throws InterruptedException {
		chooser.findViewById(viewId).performClick();
		// A chooser that did not finish would return no result, so the test stops here rather than
		// feed in an old one.
		assertTrue(chooser.isFinishing());
		Intent request = shadowOf(app).getNextStartedActivityForResult().intent;
		// The app is paused and stopped while the chooser is on top, gets the result only then,
		// and is restarted and resumed afterwards, the order Android follows when a chooser
		// returns.
		controller.pause().stop();
		shadowOf(app).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		controller.restart().resume();
		Screens.settle();
	}

	private void fling(float x1, float y1, float x2, float y2) throws InterruptedException {
		// The up event comes 100 ms after the down one, so each velocity is the distance times ten
		// per second; fling(100, 400, 100, 50) moves up 350 pixels at -3500.
		app.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0),
				MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x2, y2, 0), (x2 - x1) * 10, (y2 - y1) * 10);
		Screens.settle();
	}

	/**
	 * month counts from zero as DatePicker does, so (2027, 0, 1) is January 1, 2027; button picks
	 * the chooser's OK, Cancel or Today.
	 */
	private void chooseDate(int year, int month, int day, int button) throws InterruptedException {
		menu(R.id.datePicker);
		ChooseDate dates = chooser(ChooseDate.class);
		((DatePicker) dates.findViewById(R.id.datePick)).updateDate(year, month, day);
		click(dates, button);
	}

	private void markHeight(String typed, boolean grid) throws InterruptedException {
		menu(R.id.MarkHeight);
		ChooseHeight height = chooser(ChooseHeight.class);
		((EditText) height.findViewById(R.id.heightEntry)).setText(typed);
		((CheckBox) height.findViewById(R.id.GridCheckBox)).setChecked(grid);
		click(height, R.id.OkButton);
	}

	/**
	 * Works only while the graph view holds a BitmapDrawable; anything else fails the cast.
	 */
	private Bitmap graph() {
		return ((BitmapDrawable) ((ImageView) app.findViewById(R.id.graph)).getDrawable()).getBitmap();
	}

	/**
	 * Samples every second column and row, a quarter of the pixels; blank means every sampled
	 * pixel is 0, fully transparent, so nothing was drawn there.
	 */
	private static boolean blank(Bitmap b) {
		for (int x = 0; x < b.getWidth(); x += 2)
			for (int y = 0; y < b.getHeight(); y += 2)
				if (b.getPixel(x, y) != 0) return false;
		return true;
	}

	/** The chooser's first button, which has no id: its header. */
	private static String header(Activity chooser) {
		// Walks the chooser's layout: the content frame's first child is the table, its first
		// row's first child the header button; a changed layout breaks this lookup.
		ViewGroup table = (ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
		return ((Button) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String today(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		// Formatted in the Pacific zone that line4 reports, so the expected date matches even on a
		// machine set to another zone.
		f.setTimeZone(TimeZone.getTimeZone("US/Pacific"));
		return f.format(Calendar.getInstance().getTime());
	}

	@Test
	public void todaysTidesAreReportedAndGraphed() throws Exception {
		// With no station stored, the app starts on region 1, station 1 of Washington: Seattle in
		// Puget Sound.
		openAgain();
		assertEquals("Seattle", app.line1);
		assertEquals("Puget Sound", app.line2);
		assertEquals("WA", TideNowLocalActivity.stateAbbr);
		assertEquals(today("EEEE, MMMM d, yyyy"), app.line3);
		assertTrue(app.line4, app.line4.endsWith("Pacific Standard Time") || app.line4.endsWith("Pacific Daylight Time"));
		// "rising " carries a trailing space so both words take the same width before the padded
		// rate.
		assertTrue(app.line6, app.line6.matches("Tide is (falling|rising ) *\\d+\\.\\d\\d feet/hour,"));
		assertTrue(app.line7, app.line7.matches("tide height is now *-?\\d+\\.\\d\\d feet\\."));
		assertEquals("Today's High and Low Tides", app.line9);
		for (String line : new String[] {app.line10, app.line11, app.line12})
			assertTrue(line, line.matches("[ \\d]\\d:\\d\\d [AP]M  (High  |Low   ) *-?\\d+\\.\\d\\d Feet"));
		assertFalse(blank(graph()));
		assertFalse(blank(((BitmapDrawable) ((ImageView) app.findViewById(R.id.report)).getDrawable()).getBitmap()));
	}

	@Test
	public void firstRunAsksForTheStateAndLoadsIt() throws Exception {
		open();
		ChooseState states = chooser(ChooseState.class);
		// On a first run the header also tells the user that a swipe up brings this chooser back.
		assertTrue(header(states).contains("swipe up"));
		// State buttons take ids from 1 in table order, so id 2 is Oregon, the second state.
		assertEquals("Oregon", text(states, 2));
		click(states, 2);
		assertEquals("OR", TideNowLocalActivity.stateAbbr);
		assertEquals("Astoria (Tongue Point)", app.line1);
		assertEquals("Columbia River", app.line2);
		assertEquals(2, TideNowLocalActivity.numRegions);
		assertFalse(TideNowLocalActivity.firstRun);
	}

	@Test
	public void stateChangesLaterFromMenuOrSwipeUp() throws Exception {
		openAgain();
		menu(R.id.gesture4);
		ChooseState states = chooser(ChooseState.class);
		// Not a first run, so the header carries no swipe hint.
		assertEquals("Choose state:", header(states));
		click(states, 2);
		assertEquals("Astoria (Tongue Point)", app.line1);

		// An upward fling of 350 pixels opens the state chooser again; button 1 returns to
		// Washington, which loads Seattle.
		fling(100, 400, 100, 50);
		click(chooser(ChooseState.class), 1);
		assertEquals("WA", TideNowLocalActivity.stateAbbr);
		assertEquals("Seattle", app.line1);
	}

	@Test
	public void stationIsPickedByRegionThenStation() throws Exception {
		openAgain();
		menu(R.id.newStation);
		ChooseRegion regions = chooser(ChooseRegion.class);
		// The current region, region 1, is shown in bold.
		assertEquals(Typeface.BOLD, ((Button) regions.findViewById(1)).getTypeface().getStyle());
		click(regions, 2);
		ChooseStation stations = chooser(ChooseStation.class);
		assertTrue(header(stations).startsWith("Strait of Juan de Fuca"));
		assertEquals("Marrowstone Point", text(stations, 3));
		click(stations, 3);
		assertEquals("Marrowstone Point", app.line1);
		assertEquals("Strait of Juan de Fuca", app.line2);
		// Marrowstone Point has relative 1 and is a subordinate station, as the station info test
		// shows; its tides still come out in feet.
		assertEquals(1, TideNowLocalActivity.relative);
		assertTrue(app.line10, app.line10.contains("Feet"));
	}

	@Test
	public void favoritesAreSavedSelectedAndKept() throws Exception {
		openAgain();
		menu(R.id.addFavorite);
		ChooseShortcut slots = chooser(ChooseShortcut.class);
		assertEquals("Add: Seattle\nReplace:", header(slots));
		// Slot 3 takes the current station, Seattle.
		click(slots, 3);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Saved as Favorite Number: 3"));

		menu(R.id.newStation);
		click(chooser(ChooseRegion.class), 3);
		click(chooser(ChooseStation.class), 1);
		assertEquals("Toke Point", app.line1);

		// gesture3 opens the favorites without saving; choosing an empty slot leaves the current
		// station, Toke Point, in place.
		menu(R.id.gesture3);
		slots = chooser(ChooseShortcut.class);
		assertEquals(" Empty ", text(slots, 1));
		click(slots, 1);
		assertEquals("Toke Point", app.line1);

		// The activity is destroyed and built anew, so slot 3 must come back from storage; a
		// downward fling of 350 pixels opens the favorites list.
		controller.pause().stop().destroy();
		openAgain();
		fling(100, 50, 100, 400);
		slots = chooser(ChooseShortcut.class);
		assertTrue(header(slots).startsWith("Favorites Menu"));
		assertEquals("Seattle\nPuget Sound, WA", text(slots, 3));
		click(slots, 3);
		assertEquals("Seattle", app.line1);
	}

	@Test
	public void anotherDateIsChosenSteppedAndRefused() throws Exception {
		openAgain();
		chooseDate(2027, 0, 1, R.id.okButton);
		// A chosen date replaces today's heading and leaves the rate line empty.
		assertEquals("Friday, January 1, 2027", app.line3);
		assertEquals("High and Low Tides for Date", app.line9);
		assertEquals("", app.line6);

		// gesture2 steps back one day, across the year end; a leftward fling of 250 pixels then
		// steps forward again.
		menu(R.id.gesture2);
		assertEquals("Thursday, December 31, 2026", app.line3);
		fling(300, 100, 50, 100);
		assertEquals("Friday, January 1, 2027", app.line3);

		// Cancel keeps the chosen date; Today drops it and restores today's lines.
		chooseDate(2030, 5, 5, R.id.cancelButton);
		assertEquals("Friday, January 1, 2027", app.line3);

		chooseDate(2030, 5, 5, R.id.todayButton);
		assertEquals(today("EEEE, MMMM d, yyyy"), app.line3);
		assertEquals("Today's High and Low Tides", app.line9);

		// December 31, 2100 still has data, since 2100 is the last year loadYearlyArrays accepts;
		// gesture1 steps to the next day, in 2101, where all four tide rows are empty and the
		// graph is left blank.
		chooseDate(2100, 11, 31, R.id.okButton);
		assertFalse(blank(graph()));
		menu(R.id.gesture1);
		assertEquals("No Tide Data Available", app.line3);
		for (String line : new String[] {app.line10, app.line11, app.line12, app.line13})
			assertEquals("", line);
		assertTrue(blank(graph()));
	}

	@Test
	public void heightIsMarkedClearedAndTestModeSteps() throws Exception {
		openAgain();
		// Kept to compare with the graph drawn after a height is marked.
		Bitmap plain = graph();
		markHeight("-1.5", true);
		assertTrue(TideNowLocalActivity.markHeight);
		// A checked grid box sets gridControl to 2.
		assertEquals(-1.5, TideNowLocalActivity.markedHeight, 0);
		assertEquals(2, TideNowLocalActivity.gridControl);
		assertFalse(plain.sameAs(graph()));

		menu(R.id.MarkHeight);
		click(chooser(ChooseHeight.class), R.id.ClearButton);
		assertFalse(TideNowLocalActivity.markHeight);

		// After 31416 is typed, the test expects each refresh to move on one station: one refresh
		// gives Tacoma, four give Port Angeles, and nine, the number of Washington stations, come
		// back to Seattle.
		markHeight("31416", false);
		assertFalse(TideNowLocalActivity.markHeight);
		menu(R.id.refresh);
		assertEquals("Tacoma", app.line1);
		for (int i = 0; i < 3; i++) menu(R.id.refresh);
		assertEquals("Port Angeles", app.line1);
		for (int i = 0; i < 5; i++) menu(R.id.refresh);
		assertEquals("Seattle", app.line1);

		// After 31417 is typed, a refresh stays on Seattle.
		markHeight("31417", false);
		menu(R.id.refresh);
		assertEquals("Seattle", app.line1);

		chooseDate(2027, 8, 2, R.id.okButton); // the curve crosses 2 feet five times
		Bitmap unmarked = graph();
		markHeight("2", false);
		assertFalse(unmarked.sameAs(graph()));
	}

	@Test
	public void stationInfoShowsHarmonicAndSubordinateDetails() throws Exception {
		openAgain();
		menu(R.id.showStationInfo);
		ShowStationInfo info = chooser(ShowStationInfo.class);
		assertEquals("  Name: Seattle", text(info, R.id.stationName));
		assertEquals("  Region: Puget Sound", text(info, R.id.stationRegion));
		assertEquals("  State: Washington", text(info, R.id.stationState));
		assertEquals("  Official Number: 9447130", text(info, R.id.stationNumber));
		assertEquals("  Official Station Name: Seattle, WA", text(info, R.id.officialName));
		assertEquals("  Station Type: Harmonic", text(info, R.id.stationType));
		assertEquals(" State contains: 3 regions", text(info, R.id.regions));
		assertEquals(" State contains: 9 stations", text(info, R.id.stations));
		info.findViewById(R.id.OkButton).performClick();
		assertTrue(info.isFinishing());

		// Region 2, station 3 is stored before the next start, which opens on Marrowstone Point, a
		// subordinate station whose adjustments refer to Port Townsend.
		prefs().edit().putInt("regionC", 2).putInt("stationC", 3).commit();
		openAgain();
		menu(R.id.showStationInfo);
		info = chooser(ShowStationInfo.class);
		assertEquals("  Station Type: Subordinate", text(info, R.id.stationType));
		assertEquals("  Reference Station Name: Port Townsend, WA", text(info, R.id.refStation));
		assertEquals("  High Tide Time Adjustment:  2  minutes", text(info, R.id.highDelay));
		assertEquals("  Low Tide Time Adjustment:  5  minutes", text(info, R.id.lowDelay));
		assertEquals("  High Tide Level Adjustment:  0.4 feet", text(info, R.id.highCorr));
		assertEquals("  Low Tide Level Adjustment:  -0.1 feet", text(info, R.id.lowCorr));
		assertEquals("  Latitude: 48.0917 Degrees North", text(info, R.id.latitude));
	}

	@Test
	public void mapOpensInMapsAppOrTellsItIsMissing() throws Exception {
		openAgain();
		menu(R.id.zoom1);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("cannot display map"));
		assertNull(shadowOf(app).getNextStartedActivity());

		// Until an activity that handles geo view intents is registered, the app only shows a
		// toast and starts nothing.
		ComponentName maps = new ComponentName("com.google.android.apps.maps", "Maps");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("geo");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, filter);
		menu(R.id.zoom1);
		Intent near = shadowOf(app).getNextStartedActivity();
		menu(R.id.zoom5);
		Intent far = shadowOf(app).getNextStartedActivity();
		assertEquals("com.google.android.apps.maps", near.getPackage());
		assertTrue(near.getDataString(), near.getDataString().startsWith("geo:47.6026,-122.3393?z="));
		// The zoom level is the number after z= in each geo URI; the first zoom item must come
		// more than five levels closer than the fifth.
		double nearZoom = Double.parseDouble(near.getDataString().split("z=")[1]);
		double farZoom = Double.parseDouble(far.getDataString().split("z=")[1]);
		assertTrue(nearZoom + " " + farZoom, nearZoom > farZoom + 5);
	}

	@Test
	public void colourSchemeRecoloursAndIsKept() throws Exception {
		openAgain();
		menu(R.id.scheme5);
		assertEquals(Color.rgb(232, 232, 125), ((ColorDrawable) app.findViewById(R.id.linearLayout1).getBackground()).getColor());
		menu(R.id.scheme2);
		assertEquals(Color.BLACK, ((ColorDrawable) app.findViewById(R.id.graph).getBackground()).getColor());
		assertEquals(Color.BLACK, ((ColorDrawable) app.findViewById(R.id.linearLayout1).getBackground()).getColor());
		menu(R.id.scheme3);
		// Scheme 3's background depends on isDaytime, so the expected colour is read from the same
		// flag.
		int expected = TideNowLocalActivity.isDaytime ? Color.rgb(225, 225, 225) : Color.BLACK;
		assertEquals(expected, ((ColorDrawable) app.findViewById(R.id.graph).getBackground()).getColor());
		// Settings are read only after pause and stop, when the app has written them to
		// preferences.
		controller.pause().stop();
		assertEquals(3, prefs().getInt("textcolor", 0));
	}

	@Test
	public void sunAndMoonModesChangeTheGraph() throws Exception {
		openAgain();
		// gesture1 moves to the next day before the three modes are drawn.
		menu(R.id.gesture1);
		Bitmap full = graph();
		menu(R.id.sunlightShade);
		Bitmap shade = graph();
		menu(R.id.noSunMoon);
		Bitmap none = graph();
		assertFalse(full.sameAs(shade));
		assertFalse(shade.sameAs(none));
		menu(R.id.fullSunMoon);
		// Going back to the full mode draws the first picture again, pixel for pixel.
		assertTrue(full.sameAs(graph()));
		menu(R.id.sunlightShade);
		controller.pause().stop();
		// sunlightShade is stored as 1; settingsSurviveRestartAndRotation shows noSunMoon stored
		// as 0.
		assertEquals(1, prefs().getInt("sunMoonMode", 0));
	}

	@Test
	public void timeFormatSwitchesBetween12And24Hours() throws Exception {
		openAgain();
		menu(R.id.militaryTime);
		// In 24-hour mode the hour has two digits with a leading zero and no AM or PM, in the rows
		// and in line4's clock.
		assertTrue(app.line10, app.line10.matches("\\d\\d:\\d\\d  (High|Low) .*"));
		assertTrue(app.line4, app.line4.matches("\\d\\d:\\d\\d Pacific .*"));
		menu(R.id.amPmTime);
		assertTrue(app.line10, app.line10.matches("[ \\d]\\d:\\d\\d [AP]M  (High|Low) .*"));
		menu(R.id.militaryTime);
		controller.pause().stop();
		assertTrue(prefs().getBoolean("MilitaryTime", false));
	}

	@Test
	public void gridChoicesDrawDifferentGraphs() throws Exception {
		openAgain();
		menu(R.id.gesture1);
		menu(R.id.gridOn);
		Bitmap full = graph();
		menu(R.id.gridBasic);
		Bitmap basic = graph();
		menu(R.id.gridOff);
		Bitmap none = graph();
		assertEquals(0, TideNowLocalActivity.gridControl);
		assertFalse(full.sameAs(basic));
		// Plot.scaleX(12) gives the pixel column for hour 12; the rows between top and bottom
		// whose pixels differ there between the basic grid and no grid must number more than half
		// the plot height.
		int noon = (int) Plot.scaleX(12), marked = 0;
		for (int y = TideNowLocalActivity.top + 1; y < TideNowLocalActivity.bottom; y++)
			if (basic.getPixel(noon, y) != none.getPixel(noon, y)) marked++;
		assertTrue("noon line", marked > (TideNowLocalActivity.bottom - TideNowLocalActivity.top) / 2);
		menu(R.id.gridBasic);
		controller.pause().stop();
		// The default of -1 makes a missing value fail rather than match.
		assertEquals(1, prefs().getInt("gridControl", -1));
	}

	@Test
	public void refreshReturnsToToday() throws Exception {
		openAgain();
		menu(R.id.gesture1);
		assertEquals("High and Low Tides for Date", app.line9);
		menu(R.id.refresh);
		assertEquals("Today's High and Low Tides", app.line9);
		assertEquals(today("EEEE, MMMM d, yyyy"), app.line3);

		// Refreshes tapped faster than the tides are computed give the rows of one refresh.
		String once = app.line10 + app.line11 + app.line12 + app.line13;
		Menu options = new MenuBuilder(app);
		app.onCreateOptionsMenu(options);
		for (int round = 0; round < 100; round++) {
			for (int n = 0; n < 8; n++) app.onOptionsItemSelected(options.findItem(R.id.refresh));
			Screens.settle();
			assertEquals(once, app.line10 + app.line11 + app.line12 + app.line13);
		}
	}

	@Test
	public void contactShowsTheAddress() throws Exception {
		openAgain();
		menu(R.id.contactInfo);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("CONTACT: feedback@mail.example"));
	}

	@Test
	public void settingsSurviveRestartAndRotation() throws Exception {
		openAgain();
		menu(R.id.gesture4);
		// Oregon, then region 1, station 3, which is Knappa.
		click(chooser(ChooseState.class), 2);
		menu(R.id.newStation);
		click(chooser(ChooseRegion.class), 1);
		click(chooser(ChooseStation.class), 3);
		menu(R.id.scheme4);
		menu(R.id.noSunMoon);
		menu(R.id.militaryTime);
		menu(R.id.gridBasic);
		markHeight("7.25", true);
		controller.pause().stop().destroy();

		// A plain open, without openAgain, relies on the firstRun flag the app itself stored.
		open();
		assertEquals("Knappa", app.line1);
		assertEquals(4, TideNowLocalActivity.textColor);
		assertEquals(0, TideNowLocalActivity.sunMoonMode);
		assertTrue(TideNowLocalActivity.militaryTimeMode);
		assertTrue(TideNowLocalActivity.markHeight);
		assertEquals(7.25, TideNowLocalActivity.markedHeight, 0);
		assertEquals(2, TideNowLocalActivity.gridControl);
		assertFalse(TideNowLocalActivity.firstRun);

		// Month 1 is February, and 2028 is a leap year; recreate destroys and rebuilds the
		// activity as a rotation does, so app must be fetched again, and the chosen day, the mark
		// and the tide rows must survive it.
		chooseDate(2028, 1, 29, R.id.okButton);
		controller.recreate();
		app = controller.get();
		Screens.settle();
		assertEquals("Tuesday, February 29, 2028", app.line3);
		assertTrue(TideNowLocalActivity.markHeight);
		assertNotEquals("", app.line10);
	}
}
