/*
 * Computes solar positions from a Julian date, using polynomial series in Julian centuries counted
 * from J2000. sunTimes turns a date, time zone and location into solar noon, sunrise and sunset as
 * fractions of a day. It writes them, with sun-up-all-day and sun-down-all-day flags, into static
 * fields of TideNowLocalActivity and keeps the corrected obliquity in obliqueEclipticDegrees.
 * appLongSun runs the same series only as far as the apparent solar longitude, first shifting the
 * date by the requiredTZ and DST settings it reads from TideNowLocalActivity.
 */
package pribenia.TideNowLocal;

public class SunTimes {

    /**
     * Corrected obliquity of the ecliptic in degrees from the last sunTimes call; it stays 0 until
     * sunTimes has run.
     */
    static double obliqueEclipticDegrees;
    static double sunsettime;


    static void sunTimes(int timeZone, int year, int month, int day, double latitude, double longitude) {        //sets solar noon, sunrise and sunset in TideNowLocalActivity
        // Degrees per radian: asin(1) is π/2, so 90 divided by it is 180/π, about 57.2958, and
        // dividing a degree value by it gives radians.
        double deg_rad = 90 / Math.asin(1.0);
        double latRad = Math.toRadians(latitude);
        double julianDay = MoonTimes.julianDay(year, month, day);
        // Julian day 2451545.0 gives 0 centuries, and a day 36525 days later gives exactly 1.
        double julianCenturies = (julianDay - 2451545.0) / 36525.0;//Find variations at target time
        // Java % keeps the sign of its left side, so for dates before J2000 the mean longitude can
        // come out negative rather than in 0 to 360.
        double geomMeanLongSunDegrees = (280.46646 + julianCenturies * (36000.76983 + 0.0003032 * julianCenturies)) % 360;
        double geomMeanLongSunRad = Math.toRadians(geomMeanLongSunDegrees);
        double geomMeanAnomSunDegrees = (357.52911 + julianCenturies * (35999.05029 - 0.0001537 * julianCenturies));
        double geomMeanAnomSunRad = Math.toRadians(geomMeanAnomSunDegrees);
        double eccentEarthOrbit = 0.016708634 - julianCenturies * (0.000042037 + 0.0000001267 * julianCenturies);
        double sunEqOfCtr = Math.sin(geomMeanAnomSunDegrees / deg_rad) * (1.914602 - julianCenturies * (0.004817 + 0.000014 * julianCenturies)) + Math.sin((2 * geomMeanAnomSunDegrees) / deg_rad) * (0.019993 - 0.000101 * julianCenturies) + Math.sin((3 * geomMeanAnomSunDegrees) / deg_rad) * 0.000289;
        double sunTrueLongDegrees = sunEqOfCtr + geomMeanLongSunDegrees;
        double sunAppLongDegrees = sunTrueLongDegrees - 0.00569 - 0.00478 * Math.sin((125.04 - 1934.136 * julianCenturies) / deg_rad);
        double meanObliqEclip = 23 + (26 + (21.448 - julianCenturies * (46.815 + julianCenturies * (0.00059 - julianCenturies * 0.001813))) / 60) / 60;
        double obliqCorrDegrees = meanObliqEclip + 0.00256 * Math.cos(((125.04 - 1934.136 * julianCenturies) / deg_rad));
        double obliqCorrRad = Math.toRadians(obliqCorrDegrees);
        double sunAppLongRad = Math.toRadians(sunAppLongDegrees);
        // Declination follows from sin δ = sin ε · sin λ, with ε the corrected obliquity and λ the
        // apparent longitude.
        double sunDeclinRad = Math.asin(Math.sin(obliqCorrRad) * Math.sin(sunAppLongRad));
        double sunDeclinDegrees = Math.toDegrees(sunDeclinRad);
        obliqueEclipticDegrees = obliqCorrDegrees;
        double tt = Math.tan(obliqCorrRad / 2.0);
        // The bracket is an angle in radians; converted to degrees and multiplied by 4 it becomes
        // minutes of time, since the sun moves one degree every 4 minutes, so eqOfTimeDegrees
        // actually holds minutes.
        double eqOfTimeRad = 4 * (tt * tt * Math.sin(2.0 * geomMeanLongSunRad) - 2.0 * eccentEarthOrbit * Math.sin(geomMeanAnomSunRad) + 4.0 * eccentEarthOrbit * tt * tt * Math.sin(geomMeanAnomSunRad) * Math.cos(2.0 * geomMeanLongSunRad) - 0.5 * tt * tt * tt * tt * Math.sin(4.0 * geomMeanLongSunRad) - 1.25 * eccentEarthOrbit * eccentEarthOrbit * Math.sin(2.0 * geomMeanAnomSunRad));
        double eqOfTimeDegrees = Math.toDegrees(eqOfTimeRad);
        // Hour angle of sunrise for a zenith of 90.833 degrees; acos returns NaN when its argument
        // falls outside -1..1, which happens where the sun never crosses that zenith on this date.
        double haSunriseRad = Math.acos(Math.cos(Math.toRadians(90.833)) / (Math.cos(latRad) * Math.cos(sunDeclinRad)) - Math.tan(latRad) * Math.tan(sunDeclinRad));
        double haSunriseDegrees = Math.toDegrees(haSunriseRad);
        // Solar noon as a fraction of a day in local clock time: 720 minutes, less 4 minutes per
        // degree of longitude and the equation of time, plus the zone offset. For longitude -120,
        // timeZone -8 and a zero equation of time, this is (720 + 480 - 480) / 1440 = 0.5, noon.
        double solarNoon = (720.0 - 4.0 * longitude - eqOfTimeDegrees + timeZone * 60.0) / 1440.0;
        // Each degree of hour angle is 4 minutes, so an hour angle of 90 degrees puts sunrise 360
        // minutes, 0.25 day, before solar noon.
        double sunriseTime = solarNoon - 4.0 * haSunriseDegrees / 1440.0;
        double sunsetTime = solarNoon + 4.0 * haSunriseDegrees / 1440.0;
        TideNowLocalActivity.solarNoon = solarNoon;
        TideNowLocalActivity.sunRise = sunriseTime;
        TideNowLocalActivity.sunSet = sunsetTime;
        boolean sunUpAllDay = false;
        boolean sunDownAllDay = false;

        // With no real hour angle, months 5 to 10 count as sun up all day and months 1 to 4, 11
        // and 12 as sun down all day; a month outside 1 to 12 sets neither flag. Sunrise and
        // sunset then become -1.0, while solar noon keeps its computed value.
        if (Double.isNaN(haSunriseDegrees)) {
            switch (month) {
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    sunUpAllDay = true;
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 11:
                case 12:
                    sunDownAllDay = true;
                    break;
            }
            TideNowLocalActivity.sunRise = -1.0;
            TideNowLocalActivity.sunSet = -1.0;
        }
        // Both flags are written on every call, so a normal day clears flags left by an earlier
        // polar one.
        TideNowLocalActivity.sunUpAllDay = sunUpAllDay;
        TideNowLocalActivity.sunDownAllDay = sunDownAllDay;
    }

    /**
     * Apparent solar longitude in degrees. julian is a Julian date; the hour shift from requiredTZ,
     * one more with DST, moves it before days are added.
     */
    public static double appLongSun(double julian, int days) {
        double ph;
        double deg_rad;
        double tz_value;
        deg_rad = 90 / Math.asin(1.0);

        // A requiredTZ of -8 gives tz_value 8, or 7 with DST, so the date moves forward by 8/24 or
        // 7/24 of a day before days is added.
        tz_value = -TideNowLocalActivity.requiredTZ;
        if (TideNowLocalActivity.DST == true) {
            tz_value -= 1.0;
        }
        ph = julian + (tz_value / 24.0);
        double julianDay = ph + days;
        double j2000 = 2451545.0;
        double julianCenturies = (julianDay - j2000) / 36525.0;
        double geomMeanLongSunDegrees = (280.46646 + julianCenturies * (36000.76983 + 0.0003032 * julianCenturies)) % 360;
        double geomMeanAnomSunDegrees = (357.52911 + julianCenturies * (35999.05029 - 0.0001537 * julianCenturies));
        double sunEqOfCtr = Math.sin(geomMeanAnomSunDegrees / deg_rad) * (1.914602 - julianCenturies * (0.004817 + 0.000014 * julianCenturies)) + Math.sin((2 * geomMeanAnomSunDegrees) / deg_rad) * (0.019993 - 0.000101 * julianCenturies) + Math.sin((3 * geomMeanAnomSunDegrees) / deg_rad) * 0.000289;
        double sunTrueLongDegrees = sunEqOfCtr + geomMeanLongSunDegrees;
        // The series is the same one sunTimes uses up to the apparent longitude, without the
        // obliquity and declination steps; the result is not reduced to 0..360 after the equation
        // of centre is added.
        return sunTrueLongDegrees - 0.00569 - 0.00478 * Math.sin((125.04 - 1934.136 * julianCenturies) / deg_rad);
    }


}
