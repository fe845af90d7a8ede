/*
 * Converts tide times in decimal hours into 24-hour or 12-hour clock strings, picks text and
 * background colors, shrinks a button's text size until it fits the screen, draws rotated text,
 * packs three small indices into one int, and tests whether a time falls between sunrise and
 * sunset. Every method is static and keeps no state of its own. They read static fields of
 * TideNowLocalActivity (militaryTimeMode, textColor, isDaytime, width, landscape), so those must
 * be set before any call.
 */
package pribenia.TideNowLocal;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.Button;

public class Utils {

    public static String decodeTime(double htime) { // returns the tides time as a String
        // which is prettier than a simple number
        String stime;
        if (TideNowLocalActivity.militaryTimeMode) {
            // The fractional hour becomes minutes, which are truncated rather than rounded: 14.75
            // gives hours 14 and minutes 45, so "14:45".
            double hminutes = htime % 1.0;
            htime = htime - hminutes;
            int hhours = (int) htime;
            hminutes = 60 * hminutes;
            stime = String.format("%02d", hhours) + ":" + String.format("%02d", (int) hminutes);
        }
        else {
            double hfraction = htime % 1.0;
            double hminutes = 60 * hfraction;
            int iminutes = (int) hminutes;
            htime = htime - hfraction;
            int hhours = (int) htime;
            // In 12-hour mode 13.5 becomes " 1:30" and 0.25 becomes "12:15". %2d pads single-digit
            // hours with a space, and no AM/PM suffix is added.
            if (hhours > 12)
                hhours = hhours - 12;
            if (hhours == 0)
                hhours = 12;
            stime = String.format("%2d", hhours) + ":" + String.format("%02d", iminutes);
        }
        return stime;
    }

    public static String decodeTimeAMPM(double htime) { // returns the tides time as a String
        // in AM/PM format
        String stime;
        if (TideNowLocalActivity.militaryTimeMode) {
            double hminutes = htime % 1.0;
            htime = htime - hminutes;
            int hhours = (int) htime;
            hminutes = 60 * hminutes;
            stime = String.format("%02d", hhours) + ":" + String.format("%02d", (int) hminutes);
        }
        else {
            double hfraction = htime % 1.0;
            double hminutes = 60 * hfraction;
            int iminutes = (int) hminutes;
            htime = htime - hfraction;
            int hhours = (int) htime;
            if (hhours > 12)
                hhours = hhours - 12;
            if (hhours == 0)
                hhours = 12;
            // htime still holds the whole 24-hour value here, not the reduced hhours, so 18.5
            // gives " 6:30PM", with no space before the suffix.
            String pm = htime >= 12 ? "PM" : "AM";
            stime = String.format("%2d", hhours) + ":" + String.format("%02d", iminutes) + pm;
        }
        return stime;
    }

    public static int foregroundColor() {
        // Color.rgb returns opaque colors, but a textColor outside 1–6 leaves 0, which is fully
        // transparent black.
        int color = 0;
        switch (TideNowLocalActivity.textColor) {
            case 1:
                color = Color.rgb(0, 0, 0);
                break;
            case 2:
                color = Color.rgb(255, 255, 255);
                break;
            case 3:
                // Setting 3 follows the day/night flag: black text by day and white text at night.
                // backgroundColor pairs these with light gray and black.
                if (TideNowLocalActivity.isDaytime)
                    color = Color.rgb(0, 0, 0);
                else
                    color = Color.rgb(255, 255, 255);
                break;
            case 4:
                color = Color.rgb(0, 255, 0);
                break;
            case 5:
                color = Color.rgb(0, 0, 255);
                break;
            case 6:
                color = Color.rgb(255, 0, 0);
                break;
        }
        return color;
    }

    public static int backgroundColor() {
        int color = 0;
        switch (TideNowLocalActivity.textColor) {
            case 1:
                color = Color.rgb(225, 225, 225);
                break;
            case 2:
                color = Color.rgb(0, 0, 0);
                break;
            case 3:
                if (TideNowLocalActivity.isDaytime)
                    color = Color.rgb(225, 225, 225);
                else
                    color = Color.rgb(0, 0, 0);
                break;
            case 4:
                color = Color.rgb(0, 0, 0);
                break;
            case 5:
                // This pale yellow background goes with the blue text that foregroundColor returns
                // for setting 5.
                color = Color.rgb(232, 232, 125);
                break;
            case 6:
                color = Color.rgb(0, 0, 0);
                break;
        }
        return color;
    }

    /**
     * Before formatting, the input is shifted by +24, -36 or -12 depending on its range, so 20.5
     * becomes 8.5 and prints as " 8:30 AM ".
     */
    public static String showFT(double fraction) { // formats time in the form "HH:MM am(pm) ",
        // "HH" and "MM" are decimal hours and minutes
        if (fraction < 12.0)
            fraction = fraction + 24.0;
        else if (fraction > 36)
            fraction = fraction - 36;
        else
            fraction = fraction - 12;
        String t;
        if (TideNowLocalActivity.militaryTimeMode) {
            double hminutes = fraction % 1.0;
            fraction -= hminutes;
            int hhours = (int) fraction;
            hminutes = 60 * hminutes;
            t = String.format("%02d", hhours) + ":" + String.format("%02d", (int) hminutes) + " ";
        }
        else {
            double hfraction = fraction % 1.0;
            double hminutes = 60 * hfraction;
            int iminutes = (int) hminutes;
            fraction = fraction - hfraction;
            int hhours = (int) fraction;
            String pm = "AM";
            // Hours 12 and above get PM and lose 12, so 12.0 becomes 0, then prints as "12:00 PM
            // ". Both branches end with a trailing space for concatenation.
            if (hhours >= 12) {
                hhours = hhours - 12;
                pm = "PM";
            }
            if (hhours == 0)
                hhours = 12;
            t = String.format("%2d", hhours) + ":" + String.format("%02d", iminutes)
                    + " " + pm + " ";
        }
        return t;
    }

    public static String f(double r) {
        // The field is five wide with two decimals plus a trailing space, so 3.14159 gives " 3.14
        // ".
        return String.format("%5.2f", r) + " ";
    }

    public static String showT(int fraction) {
    // time is encoded as decimal hours times 10
        int hour = fraction / 10;
        // Each tenth of an hour is 6 minutes, so 135 gives hour 13 and minute 30, printed as "
        // 1:30 PM ".
        int minute = (fraction % 10) * 6;
        String pm = "AM";
        if (hour >= 12) {
            hour = hour - 12;
            pm = "PM";
        }
        if (hour == 0)
            hour = 12;
        String t = String.format("%2d", hour) + ":" + String.format("%02d", minute) + " "
                + pm + " ";
        return t;
    }

    public static int calcTextHeight(final Button b, final String word) {
        // Starts at size 32 and steps down by one until the measured width fits. In landscape only
        // half the screen width is available. The button is left holding the word and the final
        // size.
        int finalSize = 32;
        b.setTextSize(finalSize);
        b.setText(word);
        // Passing 0 for both specs is MeasureSpec.UNSPECIFIED, so the button reports its natural
        // width for the current text size.
        b.measure(0, 0);
        int textw = b.getMeasuredWidth();
        int wallw = TideNowLocalActivity.width;
        if (TideNowLocalActivity.landscape) {
            wallw = TideNowLocalActivity.width / 2;
        }
        if (textw > wallw) {
            while (textw > wallw) {
                --finalSize;
                b.setTextSize(finalSize);
                b.setText(word);
                b.measure(0, 0);
                textw = b.getMeasuredWidth();
            }
        }
        return finalSize;
    }

    /**
     * Prints text at a given angle.
     *
     * @param canvas where to paint
     * @param paint  paint used for painting
     * @param x      position on the canvas
     * @param y      position on the canvas
     * @param angle  of rotation in degrees
     * @param text   text string
     */
    public static void anglePrint(final Canvas canvas, final Paint paint,
                                  final float x, final float y, final float angle,
                                  final String text) {
        // The canvas is rotated about (x, y) and then rotated back, so later drawing on the same
        // canvas is not turned. The 5/3 offset is applied in the rotated frame.
        canvas.rotate(angle, x, y); // rotate canvas
        canvas.drawText(text, x + 5.0f, y + 3.0f, paint);
        canvas.rotate(-angle, x, y); // rotate canvas to its initial position
    }

    public static int buildShortcut(int state, int region, int station) {
        // State takes bits 16–23, region bits 8–15 and station bits 0–7. Each should be 0–255 so
        // the fields stay apart, e.g. (5, 2, 7) gives 0x050207.
        return (state << 16) | (region << 8) | station;
    }

    public static byte getShortcutRegion(int shortcut) {
        // The byte cast makes field values 128–255 come back negative; masking the result with
        // 0xFF recovers 0–255.
        return (byte) ((shortcut & 0xFF00) >> 8);
    }

    public static byte getShortcutState(int shortcut) {
        return (byte) ((shortcut & 0xFF0000) >> 16);
    }

    public static byte getShortcutStation(int shortcut) {
        return (byte) (shortcut & 0xFF);
    }

    /**
     * Calculate iff local hour time is currently daylight
     *
     * @param daylightSaving true, if It's daylight saving time
     * @param sunrise        as a fraction of a day
     * @param sunset         as a fraction of a day
     * @param currentTime    in decimal hours
     * @return true if given hour time is daylight; false if not.
     */
    public static boolean isDaylight(final boolean daylightSaving,
                                     final double sunrise, final double sunset,
                                     final double currentTime) {
        boolean daylight = false;
        // Daylight saving requires one hour shift.
        final double shift = daylightSaving ? 1 : 0;
        // Day fractions become hours plus the DST hour: sunrise 0.25 and sunset 0.75 with DST give
        // 7 and 19, so a currentTime of 12 is daylight.
        final double sunriseShifted = sunrise * 24 + shift;
        final double sunsetShifted = sunset * 24 + shift;
        // Only sunset is wrapped past midnight: 0.98 with DST is 24.52, which becomes 0.52.
        final double afterSunset = (sunsetShifted > 24) ? (sunsetShifted - 24) : sunsetShifted;
        if (sunriseShifted < afterSunset) { // sunrise before sunset within the same day
            if (currentTime > sunriseShifted && currentTime < afterSunset) {
                daylight = true;
            }
        }
        else { // sunset wraps past midnight
            // When sunset falls before sunrise on the clock, daylight is either before sunset or
            // after sunrise. Both comparisons are strict, so the exact sunrise and sunset times
            // count as not daylight.
            if (currentTime < afterSunset || currentTime > sunriseShifted) {
                daylight = true;
            }
        }
        return daylight;
    }

}
