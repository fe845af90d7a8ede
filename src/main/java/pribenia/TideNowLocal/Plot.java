/*
 * Renders a 24-hour tide chart into a bitmap, using the activity's static fields that this class
 * imports. setupXY lays out the frame and axes through draw_the_grid, then draws the half-hourly
 * height curve, the optional marked-height line with its crossing times, the current-time line, up
 * to four tide points and the optional moon row, and finally lays the caller's bitmap over the
 * result. The frame edges (top, bottom, left, right) and the vertical range (maxY, minY) are
 * shared static fields. draw_the_grid and print_Y_axis_labels write them, and scaleX and scaleY
 * read them, so those two must run before any hour or height is turned into pixels. Each plotting
 * method builds its own Paint and picks colours from the shared textColor setting.
 */
package pribenia.TideNowLocal;

import static pribenia.TideNowLocal.TideNowLocalActivity.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class Plot {
	/**
	 * Latitude threshold. At or above it, the sun and moon rows use their North variants and the
	 * frame takes a shorter, lower layout.
	 */
	static final double northLimit = 55.0;
	/**
	 * Text inside the plot area is graphSize divided by this value, so a 540-pixel graph gets
	 * 20-pixel text.
	 */
	static final int plotAreaTextSizeDivisor = 27;

	/**
	 * Returns a new bitmap the size of the given one. The given bitmap is only read, as the last
	 * layer drawn over the whole chart. Order matters here: draw_the_grid fixes the frame edges
	 * and the Y range that every later scaleX and scaleY call depends on, and heights must be
	 * refreshed before plotMarkedHeight and plot_array_list read it.
	 */
	public static Bitmap setupXY(Bitmap bitmap, double[] tenthHourHeights) {
		Bitmap result = Bitmap.createBitmap(
				bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas myCanvas = new Canvas(result);
		Paint paint = new Paint();
		Rect TideNowRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		paint.setAntiAlias(true);
		paint.setColor(0xFF0B0B61);

		// Must come first, because it also sets top, bottom, left, right, maxY and minY.
		draw_the_grid(myCanvas);

		// every fifth entry of the 0.1-hour array: one height each half hour
		for (int i = 0 ; i < PLOT_PTS; i++) {
			// tenthHourHeights must hold at least 121 + 5 * (PLOT_PTS - 1) + 1 entries or this throws.
			heights[i] = tenthHourHeights[121 + 5 * i];
		}

		// The marked line and its leaders are drawn before the curve, so the curve is painted over
		// them where they meet.
		if (markHeight == true) {
			plotMarkedHeight(myCanvas);
		}

		plot_array_list(myCanvas);

		// Skipped when the user picked a date, so nowX and nowY only affect the live view.
		if (userDateSet == false) {
			plotNowPoint(myCanvas , nowX , nowY);
		}
		// A type of 0.0 marks an empty tide slot. Any other value draws that slot's point at its
		// time and height.
		if (Tide1Type != 0.0) {
			plotTidePoint(myCanvas , Tide1Time , Tide1Height , Tide1Type);
		}
		if (Tide2Type != 0.0) {
			plotTidePoint(myCanvas , Tide2Time , Tide2Height , Tide2Type);	
		}
		if (Tide3Type != 0.0) {
			plotTidePoint(myCanvas , Tide3Time , Tide3Height , Tide3Type);
		}
		if (Tide4Type != 0.0) {
			plotTidePoint(myCanvas , Tide4Time , Tide4Height , Tide4Type);
		}

		// Mode 2 is the sun-and-moon layout. The sun row is drawn inside draw_the_grid and the
		// moon row here, and each switches to its North variant at northLimit.
		if (sunMoonMode == 2) {
			if (latitude < northLimit) {
				plotMoonInfo(myCanvas);
			} else {
				plotMoonInfoNorth(myCanvas);		
			}
		}

		// Source and destination rectangles are the same, so the given bitmap is copied over the
		// whole chart unscaled, and its transparent pixels let the plot show through.
		myCanvas.drawBitmap(bitmap, TideNowRect, TideNowRect, paint);

		return result;
	}

	/**
	 * Sets the frame edges as fractions of graphSize, fills and outlines the frame, then draws
	 * grid lines, the sun row, axis labels and the legend. Example: graphSize 600 in mode 2 south
	 * of northLimit gives top 84, bottom 450, left 72 and right 540.
	 */
	public static void draw_the_grid(Canvas myCanvas) {
		// This is integer division because graphSize is an int. A value of 600 gives 2, and a
		// graph under 300 pixels gives 0, which Android draws as a one-pixel hairline.
		float lineWidth = graphSize / 300;

		// Default values
		if (sunMoonMode == 2) {
			// North of the limit the frame shrinks vertically, leaving room for the sun and moon
			// rows with their angled time labels above and below.
			if (latitude < northLimit) {
				top = (int) (0.14 * graphSize);
				bottom = (int) (0.75 * graphSize);
				left = (int) (0.12 * graphSize);
				right = (int) (0.90 * graphSize);
			} else {
				top = (int) (0.20 * graphSize);
				bottom = (int) (0.70 * graphSize);
				left = (int) (0.10 * graphSize);
				right = (int) (0.90 * graphSize);
			}

		} else {
			// Without the sun and moon rows, the frame takes the middle 80 percent in both
			// directions.
			top = (int) (0.10 * graphSize);
			bottom = (int) (0.90 * graphSize);
			left = (int) (0.10 * graphSize);
			right = (int) (0.90 * graphSize);		
		}

		Paint paint = new Paint();

		paint.setTextSize(15f);
		paint.setStyle(Paint.Style.FILL);

		paint.setColor(Utils.backgroundColor());
		// The background fill comes first so the daylight band and every grid line paint over it.
		myCanvas.drawRect(left, top, right, bottom, paint);

		// background
		if (sunMoonMode == 1) {
			// The daylight band lies on the background but under the frame outline and grid lines
			// drawn next.
			plotDaylight(myCanvas , sunRise , sunSet);
		}

		// Case 0 and any unlisted value keep the background colour already on this paint, so the
		// outline and grid then match the background.
		switch (textColor) {
		case 0:
			break;
		case 1:
			paint.setColor(Color.rgb(180 , 180 , 180));
			break;
		case 2:
			paint.setColor(Color.rgb(80 , 80 , 80));
			break;
		case 3:
			if (isDaytime == true) {
				paint.setColor(Color.rgb(180 , 180 , 180));
			} else {
				paint.setColor(Color.rgb(80 , 80 , 80));
			}
			break;

		case 4:
			paint.setColor(Color.rgb(80 , 80 , 80));
			break;
		case 5:
			paint.setColor(Color.rgb(180 , 180 , 180));
			break;

		case 6:
			paint.setColor(Color.rgb(80 , 80 , 80));
			break;

		}

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(lineWidth);

		myCanvas.drawRect(left , top , right , bottom , paint);

		// Float spacing, so the grid lines split the frame evenly without rounding drift.
		float vertDivs = (float) (bottom - top) / DIVS;
		float horizDivs = (float) (right - left) / DIVS;

		// gridControl 2 draws every inner line plus a heavy line at division 6, the column
		// labelled 12. A value of 1 draws only that heavy line. A value of 0 draws neither and
		// also skips the zero-height line.
		if (gridControl == 2) {
			for (int i = 1; i < DIVS; i++) {
				myCanvas.drawLine(left , top + i * vertDivs , right, top + i * vertDivs , paint);
				myCanvas.drawLine(left + i * horizDivs , top , left + i * horizDivs , bottom , paint);
			}
			paint.setStrokeWidth(2.5f * lineWidth);
			myCanvas.drawLine(left + 6 * horizDivs , top , left + 6 * horizDivs , bottom , paint);
		}

		if (gridControl == 1) {

			paint.setStrokeWidth(2.5f * lineWidth);
			myCanvas.drawLine(left + 6 * horizDivs , top , left + 6 * horizDivs , bottom , paint);
		}

		// The sun row can be drawn before the Y labels because it needs only scaleX and the frame
		// edges, which are already set.
		if (sunMoonMode == 2) {
			if (latitude < northLimit) {
				plotSunTimes(myCanvas);
			} else {
				plotSunTimesNorth(myCanvas);			
			}
		}

		// This sets maxY and minY, so scaleY gives meaningful results only after this call,
		// including for the zero line just below.
		print_Y_axis_labels(myCanvas);

		if (gridControl != 0) {
			// y0 is the pixel row of height 0. With maxY 10 and minY -2, it sits ten twelfths of
			// the way down the frame.
			float y0 = scaleY(0);
			paint.setStrokeWidth(2.5f * lineWidth);
			myCanvas.drawLine(left, y0, right, y0, paint);
		}

		print_X_axis_labels(myCanvas);

		print_Legend(myCanvas);

	}

	/**
	 * Chooses a label column and a Y range from displayCode, writing maxY and minY, then draws
	 * DIVS + 1 labels from top to bottom starting at index 0. Each array holds 13 strings running
	 * from maxY down to minY. Blank entries leave a line unlabelled, so 'J' labels every other
	 * line.
	 */
	public static void print_Y_axis_labels(Canvas myCanvas){
		int i,n;

		String[] y_axis_labels_H = {"40","36","32","28","24","20","16","12"," 8"," 4"," 0","-4","-8"};
		String[] y_axis_labels_I = {"30","27","24","21","18","15","12"," 9"," 6"," 3"," 0","-3","-6"};
		String[] y_axis_labels_J = {"25","  ","20","  ","15","  ","10","  "," 5","  "," 0","  ","-5"};
		String[] y_axis_labels_K = {"15","  ","12","  "," 9","  "," 6","  "," 3","  "," 0","  ","-3"};
		String[] y_axis_labels_M = {"20","18","16","14","12","10"," 8"," 6"," 4"," 2"," 0","-2","-4"};
		String[] y_axis_labels_L = {"10"," 9"," 8"," 7"," 6"," 5"," 4"," 3"," 2"," 1"," 0","-1","-2"};
		String[] y_axis_labels_Z = {" 5","  "," 4","  "," 3","  "," 2","  "," 1","  "," 0","  ","-1"};
		String[] y_axis_labels_S = {" 3","  ","  "," 2","  ","  "," 1","  ","  "," 0","  ","  ","-1"};
		String[] y_axis_labels_U = {" 2","  ","  ","  "," 1","  ","  ","  "," 0","  ","  ","  ","-1"};
		String[] y_axis_labels_V = {"1.0","  ","0.8","  ","0.6","  ","0.4","  ","0.2","  ","0","  ","-.2"};
		String[] y_axis_labels;

		float y;

		// Integer spacing. A 366-pixel frame split 12 ways steps 30 pixels per row, truncated from
		// 30.5.
		int divs = (bottom - top) / DIVS;

		Paint paint = new Paint();  
		paint.setTypeface(Typeface.MONOSPACE);

		paint.setTextSize(graphSize / 30);
		// Half the text size, which lowers each baseline so a label sits centred on its grid line
		// rather than above it.
		int offset = graphSize / 60;
		paint.setAntiAlias(true);

		// Right alignment at the left edge, plus the two spaces appended to each label, keeps the
		// labels just outside the frame.
		paint.setTextAlign(Paint.Align.RIGHT);

		paint.setColor(Utils.foregroundColor());

		if (displayCode == 'H' ) {
			y_axis_labels = y_axis_labels_H;
			maxY = 40.0;
			minY = -8.0;
		} else if (displayCode == 'I' ) {
			y_axis_labels = y_axis_labels_I;
			maxY = 30.0;
			minY = -6.0;
		} else if (displayCode == 'J' ) {
			y_axis_labels = y_axis_labels_J;
			maxY = 25.0;
			minY = -5.0;
		} else if (displayCode == 'K' ) {
			y_axis_labels = y_axis_labels_K;
			maxY = 15.0;
			minY = -3.0;
		} else if (displayCode == 'M' ) {
			y_axis_labels = y_axis_labels_M;
			maxY = 20.0;
			minY = -4.0;
		} else if (displayCode == 'L' ) {
			y_axis_labels = y_axis_labels_L;
			maxY = 10.0;
			minY = -2.0;
		} else if (displayCode == 'Z' ) {
			y_axis_labels = y_axis_labels_Z;
			maxY = 5.0;
			minY = -1.0;
		} else if (displayCode == 'S' ) {
			y_axis_labels = y_axis_labels_S;
			maxY = 3.0;
			minY = -1.0;
		} else if (displayCode == 'U' ) {
			y_axis_labels = y_axis_labels_U;
			maxY = 2.0;
			minY = -1.0;
		} else if (displayCode == 'V' ) {
			y_axis_labels = y_axis_labels_V;
			maxY = 1.0;
			minY = -0.2;
		} else {
			y_axis_labels = new String[13];
		}

		n = 0;

		for (i = 0; i <= DIVS; i++) {
			y = top + i * divs + offset;
			myCanvas.drawText(y_axis_labels[n] + "  ", left , y, paint);

			n++;    
		}
	}

	/**
	 * Draws DIVS + 1 hour labels at two-hour steps under the frame: 00 to 24 in military mode,
	 * otherwise 12, 2, and so on back to 12. The cases stop at 12, and any larger index prints
	 * '??'.
	 */
	public static void print_X_axis_labels(Canvas myCanvas) {
		int i;

		String temp;
		// Integer spacing, as in print_Y_axis_labels.
		int divs = (right - left) / DIVS;

		Paint paint = new Paint();  
		paint.setTypeface(Typeface.MONOSPACE);

		int x_axis_text_size = graphSize / 30;

		paint.setTextSize(x_axis_text_size);
		paint.setAntiAlias(true);

		paint.setTextAlign(Paint.Align.CENTER);

		paint.setColor(Utils.foregroundColor());

		for (i = 0; i <= DIVS; i++) {
			switch (i) {
			case 0:
				temp = (militaryTimeMode == true) ? "00" : "12";
				break;
			case 1:
				temp = (militaryTimeMode == true) ? "02" : "2";
				break;
			case 2:
				temp = (militaryTimeMode == true) ? "04" : "4";
				break;
			case 3:
				temp = (militaryTimeMode == true) ? "06" : "6";
				break;
			case 4:
				temp = (militaryTimeMode == true) ? "08" : "8";
				break;
			case 5:
				temp = (militaryTimeMode == true) ? "10" : "10";
				break;
			case 6:
				temp = (militaryTimeMode == true) ? "12" : "12";
				break;
			case 7:
				temp = (militaryTimeMode == true) ? "14" : "2";
				break;
			case 8:
				temp = (militaryTimeMode == true) ? "16" : "4";
				break;
			case 9:
				temp = (militaryTimeMode == true) ? "18" : "6";
				break;
			case 10:
				temp = (militaryTimeMode == true) ? "20" : "8";
				break;
			case 11:
				temp = (militaryTimeMode == true) ? "22" : "10";
				break;
			case 12:
				temp = (militaryTimeMode == true) ? "24" : "12";
				break;
			default:
				temp = "??";
			}

			// The baseline sits one and a third text heights below the frame bottom, leaving a gap
			// under the frame line.
			myCanvas.drawText(temp, left + i * divs , bottom + x_axis_text_size + x_axis_text_size / 3, paint);
		}

	}

	/**
	 * Draws the title across the top unless the sun row occupies that space. Then, unless a height
	 * is marked, it draws the station number rotated alongside the right edge of the frame.
	 */
	public static void print_Legend(Canvas myCanvas) {
		int y, m;

		m = graphSize / 15;

		Paint paint = new Paint();  
		paint.setColor(Utils.foregroundColor());
		paint.setTypeface(Typeface.DEFAULT);

		paint.setTextSize(learnedTextSize);

		paint.setTextAlign(Paint.Align.CENTER);
		// A baseline at one text height keeps the title just inside the top of the bitmap.
		y = learnedTextSize;

		if (sunMoonMode != 2) {
			myCanvas.drawText("Hourly Heights (Feet)", graphSize / 2, y, paint);
		}

		// With a marked height, the space right of the frame carries that height's label from
		// plotMarkedHeight, and the station number is left out.
		if (markHeight == true) {
			return;
		}

		// Station number, drawn vertically beside the plot
		paint.setTextSize(graphSize / plotAreaTextSizeDivisor);
		paint.setTextAlign(Paint.Align.CENTER);

		// Rotating about the text's own anchor turns it to read bottom to top without moving that
		// point. The matching +90 rotation afterwards restores the canvas for every later drawing
		// call.
		myCanvas.rotate(-90.0f, right + m, (top + bottom) / 2);
		// Replacing the empty string inserts two spaces before each character and at the end, so
		// "123" becomes "  1  2  3  ".
		myCanvas.drawText(stationNumber.replace("", "  "), right + m, (top + bottom) / 2, paint);
		myCanvas.rotate(90.0f, right + m, (top + bottom) / 2);
	}

	/**
	 * Maps hours 0 to 24 onto left to right. With left 72 and right 540, 6 hours gives 72 + 6/24 ×
	 * 468 = 189. Hours outside 0 to 24 land outside the frame and are not clamped.
	 */
	static float scaleX(double x) {
		float w = (right - left);
		return left + (float) (x / 24 * w);
	}

	/**
	 * Maps a height so that maxY lands on top and minY on bottom. With top 84, bottom 450, maxY 10
	 * and minY -2, a height of 4 gives 84 + 6 × 366/12 = 267.
	 */
	static float scaleY(double y) {
		float h = (bottom - top);

		return top + (float) ((maxY - y) * (h / (maxY  - minY)));

	}

	/**
	 * Joins consecutive heights with straight segments, one sample per half hour starting at hour
	 * 0, so sample i sits at 0.5 × i hours. Pixel coordinates are truncated to whole numbers.
	 * Returns false if anything throws, leaving any segments already drawn in place.
	 */
	public static boolean plot_array_list(Canvas myCanvas) {
		Paint paint = new Paint();

		float x;
		float x1, y1, x2 = 0, y2 = 0;

		int strokeSize = graphSize / 250;

		try {

			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeSize);

			x = 0;
			x1 = (int) scaleX(0);
			y1 = (int) scaleY(heights[0]);

			// Case 0 and any unlisted value keep the new Paint's default colour.
			switch (textColor) {
			case 0:
				break;
			case 1:
				paint.setColor(Color.rgb(0 , 0 , 0));
				break;
			case 2:
				paint.setColor(Color.rgb(255 , 255 , 255));
				break;
			case 3:
				if (isDaytime == true) {
					paint.setColor(Color.rgb(0 , 0 , 0));
				} else {
					paint.setColor(Color.rgb(255 , 255 , 255));
				}

				break;

			case 4:
				paint.setColor(Color.rgb(0 , 255 , 0));
				break;
			case 5:
				paint.setColor(Color.rgb(75 , 75 , 255));
				break;
			case 6:
				paint.setColor(Color.rgb(255 , 85 , 85));
				break;


			}

			for (int i = 1; i < PLOT_PTS; i++) {
				x += 0.5;
				x2 = (int) scaleX(x);
				y2 = (int) scaleY(heights[i]);

				myCanvas.drawLine(x1 , y1 , x2 , y2 , paint);

				x1 = x2;
				y1 = y2;
			}

		} catch (Exception e2) {
			return false;
		}
		return true;
	}

	/**
	 * Takes sunrise and sunset as fractions of a day, shifts both by one hour under DST, converts
	 * them to hours and shades the daylight span. It also stores the hours in the shared sunriseX
	 * and sunsetX.
	 */
	public static void plotDaylight(Canvas myCanvas, double Sunrise, double Sunset) {
		double r, s;
		float Rx, Sx;
		Paint paint = new Paint();  
		double dstDec = DST ? 1.0/24.0 : 0;

		r = Sunrise + dstDec;
		s = Sunset + dstDec;

		// Only sunset is wrapped back into the day. A shift that pushes it past midnight makes it
		// smaller than sunrise, and the r > s branch then shades the day as two pieces.
		if (s > 1.0) {
			s -= 1.0;
		}

		// Example: 0.25 and 0.75 of a day, with DST applied, become 7 and 19 hours.
		r *= 24.0;
		s *= 24.0;

		sunriseX = r;
		sunsetX = s;

		try {
			paint.setStyle(Paint.Style.STROKE);
			Rx = scaleX(r);
			Sx = scaleX(s);

			paint.setStyle(Paint.Style.FILL);
			switch (textColor) {
			case 0:
				break;
			case 1:
				paint.setColor(Color.rgb(250, 250, 250));
				break;
			case 2:
				paint.setColor(Color.rgb(45, 45, 45));
				break;
			case 3:
				if (isDaytime == true) {
					paint.setColor(Color.rgb(250, 250, 250));
				} else {
					paint.setColor(Color.rgb(45, 45, 45));
				}
				break;

			case 4:
				paint.setColor(Color.rgb(45, 45, 45));
				break;
			case 5:
				paint.setColor(Color.rgb(255,255,128));
				break;

			case 6:      		
				paint.setColor(Color.rgb(45, 45, 45));
				break;

			}

			// Rise before set gives one band. Set before rise means daylight wraps midnight, so
			// one piece runs from the left edge to set and the other from rise to the right edge.
			// Equal times shade the whole frame only when sunUpAllDay is set.
			if (r < s) {
				myCanvas.drawRect(Rx, top, Sx, bottom, paint);

			} else if (r > s) {
				myCanvas.drawRect(left, top, Sx, bottom, paint);
				myCanvas.drawRect(Rx, top, right, bottom, paint);
			} else if (sunUpAllDay == true) { 
				myCanvas.drawRect(left, top, right, bottom, paint);
			}

		} catch (Exception e2) {
		}
	}

	/**
	 * Draws the sun row above the frame. Rise, transit and set each get a dot, a label above it
	 * and a time below it, with a line from rise to set and the sun icon at the left. Times are
	 * fractions of a day, shifted one hour under DST and scaled to hours. Unlike plotDaylight,
	 * this method does not wrap sunset.
	 */
	public static boolean plotSunTimes (Canvas myCanvas) {
		Paint paint = new Paint();
		float R_x, S_x, T_x;
		int x, y, m;

		int sunRowY =(int) (0.06 * graphSize);
		int sunIconY =(int) (0.02 * graphSize);

		float dotRadius =  graphSize / 100;
		int strokeSize =  graphSize / 200;

		paint.setColor(Utils.foregroundColor());

		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);

		double r_time = sunRise;
		double t_time = solarNoon;
		double s_time = sunSet;

		double dstInc = DST ? 1.0/24.0 : 0;

		r_time += dstInc;
		t_time += dstInc;
		s_time += dstInc;
		r_time *= 24.0;
		t_time *= 24.0;
		s_time *= 24.0;

		sunriseX = r_time;
		sunsetX = s_time;

		m = graphSize / 23;

		paint.setTextSize(graphSize / plotAreaTextSizeDivisor);

		x = 0;
		// m first serves as the row spacing and then becomes the offset above the row. With
		// graphSize 690, m is 30, so times sit 37 pixels below the row and labels 15 pixels above
		// it.
		y = m / 4 + m;
		m = -m / 2;

		try {
			// Trailing spaces nudge the centred rise time left, and the leading spaces on the set
			// time nudge it right, so neighbouring times overlap less.
			String temp = Utils.decodeTimeAMPM(r_time) + "  ";
			R_x = scaleX(r_time);
			myCanvas.drawText(temp, R_x, sunRowY + y, paint);
			myCanvas.drawText("Rise", R_x, sunRowY + m, paint);
			myCanvas.drawCircle(R_x, sunRowY, dotRadius, paint);

			myCanvas.drawBitmap( sunScaledIconBitmap, x, sunIconY, null );

			temp = Utils.decodeTimeAMPM(t_time);
			T_x = scaleX(t_time);
			myCanvas.drawText(temp, T_x, sunRowY + y, paint);
			myCanvas.drawText("Transit", T_x, sunRowY + m, paint);
			myCanvas.drawCircle(T_x, sunRowY, dotRadius, paint);

			temp = "  " + Utils.decodeTimeAMPM(s_time);
			S_x = scaleX(s_time);
			myCanvas.drawCircle(S_x, sunRowY, dotRadius, paint);
			myCanvas.drawText(temp, S_x, sunRowY + y, paint);
			myCanvas.drawText("Set", S_x, sunRowY + m, paint);
			paint.setStrokeWidth(strokeSize);
			myCanvas.drawLine(R_x, sunRowY, S_x, sunRowY, paint); 
		} catch (Exception e2) {
			return false;
		}

		return true;
	}

	/**
	 * North variant of the sun row. It orders the three events by clock time and draws each with
	 * an angled time label. It also handles days when the sun never rises or never sets, and days
	 * when rise and set fall close together, where the times go into one row of plain text
	 * instead.
	 */
	public static boolean plotSunTimesNorth (Canvas myCanvas) {  
		Paint paint = new Paint();
		double r_time, t_time, s_time, first, middle, last;
		float first_x, middle_x, last_x;
		int x, y, m;
		boolean noSunToday;
		boolean oddballCase;
		boolean sunRisesAndSets;

		int sunRowY =(int) (0.06 * graphSize);
		int sunIconY =(int) (0.02 * graphSize);

		float dotRadius =  graphSize / 100;
		int strokeSize =  graphSize / 200;

		paint.setColor(Utils.foregroundColor());

		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);

		r_time = sunRise;
		t_time = solarNoon;
		s_time = sunSet;

		// A value of -1.0 for either time marks a day without a rise or a set. The test runs
		// before the DST shift alters those values.
		noSunToday = ((r_time == -1.0) | (s_time == -1.0)); 

		double dstInc = DST ? 1.0/24.0 : 0;

		r_time += dstInc;
		t_time += dstInc;
		s_time += dstInc;

		// Wrapping sunset past midnight can put it before sunrise, a case the ordering below
		// handles.
		if (s_time > 1.0) {
			s_time -= 1.0;
		}

		// rise and set within three hours of each other
		oddballCase = (Math.abs(r_time - s_time) < (5.0 / 40.0));

		// With no rise or set, only transit has a position, and middle and last are left at 0 and
		// not drawn. Otherwise the events are taken in clock order: set, rise, transit when set
		// comes first, and rise, transit, set otherwise.
		if (noSunToday == true) {
			first = 24 * t_time;
			middle = 0;
			last = 0;
		} else {
			if (s_time < r_time) {
				first = 24 * s_time;
				middle = 24 * r_time;
				last = 24 * t_time;
			} else {
				first = 24 * r_time;
				middle = 24 * t_time;
				last = 24 * s_time;
			}
		}

		first_x = scaleX(first);
		middle_x = scaleX(middle);
		last_x = scaleX(last);
		int textSep = graphSize / 24;

		paint.setTextSize(graphSize / plotAreaTextSizeDivisor);

		x = 0;
		// Angled times start half a textSep below the row, letters sit half a textSep above it,
		// and the close-times row lies two y below it. With graphSize 720, textSep is 30, y is 37
		// and m is -15.
		y = textSep + textSep / 4;
		m = -textSep / 2;

		try {
			sunRisesAndSets = sunUpAllDay == false & sunDownAllDay == false;

			myCanvas.drawBitmap( sunScaledIconBitmap, x, sunIconY, null );
			// When rise and set are close, the angled labels are suppressed further down. Instead
			// the three times are written in one row: rise at the left edge, transit centred and
			// set at the right edge.
			if (oddballCase == true && sunRisesAndSets == true) {
				paint.setTextAlign(Paint.Align.LEFT);
				String temp = Utils.decodeTimeAMPM(r_time * 24.0);
				String temp2 = "RISE " + temp;
				myCanvas.drawText(temp2, left, sunRowY + 2 * y, paint);
				temp = Utils.decodeTimeAMPM(t_time * 24.0);
				temp2 = "T " + temp;
				paint.setTextAlign(Paint.Align.CENTER);
				myCanvas.drawText(temp2, (left + right) / 2, sunRowY + 2 * y, paint);
				temp = Utils.decodeTimeAMPM(s_time * 24.0);
				temp2 = "SET " + temp;
				paint.setTextAlign(Paint.Align.RIGHT);
				myCanvas.drawText(temp2, right, sunRowY + 2 * y, paint);
			}

			// Here first holds the transit hour, so on an up-all-day day the dot, the T and the
			// angled time mark transit on a line spanning the whole frame.
			if (noSunToday == true) {
				paint.setStrokeWidth(strokeSize);
				paint.setTextAlign(Paint.Align.LEFT);

				String temp;
				if (sunUpAllDay == true) {
					myCanvas.drawLine(left, 			sunRowY, right, sunRowY, paint); 
					myCanvas.drawText("UP all day", left, sunRowY + m, paint);
					myCanvas.drawText("T", first_x, sunRowY + m, paint);
					myCanvas.drawCircle(first_x, sunRowY, dotRadius, paint);

					paint.setTextAlign(Paint.Align.LEFT);
					temp = Utils.decodeTimeAMPM(first);
					Utils.anglePrint(myCanvas, paint, first_x, sunRowY + textSep / 2, 45f, temp);
				}
				// Sun down all day draws no line or dots, only the text.
				if (sunDownAllDay == true) {
					myCanvas.drawText("DOWN all day", left, sunRowY + y, paint);
				}
			}

			// The first event is rise in normal order and set when set comes first.
			if (noSunToday == false) {
				String temp = Utils.decodeTimeAMPM(first);
				if (s_time > r_time) {
					paint.setTextAlign(Paint.Align.LEFT);
					if (oddballCase == false) {
						Utils.anglePrint(myCanvas, paint, first_x, sunRowY + textSep / 2, 45f, temp);
					}
					paint.setTextAlign(Paint.Align.CENTER);

					myCanvas.drawText("R", first_x, sunRowY + m, paint);
					myCanvas.drawCircle(first_x, sunRowY, dotRadius, paint); 
				} else {
					paint.setTextAlign(Paint.Align.LEFT);
					if (oddballCase == false) {
						Utils.anglePrint(myCanvas, paint, first_x, sunRowY + textSep / 2, 45f, temp);
					}
					paint.setTextAlign(Paint.Align.CENTER);

					myCanvas.drawText("S", first_x, sunRowY + m, paint);
					myCanvas.drawCircle(first_x, sunRowY, dotRadius, paint);    		    	
				}
			}

			// The middle event is transit in normal order and rise in wrapped order.
			if (noSunToday == false) {
				String temp = Utils.decodeTimeAMPM(middle);
				if (s_time > r_time) {
					paint.setTextAlign(Paint.Align.LEFT);
					if (oddballCase == false) {
						Utils.anglePrint(myCanvas, paint, middle_x, sunRowY + textSep / 2, 45f, temp); 
					}
					paint.setTextAlign(Paint.Align.CENTER);

					myCanvas.drawText("T", middle_x, sunRowY + m, paint);
					myCanvas.drawCircle(middle_x, sunRowY, dotRadius, paint);
				} else {
					paint.setTextAlign(Paint.Align.LEFT);
					if (oddballCase == false) {
						Utils.anglePrint(myCanvas, paint, middle_x, sunRowY + textSep / 2, 45f, temp); 
					}
					paint.setTextAlign(Paint.Align.CENTER);

					myCanvas.drawText("R", middle_x, sunRowY + m, paint);
					myCanvas.drawCircle(middle_x, sunRowY, dotRadius, paint);
				}
			}

			// The last event is set in normal order and transit in wrapped order. In normal order
			// the line joins rise to set. In wrapped order the sun is up from the left edge to set
			// and from rise to the right edge, so two segments are drawn.
			if (noSunToday == false) {
				String temp = Utils.decodeTimeAMPM(last);
				if (s_time > r_time) {
					myCanvas.drawCircle(last_x, sunRowY, dotRadius, paint);
					paint.setTextAlign(Paint.Align.LEFT);
					if (oddballCase == false) {
						Utils.anglePrint(myCanvas, paint, last_x, sunRowY + textSep / 2, 45f, temp); 
					}
					paint.setTextAlign(Paint.Align.CENTER);
					myCanvas.drawText("S", last_x, sunRowY + m, paint);  
					paint.setStrokeWidth(strokeSize);
					myCanvas.drawLine(scaleX(first), sunRowY, scaleX(last), sunRowY, paint); 
				} else {
					myCanvas.drawCircle(last_x, sunRowY, dotRadius, paint);
					paint.setTextAlign(Paint.Align.LEFT);
					if (oddballCase == false) {
						Utils.anglePrint(myCanvas, paint, last_x, sunRowY + textSep / 2, 45f, temp); 
					}
					paint.setTextAlign(Paint.Align.CENTER);
					myCanvas.drawText("T", last_x, sunRowY + m, paint);  
					paint.setStrokeWidth(strokeSize);
					myCanvas.drawLine(left, sunRowY, scaleX(first), sunRowY, paint);  
					myCanvas.drawLine(scaleX(middle), sunRowY, right, sunRowY, paint); 
				}
			}    	
		} catch (Exception e2) {
			return false;
		}

		return true;
	}

	/**
	 * Draws a dashed vertical line at the given hour. The line spans the full frame height
	 * normally, or only graphSize/10 above and below the given height when a height is marked.
	 */
	public static boolean plotNowPoint(Canvas myCanvas, double x, double y) {
		Paint paint = new Paint();
		int tickWidth = graphSize / 200;                        
		float tickLength = graphSize / 10;    	

		try {
			paint.setStyle(Paint.Style.STROKE);
			float px = scaleX(x);
			float py = scaleY(y);

			paint.setStyle(Paint.Style.FILL);

			switch (textColor) {
			case 0:
				break;
			case 1:
				paint.setColor(Color.rgb(255 , 0 , 0));
				break;
			case 2:
				paint.setColor(Color.rgb(255, 255 , 0));
				break;
			case 3:
				if (isDaytime == true) {
					paint.setColor(Color.rgb(255 , 0 , 0));
				} else {
					paint.setColor(Color.rgb(255 , 255 , 0));
				}
				break;

			case 4:
				paint.setColor(Color.rgb(255 , 0 , 0));
				break;
			case 5:
				paint.setColor(Color.rgb(255 , 0 , 0));
				break;

			case 6:      		
				paint.setColor(Color.rgb(255 , 255 , 255));
				break;


			}

			paint.setStrokeWidth(graphSize / 100);
			// The dash pattern is 3 pixels on and 9 off, starting with a dash.
			paint.setPathEffect(new DashPathEffect(new float[] {3, 9}, 0));
			paint.setTextAlign(Paint.Align.CENTER);

			if (markHeight == false) {
				myCanvas.drawLine(px , top , px, bottom , paint);
			} else {
				myCanvas.drawLine(px , py - tickLength , px, py + tickLength , paint);
			}
		} catch (Exception e2) {
			return false;
		}
		return true;
	}

	/**
	 * Draws a horizontal line at markedHeight with its value just right of the frame. It then
	 * finds where the half-hourly curve crosses that line and labels up to four crossing times
	 * along the top of the frame, each joined to its crossing by a dashed leader. Crossing times
	 * come from straight-line interpolation between neighbouring samples.
	 */
	public static void plotMarkedHeight (Canvas myCanvas) {
		Paint paint = new Paint();
		final float dt = 0.5f;
		float x;
		float t0, t1;
		double h0, h1;
		double y;
		boolean above_prior;
		int i;
		float w;

		switch (textColor) {
		case 0:
			break;
		case 1:
			paint.setColor(Color.rgb(200 , 0 , 0));
			break;
		case 2:
			paint.setColor(Color.rgb(0, 255 , 0));
			break;
		case 3:
			if (isDaytime == true) {
				paint.setColor(Color.rgb(200 , 0 , 0));
			} else {
				paint.setColor(Color.rgb(0 , 255 , 0));
			}

			break;

		case 4:
			paint.setColor(Color.rgb(255 , 255 , 0));
			break;
		case 5:
			paint.setColor(Color.rgb(0 , 0 , 0));
			break;
		case 6:
			paint.setColor(Color.rgb(255 , 255 , 255));
			break;

		}

		// Kept so each leader can switch back to this colour after the previous label was drawn in
		// the foreground colour.
		int plotRuleColor = paint.getColor();

		paint.setStrokeWidth(graphSize / 175);

		paint.setTextSize(graphSize / plotAreaTextSizeDivisor);

		// y is reused: here it holds a pixel row, and later the interpolation fraction.
		y = scaleY(markedHeight);

		float ry = (float) y;

		myCanvas.drawLine(left, ry, right, ry, paint);

		paint.setTextAlign(Paint.Align.LEFT);

		// Left-aligned at the right edge, so the value sits just outside the frame, followed by a
		// feet mark.
		myCanvas.drawText(" " + String.valueOf(markedHeight) + "'", right, (float) y, paint); 

		x = 0f;
		// Set after the marked line is drawn, so that line stays solid and only the leaders are
		// dashed.
		paint.setPathEffect(new DashPathEffect(new float[] {3, 9}, 0));
		paint.setTextAlign(Paint.Align.CENTER);

		w = right - left;
		// Pixels per half-hour step. A 468-pixel width over 48 steps gives 9.75.
		t1 = w / (24f / dt);

		float crossX[] = {0f, 0f, 0f, 0f};
		float crossHours[] = {0f, 0f, 0f, 0f};
		String xTime[] = {"", "", "", ""};

		t0 = left; 

		int timeCount = 0;

		// A crossing is any sample on the other side of markedHeight from the sample before it. A
		// height exactly equal to markedHeight counts as not above.
		above_prior = heights[0] > markedHeight;

		// Only four crossings fit in the arrays and the four label slots; a fifth is not labelled.
		for (i = 1; i < PLOT_PTS; i++) { 
			// x becomes the hour of sample i and t0 its pixel x, both advanced before the test.
			x += dt;

			t0 += t1;

			if (above_prior != (heights[i] > markedHeight) && timeCount < 4) {
				// interpolate the crossing between the neighbouring samples
				h0 = heights[i - 1];
				// The two samples lie on opposite sides of markedHeight, so they differ and this
				// difference is never zero.
				h1 = (heights[i] - h0);
				y = (markedHeight - h0) / h1;
				// Example: a sample at 2 hours with height 3, a next sample of 5 and a marked
				// height of 4 give a fraction of 0.5, or 15 minutes. crossX then lands halfway
				// between the two samples' pixels, and crossHours is 2.0 + 0.25 = 2.25.
				float mins = (float) y * 30.0f;
				crossX[timeCount] = t0 - t1 + (mins / 30.0f) * t1;
				crossHours[timeCount] = x - dt + (mins / 60.0f);
				xTime[timeCount] = Utils.decodeTimeAMPM(crossHours[timeCount]);
				timeCount ++;
				// Flipping matches the side just found, because a crossing is recorded only when
				// the side changed.
				above_prior = !above_prior;
			}
		}

		// label positions: centres of the four six-hour segments
		float Q0 = 0.125f * w + left;
		float Q1 = 0.375f * w + left;
		float Q2 = 0.625f * w + left;
		float Q3 = 0.875f * w + left;

		// Leaders bend at plotRuleY, which is halfway between 5 pixels below the marked line and
		// the leader's top end at top + graphSize/18. Labels sit higher, at top + graphSize/23.
		float plotRuleY = (scaleY(markedHeight) + 5.0f + (top + graphSize / 18)) / 2.0f;
		// Each leader ends 5 px below the marked line.
		float plotRuleEndY = scaleY(markedHeight);
		plotRuleEndY += 5.0f;

		// Three or four crossings take the quarter slots in time order from the left. One or two
		// crossings use the quarter that holds each crossing's hour. With no crossings, no labels
		// are drawn.
		boolean threeCrossings = (timeCount == 3);
		boolean fourCrossings = (timeCount == 4);

		boolean manyCrossings = fourCrossings | threeCrossings;

		if (manyCrossings) {
			float labelX = Q0;
			for (int j = 0; j < timeCount; j++) {
				paint.setColor(plotRuleColor);
				myCanvas.drawLine(crossX[j], plotRuleY, crossX[j], plotRuleEndY, paint);
				myCanvas.drawLine(crossX[j], plotRuleY, labelX, top + graphSize / 18, paint); 
				paint.setColor(Utils.foregroundColor());
				myCanvas.drawText(xTime[j], labelX, top + graphSize / 23, paint);
				labelX += w / 4;
			}
		}

		// one crossing
		if (timeCount == 1) {
			// Example: a crossing at 13.5 hours falls between 12 and 18 and is labelled over Q2.
			float dropDown = Q0;
			if (crossHours[0] < 6) {
				dropDown = Q0;
			} else if (crossHours[0] < 12 ) {
				dropDown = Q1;
			} else if (crossHours[0] < 18) {
				dropDown = Q2;
			} else {
				dropDown = Q3;
			}

			paint.setColor(plotRuleColor);
			myCanvas.drawLine(crossX[0], plotRuleY, crossX[0], plotRuleEndY, paint);
			myCanvas.drawLine(crossX[0], plotRuleY, dropDown, top + graphSize / 18, paint); 
			paint.setColor(Utils.foregroundColor());
			myCanvas.drawText(xTime[0], dropDown, top + graphSize / 23, paint);
		}

		// two crossings
		if (timeCount == 2) {
			int quadrants[] = {0, 0};

			float dropDown = Q0;
			if (crossHours[0] < 6) {
				quadrants[0] = 1;
				dropDown = Q0;
			} else if (crossHours[0] < 12 ) {
				quadrants[0] = 2;
				dropDown = Q1;
			} else if (crossHours[0] < 18) {
				quadrants[0] = 3;
				dropDown = Q2;
			} else {
				quadrants[0] = 4;
				dropDown = Q3;
			}

			// A first crossing in the last quarter is moved to the third, so the later crossing
			// can still take the last one.
			if (quadrants[0] == 4) {
				quadrants[0] = 3;
				dropDown = Q2;
			}

			paint.setColor(plotRuleColor);
			myCanvas.drawLine(crossX[0], plotRuleY, crossX[0], plotRuleEndY, paint);
			myCanvas.drawLine(crossX[0], plotRuleY, dropDown, top + graphSize / 18, paint); 
			paint.setColor(Utils.foregroundColor());    	
			myCanvas.drawText(xTime[0], dropDown, top + graphSize / 23, paint);

			if (crossHours[1] < 6) {
				quadrants[1] = 1;
				dropDown = Q0;
			} else if (crossHours[1] < 12 ) {
				quadrants[1] = 2;
				dropDown = Q1;
			} else if (crossHours[1] < 18) {
				quadrants[1] = 3;
				dropDown = Q2;
			} else {
				quadrants[1] = 4;
				dropDown = Q3;
			}
			paint.setColor(plotRuleColor);
			// When both crossings share a quarter, the second label shifts one quarter to the
			// right. The first is never left in quarter 4, so a shared quarter is at most 3 and q
			// at most 4. Example: crossings at 7.5 and 10 hours both fall in quarter 2, so the
			// second label moves to Q2.
			if (quadrants[0] != quadrants[1]) {
				myCanvas.drawLine(crossX[1], plotRuleY, crossX[1], plotRuleEndY, paint);
				myCanvas.drawLine(crossX[1], plotRuleY, dropDown, top + graphSize / 18, paint); 
				paint.setColor(Utils.foregroundColor());    	
				myCanvas.drawText(xTime[1], dropDown, top + graphSize / 23, paint);
			} else {
				int q = quadrants[1] + 1;

				dropDown = (q == 2)	? Q1 : (q == 3) ? Q2 : Q3;
				myCanvas.drawLine(crossX[1], plotRuleY, crossX[1], plotRuleEndY, paint);
				myCanvas.drawLine(crossX[1], plotRuleY, dropDown, top + graphSize / 18, paint); 
				paint.setColor(Utils.foregroundColor());    	
				myCanvas.drawText(xTime[1], dropDown, top + graphSize / 23, paint);
			}
		}
	}

	/**
	 * Draws the moon row below the frame in the same layout as plotSunTimes, reading times in
	 * hours from MoonTimes. An event outside 0 to 24 is not drawn. Beneath the row it writes the
	 * phase text at the left and the lit percentage at the right.
	 */
	public static boolean plotMoonInfo(Canvas myCanvas) {
		Paint paint = new Paint();
		float px = 0, qx = 0, ux;
		int x, y, m;

		int moonRowY =(int) (0.87 * graphSize);
		int moonIconY =(int) (0.83 * graphSize);

		paint.setColor(Utils.foregroundColor());
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);

		double p_time = MoonTimes.moonRiseTime;
		double u_time = MoonTimes.moonTransitTime;
		double q_time = MoonTimes.moonSetTime;

		m = graphSize / 23;

		paint.setTextSize(graphSize / plotAreaTextSizeDivisor);

		float dotRadius = graphSize / 100;
		float strokeSize = graphSize / 200;
		x = 0;
		y = m / 4 + m;
		m = - m / 2;

		// Drawn outside the try, so an exception here is not turned into a false return.
		myCanvas.drawBitmap( moonScaledIconBitmap, x, moonIconY  , null );

		try {
			if ((p_time >= 0.0) & (p_time <= 24.0)) {
				String temp = Utils.decodeTimeAMPM(p_time) + "  ";
				px = scaleX(p_time);
				myCanvas.drawText(temp, px, moonRowY + y, paint);
				myCanvas.drawText("Rise", px, moonRowY + m, paint);
				myCanvas.drawCircle(px, moonRowY, dotRadius, paint);
			}

			if ((u_time >= 0.0) & (u_time <= 24.0)) {
				String temp = Utils.decodeTimeAMPM(u_time);
				ux = scaleX(u_time);
				myCanvas.drawText(temp, ux, moonRowY + y, paint);
				myCanvas.drawText("Transit", ux, moonRowY + m, paint);
				myCanvas.drawCircle(ux, moonRowY, dotRadius, paint);
				qx = right;
			}

			if ((q_time >= 0.0) & (q_time <= 24.0)) {
				String temp = "  " + Utils.decodeTimeAMPM(q_time);
				qx = scaleX(q_time);
				myCanvas.drawText(temp, qx, y + moonRowY, paint);
				myCanvas.drawText("Set", qx, m + moonRowY, paint);
				myCanvas.drawCircle(qx, moonRowY, dotRadius, paint);
			}

			paint.setStrokeWidth(strokeSize);

			// With only a rise inside the day, the line runs from rise to the right edge. With
			// only a set, it runs from the left edge to set.
			if ((p_time >= 0.0) & (p_time <= 24.0) & (q_time < 0.0 || q_time > 24.0)) {
				myCanvas.drawLine(px, moonRowY, right, moonRowY, paint); 
			}

			if ((p_time < 0.0 || p_time > 24.0) & (q_time >= 0.0) & (q_time <= 24.0)) {
				myCanvas.drawLine(left, moonRowY, scaleX(q_time), moonRowY, paint); 
			}

			if ((p_time >= 0.0) & (p_time <= 24.0) & (q_time >= 0.0) & (q_time <= 24.0)) {
				// Set before rise gives two segments, one from the left edge to set and one from
				// rise to the right edge.
				if (px < qx) {
					myCanvas.drawLine(px, moonRowY, qx, moonRowY, paint);    		    	
				} else {
					myCanvas.drawLine(left, moonRowY, qx, moonRowY, paint); 
					myCanvas.drawLine(px, moonRowY, right, moonRowY, paint); 
				}
			}

			paint.setTextAlign(Paint.Align.LEFT);

			String phase = MoonTimes.phaseDecode;

			myCanvas.drawText(phase, left, 0.98f * graphSize, paint);
			paint.setTextAlign(Paint.Align.RIGHT);

			double lit = MoonTimes.moonBrightness * 100.0;

			// Rounded to a whole percent, so a brightness of 0.456 prints "46% Lit".
			String nLit = String.format("%1.0f", lit) + "% Lit";
			myCanvas.drawText(nLit, right, 0.98f * graphSize, paint);

		} catch (Exception e2) {
			return false;
		}

		return true;
	}

	/**
	 * North variant of the moon row. It draws the letters R, T and S above dots with angled times
	 * below them, or one row of plain times when the events are close. On a day with neither
	 * moonrise nor moonset, it shows transit only if moonHeightAtTransit is positive.
	 */
	public static boolean plotMoonInfoNorth(Canvas myCanvas) {  
		Paint paint = new Paint();
		double r_time, t_time, s_time;
		float pr_x = 0, pt_x, ps_x = 0;
		int x, y, m;
		boolean noMoonToday;
		boolean RIStooClose;
		boolean TITooClose;
		boolean TStooClose;

		int moonRowY =(int) (0.81 * graphSize);
		int moonIconY =(int) (0.77 * graphSize);

		paint.setColor(Utils.foregroundColor());
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);

		r_time = MoonTimes.moonRiseTime;
		t_time = MoonTimes.moonTransitTime;
		s_time = MoonTimes.moonSetTime;
		double moonTransitHeight = MoonTimes.moonHeightAtTransit;

		// Unlike the sun test, both times must be -1.0 here. With only one missing, the other
		// event is still drawn with its line.
		noMoonToday = (r_time == -1.0) & (s_time == -1.0); 

		int textSep = graphSize / 24;

		paint.setTextSize(graphSize / plotAreaTextSizeDivisor);

		float dotRadius =  graphSize / 100;
		float strokeSize =  graphSize / 200;

		int padSize = textSep / 4;
		x = 0;
		y = padSize;
		m = -textSep / 2;


		// Thresholds are in hours: rise and set less than 2 hours apart, or transit less than 1
		// hour from either.
		RIStooClose = Math.abs(r_time - s_time) < 2.0;
		TITooClose = Math.abs(r_time - t_time) < 1.0;
		TStooClose = Math.abs(s_time - t_time) < 1.0;
		// angled labels would overlap, so list the times in a row instead
		boolean riHide = RIStooClose | TITooClose | TStooClose;

		// Both times at -1.0 differ by 0 and would set riHide, so it is cleared on a no-moon day.
		if (noMoonToday == true) {
			riHide = false;
		}

		try {
			myCanvas.drawBitmap( moonScaledIconBitmap, x, moonIconY, null );

			if ((r_time >= 0.0) & (r_time <= 24.0)) {
				String temp = Utils.decodeTimeAMPM(r_time);
				pr_x = scaleX(r_time);
				paint.setTextAlign(Paint.Align.LEFT);
				if (riHide == false) {
					Utils.anglePrint(myCanvas, paint, pr_x, textSep / 2 + moonRowY, 45f, temp); 
				}
				paint.setTextAlign(Paint.Align.CENTER);
				myCanvas.drawText("R", pr_x, moonRowY + m, paint);
				myCanvas.drawCircle(pr_x, moonRowY, dotRadius, paint);
			}

			// When rise or set exists, transit is drawn whenever it falls inside the day.
			if ((t_time >= 0.0) & (t_time <= 24.0) & (!noMoonToday)) {
				String temp = Utils.decodeTimeAMPM(t_time);
				pt_x = scaleX(t_time);
				paint.setTextAlign(Paint.Align.LEFT);
				if (riHide == false) {
					Utils.anglePrint(myCanvas, paint,  pt_x, textSep / 2 + moonRowY, 45f, temp); 
				}
				paint.setTextAlign(Paint.Align.CENTER);
				myCanvas.drawText("T", pt_x, moonRowY + m, paint);
				myCanvas.drawCircle(pt_x, moonRowY, dotRadius, paint);
				ps_x = right;
			}

			// With neither rise nor set, transit is drawn only when its height is positive, and
			// its angled time is always shown.
			if ((t_time >= 0.0) & (t_time <= 24.0) & noMoonToday & (moonTransitHeight > 0.0)) {
				String temp = Utils.decodeTimeAMPM(t_time);
				pt_x = scaleX(t_time);
				paint.setTextAlign(Paint.Align.LEFT);
				Utils.anglePrint(myCanvas, paint,  pt_x, textSep / 2 + moonRowY, 45f, temp);
				paint.setTextAlign(Paint.Align.CENTER);  
				myCanvas.drawText("T", pt_x, moonRowY + m, paint);
				myCanvas.drawCircle(pt_x, moonRowY, dotRadius, paint);
				ps_x = right;
			}

			if ((s_time >= 0.0) & (s_time <= 24.0)) {
				String temp = Utils.decodeTimeAMPM(s_time);
				ps_x = scaleX(s_time);
				paint.setTextAlign(Paint.Align.LEFT);
				if (riHide == false) {
					Utils.anglePrint(myCanvas, paint, ps_x, textSep / 2 + moonRowY, 45f, temp);
				}
				paint.setTextAlign(Paint.Align.CENTER); 
				myCanvas.drawText("S", ps_x, moonRowY + m, paint);
				myCanvas.drawCircle(ps_x, moonRowY, dotRadius, paint);
			}

			if (riHide == true) {
				String temp;

				if ((r_time >= 0.0) & (r_time <= 24.0)) {
					paint.setTextAlign(Paint.Align.LEFT);
					// The plain-text row sits one and a half textSep below the moon row.
					myCanvas.drawText("RISE " + Utils.decodeTimeAMPM(r_time), left, moonRowY + textSep + textSep / 2, paint);
				}

				if ((t_time >= 0.0) & (t_time <= 24.0)) {
					temp = "T " + Utils.decodeTimeAMPM(t_time);
					paint.setTextAlign(Paint.Align.CENTER);
					myCanvas.drawText(temp, (left + right) / 2, moonRowY + textSep + textSep / 2, paint);
				}

				if ((s_time >= 0.0) & (s_time <= 24.0)) {
					temp = "SET" + "  " + Utils.decodeTimeAMPM(s_time);
					paint.setTextAlign(Paint.Align.RIGHT);
					myCanvas.drawText(temp, right, moonRowY + textSep + textSep / 2, paint);
				}
			}

			paint.setStrokeWidth(strokeSize);
			// No connecting line is drawn on a no-moon day, even when transit was drawn.
			if (noMoonToday == false) {

				if ((r_time >= 0.0) & (r_time <= 24.0) & ((s_time < 0.0) || (s_time > 24.0))) {
					myCanvas.drawLine(pr_x, moonRowY, right, moonRowY, paint); 
				}

				if ((r_time < 0.0 || r_time > 24.0) & (s_time >= 0.0) & (s_time <= 24.0)) {
					myCanvas.drawLine(left, moonRowY, scaleX(s_time), moonRowY, paint); 
				}

				if ((r_time >= 0.0) & (r_time <= 24.0) & (s_time >= 0.0) & (s_time <= 24.0)) {
					if (pr_x < ps_x) {
						myCanvas.drawLine(pr_x, moonRowY, ps_x, moonRowY, paint);    		    	
					} else {
						myCanvas.drawLine(left, moonRowY, ps_x, moonRowY, paint); 
						myCanvas.drawLine(pr_x, moonRowY, right, moonRowY, paint); 
					}
				}
			}
			paint.setTextAlign(Paint.Align.LEFT);

			String phase = MoonTimes.phaseDecode;

			myCanvas.drawText(phase, left, 0.98f * graphSize, paint);

			paint.setTextAlign(Paint.Align.RIGHT);

			double lit = MoonTimes.moonBrightness * 100.0;

			String nLit = String.format("%1.0f", lit) + "% Lit";
			myCanvas.drawText(nLit, right, 0.98f * graphSize, paint);
		} catch (Exception e2) {
			return false;
		}
		return true;
	}

	/**
	 * Marks one tide with a filled dot of radius graphSize/150 at its hour and height. z is not
	 * read here. setupXY calls this only for non-zero types.
	 */
	public static boolean plotTidePoint(Canvas myCanvas, double x, double y, double z) {
		Paint paint = new Paint();
		float tickLength = graphSize / 150;

		// Red for every textColor except 6, which is white. Case 0 keeps the Paint default.
		switch (textColor) {
		case 0:
			break;
		case 1:
			paint.setColor(Color.rgb(255 , 0 , 0));
			break;
		case 2:
			paint.setColor(Color.rgb(255 , 0 , 0));
			break;
		case 3:
			paint.setColor(Color.rgb(255 , 0 , 0));
			break;

		case 4:
			paint.setColor(Color.rgb(255 , 0 , 0));
			break;
		case 5:
			paint.setColor(Color.rgb(255 , 0 , 0));
			break;

		case 6:      		
			paint.setColor(Color.rgb(255 , 255 , 255));
			break;

		}
		try {
			paint.setStyle(Paint.Style.STROKE);
			float px = scaleX(x);
			float py = scaleY(y);

			paint.setStyle(Paint.Style.FILL);

			myCanvas.drawCircle(px, py, tickLength, paint);
		} catch (Exception e2) {
			return false;
		}
		return true;
	}
}
