/*
 * Harmonic prediction sums cosine terms for the station's constituents, all kept in static arrays
 * on TideNowLocalActivity. prepare compacts the constituents with nonzero amplitude into ampa,
 * epoch and spd and sets the start hour first. findTides samples predict every 0.1 hour into storx
 * and finds up to eight highs and lows. For subordinate stations (relative 1) it then shifts these
 * by the station's delays and corrections and fills storx for plotting by interpolating between
 * them. findHeightNow reads the current height and its rate. Tide times are hours counted from 12
 * hours before first, so hour 12 is first itself.
 */
package pribenia.TideNowLocal;

/**
 * Tide prediction over static state in TideNowLocalActivity. prepare, findTides and
 * findHeightNow must run in that order.
 */
public class TideCalcs {

    /**
     * Inclusive storx index range sampled by findTides: 1 to 480 for subordinate stations, 111 to
     * 370 otherwise.
     */
    static int startJ;
    static int stopJ;
    /**
     * Copy of first from prepare, used by findHeightNow as the hour origin for the current clock
     * time.
     */
    static double savedFirst;
    static int offsetT;


    public static void prepare() {
        double vw;

        // nocon restarts at 0, so repeated calls rebuild the compacted arrays from slot 1; a
        // constituent whose amp is exactly 0.0 gets no slot.
        TideNowLocalActivity.nocon = 0;
        for (int i = 1; i <= TideNowLocalActivity.num_c; i++) {
            if (TideNowLocalActivity.amp[i] != 0.0) {
                TideNowLocalActivity.nocon = TideNowLocalActivity.nocon + 1;
                TideNowLocalActivity.ampa[TideNowLocalActivity.nocon] = TideNowLocalActivity.amp[i] * TideNowLocalActivity.xode[i];
                vw = TideNowLocalActivity.vpu[i] - TideNowLocalActivity.epoc[i];
                // A negative phase is wrapped by a single addition of twopi, which brings any
                // value above -twopi into 0..twopi.
                if (vw < 0) {
                    vw = vw + TideNowLocalActivity.twopi;
                }
                TideNowLocalActivity.epoch[TideNowLocalActivity.nocon] = vw;
                TideNowLocalActivity.spd[TideNowLocalActivity.nocon] = TideNowLocalActivity.a[i];
            }
        }
        // The span covers the requested days plus 3: with nbday and neday both 10, nodays is 3,
        // nod 1 and nohrs 72.
        TideNowLocalActivity.nodays = TideNowLocalActivity.neday - TideNowLocalActivity.nbday + 3;
        TideNowLocalActivity.nod = TideNowLocalActivity.nodays - 2;
        TideNowLocalActivity.nohrs = TideNowLocalActivity.nodays * 24;
        TideNowLocalActivity.hrs = TideNowLocalActivity.nohrs;


        // In leap years tabhr is read 12 entries further on, so month 3 uses tabhr[15]; first is
        // that hour count plus 24 for each day of bday, one hour less under DST.
        int leapOffset = 0;
        if (TideNowLocalActivity.leap == 1) {
            leapOffset = 12;
        }
        int offsetT = TideNowLocalActivity.mo + leapOffset;
        TideNowLocalActivity.bday = TideNowLocalActivity.nbday;
        TideNowLocalActivity.first = TideNowLocalActivity.tabhr[offsetT] + TideNowLocalActivity.bday * 24;
        if (TideNowLocalActivity.DST == true) {
            TideNowLocalActivity.first = TideNowLocalActivity.first - 1;
        }
        savedFirst = TideNowLocalActivity.first;
        // nfirst is first cut to an int, which drops any fraction.
        TideNowLocalActivity.nfirst = (int) TideNowLocalActivity.first;

        if (TideNowLocalActivity.userDateSet == true) {
            TideNowLocalActivity.useThisYear = TideNowLocalActivity.userDateYear;
        } else {
            TideNowLocalActivity.useThisYear = TideNowLocalActivity.thisYear;
        }
    }

    public static void findTides() {

        // sample range in storx and hours before "first" where sampling starts
        int difference;
        // Subordinate stations take 480 samples over 48 hours starting at first - 12, and harmonic
        // ones take 260 samples over 26 hours starting at first - 1. Either way, storx index l
        // holds the height at first - 12 + (l - 1) / 10, so index 121 is first itself; the
        // refinement and plotting steps below rely on this.
        if (TideNowLocalActivity.relative == 1) {
            startJ = 1;
            stopJ = 480;
            difference = 12;
        } else {
            startJ = 111;
            stopJ = 370;
            difference = 1;
        }
        int i;
        double[] jjsave = new double[12];
        double[] djjsave = new double[12];
        int theTidesIndex;
        int savedRising = 0;
        int k;
        double height;
        double kmplus1;
        int risingOrFalling;
        int m;
        double halfStepHrs;
        double timeWithinCycle;
        int p;
        double localT = 0.0;
        double stemp;
        double minDiff;
        double localH;

        // The whole table is cleared first, so indexes outside startJ..stopJ read 0.0 rather than
        // values from an earlier call.
        for (int l = 1; l <= 480; l++) {
            TideNowLocalActivity.storx[l] = 0.0;
        }
        theTidesIndex = 0;
        timeWithinCycle = TideNowLocalActivity.first - difference;
        for (int l = startJ; l <= stopJ; l++ ) {
            TideNowLocalActivity.storx[l] = predict(timeWithinCycle);
            timeWithinCycle = timeWithinCycle + .1;
        }
        // a change between rising and falling marks a high or low tide; at most 8 are kept
        for (int l = startJ; l <= stopJ - 1; l++ ) {
            // Once eight tides are stored the rest of the scan does nothing, so thisTide and its
            // companion arrays need at least eight slots.
            if (theTidesIndex != 8) {
                k = l;
                height = TideNowLocalActivity.storx[k];
                kmplus1 = TideNowLocalActivity.storx[k + 1];
                // Equal neighbouring heights count as falling.
                if (kmplus1 > height) {
                    risingOrFalling = 1;
                } else {
                    risingOrFalling = 0;
                }
                // The first pair only seeds savedRising; turns are tested from the second pair on.
                if (k == startJ) {
                    savedRising = risingOrFalling;
                }
                if (k > startJ) {
                    if (savedRising != risingOrFalling) {
                        // With m = l - 1, halfStepHrs is the hour of sample l, counted from first
                        // - 12, where the direction changed; the 12 one-minute samples start 0.1
                        // hour (6 minutes) before it.
                        m = l - 1;
                        halfStepHrs = m / 10.0;
                        // refine the turn minute by minute, taking the flattest step
                        timeWithinCycle = TideNowLocalActivity.first - 12.0 + halfStepHrs - .1;
                        for (i = 1; i <= 12 ; i++) {
                            jjsave[i -1] = predict(timeWithinCycle);
                            timeWithinCycle = timeWithinCycle + 1 / 60.0;
                        }
                        // djjsave[i - 1] is the change over the minute between samples i - 1 and
                        // i, and the smallest one marks where the curve is flattest; because
                        // minDiff starts at 100, any change below 100 in a minute can be chosen.
                        for (i = 1; i <= 11 ; i++) {
                            djjsave[i-1] = Math.abs(jjsave[i] - jjsave[i - 1]);
                        }
                        // A series that is now rising after falling has turned at a low, and one
                        // now falling has turned at a high; both branches choose the flattest
                        // minute the same way and differ only in the label.
                        if (risingOrFalling == 1) {
                            stemp = jjsave[0];
                            p = 1;
                            minDiff = 100;
                            for (i = 1; i <= 11 ; i++ ) {
                                if (djjsave[ i - 1] < minDiff) {
                                    stemp = jjsave[ i - 1];
                                    p = i;
                                    minDiff = djjsave[ i - 1];
                                }
                            }
                            TideNowLocalActivity.thisTide[theTidesIndex] = 'L';
                            TideNowLocalActivity.thisTideLevel[theTidesIndex] = stemp;
                            // The time is stored in hours from first - 12: p minutes past
                            // halfStepHrs - 0.1.
                            TideNowLocalActivity.thisTideTime[theTidesIndex] = p / 60.0 + halfStepHrs - .1;
                        } else {
                            stemp = jjsave[0];
                            p = 1;
                            minDiff = 100;
                            for (i = 1; i <= 11 ; i++ ) {
                                if (djjsave[ i - 1] < minDiff) {
                                    stemp = jjsave[ i - 1];
                                    p = i;
                                    minDiff = djjsave[ i - 1];
                                }
                            }
                            TideNowLocalActivity.thisTide[theTidesIndex] = 'H';
                            TideNowLocalActivity.thisTideLevel[theTidesIndex] = stemp;
                            TideNowLocalActivity.thisTideTime[theTidesIndex] = p / 60.0 + halfStepHrs - .1;
                        }
                        theTidesIndex = theTidesIndex + 1;
                    }
                }
                savedRising = risingOrFalling;
            }
        }
        TideNowLocalActivity.numTides = theTidesIndex;

        // A high of 5.0 becomes 4.5 with highCorr 0.9, or 6.2 with highCorr 101.2; the delays, in
        // hours, are added to the times.
        if (TideNowLocalActivity.relative == 1) {
            for (int l = 0; l < TideNowLocalActivity.numTides; l++ ) {
                TideNowLocalActivity.thisLocalTide[l] = TideNowLocalActivity.thisTide[l];
                if (TideNowLocalActivity.thisLocalTide[l] == 'H') {
                    if (TideNowLocalActivity.highCorr < 2) {
                        TideNowLocalActivity.thisLocalTideLevel[l] = TideNowLocalActivity.thisTideLevel[l] * TideNowLocalActivity.highCorr;
                    } else {
                        TideNowLocalActivity.thisLocalTideLevel[l] = TideNowLocalActivity.thisTideLevel[l] + TideNowLocalActivity.highCorr - 100;
                    }
                    TideNowLocalActivity.thisLocalTideTime[l] = TideNowLocalActivity.thisTideTime[l] + TideNowLocalActivity.highDelay;
                }
                if (TideNowLocalActivity.thisLocalTide[l] == 'L') {
                    if (TideNowLocalActivity.lowCorr < 2) {
                        TideNowLocalActivity.thisLocalTideLevel[l] = TideNowLocalActivity.thisTideLevel[l] * TideNowLocalActivity.lowCorr;
                    } else {
                        TideNowLocalActivity.thisLocalTideLevel[l] = TideNowLocalActivity.thisTideLevel[l] + TideNowLocalActivity.lowCorr - 100;
                    }
                    TideNowLocalActivity.thisLocalTideTime[l] = TideNowLocalActivity.thisTideTime[l] + TideNowLocalActivity.lowDelay;
                }
            }
        }

        // For plotting, PLOT_PTS heights at half-hour steps from hour 12 are written into storx
        // from index 121 at every fifth index, which matches the 0.1-hour spacing of the samples.
        if (TideNowLocalActivity.relative == 1) {
            localT = 12.0;
            for (int l = 0; l < TideNowLocalActivity.PLOT_PTS; l++ ) {
                localH = interpolate(localT);
                TideNowLocalActivity.storx[121 + 5 * l] = localH;
                localT = localT + 0.5;
            }
        }

    }

    public static void findHeightNow() {
        double pmHours;

        // All three values are reset first, so when userDateSet is true they stay 0.0 and nowTime,
        // nowX and nowY keep their old values.
        TideNowLocalActivity.heightNow = 0.0;
        TideNowLocalActivity.heightSoon = 0.0;
        TideNowLocalActivity.changePerHour = 0.0;

        if (TideNowLocalActivity.userDateSet == false) {

            // thisHour is read as a 12-hour clock, and thisAmPm 1 adds 12, so 3:30 PM gives 15.5
            // hours.
            if (TideNowLocalActivity.thisAmPm == 1) {
                pmHours = 12.0;
            } else {
                pmHours = 0.0;
            }
            double firstPlot = savedFirst + TideNowLocalActivity.thisHour + TideNowLocalActivity.thisMinute / 60.0 + pmHours;
            TideNowLocalActivity.nowTime = TideNowLocalActivity.thisHour + TideNowLocalActivity.thisMinute / 60.0 + pmHours;


            // Harmonic stations predict directly at savedFirst plus the clock time; subordinate
            // ones interpolate at 12 plus the clock time, because their local tide times are
            // counted from first - 12.
            if (TideNowLocalActivity.relative == 0) {
                TideNowLocalActivity.heightNow = predict(firstPlot);
            }
            if (TideNowLocalActivity.relative == 1) {
                TideNowLocalActivity.heightNow = interpolate(12 + TideNowLocalActivity.thisHour + TideNowLocalActivity.thisMinute / 60.0 + pmHours);
            }
            TideNowLocalActivity.nowY = TideNowLocalActivity.heightNow;
            TideNowLocalActivity.nowX = TideNowLocalActivity.thisHour + TideNowLocalActivity.thisMinute / 60.0 + pmHours;

            // height five minutes later gives the rate of change
            firstPlot = firstPlot + 5.0 / 60.0;
            if (TideNowLocalActivity.relative == 0) {
                TideNowLocalActivity.heightSoon = predict(firstPlot);
            }
            if (TideNowLocalActivity.relative == 1) {
                TideNowLocalActivity.heightSoon = interpolate(12 + TideNowLocalActivity.thisHour + TideNowLocalActivity.thisMinute / 60.0 + 5.0 / 60.0 + pmHours);
            }
            // The 5-minute change is multiplied by 12 to give an hourly rate and made positive, so
            // the direction is lost: a rise from 3.00 to 3.05 gives 0.6.
            TideNowLocalActivity.changePerHour = Math.abs((TideNowLocalActivity.heightSoon - TideNowLocalActivity.heightNow) * 12);
        }
    }

    /**
     * Sums ampa[l] · cos(spd[l] · v + epoch[l]) over the nocon compacted constituents and adds
     * DATUM, with v an hour on the same scale as first; with nocon 0 it returns DATUM alone.
     */
    public static double predict(double v) {
        double sum = 0.0;

        for (int l = 1; l <= TideNowLocalActivity.nocon; l++ ) {
            // The % keeps the sign of the argument and trims only whole turns, which cos ignores
            // anyway.
            double x = (TideNowLocalActivity.spd[l] * v + TideNowLocalActivity.epoch[l]) % TideNowLocalActivity.twopi;
            sum += TideNowLocalActivity.ampa[l] * Math.cos(x);

        }
        return sum + TideNowLocalActivity.DATUM;
    }

    public static double interpolate(double x) {
        // Cosine interpolation between the local tides surrounding x; 0 if none surround it
        double h1 = 0.0;
        double t;
        double ho2 = 0.0;
        double T1 = 0.0;
        double T2 = 0.0;
        double ho1 = 0.0;
        boolean found = false;
        // Takes the first j whose time is at or before x and whose next time is at or after it.
        // Since j runs to numTides - 1 and index j + 1 is read, the arrays need one slot beyond
        // numTides.
        for (int j = 0; j < TideNowLocalActivity.numTides; j++) {
            if (x >= TideNowLocalActivity.thisLocalTideTime[j]) {
                if (x <= TideNowLocalActivity.thisLocalTideTime[j + 1]) {
                    T1 = TideNowLocalActivity.thisLocalTideTime[j];
                    ho1 = TideNowLocalActivity.thisLocalTideLevel[j];
                    T2 = TideNowLocalActivity.thisLocalTideTime[j + 1];
                    ho2 = TideNowLocalActivity.thisLocalTideLevel[j + 1];
                    found = true;
                }
            }
            if (found) break;
        }
        if (found) {
            // t eases from 0 to 1 as x goes from T1 to T2. A quarter of the way gives (1 -
            // cos(π/4)) / 2 ≈ 0.146, so levels 2.0 and 6.0 blend to about 2.59; halfway gives 4.0.
            t = (1 - Math.cos((x - T1) / (T2 - T1) * Math.PI)) / 2;
            h1 = ho1 * (1 - t) + ho2 * t;
        }
        return h1;
    }
}
