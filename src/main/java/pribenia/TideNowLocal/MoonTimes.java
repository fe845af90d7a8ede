/*
 * Computes, for one calendar date and observer position, the Moon's rise, set and transit times in
 * local clock hours, its altitude at transit, its illuminated fraction and a phase label, and
 * leaves every result in static fields. moonTimes drives the work: it sets the shared globals
 * julianDay, THETA0, L, phi and h0, samples moonPosition at the start and end of the local day,
 * then refines transit, rise and set. The refinement uses deltaM, which reads those globals, so
 * deltaM is only meaningful after moonTimes has set them. moonPosition sums two 60-row periodic
 * series into ecliptic longitude, latitude and distance, then converts them to right ascension and
 * declination. julianDay, correct, reduce and wrapAsLongitude are the small numeric helpers used
 * throughout.
 */
package pribenia.TideNowLocal;

import static java.lang.Math.*;

public class MoonTimes {

    /**
     * moonTimes writes these before any call to deltaM, which reads julianDay, THETA0, L, phi and
     * h0 instead of taking them as parameters; all angles are in degrees.
     */
    static double julianDay, THETA0, L, phi, h0; //globals for use by functions
    /**
     * Index 1 holds the value from moonPosition at the start of the local day (sign 0), and index
     * 2 the value at the end (sign 1).
     */
    static double[] moonRightAscensions = new double[3];
    static double[] moonDeclinations = new double[3];
    static double[] moonBrightnesses = new double[3];
    /**
     * Ecliptic longitudes from moonPosition, already reduced to [0, 360); the phase search
     * compares the start and end values.
     */
    static double[] moonCelestialLongitudes = new double[3];
    /**
     * Each moonPosition call replaces this with its own five-element array, so it always holds the
     * most recent position: right ascension, declination, illuminated fraction, longitude,
     * distance.
     */
    static double[] result = new double[4]; //for results from moonPosition
    /**
     * Hours after local midnight, as day fractions times 24; rise and set are -1 when the Moon
     * does not cross the h0 altitude that day.
     */
    static double moonRiseTime, moonSetTime, moonTransitTime;
    /**
     * moonHeightAtTransit is in degrees; moonDistance comes from the start-of-day position only;
     * moonBrightness is the mean of the start and end illuminated fractions.
     */
    static double moonHeightAtTransit, moonDistance, moonBrightness;
    /**
     * A phase name, with " at " and a clock time appended when a quarter, full or new phase falls
     * within the day.
     */
    static String phaseDecode;
    /**
     * True when rise and set are not computed, either because cosH lies outside [-1, 1] or because
     * the Moon is below the horizon at transit.
     */
    static boolean moonTransitOnly;

    /**
     * Fills every static result field for date y-m-d at latitude lat and longitude longi, both in
     * degrees. Positions are sampled at both ends of the local day, transit is found from the
     * sidereal time, and rise and set come from iterating deltaM around transit. The phase is then
     * found by interpolating the Moon-Sun longitude difference across the day.
     */
    static void moonTimes(int y, int m, int d, double lat, double longi) {
        // Degrees per radian: asin(1) is pi/2, so this is 180/pi, about 57.2958.
        double degConversion = 90 / (asin(1));
        double mRise, mSet; double[] R;
        double cosH;
        double deltaM0, deltaM1, deltaM2, deltaM3, deltaM4;
        double mTransit;
        double longiTime, hourDegrees;
        double thetaTransit, raTransit, decTransit, hTransit;

        // phi and julianDay must be set before the moonPosition and deltaM calls below, which read
        // them.
        phi = lat;
        // Julian Day at 0h of the given date; the local-time shift is added later inside
        // moonPosition and to THETA0.
        julianDay = julianDay(y, m, d);

        // Start-of-day sample (sign 0); this is the only call that asks for the distance, which h0
        // needs.
        R = moonPosition(julianDay, 0, true);
        result = R;
        moonRightAscensions [1] = R[0];
        moonDeclinations[1] = R[1];
        moonBrightnesses[1] = R[2];
        moonCelestialLongitudes[1] = R[3];
        moonDistance = R[4];
        // End-of-day sample (sign 1, one day later); distance is skipped and its slot stays 0.
        R = moonPosition(julianDay, 1, false);
        result = R;
        moonRightAscensions[2] = R[0];
        moonDeclinations[2] = R[1];
        moonBrightnesses[2] = R[2];
        moonCelestialLongitudes[2] = R[3];

        // Centuries of 36525 days counted from Julian Day 2451545, the time unit of the
        // sidereal-time polynomial.
        double julianCent = (julianDay - 2451545) / 36525; //julian century
        // The longitude is negated, so L is positive west; the hour-angle formulas below subtract
        // L.
        L = -longi;
        // Target altitude for rise and set. For a distance of 385000.56, the ratio
        // 6378.14/385000.56 is 0.016567, whose arcsine is 0.9492 degrees; times 0.7275 this is
        // 0.6906, and minus 0.56667 it gives h0 of about 0.124 degrees.
        h0 = degConversion * asin(6378.14 / moonDistance) * .7275 - .56667;

        //Trick for mean sidereal time
        THETA0 = 100.46061837 + julianCent * 36000.770053608 + .000387933 * (julianCent * julianCent) -
                (julianCent * julianCent) * julianCent / 38710000;
        // Hours added to move from 0h of julianDay to local midnight: the negated requiredTZ, less
        // one more hour when DST is set. For example, requiredTZ of -5 without DST gives TZ = 5.
        double TZ = -TideNowLocalActivity.requiredTZ;
        if (TideNowLocalActivity.DST) {
            TZ -= 1;
        }
        // Sidereal time advances about 15 degrees per hour, so TZ = 5 adds 75 degrees before
        // reduction to [0, 360).
        THETA0 += TZ * 15;
        THETA0 = reduce(THETA0);

        // Cosine of the hour angle at which the Moon stands at h0, using the start-of-day
        // declination. Outside [-1, 1] the Moon never crosses h0 that day and acos gives NaN;
        // hourDegrees is then never used, because rise and set are skipped.
        cosH = (sin(h0 / degConversion) - sin(phi / degConversion) * sin(moonDeclinations[1] / degConversion)) /
                (cos(phi / degConversion) * cos(moonDeclinations[1] / degConversion));
        // Non-short-circuit | is used, but both operands are plain comparisons, so the result
        // equals ||.
        moonTransitOnly = ((cosH > 1) | (cosH < -1));
        hourDegrees = degConversion * acos(cosH); //this is angle H in degrees
        // Transit happens when the local hour angle is zero, so the fraction of the day is (RA + L
        // - THETA0) reduced to degrees over 360; for example, 90 degrees gives 0.25 day, or 6
        // hours.
        mTransit = reduce(moonRightAscensions[1] + L - THETA0) / 360;
        // reduce already gives [0, 360), so the value is in [0, 1) and correct leaves it as it is.
        mTransit = correct(mTransit);
        // 360.985647 is the sidereal degrees gained per day, so this is the sidereal time at the
        // estimated transit.
        thetaTransit = THETA0 + 360.985647 * mTransit; //sidereal time at transit
        thetaTransit = reduce(thetaTransit);
        // The position is recomputed at the transit estimate, so the hour angle below reflects the
        // Moon's motion since local midnight.
        R = moonPosition(julianDay + mTransit, 0, false);
        result = R;
        raTransit = R[0];
        decTransit = R[1];
        // Local hour angle at the estimate, wrapped to (-180, 180] so a small miss west of the
        // meridian stays a small negative number rather than a value near 360.
        longiTime = thetaTransit - L - raTransit;
        longiTime = reduce(longiTime);
        longiTime = wrapAsLongitude(longiTime);
        decTransit /= degConversion;
        // Standard altitude formula: sin h = sin phi sin dec + cos phi cos dec cos H, converted
        // back to degrees.
        hTransit = degConversion * asin(sin(phi / degConversion) * sin(decTransit)
                + cos(phi / degConversion) * cos(decTransit) * cos(longiTime / degConversion));
        // One correction step: a remaining hour angle of 3.6 degrees shifts the transit 0.01 day,
        // about 14.4 minutes, earlier. moonHeightAtTransit keeps the altitude from the estimate
        // before this step.
        mTransit -= (longiTime / 360);

        // A transit below the horizon means the Moon does not rise or set that day at this
        // position, so the rise and set search is skipped.
        if (hTransit < 0) {
            moonTransitOnly = true;
        }

        if (!moonTransitOnly) {
            // Rise and set estimates lie hourDegrees/360 day before and after transit. correct brings
            // each back into [0, 1].
            mRise = mTransit - (hourDegrees / 360);
            mRise = correct(mRise);
            mSet = mTransit + (hourDegrees / 360);
            mSet = correct(mSet);
            // Up to five Newton-style corrections. Each one is computed only when the previous
            // exceeds 0.002 day, about 2.9 minutes, so after a small correction all later ones
            // remain 0.
            deltaM0 = deltaM (mRise);
            deltaM1 = 0;
            if (abs(deltaM0) > .002) {
                deltaM1 = deltaM(mRise + deltaM0);
            }
            deltaM2 = 0;
            if (abs(deltaM1) > .002) {
                deltaM2 = deltaM(mRise + deltaM0 + deltaM1);
            }
            deltaM3 = 0;
            if (abs(deltaM2) > .002) {
                deltaM3 = deltaM(mRise + deltaM0 + deltaM1 + deltaM2);
            }
            deltaM4 = 0;
            if (abs(deltaM3) > .002) {
                deltaM4 = deltaM(mRise + deltaM0 + deltaM1 + deltaM2 + deltaM3);
            }
            // The summed day fraction times 24 gives hours; for example, 0.3 becomes 7.2 hours.
            // The sum is not passed back through correct, so it can fall slightly outside 0 to 24.
            moonRiseTime = (mRise + deltaM0 + deltaM1 + deltaM2 + deltaM3 + deltaM4) * 24;
            // Set uses the same correction chain as rise, starting from the set estimate.
            deltaM0 = deltaM(mSet);
            deltaM1 = 0;
            if (abs(deltaM0) > .002) {
                deltaM1 = deltaM(mSet + deltaM0);
            }
            deltaM2 = 0;
            if (abs(deltaM1) > .002) {
                deltaM2 = deltaM(mSet + deltaM0 + deltaM1);
            }
            deltaM3 = 0;
            if (abs(deltaM2) > .002) {
                deltaM3 = deltaM(mSet + deltaM0 + deltaM1 + deltaM2);
            }
            deltaM4 = 0;
            if (abs(deltaM3) > .002) {
                deltaM4 = deltaM(mSet + deltaM0 + deltaM1 + deltaM2 + deltaM3);
            }
            moonSetTime = (mSet + deltaM0 + deltaM1 + deltaM2 + deltaM3 + deltaM4) * 24;
        }

        // Transit is reported even when moonTransitOnly is true; only rise and set are replaced.
        moonTransitTime = mTransit * 24;
        moonHeightAtTransit = hTransit;

        // -1 is the marker for no rise or set; it also overwrites any values left from an earlier
        // call.
        if (moonTransitOnly) {
            moonRiseTime = -1;
            moonSetTime = -1;
        }

        // The Sun's longitude from SunTimes.appLongSun for the same two sign values used for the
        // Moon samples, so both pairs refer to the start and end of the day.
        double sunLongiBegin = SunTimes.appLongSun(julianDay, 0);
        double sunLongiEnd = SunTimes.appLongSun(julianDay, 1);
        boolean phaseFound = false;
        double lunarLongiBegin = moonCelestialLongitudes[1];
        double lunarLongiEnd = moonCelestialLongitudes[2];
        double hours = 0, thetaPhase;
        double diff = 0;
        // moonPosition reduces lambda to [0, 360), so these additions only matter if a negative
        // value arrives.
        if (lunarLongiBegin < 0) {
            lunarLongiBegin += 360;
        }
        if (lunarLongiEnd < 0) {
            lunarLongiEnd += 360;
        }
        // Moon-minus-Sun longitude in [0, 360): 0 at new, 90 at first quarter, 180 at full and 270
        // at last quarter.
        lunarLongiBegin = lunarLongiBegin - sunLongiBegin;
        if (lunarLongiBegin < 0) {
            lunarLongiBegin += 360;
        }
        lunarLongiEnd = lunarLongiEnd - sunLongiEnd;
        if (lunarLongiEnd < 0) {
            lunarLongiEnd += 360;
        }
        // A target angle passed between the two samples is placed by linear interpolation. For
        // example, begin 84 and end 96 give diff 12 and thetaPhase 6, so hours is 24 * 6 / 12 =
        // 12.
        if ((lunarLongiBegin < 90) & (lunarLongiEnd > 90)) {
            diff = lunarLongiEnd - lunarLongiBegin; //should be about 12
            thetaPhase = 90 - lunarLongiBegin;
            hours = 24 * (thetaPhase / diff);
            phaseDecode = "First Quarter";
            phaseFound = true;
        } else if ((lunarLongiBegin < 180) & (lunarLongiEnd > 180)) {
            diff = lunarLongiEnd - lunarLongiBegin;
            thetaPhase = 180 - lunarLongiBegin;
            hours = 24 * (thetaPhase / diff);
            phaseDecode = "Full";
            phaseFound = true;
        } else if ((lunarLongiBegin < 270) & (lunarLongiEnd > 270)) {
            diff = lunarLongiEnd - lunarLongiBegin;
            thetaPhase = 270 - lunarLongiBegin;
            hours = 24 * (thetaPhase / diff);
            phaseDecode = "Last Quarter";
            phaseFound = true;
        } else if ((lunarLongiBegin > 270) & (lunarLongiEnd < 90)) {
            diff = lunarLongiEnd + 360 - lunarLongiBegin;
            thetaPhase = 360 - lunarLongiBegin;
            hours = 24 * (thetaPhase / diff);
            phaseDecode = "New";
            phaseFound = true;
        } else if ((lunarLongiBegin > 0) & (lunarLongiBegin < 90)) {
            phaseDecode = "Evening Crescent";
        } else if ((lunarLongiBegin > 90) & (lunarLongiBegin < 180)) {
            phaseDecode = "Waxing Gibbous";
        } else if ((lunarLongiBegin > 180) & (lunarLongiBegin < 270)) {
            phaseDecode = "Waning Gibbous";
        } else {
            phaseDecode = "Morning Crescent";
        }
        // Only the four crossing cases set phaseFound; hours, counted from local midnight, is then
        // formatted by Utils.decodeTimeAMPM.
        if (phaseFound) {
            phaseDecode = phaseDecode + " at " + Utils.decodeTimeAMPM(hours);
        }

        // Mean of the illuminated fractions at the start and end of the day.
        moonBrightness = (moonBrightnesses[1] + moonBrightnesses[2]) / 2;

    }

    /**
     * Returns the day-fraction correction to add to a rise or set estimate m, using the globals
     * set by moonTimes. It recomputes the Moon's position at julianDay + m, finds the local hour
     * angle and altitude there, and divides the altitude miss from h0 by the rate at which
     * altitude changes per day. The correction shrinks toward 0 as the estimate converges.
     */
    static double deltaM(double m) {
        double value, hourAngle;
        double degConversion = 90 / (asin(1));
        double sinH, cosH, sinPhi, cosPhi, sinDec, cosDec;

        // The sidereal rate here is written as 360.985657, and the sidereal time is reduced to [0,
        // 360).
        double thetaMoon = reduce(THETA0 + 360.985657 * m);
        // No distance is needed, so dFlag is false; the call also replaces the static result
        // array.
        double[] R = moonPosition(julianDay + m, 0, false);
        result = R;
        double ra = R[0];
        double dec = R[1];
        hourAngle = thetaMoon - L - ra;
        hourAngle = reduce(hourAngle);
        // Hour angle in (-180, 180], so sinH is negative before the meridian (rise side) and
        // positive after it (set side).
        hourAngle = wrapAsLongitude(hourAngle);
        sinDec = sin(dec / degConversion);
        cosDec = cos(dec / degConversion);
        cosH = cos(hourAngle / degConversion);
        sinH = sin(hourAngle / degConversion);
        sinPhi = sin(phi / degConversion);
        cosPhi = cos(phi / degConversion);
        //get altitude
        value = degConversion * asin(sinPhi * sinDec + cosPhi * cosDec * cosH);
        //now get Δm
        //use the angle version of the formula.
        value = (value - h0) / (360 * cos(dec / degConversion) * cosPhi * sinH);
        // When sinH is 0, with the hour angle at 0 or 180 degrees, the division yields an infinite
        // or NaN correction.
        return value;
    }

    /**
     * Builds both series tables, moves the time to local midnight (plus one day when sign is 1),
     * evaluates the fundamental angles, and sums the series into longitude lambda, latitude beta
     * and, when dFlag is true, distance. These are converted to right ascension and declination
     * using the obliquity held in SunTimes.obliqueEclipticDegrees at call time. The returned array
     * holds ra, dec, illuminated fraction, lambda and distance, in that order.
     */
    static double[] moonPosition(double julian, int sign, boolean dFlag) {
        //dFlag tells whether to calculate the distance to the Moon.
        //Set to false for no distance calculation.

        //pass a "sign" variable to distinguish a start time calculation
        //(sign = 0) from an end time calculation (sign = 1).
        //we need this to determine when the phases occurred.

        //table1 holds the periodic terms for longitude and distance,
        //table2 the periodic terms for latitude.

        double[][] table1 = new double[60][6];
        // Both tables are rebuilt on every call; table1 has six columns and table2 five.
        double[][] table2 = new double[60][5];
        double degConversion = 90 / (asin(1));
        double[] retVals = new double[5];

        // Each table1 row: columns 0 to 3 are integer multipliers of D, M, Mp and F, column 4 is
        // the sine coefficient added into sigmaL, and column 5 is the cosine coefficient added
        // into sigmaR; a 0 in column 4 or 5 makes that row add nothing to that sum.
        table1 [0][0] = 0;
        table1 [0][1] = 0;
        table1 [0][2] = 1;
        table1 [0][3] = 0;
       table1 [0][4] = 6288774;
       table1 [0][5] = -20905355;

       table1 [1][0] = 2;
       table1 [1][1] = 0;
       table1 [1][2] = -1;
       table1 [1][3] = 0;
       table1 [1][4] = 1274027;
       table1 [1][5] = -3699111;

       table1 [2][0] = 2;
       table1 [2][1] = 0;
       table1 [2][2] = 0;
       table1 [2][3] = 0;
       table1 [2][4] = 658314;
       table1 [2][5] = -2955968;

       table1 [3][0] = 0;
       table1 [3][1] = 0;
       table1 [3][2] = 2;
       table1 [3][3] = 0;
       table1 [3][4] = 213618;
       table1 [3][5] = -569925;

       table1 [4][0] = 0;
       table1 [4][1] = 1;
       table1 [4][2] = 0;
       table1 [4][3] = 0;
       table1 [4][4] = -185116;
       table1 [4][5] = 48888;

       table1 [5][0] = 0;
       table1 [5][1] = 0;
       table1 [5][2] = 0;
       table1 [5][3] = 2;
       table1 [5][4] = -114332;
       table1 [5][5] = -3149;

       table1 [6][0] = 2;
       table1 [6][1] = 0;
       table1 [6][2] = -2;
       table1 [6][3] = 0;
       table1 [6][4] = 58793;
       table1 [6][5] = 246158;

       table1 [7][0] = 2;
       table1 [7][1] = -1;
       table1 [7][2] = -1;
       table1 [7][3] = 0;
       table1 [7][4] = 57066;
       table1 [7][5] = -152138;

       table1 [8][0] = 2;
       table1 [8][1] = 0;
       table1 [8][2] = 1;
       table1 [8][3] = 0;
       table1 [8][4] = 53322;
       table1 [8][5] = -170733;

       table1 [9][0] = 2;
       table1 [9][1] = -1;
       table1 [9][2] = 0;
       table1 [9][3] = 0;
       table1 [9][4] = 45758;
       table1 [9][5] = -204586;

      table1 [10][0] = 0;
      table1 [10][1] = 1;
      table1 [10][2] = -1;
      table1 [10][3] = 0;
      table1 [10][4] = -40923;
      table1 [10][5] = -129620;

      table1 [11][0] = 1;
      table1 [11][1] = 0;
      table1 [11][2] = 0;
      table1 [11][3] = 0;
      table1 [11][4] = -34720;
      table1 [11][5] = 108743;

      table1 [12][0] = 0;
      table1 [12][1] = 1;
      table1 [12][2] = 1;
      table1 [12][3] = 0;
      table1 [12][4] = -30383;
      table1 [12][5] = 104755;

      table1 [13][0] = 2;
      table1 [13][1] = 0;
      table1 [13][2] = 0;
      table1 [13][3] = -2;
      table1 [13][4] = 15327;
      table1 [13][5] = 10321;

      table1 [14][0] = 0;
      table1 [14][1] = 0;
      table1 [14][2] = 1;
      table1 [14][3] = 2;
      table1 [14][4] = -12528;
      table1 [14][5] = 0;

      table1 [15][0] = 0;
      table1 [15][1] = 0;
      table1 [15][2] = 1;
      table1 [15][3] = -2;
      table1 [15][4] = 10980;
      table1 [15][5] = 79661;

      table1 [16][0] = 4;
      table1 [16][1] = 0;
      table1 [16][2] = -1;
      table1 [16][3] = 0;
      table1 [16][4] = 10675;
      table1 [16][5] = -34782;

      table1 [17][0] = 0;
      table1 [17][1] = 0;
      table1 [17][2] = 3;
      table1 [17][3] = 0;
      table1 [17][4] = 10034;
      table1 [17][5] = -23210;

      table1 [18][0] = 4;
      table1 [18][1] = 0;
      table1 [18][2] = -2;
      table1 [18][3] = 0;
      table1 [18][4] = 8548;
      table1 [18][5] = -21636;

      table1 [19][0] = 2;
      table1 [19][1] = 1;
      table1 [19][2] = -1;
      table1 [19][3] = 0;
      table1 [19][4] = -7888;
      table1 [19][5] = 24208;

      table1 [20][0] = 2;
      table1 [20][1] = 1;
      table1 [20][2] = 0;
      table1 [20][3] = 0;
      table1 [20][4] = -6766;
      table1 [20][5] = 30824;

      table1 [21][0] = 1;
      table1 [21][1] = 0;
      table1 [21][2] = -1;
      table1 [21][3] = 0;
      table1 [21][4] = -5163;
      table1 [21][5] = -8379;

      table1 [22][0] = 1;
      table1 [22][1] = 1;
      table1 [22][2] = 0;
      table1 [22][3] = 0;
      table1 [22][4] = 4987;
      table1 [22][5] = -16675;

      table1 [23][0] = 2;
      table1 [23][1] = -1;
      table1 [23][2] = 1;
      table1 [23][3] = 0;
      table1 [23][4] = 4036;
      table1 [23][5] = -12831;

      table1 [24][0] = 2;
      table1 [24][1] = 0;
      table1 [24][2] = 2;
      table1 [24][3] = 0;
      table1 [24][4] = 3994;
      table1 [24][5] = -10445;

      table1 [25][0] = 4;
      table1 [25][1] = 0;
      table1 [25][2] = 0;
      table1 [25][3] = 0;
      table1 [25][4] = 3861;
      table1 [25][5] = -11650;

      table1 [26][0] = 2;
      table1 [26][1] = 0;
      table1 [26][2] = -3;
      table1 [26][3] = 0;
      table1 [26][4] = 3665;
      table1 [26][5] = 14403;

      table1 [27][0] = 0;
      table1 [27][1] = 1;
      table1 [27][2] = -2;
      table1 [27][3] = 0;
      table1 [27][4] = -2689;
      table1 [27][5] = -7003;

      table1 [28][0] = 2;
      table1 [28][1] = 0;
      table1 [28][2] = -1;
      table1 [28][3] = 2;
      table1 [28][4] = -2602;
      table1 [28][5] = 0;

      table1 [29][0] = 2;
      table1 [29][1] = -1;
      table1 [29][2] = -2;
      table1 [29][3] = 0 ;
      table1 [29][4] = 2390;
      table1 [29][5] = 10056;

      table1 [30][0] = 1;
      table1 [30][1] = 0;
      table1 [30][2] = 1;
      table1 [30][3] = 0;
      table1 [30][4] = -2348;
      table1 [30][5] = 6322;

      table1 [31][0] = 2;
      table1 [31][1] = -2;
      table1 [31][2] = 0;
      table1 [31][3] = 0;
      table1 [31][4] = 2236;
      table1 [31][5] = -9884;

      table1 [32][0] = 0;
      table1 [32][1] = 1;
      table1 [32][2] = 2;
      table1 [32][3] = 0;
      table1 [32][4] = -2120;
      table1 [32][5] = 5751;

      table1 [33][0] = 0;
      table1 [33][1] = 2;
      table1 [33][2] = 0;
      table1 [33][3] = 0;
      table1 [33][4] = -2069;
      table1 [33][5] = 0;

      table1 [34][0] = 2;
      table1 [34][1] = -2;
      table1 [34][2] = -1;
      table1 [34][3] = 0;
      table1 [34][4] = 2048;
      table1 [34][5] = -4950;

      table1 [35][0] = 2;
      table1 [35][1] = 0;
      table1 [35][2] = 1;
      table1 [35][3] = -2;
      table1 [35][4] = -1773;
      table1 [35][5] = 4130;

      table1 [36][0] = 2;
      table1 [36][1] = 0;
      table1 [36][2] = 0;
      table1 [36][3] = 2;
      table1 [36][4] = -1595;
      table1 [36][5] = 0;

      table1 [37][0] = 4;
      table1 [37][1] = -1;
      table1 [37][2] = -1;
      table1 [37][3] = 0;
      table1 [37][4] = 1215;
      table1 [37][5] = -3958;

      table1 [38][0] = 0;
      table1 [38][1] = 0;
      table1 [38][2] = 2;
      table1 [38][3] = 2;
      table1 [38][4] = -1110;
      table1 [38][5] = 0;

      table1 [39][0] = 3;
      table1 [39][1] = 0;
      table1 [39][2] = -1;
      table1 [39][3] = 0;
      table1 [39][4] = -892;
      table1 [39][5] = 3258;

      table1 [40][0] = 2;
      table1 [40][1] = 1;
      table1 [40][2] = 1;
      table1 [40][3] = 0;
      table1 [40][4] = -810;
      table1 [40][5] = 2616;

      table1 [41][0] = 4;
      table1 [41][1] = -1;
      table1 [41][2] = -2;
      table1 [41][3] = 0;
      table1 [41][4] = 759;
      table1 [41][5] = -1897;

      table1 [42][0] = 0;
      table1 [42][1] = 2;
      table1 [42][2] = -1;
      table1 [42][3] = 0;
      table1 [42][4] = -713;
      table1 [42][5] = -2117;

      table1 [43][0] = 2;
      table1 [43][1] = 2;
      table1 [43][2] = -1;
      table1 [43][3] = 0;
      table1 [43][4] = -700;
      table1 [43][5] = 2354;

      table1 [44][0] = 2;
      table1 [44][1] = 1;
      table1 [44][2] = -2;
      table1 [44][3] = 0;
      table1 [44][4] = 691;
      table1 [44][5] = 0;

      table1 [45][0] = 2;
      table1 [45][1] = -1;
      table1 [45][2] = 0;
      table1 [45][3] = -2;
      table1 [45][4] = 596;
      table1 [45][5] = 0;

      table1 [46][0] = 4;
      table1 [46][1] = 0;
      table1 [46][2] = 1;
      table1 [46][3] = 0;
      table1 [46][4] = 549;
      table1 [46][5] = -1423;

      table1 [47][0] = 0;
      table1 [47][1] = 0;
      table1 [47][2] = 4;
      table1 [47][3] = 0;
      table1 [47][4] = 537;
      table1 [47][5] = -1117;

      table1 [48][0] = 4;
      table1 [48][1] = -1;
      table1 [48][2] = 0;
      table1 [48][3] = 0;
      table1 [48][4] = 520;
      table1 [48][5] = -1571;

      table1 [49][0] = 1;
      table1 [49][1] = 0;
      table1 [49][2] = -2;
      table1 [49][3] = 0;
      table1 [49][4] = -487;
      table1 [49][5] = -1739;

      table1 [50][0] = 2;
      table1 [50][1] = 1;
      table1 [50][2] = 0;
      table1 [50][3] = -2;
      table1 [50][4] = -399;
      table1 [50][5] = 0;

      table1 [51][0] = 0;
      table1 [51][1] = 0;
      table1 [51][2] = 2;
      table1 [51][3] = -2;
      table1 [51][4] = -381;
      table1 [51][5] = -4421;

      table1 [52][0] = 1;
      table1 [52][1] = 1;
      table1 [52][2] = 1;
      table1 [52][3] = 0;
      table1 [52][4] = 351;
      table1 [52][5] = 0;

      table1 [53][0] = 3;
      table1 [53][1] = 0;
      table1 [53][2] = -2;
      table1 [53][3] = 0;
      table1 [53][4] = -340;
      table1 [53][5] = 0;

      table1 [54][0] =  4;
      table1 [54][1] = 0;
      table1 [54][2] = -3;
      table1 [54][3] = 0;
      table1 [54][4] =  330;
      table1 [54][5] =  0;

      table1 [55][0] = 2;
      table1 [55][1] = -1;
      table1 [55][2] = 2;
      table1 [55][3] = 0;
      table1 [55][4] = 327;
      table1 [55][5] = 0;

      table1 [56][0] = 0;
      table1 [56][1] = 2;
      table1 [56][2] = 1;
      table1 [56][3] = 0;
      table1 [56][4] = -323;
      table1 [56][5] = 1165;

      table1 [57][0] = 1;
      table1 [57][1] = 1;
      table1 [57][2] = -1;
      table1 [57][3] = 0;
      table1 [57][4] = 299;
      table1 [57][5] = 0;

      table1 [58][0] = 2;
      table1 [58][1] = 0;
      table1 [58][2] = 3;
      table1 [58][3] = 0;
      table1 [58][4] = 294;
      table1 [58][5] = 0;

      table1 [59][0] = 2;
      table1 [59][1] = 0;
      table1 [59][2] = -1;
      table1 [59][3] = -2;
      table1 [59][4] = 0;
      table1 [59][5] = 8752;

       // Each table2 row: columns 0 to 3 multiply D, M, Mp and F as in table1, and column 4 is the
       // sine coefficient added into sigmaB.
       table2 [0][0] = 0;
       table2 [0][1] = 0;
       table2 [0][2] = 0;
       table2 [0][3] = 1;
       table2 [0][4] = 5128122;

       table2 [1][0] = 0;
       table2 [1][1] = 0;
       table2 [1][2] = 1;
       table2 [1][3] = 1;
       table2 [1][4] = 280602;

       table2 [2][0] = 0;
       table2 [2][1] = 0;
       table2 [2][2] = 1;
       table2 [2][3] = -1;
       table2 [2][4] = 277693;

       table2 [3][0] = 2;
       table2 [3][1] = 0;
       table2 [3][2] = 0;
       table2 [3][3] = -1;
       table2 [3][4] = 173237;

       table2 [4][0] = 2;
       table2 [4][1] = 0;
       table2 [4][2] = -1;
       table2 [4][3] = 1;
       table2 [4][4] = 55413;

       table2 [5][0] = 2;
       table2 [5][1] = 0;
       table2 [5][2] = -1;
       table2 [5][3] = -1;
       table2 [5][4] = 46271;

       table2 [6][0] = 2;
       table2 [6][1] = 0;
       table2 [6][2] = 0;
       table2 [6][3] = 1;
       table2 [6][4] = 32573;

       table2 [7][0] = 0;
       table2 [7][1] = 0;
       table2 [7][2] = 2;
       table2 [7][3] = 1;
       table2 [7][4] = 17198;

       table2 [8][0] = 2;
       table2 [8][1] = 0;
       table2 [8][2] = 1;
       table2 [8][3] = -1;
       table2 [8][4] = 9266;

       table2 [9][0] = 0;
       table2 [9][1] = 0;
       table2 [9][2] = 2;
       table2 [9][3] = -1;
       table2 [9][4] = 8822;

       table2 [10][0] = 2;
       table2 [10][1] = -1;
       table2 [10][2] = 0;
       table2 [10][3] = -1;
       table2 [10][4] = 8216;

       table2 [11][0] = 2;
       table2 [11][1] = 0;
       table2 [11][2] = -2;
       table2 [11][3] = -1;
       table2 [11][4] = 4324;

       table2 [12][0] = 2;
       table2 [12][1] = 0;
       table2 [12][2] = 1;
       table2 [12][3] = 1;
       table2 [12][4] = 4200;

       table2 [13][0] = 2;
       table2 [13][1] = 1;
       table2 [13][2] = 0;
       table2 [13][3] = -1;
       table2 [13][4] = -3359;

       table2 [14][0] = 2;
       table2 [14][1] = -1;
       table2 [14][2] = -1;
       table2 [14][3] = 1;
       table2 [14][4] = 2463;

       table2 [15][0] = 2;
       table2 [15][1] = -1;
       table2 [15][2] = 0;
       table2 [15][3] = 1;
       table2 [15][4] = 2211;

       table2 [16][0] = 2;
       table2 [16][1] = -1;
       table2 [16][2] = -1;
       table2 [16][3] = -1;
       table2 [16][4] = 2065;

       table2 [17][0] = 0;
       table2 [17][1] = 1;
       table2 [17][2] = -1;
       table2 [17][3] = -1;
       table2 [17][4] = -1870;

       table2 [18][0] = 4;
       table2 [18][1] = 0;
       table2 [18][2] = -1;
       table2 [18][3] = -1;
       table2 [18][4] = 1828;

       table2 [19][0] = 0;
       table2 [19][1] = 1;
       table2 [19][2] = 0;
       table2 [19][3] = 1;
       table2 [19][4] = -1794;

       table2 [20][0] = 0;
       table2 [20][1] = 0;
       table2 [20][2] = 0;
       table2 [20][3] = 3;
       table2 [20][4] = -1749;

       table2 [21][0] = 0;
       table2 [21][1] = 1;
       table2 [21][2] = -1;
       table2 [21][3] = 1;
       table2 [21][4] = -1565;

       table2 [22][0] = 1;
       table2 [22][1] = 0;
       table2 [22][2] = 0;
       table2 [22][3] = 1;
       table2 [22][4] = -1491;

       table2 [23][0] = 0;
       table2 [23][1] = 1;
       table2 [23][2] = 1;
       table2 [23][3] = 1;
       table2 [23][4] = -1475;

       table2 [24][0] = 0;
       table2 [24][1] = 1;
       table2 [24][2] = 1;
       table2 [24][3] = -1;
       table2 [24][4] = -1410;

       table2 [25][0] = 0;
       table2 [25][1] = 1;
       table2 [25][2] = 0;
       table2 [25][3] = -1;
       table2 [25][4] = -1344;

       table2 [26][0] = 1;
       table2 [26][1] = 0;
       table2 [26][2] = 0;
       table2 [26][3] = -1;
       table2 [26][4] = -1335;

       table2 [27][0] = 0;
       table2 [27][1] = 0;
       table2 [27][2] = 3;
       table2 [27][3] = 1;
       table2 [27][4] = 1107;

       table2 [28][0] = 4;
       table2 [28][1] = 0;
       table2 [28][2] = 0;
       table2 [28][3] = -1;
       table2 [28][4] = 1021;

       table2 [29][0] = 4;
       table2 [29][1] = 0;
       table2 [29][2] = -1;
       table2 [29][3] = 1;
       table2 [29][4] = 833;

       table2 [30][0] = 0;
       table2 [30][1] = 0;
       table2 [30][2] = 1;
       table2 [30][3] = -3;
       table2 [30][4] = 777;

       table2 [31][0] = 4;
       table2 [31][1] = 0;
       table2 [31][2] = -2;
       table2 [31][3] = 1;
       table2 [31][4] = 671;

       table2 [32][0] = 2;
       table2 [32][1] = 0;
       table2 [32][2] = 0;
       table2 [32][3] = -3;
       table2 [32][4] = 607;

       table2 [33][0] = 2;
       table2 [33][1] = 0;
       table2 [33][2] = 2;
       table2 [33][3] = -1;
       table2 [33][4] = 596;

       table2 [34][0] = 2;
       table2 [34][1] = -1;
       table2 [34][2] = 1;
       table2 [34][3] = -1;
       table2 [34][4] = 491;

       table2 [35][0] = 2;
       table2 [35][1] = 0;
       table2 [35][2] = -2;
       table2 [35][3] = 1;
       table2 [35][4] = -451;

       table2 [36][0] = 0;
       table2 [36][1] = 0;
       table2 [36][2] = 3;
       table2 [36][3] = -1;
       table2 [36][4] = 439;

       table2 [37][0] = 2;
       table2 [37][1] = 0;
       table2 [37][2] = 2;
       table2 [37][3] = 1;
       table2 [37][4] = 422;

       table2 [38][0] = 2;
       table2 [38][1] = 0;
       table2 [38][2] = -3;
       table2 [38][3] = -1;
       table2 [38][4] = 421;

       table2 [39][0] = 2;
       table2 [39][1] = 1;
       table2 [39][2] = -1;
       table2 [39][3] = 1;
       table2 [39][4] = -366;

       table2 [40][0] = 2;
       table2 [40][1] = 1;
       table2 [40][2] = 0;
       table2 [40][3] = 1;
       table2 [40][4] = -351;

       table2 [41][0] = 4;
       table2 [41][1] = 0;
       table2 [41][2] = 0;
       table2 [41][3] = 1;
       table2 [41][4] = 331;

       table2 [42][0] = 2;
       table2 [42][1] = -1;
       table2 [42][2] = 1;
       table2 [42][3] = 1;
       table2 [42][4] = 315;

       table2 [43][0] = 2;
       table2 [43][1] = -2;
       table2 [43][2] = 0;
       table2 [43][3] = -1;
       table2 [43][4] = 302;

       table2 [44][0] = 0;
       table2 [44][1] = 0;
       table2 [44][2] = 1;
       table2 [44][3] = 3;
       table2 [44][4] = -283;

       table2 [45][0] = 2;
       table2 [45][1] = 1;
       table2 [45][2] = 1;
       table2 [45][3] = -1;
       table2 [45][4] = -229;

       table2 [46][0] = 1;
       table2 [46][1] = 1;
       table2 [46][2] = 0;
       table2 [46][3] = -1;
       table2 [46][4] = 223;

       table2 [47][0] = 1;
       table2 [47][1] = 1;
       table2 [47][2] = 0;
       table2 [47][3] = 1;
       table2 [47][4] = 223;

       table2 [48][0] = 0;
       table2 [48][1] = 1;
       table2 [48][2] = -2;
       table2 [48][3] = -1;
       table2 [48][4] = -220;

       table2 [49][0] = 2;
       table2 [49][1] = 1;
       table2 [49][2] = -1;
       table2 [49][3] = -1;
       table2 [49][4] = -220;

       table2 [50][0] = 1;
       table2 [50][1] = 0;
       table2 [50][2] = 1;
       table2 [50][3] = 1;
       table2 [50][4] = -185;

       table2 [51][0] = 2;
       table2 [51][1] = -1;
       table2 [51][2] = -2;
       table2 [51][3] = -1;
       table2 [51][4] = 181;

       table2 [52][0] = 0;
       table2 [52][1] = 1;
       table2 [52][2] = 2;
       table2 [52][3] = 1;
       table2 [52][4] = -177;

       table2 [53][0] = 4;
       table2 [53][1] = 0;
       table2 [53][2] = -2;
       table2 [53][3] = -1;
       table2 [53][4] = 176;

       table2 [54][0] = 4;
       table2 [54][1] = -1;
       table2 [54][2] = -1;
       table2 [54][3] = -1;
       table2 [54][4] = 166;

       table2 [55][0] = 1;
       table2 [55][1] = 0;
       table2 [55][2] = 1;
       table2 [55][3] = -1;
       table2 [55][4] = -164;

       table2 [56][0] = 4;
       table2 [56][1] = 0;
       table2 [56][2] = 1;
       table2 [56][3] = -1;
       table2 [56][4] = 132;

       table2 [57][0] = 1;
       table2 [57][1] = 0;
       table2 [57][2] = -1;
       table2 [57][3] = 1;
       table2 [57][4] = -119;

       table2 [58][0] = 4;
       table2 [58][1] = -1;
       table2 [58][2] = 0;
       table2 [58][3] = -1;
       table2 [58][4] = 115;

       table2 [59][0] = 2;
       table2 [59][1] = -2;
       table2 [59][2] = 0;
       table2 [59][3] = 1;
       table2 [59][4] = 107;

       //shift to local midnight, plus one day for the end time calculation
       double TZ = -TideNowLocalActivity.requiredTZ;
       if (TideNowLocalActivity.DST) {
           TZ -= 1;
       }
       // The same TZ shift as in moonTimes, as a fraction of a day, plus sign whole days; with TZ
       // = 5 and sign = 1 the time moves 1.2083 days past julian.
       double julianCent = (julian + (TZ / 24 + sign) - 2451545) / 36525;
       double julianCent2 = julianCent * julianCent;
       double julianCent3 = julianCent2 * julianCent;
       double julianCent4 = julianCent3 * julianCent;

       // Each fundamental angle is a polynomial in centuries, reduced to [0, 360) so the sine
       // arguments stay small.
       double L0 = 218.3164477 + 481267.88123421 * julianCent - .0015786 * julianCent2
               + julianCent3 / 538841 - julianCent4 / 65194000;
       L0 = reduce(L0);
       double D = 297.8501921 + 445267.1114034 * julianCent - .0018819 * julianCent2
               + julianCent3 / 545868 - julianCent4 / 113065000;
       D = reduce(D);
       double M = 357.5291092 + 35999.0502909 * julianCent - .0001536 * julianCent2
               + julianCent3 / 24490000;
       M = reduce(M);
       double Mp = 134.9633964 + 477198.8675055 * julianCent + .0087414 * julianCent2
               + julianCent3 / 69699 - julianCent4 / 14712000;
       Mp = reduce(Mp);
       double F = 93.272095 + 483202.0175233 * julianCent - .0036539 * julianCent2
               - julianCent3 / 3526000 + julianCent4 / 863310000;
       F = reduce(F);

       // A1, A2 and A3 feed the extra correction terms added to lambda and beta after the loops.
       double A1 = 119.75 + 131.849 * julianCent;
       A1 = reduce(A1);
       double A2 = 53.09 + 479264.29 * julianCent;
       A2 = reduce(A2);
       double A3 = 313.45 + 481266.484 * julianCent;
       A3 = reduce(A3);
       // Eccentricity factor, slightly below 1 after the epoch; it scales terms that contain M.
       double E = 1 - .002516 * julianCent - .0000074 * julianCent2;
       double sigmaL = 0, sigmaR = 0, sigmaB = 0;

       // Rows are summed in order; the argument is the weighted combination of D, M, Mp and F in
       // degrees.
       for (int i = 0; i <= 59; i++) {
     double Dp = table1 [i][0] * D;
     double Mt = table1 [i][1] * M;
     double Mot = table1 [i][2] * Mp;
     double Ft = table1 [i][3] * F;
     double ArgL = Dp + Mt + Mot + Ft;

     // A row whose M multiplier is plus or minus 1 is scaled by E, and one whose multiplier is
     // plus or minus 2 by E squared; all other rows are left unscaled.
     boolean condition1 = ((table1 [i][1] == 1) | (table1 [i][1] == -1));
     boolean condition2 = ((table1 [i][1] == 2) | (table1 [i][1] == -2));
     double Ep = 1;
     if (condition1) {
         Ep = E;
     } else if (condition2) {
         Ep = E * E;
     }
     sigmaL += table1 [i][4] * Ep * sin(ArgL / degConversion);
     // When dFlag is false, sigmaR stays 0 and the distance is returned as 0.
     if (dFlag) {
         sigmaR += table1[i][5] * Ep * cos(ArgL / degConversion);
     }
       }

       // The series are in millionths of a degree, hence the division by 1000000.0 before adding
       // to the mean longitude L0.
       double lambda = L0 + (sigmaL + 3958 * sin(A1 / degConversion) +
               1962 * sin((L0 - F) / degConversion) + 318 * sin(A2 / degConversion)) / 1000000.0;
       lambda = reduce(lambda);

       double distance = 0;
       if (dFlag) {
    // The series for distance is in thousandths of the unit of the 385000.56 base value.
    distance = 385000.56 + sigmaR / 1000;
       }

       // The latitude series uses the same E scaling rule, applied to table2 column 1.
       for (int i = 0; i <= 59; i++) {
   double Dp = table2 [i][0] * D;
   double Mt = table2 [i][1] * M;
   double Mot = table2 [i][2] * Mp;
   double Ft = table2 [i][3] * F;
   double ArgB = Dp + Mt + Mot + Ft;

   boolean condition1 = ((table2 [i][1] == 1) | (table2 [i][1] == -1));
   boolean condition2 = ((table2 [i][1] == 2) | (table2 [i][1] == -2));
   double Ep = 1;
   if (condition1) {
      Ep = E;
   } else if (condition2) {
      Ep = E * E;
   }
   sigmaB += table2 [i][4] * Ep * sin(ArgB / degConversion);

       }

        // Latitude in degrees: sigmaB plus six extra terms, all in millionths of a degree.
        double beta = (sigmaB - 2235 * sin(L0 / degConversion) + 382 * sin(A3 / degConversion) +
            175 * sin((A1 - F) / degConversion) + 175 * sin ((A1 + F) / degConversion) + 127 * sin((L0 - Mp) / degConversion)
            - 115 * sin((L0 + Mp) / degConversion)) / 1000000.0;

        double angleLambda = lambda / degConversion;

        double sinLambda = sin(angleLambda);
        double cosLambda = cos(angleLambda);
        // The obliquity is read from SunTimes, so the value held there when this runs determines
        // ra and dec.
        double sinEpsilon = sin(SunTimes.obliqueEclipticDegrees / degConversion);
        double cosEpsilon = cos(SunTimes.obliqueEclipticDegrees / degConversion);
        double angleBeta = beta / degConversion;
        double sinBeta = sin(angleBeta);
        double cosBeta = cos(angleBeta);

        // Ecliptic-to-equatorial conversion; atan2 keeps the correct quadrant, so ra lies in
        // (-180, 180] degrees rather than [0, 360).
        double ra = atan2(sinLambda * cosEpsilon - tan(angleBeta) * sinEpsilon, cosLambda);
        ra = toDegrees(ra);

        // Declination in [-90, 90] degrees from the same rotation by the obliquity.
        double dec = asin(sinBeta * cosEpsilon + cosBeta * sinEpsilon * sinLambda);
        dec = toDegrees(dec);

       // Periodic terms subtracted from 180 - D below to form the offset angle.
       double Earth1 = 6.289 * sin(Mp / degConversion);
       double Sun = 2.1 * sin(M / degConversion);
       double Moon1 = 1.274 * sin((2 * D - Mp) / degConversion);
       double Evec = .658 * sin(2 * D / degConversion);
       double Moon2 = .214 * sin(2 * Mp / degConversion);
       double trueEarth = .11 * sin(D / degConversion);
       // In radians. illuminatedFraction below is 1 at an offset of 0 and 0 at 180 degrees.
       double offset = (180 - D - Earth1 + Sun - Moon1 - Evec - Moon2 - trueEarth) / degConversion;
       // For example, an offset of 90 degrees gives (1 + 0) / 2 = 0.5.
       double illuminatedFraction = (1 + cos(offset)) /2;

       // Callers index this layout directly: 0 ra, 1 dec, 2 illuminated fraction, 3 lambda, 4
       // distance.
       retVals [0] = ra;
       retVals [1] = dec;
       retVals [2] = illuminatedFraction;
       retVals [3] = lambda;
       retVals [4] = distance;
       return retVals;

    }

   /**
    * Returns the Julian Day at 0h of a Gregorian date. For 2000-01-01: y becomes 1999 and m
    * becomes 13, i is 19, b is -13, (int)(6715 * 365.25) is 2452653, and (int)(30.6001 * 14) is
    * 428; the sum with d = 1 minus 1524.5 gives 2451544.5.
    */
   static double julianDay(int y,int m,int d) {
       // January and February are counted as months 13 and 14 of the previous year, so the leap
       // day falls at the end of the counted year.
       if (m == 1 | m == 2) {
           y--;
           m += 12;
       }
       //check for Gregorian
       int i = y / 100;
       // The century correction b is applied to every date; integer division truncates both i and
       // i/4.
       int b = 2 - i + (i/4);
       // Both casts truncate toward zero, which floors these products for the positive values that
       // y + 4716 and m + 1 take here.
       return (int) ((y + 4716) * 365.25) + (int) (30.6001 * (m + 1)) + d + b - 1524.5;
   }

   /**
    * Shifts a day fraction by at most one whole day: -0.2 becomes 0.8 and 1.3 becomes 0.3. A value
    * below -1 or above 2 stays outside [0, 1].
    */
   static double correct(double f) {
       if (f < 0) {
           f += 1;
       } else if (f > 1) {
           f -= 1;
       }
       return f;
   }

    /**
     * Maps any angle to [0, 360): Java's % keeps the dividend's sign, so -30 gives (-30 + 360) %
     * 360 = 330, and 725 gives (5 + 360) % 360 = 5.
     */
    static double reduce(double n) {
        return (n % 360 + 360) % 360;
    }

    /**
     * Turns an angle in [0, 360) into (-180, 180]: 270 becomes -90, while 180 stays 180.
     */
    static double wrapAsLongitude(double n) {
        return n > 180 ? -(360 - n) : n;
    }

}
