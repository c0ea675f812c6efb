/*
 * Computes a chart for one moment and place and serves the tables built from it. The constructor
 * sets the instance state: sidereal longitudes, retrograde flags, sunrise and sunset, the
 * Malayalam date, Gulika and the division columns. It stores Lat, Lon and Zone first because
 * RiseSet and MonthSign read them. The Get and prediction methods read those fields, while the
 * timing tables recompute positions for a given Date through JdOf, HinduDay and ElementEnd. Static
 * helpers carry the astronomy: Julian day conversion, Delta T, the Sun and Moon series, Keplerian
 * planets, the ascendant and the sunrise solver, with angles kept in 0..360 by Norm.
 */
package bramevik.prophet.astrology.malayalam.Subscribe;

import java.util.Calendar;
import java.util.Date;

/**
 * The astronomy and calendar engine: sidereal (Lahiri) positions, Malayalam (Kollam) date,
 * panchanga and the tables the screens and PDFs show.
 */
public class Planets {

    /**
     * Sidereal longitudes in degrees, indexed like PlanetNames: 0 Lagna, 1..9 Sun to Kethu, 10
     * Gulika.
     */
    public double[] PlntPos1 = new double[11];
    /**
     * The constructor computes entries 3..7 and sets 8 and 9 to true; the rest stay false.
     */
    public boolean[] Retro = new boolean[11];
    public Calendar SunRise = Calendar.getInstance(), SunSet = Calendar.getInstance();
    /**
     * For each body, columns 0..8 hold the division signs from Vargas, and 9..11 hold the bhava
     * signs counted from Lagna, Moon and Venus.
     */
    public int[][] SVargas = new int[11][12];
    public String[] PlntNameSht = {"Asc", "Sun", "Moo", "Mar", "Mer", "Jup", "Ven", "Sat", "Rah", "Ket", "Gul"};
    /**
     * Filled by the constructor; the day table and the Gulika step read it.
     */
    public structure.MalDateTime MalDate = new structure.MalDateTime();

    static final String[] RasiNames = {"Medam", "Idavam", "Midhunam", "Karkkidakam", "Chingam", "Kanni", "Thulam", "Vrschikam", "Dhanu", "Makaram", "Kumbham", "Meenam"};
    static final String[] StarNames = {"Ashwini", "Bharani", "Karthika", "Rohini", "Makayiram", "Thiruvathira", "Punartham", "Pooyam", "Ayilyam", "Makam", "Pooram", "Uthram", "Atham", "Chithira", "Chothi", "Vishakham", "Anizham", "Thrikketta", "Moolam", "Pooradam", "Uthradam", "Thiruvonam", "Avittam", "Chathayam", "Pooruruttathi", "Uthrattathi", "Revathi"};
    static final String[] PlanetNames = {"Lagna", "Sun", "Moon", "Mars", "Mercury", "Jupiter", "Venus", "Saturn", "Rahu", "Kethu", "Gulika"};

    double Lat, Lon, Zone, Jd; // place, zone and JD (UT) of this chart
    /**
     * GetAstroDayTable compares a requested Date with this one to reuse the object.
     */
    Date Time;

    /**
     * Order matters: the place and zone are stored before any RiseSet call, and PlntPos1 must be
     * complete before the Vargas loop and the bhava columns.
     */
    public Planets(double lat, double lon, double zone, Date time, boolean flag) {
        Lat = lat; Lon = lon; Zone = zone; Time = time;
        Jd = JdOf(time);
        // The second set, one hour later, is used only for the retrograde test.
        double[] p = SiderealPositions(Jd), p2 = SiderealPositions(Jd + 1.0 / 24);
        // Only indices 1..9 are copied; 0 and 10 are left for the ascendant and Gulika below.
        System.arraycopy(p, 1, PlntPos1, 1, 9);
        PlntPos1[0] = Ascendant(Jd, lat, lon);
        // Norm(p2 - p + 180) is below 180 only when the longitude fell over the hour. Going from p
        // 100 to p2 99.99 gives 179.99, retrograde; 100.01 gives 180.01, direct; across 0°, 359.99
        // to 0.01 gives 180.02, direct.
        for (int i = 3; i <= 7; i++) Retro[i] = Norm(p2[i] - p[i] + 180) < 180;
        Retro[8] = Retro[9] = true;
        // Malayalam date: the day runs from sunrise to sunrise
        double day = Math.floor(Jd + zone / 24 + 0.5) - 0.5;
        double[] rs = RiseSet(day);
        SunRise = ToCalendar(rs[0], zone);
        SunSet = ToCalendar(rs[1], zone);
        double malDay = day, base = rs[0];
        // Before sunrise the Malayalam day is the previous civil day, counted from its sunset.
        // After sunset (the else branch) the same day is counted from that evening's sunset.
        if (Jd < rs[0]) { malDay = day - 1; base = RiseSet(malDay)[1]; MalDate.AfterSunSet = true; }
        else if (Jd >= rs[1]) { base = rs[1]; MalDate.AfterSunSet = true; }
        // Seconds since the counting base: the 1e-6 stops a value a hair below a whole second from
        // flooring down, and anything negative clamps to 0.
        long secs = Math.max(0, (long) Math.floor((Jd - base) * 86400 + 1e-6));
        // A nazika is 1440 seconds and a vinazika 24 seconds. Three hours after sunrise is 10800
        // s, which gives 7 nazika and 720 / 24 = 30 vinazika.
        MalDate.Nazika = (int) (secs / 1440);
        MalDate.Vinazika = (int) (secs % 1440 / 24);
        // The month is the sign MonthSign gives for this day; stepping back while that sign holds
        // finds the month's first day.
        int sign = MonthSign(malDay);
        double first = malDay;
        while (MonthSign(first - 1) == sign) first--;
        MalDate.Day = (int) (malDay - first) + 1;
        // Sign 4 (Chingam) becomes month 1 and sign 3 (Karkkidakam) month 12; GetAstroDayTable
        // maps back with (Month + 3) % 12.
        MalDate.Month = (sign + 8) % 12 + 1;
        // Take the Gregorian year of the month's first day, less 824 for Chingam..Dhanu and 825
        // for later months. A Chingam starting in year Y and the Makaram after it in Y + 1 both
        // give Y - 824.
        MalDate.Year = DateOf(first)[0] - (MalDate.Month <= 5 ? 824 : 825);
        MalDate.Week = WeekDay(malDay);
        // Whole days from JD 588465.5 to the day's midnight label; both end in .5, so rounding
        // only removes floating error.
        MalDate.Kalidhinam = (int) Math.round(malDay - 588465.5);
        // True while the sidereal Sun is between 270° and 90°, Makaram through Midhunam.
        MalDate.Ayanam = p[1] >= 270 || p[1] < 90;
        // Signs pair into seasons: Meenam and Medam give 0, Idavam and Midhunam 1, and so on up to
        // Makaram and Kumbham at 5. For example, the Sun in sign 11 gives 12 % 12 / 2 = 0.
        MalDate.Rethu = ((int) (p[1] / 30) + 1) % 12 / 2;
        // Gulika: ascendant at the start of Saturn's eighth of the day (or night)
        int w = MalDate.Week;
        double[] rsM = RiseSet(malDay), rsN = RiseSet(malDay + 1);
        // The weekday w picks the eighth in which Gulika starts. By day it is (13 - w) % 7 eighths
        // after sunrise: 6 on Sunday, 0 on Saturday. By night it is (9 - w) % 7 eighths after
        // sunset: 2 on Sunday. For a pre-sunrise moment malDay is the day before, so the night
        // runs from its sunset to this morning's sunrise.
        double g = MalDate.AfterSunSet ? rsM[1] + (rsN[0] - rsM[1]) / 8 * ((9 - w) % 7)
                                       : rsM[0] + (rsM[1] - rsM[0]) / 8 * ((13 - w) % 7);
        PlntPos1[10] = Ascendant(g, lat, lon);
        // Vargas returns a fresh 12-slot row, so this has to run before columns 9..11 are written.
        for (int i = 0; i < 11; i++) SVargas[i] = Vargas(PlntPos1[i]);
        int[] from = {0, 2, 6};
        for (int c = 0; c < 3; c++) {
            // Each bhava spans 15° either side of a multiple of 30 from the reference degree, and
            // the column stores the reference sign plus that offset. With a reference at 100°
            // (sign 3), a body at 120° gives (3 + 35/30) % 12 = 4, and a body at 84° gives
            // Norm(-1) = 359, so (3 + 11) % 12 = 2.
            double st = PlntPos1[from[c]];
            for (int i = 0; i < 11; i++)
                SVargas[i][9 + c] = ((int) (st / 30) + (int) (Norm(PlntPos1[i] - st + 15) / 30)) % 12;
        }
    }

    /** Sign (0..11) of each division: D1, D2, D3, D7, D9, D10, D12, D16, D30 (columns 0..8). */
    static int[] Vargas(double L) {
        int[] v = new int[12];
        int s = (int) (L / 30) % 12;
        double d = L - s * 30;
        // True for Medam, Midhunam and the other even indices, which are the odd signs when Medam
        // counts as first.
        boolean odd = s % 2 == 0;
        v[0] = s;
        // D2 gives 4 (Chingam) for the first half of an odd sign or the second half of an even
        // one, and 3 (Karkkidakam) otherwise. Idavam 20° has d < 15 false and odd false, so it
        // gets 4.
        v[1] = (d < 15) == odd ? 4 : 3;
        // D3 steps through 10° parts to the 1st, 5th and 9th sign from s.
        v[2] = (s + 4 * (int) (d / 10)) % 12;
        // D7 uses parts of 30/7°, counted from s in odd signs and from the 7th in even ones:
        // Idavam 10° gives (1 + 6 + 2) % 12 = 9.
        v[3] = (s + (odd ? 0 : 6) + (int) (d * 7 / 30)) % 12;
        // D9 counts 3°20' parts from Medam without restarting in each sign. L 45° gives 13.5,
        // which is part 13, and 13 % 12 = 1, Idavam.
        v[4] = (int) (L * 9 / 30) % 12;
        // D10 uses 3° parts from s in odd signs and from the 9th sign in even ones.
        v[5] = (s + (odd ? 0 : 8) + (int) (d / 3)) % 12;
        // D12 uses 2.5° parts counted from s itself.
        v[6] = (s + (int) (d / 2.5)) % 12;
        // D16 uses 1.875° parts starting from Medam, Chingam or Dhanu as s % 3 is 0, 1 or 2.
        v[7] = (s % 3 * 4 + (int) (d / 1.875)) % 12;
        // D30 spans are unequal. In odd signs, 0-5, 5-10, 10-18, 18-25 and 25-30° go to Medam,
        // Kumbham, Dhanu, Midhunam and Thulam. In even signs, 0-5, 5-12, 12-20, 20-25 and 25-30°
        // go to Idavam, Kanni, Meenam, Makaram and Vrschikam.
        v[8] = odd ? (d < 5 ? 0 : d < 10 ? 10 : d < 18 ? 8 : d < 25 ? 2 : 6)
                   : (d < 5 ? 1 : d < 12 ? 5 : d < 20 ? 11 : d < 25 ? 9 : 7);
        // Columns 9..11 stay 0 here; the constructor fills them.
        return v;
    }

    public static double Sun(Calendar cal, double zone) {
        // The Calendar's fields are read as clock time at zone, not through the Calendar's own
        // time zone.
        double jd = JulianDay(cal, zone);
        return Norm(SunTropical(jd) - Ayanamsa(jd));
    }

    public static double[] MoonRahuKethu(Calendar cal, double zone) {
        double[] p = SiderealPositions(JulianDay(cal, zone));
        // The order is Moon, Rahu, Kethu.
        return new double[]{p[2], p[8], p[9]};
    }

    public Calendar MalDateToEngDat(int year, int monthIndex, int day, int hour, int minute) {
        // monthIndex 0 is Chingam, giving sign (0 + 4) % 12 = 4. Indices 0..4 add 824 to the
        // Malayalam year and later ones 825, the reverse of the constructor's year step.
        int sign = (monthIndex + 4) % 12;
        int gy = year + (monthIndex <= 4 ? 824 : 825);
        // This first guess lands a few days before the expected month start: for Chingam it is
        // round(7 × 30.44) = 213 days after 14 January, less 6.
        double d = JdOfDate(gy, 1, 14) + Math.round((sign + 3) % 12 * 30.44) - 6;
        // Steps forward up to 25 days until MonthSign reports the wanted sign, the same test that
        // fixes day 1 in the constructor.
        for (int i = 0; i < 25 && MonthSign(d) != sign; i++) d++;
        d += day - 1;
        // Malayalam days start at sunrise, so a clock time before that civil day's sunrise belongs
        // to the next civil date.
        if (d + (hour + minute / 60.0 - Zone) / 24 < RiseSet(d)[0]) d++;
        int[] ymd = DateOf(d);
        Calendar c = Calendar.getInstance();
        c.clear();
        // The fields are set in the device's default zone, with seconds at zero.
        c.set(ymd[0], ymd[1] - 1, ymd[2], hour, minute, 0);
        return c;
    }

    static final String[] ThithiNames = {"Prathama", "Dwitheeya", "Thritheeya", "Chathurthi", "Panchami", "Shashti", "Sapthami", "Ashtami", "Navami", "Dashami", "Ekadashi", "Dwadashi", "Thrayodashi", "Chathurdashi", "Pournami", "Amavasya"};
    static final String[] KaranaNames = {"Bava", "Balava", "Kaulava", "Thaithila", "Garaja", "Vanija", "Vishti", "Shakuni", "Chathushpada", "Nagava", "Kimsthughna"};
    static final String[] YogaNames = {"Vishkambha", "Preethi", "Ayushman", "Saubhagya", "Shobhana", "Athiganda", "Sukarma", "Dhrithi", "Shoola", "Ganda", "Vriddhi", "Dhruva", "Vyaghatha", "Harshana", "Vajra", "Siddhi", "Vyathipatha", "Variyan", "Parigha", "Shiva", "Siddha", "Sadhya", "Shubha", "Shukla", "Brahma", "Indra", "Vaidhrithi"};
    static final String[] WeekNames = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    static final String[] RethuNames = {"Vasantha", "Grishma", "Varsha", "Sharath", "Hemantha", "Shishira"};
    static final String GanamOfStar = "DMRMDMDDRRMMDRDRDRRMMDRRMMD";

    public static String[][] GetPanchanga(double sun, double moon, Calendar cal, boolean flag) {
        // Example: Moon 100° and Sun 40° give star 7 (Pooyam) and pada (30 % 4) + 1 = 3. The
        // elongation of 60° gives thithi 5, Shukla Shashti, and karana count 10, Kaulava.
        int star = (int) (moon * 27 / 360) % 27, pada = (int) (moon * 108 / 360) % 4 + 1;
        double e = Norm(moon - sun);
        int th = (int) (e / 12), k = (int) (e / 6);
        String ganam = GanamOfStar.charAt(star) == 'D' ? "Deva" : GanamOfStar.charAt(star) == 'M' ? "Manushya" : "Rakshasa";
        // th runs from 0 to 29: below 15 is Shukla, 14 maps to Pournami and 29 to Amavasya, and
        // Krishna 15..28 reuse names 0..13. The weekday comes from DAY_OF_WEEK, where Sunday is 1.
        return new String[][]{
                {"Star", StarNames[star] + " pada " + pada},
                {"Thithi", (th < 15 ? "Shukla " : "Krishna ") + ThithiNames[th == 29 ? 15 : th % 15]},
                {"Karanam", KaranaNames[KaranaIndex(k)]},
                {"Nithya Yoga", YogaNames[(int) (Norm(sun + moon) * 27 / 360) % 27]},
                {"Weekday", WeekNames[cal.get(Calendar.DAY_OF_WEEK) - 1]},
                {"Ganam", ganam}};
    }

    public String[][] GetAstroDayTable(Date time, String placeLine, boolean flag) {
        // Reuses this chart when the Date matches; otherwise it builds a new chart for the same
        // place.
        Planets p = time.equals(Time) ? this : new Planets(Lat, Lon, Zone, time, flag);
        // Padding with three commas, plus the -1 limit, keeps pl[1]..pl[3] present as empty
        // strings even for a bare place name.
        String[] pl = (placeLine + ",,,").split(",", -1);
        java.text.SimpleDateFormat hm = new java.text.SimpleDateFormat("hh:mm a", java.util.Locale.ENGLISH);
        structure.MalDateTime m = p.MalDate;
        double ay = Ayanamsa(p.Jd);
        // When the line has no zone field the stored Zone is printed instead: 5.5 gives "+5:30"
        // and -3.5 gives "-3:30".
        return new String[][]{
                {"Date and time", new java.text.SimpleDateFormat(General.DATE_PATTERN, java.util.Locale.ENGLISH).format(time)},
                {"Place", pl[0]},
                {"Time zone", pl[3].isEmpty() ? String.format(java.util.Locale.ENGLISH, "%+d:%02d", (int) Zone, Math.round(Math.abs(Zone) * 60) % 60) : pl[3]},
                {"Latitude, longitude", pl[1] + ", " + pl[2]},
                {"Sunrise / sunset", hm.format(p.SunRise.getTime()) + " / " + hm.format(p.SunSet.getTime())},
                {"Weekday", WeekNames[m.Week]},
                {"Ayanamsa", DegMin(ay)},
                {"Kali day", String.valueOf(m.Kalidhinam)},
                {"Malayalam date", m.Year + " " + RasiNames[(m.Month + 3) % 12] + " " + m.Day},
                {"Ayanam, rethu", (m.Ayanam ? "Uttarayanam" : "Dakshinayanam") + ", " + RethuNames[m.Rethu]},
                {"Nazika", m.Nazika + " N " + m.Vinazika + " V after " + (m.AfterSunSet ? "sunset" : "sunrise")}};
    }

    public String[][] GetPositionTable() {
        String[][] t = new String[12][];
        t[0] = new String[]{"Body", "Sign", "Position", "Star", "Pada"};
        for (int i = 0; i < 11; i++) {
            double L = PlntPos1[i];
            // "(R)" is shown only below index 8, so the nodes, which the constructor flags as
            // retrograde, never carry it.
            t[i + 1] = new String[]{PlanetNames[i] + (Retro[i] && i < 8 ? " (R)" : ""), RasiNames[(int) (L / 30) % 12],
                    DegMin(L % 30), StarNames[(int) (L * 27 / 360) % 27], String.valueOf((int) (L * 108 / 360) % 4 + 1)};
        }
        return t;
    }

    static String DegMin(double x) {
        // Minutes are truncated, not rounded, with 1e-9 absorbing floating error: 10.5 gives
        // "10:30" and 10.9999 gives "10:59".
        int m = (int) Math.floor(x * 60 + 1e-9);
        return m / 60 + ":" + String.format("%02d", m % 60);
    }

    static String[][] Empty(int rows, int cols) {
        // Cells start as "" so callers can append with += and test isEmpty.
        String[][] t = new String[rows][cols];
        for (String[] r : t) java.util.Arrays.fill(r, "");
        return t;
    }

    // ----- astronomy (Meeus low-precision Sun and Moon, JPL Keplerian elements for planets) -----
    static double Norm(double x) { x %= 360; return x < 0 ? x + 360 : x; }

    static double JdOfDate(int y, int m, double d) {
        // January and February are counted as months 13 and 14 of the previous year; a is the
        // century used by the Gregorian correction.
        if (m <= 2) { y--; m += 12; }
        int a = y / 100;
        // The result is the JD at the start of day d, ending in .5 for a whole d; a fractional d
        // adds the time of day.
        return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d + 2 - a + a / 4 - 1524.5;
    }

    /** {year, month 1..12, day} of the civil date holding this JD (read as local). */
    static int[] DateOf(double jd) {
        // z is the day number: every label from x.5 up to just below x + 1.5 falls on the same
        // civil date, and the time fraction is dropped.
        double z = Math.floor(jd + 0.5);
        double al = Math.floor((z - 1867216.25) / 36524.25);
        double b = z + 1 + al - Math.floor(al / 4) + 1524;
        double c = Math.floor((b - 122.1) / 365.25), d = Math.floor(365.25 * c), e = Math.floor((b - d) / 30.6001);
        int day = (int) (b - d - Math.floor(30.6001 * e)), mon = (int) (e < 14 ? e - 1 : e - 13);
        return new int[]{(int) (mon > 2 ? c - 4716 : c - 4715), mon, day};
    }

    /** JD (UT) of the Calendar's fields read as a local clock time zone hours east of GMT. */
    static double JulianDay(Calendar c, double zone) {
        // Takes JdOfDate's midnight label and adds the clock time less zone hours, in days.
        return JdOfDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
                + (c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60.0 + c.get(Calendar.SECOND) / 3600.0 - zone) / 24;
    }

    static Calendar ToCalendar(double jdUT, double zone) {
        // Shifts to local time first, so the date and the clock both come from the same local
        // number.
        double l = jdUT + zone / 24;
        int[] ymd = DateOf(l);
        // Seconds since local midnight; a value rounding to 86400 gives hour 24, which a lenient
        // Calendar carries into the next day.
        long s = Math.round((l + 0.5 - Math.floor(l + 0.5)) * 86400);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(ymd[0], ymd[1] - 1, ymd[2], (int) (s / 3600), (int) (s / 60 % 60), (int) (s % 60)); // the phone's zone rules move no field
        return c;
    }

    /**
     * dayJd is a midnight label and 0 is Sunday: 2451544.5 gives floor(2451546) % 7 = 6, Saturday.
     * The second % 7 keeps negative day numbers in 0..6.
     */
    static int WeekDay(double dayJd) { return (int) ((Math.floor(dayJd + 1.5) % 7 + 7) % 7); }

    static double DeltaT(double jd) {
        // y is the decimal year; the result is in seconds.
        double y = 2000 + (jd - 2451545) / 365.25, t = y - 2000;
        // From 2000 on the value is a quadratic: 24 years later gives 62.92 + 7.73 + 3.22 ≈ 73.87
        // s.
        if (y >= 2000) return 62.92 + 0.32217 * t + 0.005589 * t * t;
        double[] tab = {-2.8, 21.2, 24.3, 33.2, 50.5, 63.8};
        if (y < 1900) { double u = (y - 1820) / 100; return -20 + 32 * u * u; }
        // From 1900 to 2000 the value is interpolated linearly between 20-year table steps; before
        // 1900 it follows a parabola centred on 1820.
        int i = (int) ((y - 1900) / 20);
        return tab[i] + (tab[i + 1] - tab[i]) * ((y - 1900) / 20 - i);
    }

    /**
     * Julian centuries of TT from J2000, with Delta T seconds turned into days first.
     */
    static double T(double jdUT) { return (jdUT + DeltaT(jdUT) / 86400 - 2451545) / 36525; }

    /** Lahiri ayanamsa in degrees (23.857 at J2000 plus general precession). */
    static double Ayanamsa(double jdUT) {
        // Example: t 0.25 gives 23.85709 + 1257.27 / 3600 ≈ 24.206°.
        double t = T(jdUT);
        return 23.85709 + (5028.796195 * t + 1.1054348 * t * t) / 3600;
    }

    static double SunTropical(double jdUT) {
        // m is the mean anomaly and c the equation of centre; the constant 0.00569° subtracted
        // below turns the true longitude into an apparent one.
        double t = T(jdUT), r = Math.PI / 180;
        double m = (357.52911 + 35999.05029 * t - 0.0001537 * t * t) * r;
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m) + (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
        return Norm(280.46646 + 36000.76983 * t + 0.0003032 * t * t + c - 0.00569);
    }

    // D, M, M', F, coefficient (1e-6 degree) of the Moon's longitude, Meeus table 47.A
    static final int[][] MoonTerms = {
            {0, 0, 1, 0, 6288774}, {2, 0, -1, 0, 1274027}, {2, 0, 0, 0, 658314}, {0, 0, 2, 0, 213618}, {0, 1, 0, 0, -185116},
            {0, 0, 0, 2, -114332}, {2, 0, -2, 0, 58793}, {2, -1, -1, 0, 57066}, {2, 0, 1, 0, 53322}, {2, -1, 0, 0, 45758},
            {0, 1, -1, 0, -40923}, {1, 0, 0, 0, -34720}, {0, 1, 1, 0, -30383}, {2, 0, 0, -2, 15327}, {0, 0, 1, 2, -12528},
            {0, 0, 1, -2, 10980}, {4, 0, -1, 0, 10675}, {0, 0, 3, 0, 10034}, {4, 0, -2, 0, 8548}, {2, 1, -1, 0, -7888},
            {2, 1, 0, 0, -6766}, {1, 0, -1, 0, -5163}, {1, 1, 0, 0, 4987}, {2, -1, 1, 0, 4036}, {2, 0, 2, 0, 3994},
            {4, 0, 0, 0, 3861}, {2, 0, -3, 0, 3665}, {0, 1, -2, 0, -2689}, {2, 0, -1, 2, -2602}, {2, -1, -2, 0, 2390},
            {1, 0, 1, 0, -2348}, {2, -2, 0, 0, 2236}, {0, 1, 2, 0, -2120}, {0, 2, 0, 0, -2069}, {2, -2, -1, 0, 2048},
            {2, 0, 1, -2, -1773}, {2, 0, 0, 2, -1595}, {4, -1, -1, 0, 1215}, {0, 0, 2, 2, -1110}, {3, 0, -1, 0, -892},
            {2, 1, 1, 0, -810}, {4, -1, -2, 0, 759}, {0, 2, -1, 0, -713}, {2, 2, -1, 0, -700}, {2, 1, -2, 0, 691},
            {2, -1, 0, -2, 596}, {4, 0, 1, 0, 549}, {0, 0, 4, 0, 537}, {4, -1, 0, 0, 520}, {1, 0, -2, 0, -487}};

    static double MoonTropical(double jdUT) {
        double t = T(jdUT), r = Math.PI / 180;
        double lp = 218.3164477 + 481267.88123421 * t - 0.0015786 * t * t;
        double d = (297.8501921 + 445267.1114034 * t - 0.0018819 * t * t) * r;
        double m = (357.5291092 + 35999.0502909 * t - 0.0001536 * t * t) * r;
        double mp = (134.9633964 + 477198.8675055 * t + 0.0087414 * t * t) * r;
        double f = (93.2720950 + 483202.0175233 * t - 0.0036539 * t * t) * r;
        double e = 1 - 0.002516 * t - 0.0000074 * t * t, s = 0;
        // Terms involving M are scaled by e to the power |M|, and the coefficients are millionths
        // of a degree, hence s / 1e6 at the end.
        for (int[] k : MoonTerms)
            s += k[4] * Math.pow(e, Math.abs(k[1])) * Math.sin(k[0] * d + k[1] * m + k[2] * mp + k[3] * f);
        // Three additive terms of the same series, in the same units.
        s += 3958 * Math.sin((119.75 + 131.849 * t) * r) + 1962 * Math.sin(lp * r - f) + 318 * Math.sin((53.09 + 479264.29 * t) * r);
        return Norm(lp + s / 1e6);
    }

    // a, e, I, L, long. perihelion, node and their rates per century (JPL, J2000 ecliptic, 1800-2050)
    static final double[][] Elements = {
            {0.38709927, 0.20563593, 7.00497902, 252.25032350, 77.45779628, 48.33076593, 0.00000037, 0.00001906, -0.00594749, 149472.67411175, 0.16047689, -0.12534081},
            {0.72333566, 0.00677672, 3.39467605, 181.97909950, 131.60246718, 76.67984255, 0.00000390, -0.00004107, -0.00078890, 58517.81538729, 0.00268329, -0.27769418},
            {1.00000261, 0.01671123, -0.00001531, 100.46457166, 102.93768193, 0.0, 0.00000562, -0.00004392, -0.01294668, 35999.37244981, 0.32327364, 0.0},
            {1.52371034, 0.09339410, 1.84969142, -4.55343205, -23.94362959, 49.55953891, 0.00001847, 0.00007882, -0.00813131, 19140.30268499, 0.44441088, -0.29257343},
            {5.20288700, 0.04838624, 1.30439695, 34.39644051, 14.72847983, 100.47390909, -0.00011607, -0.00013253, -0.00183714, 3034.74612775, 0.21252668, 0.20469106},
            {9.53667594, 0.05386179, 2.48599187, 49.95424423, 92.59887831, 113.66242448, -0.00125060, -0.00050991, 0.00193609, 1222.49362201, -0.41897216, -0.28867794}};

    /**
     * Each element is its J2000 value plus its rate times t, with t in centuries.
     */
    static double[] Helio(int i, double t) {
        double[] k = Elements[i];
        double r = Math.PI / 180, a = k[0] + k[6] * t, e = k[1] + k[7] * t, in = (k[2] + k[8] * t) * r;
        // om is the argument of perihelion: the longitude of perihelion less the node.
        double w = k[4] + k[10] * t, node = (k[5] + k[11] * t) * r, om = w * r - node;
        double m = Norm(k[3] + k[9] * t - w) * r, E = m;
        // Ten Newton steps on Kepler's equation E - e sin E = M, starting from E = M.
        for (int j = 0; j < 10; j++) E -= (E - e * Math.sin(E) - m) / (1 - e * Math.cos(E));
        // Position in the orbital plane, with x pointing towards perihelion.
        double x = a * (Math.cos(E) - e), y = a * Math.sqrt(1 - e * e) * Math.sin(E);
        double co = Math.cos(om), so = Math.sin(om), cn = Math.cos(node), sn = Math.sin(node), ci = Math.cos(in);
        // Rotated by om, inclination and node into ecliptic x, y, z in au.
        return new double[]{(co * cn - so * sn * ci) * x + (-so * cn - co * sn * ci) * y,
                (co * sn + so * cn * ci) * x + (-so * sn + co * cn * ci) * y, Math.sin(in) * (so * x + co * y)};
    }

    /** Sidereal longitudes at jdUT, indexed like PlntPos1 (1 Sun .. 9 Kethu filled). */
    static double[] SiderealPositions(double jdUT) {
        // Slots 0 and 10 stay 0; the constructor fills them.
        double[] p = new double[11];
        double t = T(jdUT), ay = Ayanamsa(jdUT);
        p[1] = Norm(SunTropical(jdUT) - ay);
        p[2] = Norm(MoonTropical(jdUT) - ay);
        double[] earth = Helio(2, t);
        // Element rows map to PlntPos1 slots as 0 Mercury, 1 Venus, 3 Mars, 4 Jupiter and 5
        // Saturn; row 2 is skipped here and serves as the Earth.
        int[] slot = {4, 6, -1, 3, 5, 7};
        for (int i = 0; i < 6; i++) {
            if (slot[i] < 0) continue;
            double[] h = Helio(i, t);
            // Geocentric longitude from the x, y difference between the planet and Earth vectors;
            // no latitude is computed.
            p[slot[i]] = Norm(Math.toDegrees(Math.atan2(h[1] - earth[1], h[0] - earth[0])) - 23.85709);
        }
        // Mean lunar node, moving backward about 1934° per century, less the ayanamsa; Kethu sits
        // exactly opposite.
        p[8] = Norm(125.0445479 - 1934.1362891 * t + 0.0020754 * t * t - ay);
        p[9] = Norm(p[8] + 180);
        return p;
    }

    /**
     * Mean obliquity in degrees, linear in T.
     */
    static double Obliquity(double jdUT) { return 23.439291 - 0.0130042 * T(jdUT); }

    /**
     * Degrees, driven by UT days since J2000.
     */
    static double Gmst(double jdUT) {
        double d = jdUT - 2451545, t = d / 36525;
        return Norm(280.46061837 + 360.98564736629 * d + 0.000387933 * t * t);
    }

    /** Sidereal ascendant (degrees) at jdUT for latitude lat (N +) and longitude lon (E +). */
    static double Ascendant(double jdUT, double lat, double lon) {
        // th is the local sidereal time, with east longitude added.
        double r = Math.PI / 180, th = (Gmst(jdUT) + lon) * r, e = Obliquity(jdUT) * r;
        // Example: with th 0 on the equator, atan2(-1, 0) = -90°, and adding 180 gives a tropical
        // ascendant of 90°.
        double asc = Math.toDegrees(Math.atan2(-Math.cos(th), Math.sin(e) * Math.tan(lat * r) + Math.cos(e) * Math.sin(th))) + 180;
        return Norm(asc - Ayanamsa(jdUT));
    }

    /** {sunrise, sunset} (JD UT, upper limb with refraction) of the civil day whose local midnight is dayJd. */
    double[] RiseSet(double dayJd) {
        double[] res = new double[2];
        double r = Math.PI / 180;
        for (int k = 0; k < 2; k++) {
            // Starts from roughly local noon in UT (dayJd + 0.5 less east longitude in days),
            // shifted six hours earlier for sunrise or later for sunset.
            double t = dayJd + 0.5 - Lon / 360 + (k == 0 ? -0.25 : 0.25);
            for (int it = 0; it < 5; it++) {
                double lam = SunTropical(t) * r, e = Obliquity(t) * r;
                double ra = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(lam), Math.cos(lam)));
                double dec = Math.asin(Math.sin(e) * Math.sin(lam));
                // ch is the cosine of the Sun's hour angle at altitude -0.833°. On the equator at
                // declination 0 it is about -0.0145, giving h0 ≈ 90.83°, so sunrise comes about 6
                // h 3 min before transit.
                double ch = (Math.sin(-0.833 * r) - Math.sin(Lat * r) * Math.sin(dec)) / (Math.cos(Lat * r) * Math.cos(dec));
                // Clamping keeps acos defined where the Sun never rises or sets; h0 then becomes 0
                // or 180 instead of NaN.
                double h0 = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, ch))));
                // The current hour angle, folded into -180..180.
                double ha = Norm(Gmst(t) + Lon - ra + 180) - 180;
                // Moves t by the hour-angle error divided by 360.9856° per day, the rate at which
                // the Sun's hour angle advances; five passes refine it.
                t += (Norm((k == 0 ? -h0 : h0) - ha + 180) - 180) / 360.9856;
            }
            res[k] = t;
        }
        return res;
    }

    /** Sign (0..11) of the Malayalam month on civil day dayJd: the Sun's sign at 3/5 of the daytime. */
    int MonthSign(double dayJd) {
        double[] rs = RiseSet(dayJd);
        // Example: daylight from 06:00 to 18:00 puts the test moment at 13:12, so a change of sign
        // later that day starts the month on the next day.
        double t = rs[0] + 0.6 * (rs[1] - rs[0]);
        // Subtracting the ayanamsa of that same moment makes the sign sidereal.
        return (int) (Norm(SunTropical(t) - Ayanamsa(t)) / 30);
    }



    // ===== panchangam tables =====
    static final String[] WeekReadings = {"Good for work with authority, health and father.", "Good for travel, trade, water and home matters.", "Energy for hard tasks; avoid quarrels and cuts.", "Good for study, writing, accounts and trade.", "Good for learning, worship and elders' counsel.", "Good for arts, marriage, dress and comforts.", "Slow day; good for steady, long and humble work."};
    /**
     * Each readings array lines up index by index with its name array: stars with StarNames, the
     * 16 thithis with ThithiNames, and likewise for yogas, karanas and WeekNames.
     */
    static final String[] StarReadings = {"Quick starts, travel and healing go well.", "Restraint is wise; finish pending duties.", "Sharp effort; good for cooking and cleansing.", "Growth and plenty; good for sowing and buying.", "Curious and gentle; good for search and travel.", "Storms of mind; work patiently, avoid new starts.", "Renewal; things lost may return.", "Nourishing; good for worship and all good work.", "Guard words and trust; avoid deals.", "Honour ancestors and elders; avoid new ventures.", "Rest, pleasure and the arts are favoured.", "Steady help from friends; good for agreements.", "Skill of the hands; good for crafts and trade.", "Beauty and building; good for design and dress.", "Independent moves; good for trade and travel.", "Aim high but stay patient; results come late.", "Friendship and devotion; good for cooperation.", "Take charge with care; avoid pride.", "Dig to the root; clear old problems.", "Courage and cleansing; good for bold starts.", "Lasting victory; good for firm undertakings.", "Listen and learn; good for study and worship.", "Wealth and music; good for gains.", "Healing and secrecy; good for treatment.", "Intense effort; avoid rash acts.", "Calm and depth; good for charity and rest.", "Safe journeys and gentle endings."};
    static final String[] ThithiReadings = {"A fresh start; begin small and well.", "Good for building and lasting work.", "Good for arts, beauty and learning.", "Obstacles; pray before starting.", "Good for medicine and healing.", "Good for meeting friends and leaders.", "Good for travel and vehicles.", "Mixed; good for defence, not for gains.", "Harsh; avoid new and soft undertakings.", "Good for religious and public duties.", "Fast and worship bring merit.", "Good for charity and religious rites.", "Good for friendship and joy.", "Harsh; finish old work, start nothing new.", "Full moon: worship and good work prosper.", "New moon: rites for ancestors; avoid new starts."};
    static final String[] YogaReadings = {"Obstacles may block plans.", "Affection and goodwill.", "Health and long life.", "Good fortune.", "Splendour and success.", "Danger; be careful.", "Good deeds succeed.", "Steadiness and patience.", "Pain; avoid new starts.", "Trouble; go slow.", "Growth and gains.", "Stable, lasting results.", "Clashes; avoid disputes.", "Joy and cheer.", "Hard going; be firm.", "Success in work.", "Calamity; avoid all good starts.", "Comfort and ease.", "Obstacles; stay patient.", "Auspicious; good for worship.", "Accomplishment.", "Aims can be reached.", "Auspicious for all good work.", "Clarity and brightness.", "Wisdom and learning.", "Leadership and power.", "Discord; avoid good starts."};
    static final String[] KaranaReadings = {"Good for all lasting work.", "Good for worship and study.", "Good for friendship and love.", "Good for home and comforts.", "Good for farming and building.", "Good for trade and sales.", "Vishti (Bhadra): avoid all good work.", "Good for medicine and charms.", "Good for cattle and farming.", "Firm and harsh work only.", "Good for worship and good acts."};

    /** Hindu day (sunrise to sunrise) holding jd: {sunrise, sunset, next sunrise} JD UT and its weekday. */
    double[] HinduDay(double jd) {
        // The label of the local civil midnight that holds jd.
        double day = Math.floor(jd + Zone / 24 + 0.5) - 0.5;
        double[] rs = RiseSet(day);
        // Before that day's sunrise the method steps back one day, so 4 a.m. local belongs to the
        // previous Hindu day.
        if (jd < rs[0]) rs = RiseSet(--day);
        // The weekday is kept as a double in slot 3, with 0 for Sunday.
        return new double[]{rs[0], rs[1], RiseSet(day + 1)[0], WeekDay(day)};
    }

    String Clock(double jd, String pattern) {
        // ToCalendar sets the fields in the device's zone and the formatter reads them back in
        // that zone, so the printed clock is the local time at Zone.
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.ENGLISH).format(ToCalendar(jd, Zone).getTime());
    }

    double JdOf(Date time) {
        Calendar c = Calendar.getInstance();
        // The Date is split into fields in the device's default zone, and JulianDay then takes
        // those fields as clock time at Zone.
        c.setTime(time);
        return JulianDay(c, Zone);
    }

    /** Running count of star (0), thithi (1), karanam (2) or nithya yoga (3) at jd; its floor is the element. */
    static double Element(int kind, double jd) {
        double[] p = SiderealPositions(jd);
        double e = Norm(p[2] - p[1]);
        // Example: Moon 100° and Sun 40° give a star count of 7.5, thithi 5.0, karana 10.0 and
        // yoga Norm(140) × 27 / 360 = 10.5.
        return kind == 0 ? p[2] * 27 / 360 : kind == 1 ? e / 12 : kind == 2 ? e / 6 : Norm(p[1] + p[2]) * 27 / 360;
    }

    /** JD (UT) at which the element of this kind running at jd ends: hourly steps, then bisection. */
    static double ElementEnd(int kind, double jd) {
        // now is the element running at jd. The loop slides a one-hour window until its far end
        // lies in another element, stopping after 72 steps.
        int now = (int) Element(kind, jd);
        double a = jd, b = jd + 1.0 / 24;
        for (int i = 0; i < 72 && (int) Element(kind, b) == now; i++) { a = b; b += 1.0 / 24; }
        // Twenty halvings shrink the one-hour bracket to about 3.4 ms. b stays on the far side, so
        // the result is the first time found in the next element; comparing integer parts also
        // catches the wrap from star 26 to 0.
        for (int i = 0; i < 20; i++) {
            double m = (a + b) / 2;
            if ((int) Element(kind, m) == now) a = m; else b = m;
        }
        return b;
    }

    /**
     * k is the 6° count from 0 to 59. k 0 is Kimsthughna; 1..56 cycle the seven karanas from Bava,
     * so k 7 is Vishti and k 8 Bava again; 57..59 give Shakuni, Chathushpada and Nagava.
     */
    static int KaranaIndex(int k) { return k == 0 ? 10 : k >= 57 ? k - 50 : (k - 1) % 7; }

    public String[] GetDailyPanchangaPred() {
        // Uses the same arithmetic as GetPanchanga but on this chart's stored Sun and Moon; the
        // weekday comes from the Malayalam day, so a pre-sunrise moment takes the previous
        // weekday.
        double sun = PlntPos1[1], moon = PlntPos1[2], e = Norm(moon - sun);
        int star = (int) (moon * 27 / 360) % 27, th = (int) (e / 12), k = KaranaIndex((int) (e / 6));
        int th2 = th == 29 ? 15 : th % 15, yoga = (int) (Norm(sun + moon) * 27 / 360) % 27, w = MalDate.Week;
        // Element 0 is a heading line; PradictionTable2 drops it.
        return new String[]{"Daily prediction, " + new java.text.SimpleDateFormat(General.DATE_PATTERN, java.util.Locale.ENGLISH).format(Time),
                "Weekday " + WeekNames[w] + ": " + WeekReadings[w],
                "Star " + StarNames[star] + ": " + StarReadings[star],
                "Thithi " + (th < 15 ? "Shukla " : "Krishna ") + ThithiNames[th2] + ": " + ThithiReadings[th2],
                "Nithya yoga " + YogaNames[yoga] + ": " + YogaReadings[yoga],
                "Karanam " + KaranaNames[k] + ": " + KaranaReadings[k]};
    }

    public String[][] GetPanchangaTableExt(Date time, boolean flag) {
        // Sun and Moon are recomputed for time. Only rows 0..3 of GetPanchanga are used, and the
        // weekday comes from HinduDay.
        double jd = JdOf(time), sun = Norm(SunTropical(jd) - Ayanamsa(jd)), moon = SiderealPositions(jd)[2];
        double[] d = HinduDay(jd);
        String[][] pan = GetPanchanga(sun, moon, Calendar.getInstance(), flag);
        String f = "dd MMM, hh:mm a";
        // Day length in whole minutes: 12 h 5 min of daylight gives 725, printed as "12 h 5 min".
        int len = (int) Math.round((d[1] - d[0]) * 1440);
        return new String[][]{{"Element", "Name", "Ends at"},
                {"Weekday", WeekNames[(int) d[3]], Clock(d[2], f)},
                {"Star", pan[0][1], Clock(ElementEnd(0, jd), f)},
                {"Thithi", pan[1][1], Clock(ElementEnd(1, jd), f)},
                {"Karanam", pan[2][1], Clock(ElementEnd(2, jd), f)},
                {"Nithya Yoga", pan[3][1], Clock(ElementEnd(3, jd), f)},
                {"Sunrise", Clock(d[0], f), ""},
                {"Sunset", Clock(d[1], f), ""},
                {"Day length", len / 60 + " h " + len % 60 + " min", ""},
                {"Ayanamsa", DegMin(Ayanamsa(jd)), ""}};
    }

    public String[][] GetPrasanaSpudaTable() {
        // Gulika, slot 10, is the mandi in these sums.
        double lagna = PlntPos1[0], sun = PlntPos1[1], moon = PlntPos1[2], rahu = PlntPos1[8], mandi = PlntPos1[10];
        double tri = Norm(moon + mandi + lagna), chatus = Norm(tri + sun);
        // Example: lagna 10°, moon 20° and mandi 30° give a trisphuta of 60°, Midhunam 0:00, and a
        // prana sphuta of 5 × 10 + 30 = 80°.
        double[] v = {tri, chatus, Norm(chatus + rahu), Norm(lagna * 5 + mandi), Norm(moon * 8 + mandi), Norm(mandi * 7 + sun)};
        String[] names = {"Trisphuta", "Chatussphuta", "Panchasphuta", "Prana sphuta", "Deha sphuta", "Mrityu sphuta"};
        String[][] t = new String[7][];
        t[0] = new String[]{"Sphuta", "Sign", "Degrees"};
        for (int i = 0; i < 6; i++) t[i + 1] = new String[]{names[i], RasiNames[(int) (v[i] / 30) % 12], DegMin(v[i] % 30)};
        return t;
    }

    static final int[] HoraOrder = {1, 6, 4, 2, 7, 5, 3}; // Chaldean: Sun, Venus, Mercury, Moon, Saturn, Jupiter, Mars
    static final int[] HoraOfWeekday = {0, 3, 6, 2, 5, 1, 4}; // place of each weekday's lord in HoraOrder

    public String[][] GetKalaHoraTable(Date time) {
        double[] d = HinduDay(JdOf(time));
        String[][] t = new String[25][];
        t[0] = new String[]{"Hora", "Ruler", "From", "To"};
        for (int h = 0; h < 24; h++) {
            // Day horas are twelfths of sunrise to sunset and night horas twelfths of sunset to
            // the next sunrise, so the two lengths differ unless day and night are equal.
            double len = h < 12 ? (d[1] - d[0]) / 12 : (d[2] - d[1]) / 12, from = h < 12 ? d[0] + h * len : d[1] + (h - 12) * len;
            // The first hora goes to the weekday's lord, then the order continues: on Monday hora
            // 1 is HoraOrder[3], the Moon, and hora 2 is HoraOrder[4], Saturn.
            t[h + 1] = new String[]{(h < 12 ? "Day " : "Night ") + (h % 12 + 1), PlanetNames[HoraOrder[(HoraOfWeekday[(int) d[3]] + h) % 7]],
                    Clock(from, "hh:mm a"), Clock(from + len, "hh:mm a")};
        }
        return t;
    }

    /**
     * For each weekday from Sunday, the 1-based eighth of daytime that each period takes.
     */
    static final int[] RahuPart = {8, 2, 7, 5, 6, 4, 3}, GulikaPart = {7, 6, 5, 4, 3, 2, 1}, YamaPart = {5, 4, 3, 2, 1, 7, 6};

    public String[][] GetMuhoorthaTable(Date time) {
        double[] d = HinduDay(JdOf(time));
        int w = (int) d[3];
        double e = (d[1] - d[0]) / 8, m = (d[1] - d[0]) / 15;
        // Abhijit is the eighth of fifteen daytime parts, starting 7 parts after sunrise. With a
        // 06:00 sunrise and a 12 h day on Sunday, Rahu kalam (part 8) runs from 16:30 to 18:00 and
        // Abhijit from 11:36 to 12:24.
        double[] from = {d[0] + (RahuPart[w] - 1) * e, d[0] + (GulikaPart[w] - 1) * e, d[0] + (YamaPart[w] - 1) * e, d[0] + 7 * m};
        String[] names = {"Rahu kalam", "Gulika kalam", "Yamakandam", "Abhijit muhurtham"};
        String[][] t = new String[5][];
        t[0] = new String[]{"Period (" + WeekNames[w] + ")", "From", "To"};
        for (int i = 0; i < 4; i++) t[i + 1] = new String[]{names[i], Clock(from[i], "hh:mm a"), Clock(from[i] + (i < 3 ? e : m), "hh:mm a")};
        return t;
    }

    public static String[][] GetDeathDefects(double sun, double moon, double lagna, Calendar cal) {
        // th is folded mod 15, so the Shukla and Krishna thithis of the same name test alike; the
        // weekday has Sunday as 0.
        int star = (int) (moon * 27 / 360) % 27, th = (int) (Norm(moon - sun) / 12) % 15, w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        // By StarNames index the tripada stars are Karthika, Punartham, Uthram, Vishakham,
        // Uthradam and Pooruruttathi, and the dwipada stars below are Makayiram, Chithira and
        // Avittam.
        boolean tripada = star == 2 || star == 6 || star == 11 || star == 15 || star == 20 || star == 24;
        boolean dwipada = star == 4 || star == 13 || star == 22;
        // Indices 1, 6 and 11 are Dwitheeya, Sapthami and Dwadashi; the bad days are Sunday,
        // Tuesday and Saturday.
        boolean bhadra = th == 1 || th == 6 || th == 11, badDay = w == 0 || w == 2 || w == 6;
        // Panchaka holds from 300° up to 360°; Vishti is karana index 6.
        boolean[] holds = {moon >= 300, tripada, dwipada, tripada && bhadra && badDay, dwipada && bhadra && badDay,
                KaranaIndex((int) (Norm(moon - sun) / 6)) == 6};
        String[] names = {"Panchaka (Moon from Avittam 2nd half to Revathi)", "Tripada star", "Dwipada star",
                "Tripushkara (tripada star, bhadra thithi, Sun/Tue/Sat)", "Dwipushkara (dwipada star, bhadra thithi, Sun/Tue/Sat)",
                "Vishti karanam"};
        String[][] t = new String[names.length + 1][];
        t[0] = new String[]{"Check", "Holds"};
        for (int i = 0; i < names.length; i++) t[i + 1] = new String[]{names[i], holds[i] ? "Yes" : "No"};
        return t;
    }
    // ===== end of panchangam tables =====



    // ===== papa and kuja =====
    static final int[] PAPA_BODY = {1, 3, 7, 8}, PAPA_HOUSE = {1, 2, 4, 7, 8, 12};
    // Scheme: Mars, Saturn and Rahu 1 point, Sun half; full in houses 7 and 8, half in 1, 2, 4 and 12, alike from Lagna, Moon and Venus.
    static final double[] PAPA_WEIGHT = {0.5, 1, 1, 1}, HOUSE_WEIGHT = {0.5, 0.5, 0.5, 1, 1, 0.5};
    // Sign of exaltation, debility, moolatrikona and own signs of Sun, Mars, Saturn and Rahu (-1: none).
    static final int[] UCHAM = {0, 9, 6, 1}, NEECHAM = {6, 3, 0, 7}, MOOLA = {4, 0, 10, -1};
    /**
     * Rahu's own-sign list is empty, so that test is skipped for it.
     */
    static final int[][] OWN = {{4}, {0, 7}, {9, 10}, {}};
    /**
     * For the Sun and Rahu the value is 0, so the strict < test never passes for them.
     */
    static final double[] COMBUST = {0, 17, 15, 0}; // degrees from the Sun within which the body is combust

    /** The first exception in force that frees body k (index into PAPA_BODY) of its papa, or null. */
    String PapaException(int k, structure.PapaExceptions e) {
        // fromJup counts the body's sign from Jupiter's; 4, 6 and 8 are the 5th, 7th and 9th.
        int b = PAPA_BODY[k], sign = SVargas[b][0], fromJup = (sign - SVargas[5][0] + 12) % 12;
        // Only exceptions switched on in e count, and the first match in this order names the
        // reason.
        if (e.Ucham && sign == UCHAM[k]) return "exalted";
        if (e.Neecham && sign == NEECHAM[k]) return "debilitated";
        if (e.MoolaTrikona && sign == MOOLA[k]) return "in moolatrikona";
        for (int o : OWN[k]) if (e.SwaShethram && sign == o) return "in own sign";
        if (e.JupiterAspect && (fromJup == 4 || fromJup == 6 || fromJup == 8)) return "aspected by Jupiter";
        // The distance from the Sun is folded into 0..180 before the test: a body at 350° with the
        // Sun at 10° gives |Norm(160) - 180| = 20.
        if (e.Mowddyam && Math.abs(Norm(PlntPos1[b] - PlntPos1[1] + 180) - 180) < COMBUST[k]) return "combust";
        // Rahu is skipped because the constructor marks it retrograde.
        if (e.Ret && b != 8 && Retro[b]) return "retrograde";
        return null;
    }

    /** House (1..12) of body b from body ref: by sign, or by the bhava chart (SVargas column 9..11). */
    int House(int b, int ref, int col) {
        // This counts b from ref, while the two-argument House counts its second argument from its
        // first.
        return (SVargas[b][col] - SVargas[ref][col] + 12) % 12 + 1;
    }

    public String[][] GetPapaValueTable(structure.PapaExceptions exc, boolean rasiBased) {
        String[][] t = Empty(5, 8);
        String[] head = {"Papa", "1", "2", "4", "7", "8", "12", "Total"}, rows = {"From Lagna", "From Moon", "From Venus", "Total"};
        t[0] = head;
        int[] ref = {0, 2, 6};
        // colSum slots 0..5 are per house, and slot 6 holds the grand total.
        double[] colSum = new double[7];
        for (int r = 0; r < 3; r++) {
            t[r + 1][0] = rows[r];
            double rowSum = 0;
            for (int h = 0; h < 6; h++) {
                double v = 0;
                // In bhava mode each row reads its own column (9 for Lagna, 10 Moon, 11 Venus),
                // matching the constructor's reference order. For example, Mars in the 7th with no
                // exception adds 1 × 1, and the Sun in the 12th adds 0.5 × 0.5 = 0.25.
                for (int k = 0; k < 4; k++)
                    if (House(PAPA_BODY[k], ref[r], rasiBased ? 0 : 9 + r) == PAPA_HOUSE[h] && PapaException(k, exc) == null)
                        v += PAPA_WEIGHT[k] * HOUSE_WEIGHT[h];
                t[r + 1][h + 1] = String.valueOf((float) v);
                colSum[h] += v;
                colSum[6] += v;
                rowSum += v;
            }
            t[r + 1][7] = String.valueOf((float) rowSum);
        }
        t[4][0] = rows[3];
        for (int h = 0; h < 7; h++) t[4][h + 1] = String.valueOf((float) colSum[h]);
        return t;
    }

    /**
     * Kuja dosha, Kerala rule as counted here: Mars in house 2, 4, 7, 8 or 12 by sign from Lagna. It is
     * cancelled by Mars in own sign or exalted, in Chingam or Kumbham, Jupiter joining or aspecting it,
     * or the sign exemptions: 2nd in Midhunam/Kanni, 4th in Medam/Vrschikam, 7th in Makaram/Karkkidakam,
     * 8th in Dhanu/Meenam, 12th in Idavam/Thulam. KujPos is the house while the dosha stands, else 0.
     * The flag is kept for the callers.
     */
    public structure.KujaPapaResult GetKujaPapaAnalysis(boolean flag) {
        structure.KujaPapaResult r = new structure.KujaPapaResult();
        // fromJup counts Mars's sign from Jupiter's, with 0 meaning the same sign.
        int house = House(3, 0, 0), sign = SVargas[3][0], fromJup = (sign - SVargas[5][0] + 12) % 12;
        java.util.List<String> why = new java.util.ArrayList<>();
        if (sign == 0 || sign == 7) why.add("Mars in own sign");
        if (sign == 9) why.add("Mars exalted");
        if (sign == 4 || sign == 10) why.add("Mars in Chingam or Kumbham");
        if (fromJup == 0 || fromJup == 4 || fromJup == 6 || fromJup == 8) why.add("Jupiter joins or aspects Mars");
        // Each row is {house, sign, sign}. As a worked case, Lagna Medam with Mars in Thulam is
        // house 7 and not exempt here, but Jupiter in Medam makes fromJup 6 and cancels the dosha.
        int[][] exempt = {{2, 2, 5}, {4, 0, 7}, {7, 9, 3}, {8, 8, 11}, {12, 1, 6}};
        for (int[] x : exempt)
            if (house == x[0] && (sign == x[1] || sign == x[2])) why.add("Mars in house " + house + " in " + RasiNames[sign]);
        boolean inHouse = house == 2 || house == 4 || house == 7 || house == 8 || house == 12;
        // Reasons found while Mars is outside the listed houses are not reported.
        r.KujaPapaExceptionString = inHouse ? String.join(", ", why) : "";
        r.haveKujaPapa = inHouse && why.isEmpty();
        r.KujPos = r.haveKujaPapa ? house : 0;
        r.KujaPapaRemark = "Mars in house " + house + " from Lagna (" + RasiNames[sign] + "): "
                + (!inHouse ? "no kuja dosha" : r.haveKujaPapa ? "kuja dosha" : "kuja dosha cancelled (" + r.KujaPapaExceptionString + ")");
        return r;
    }
    // ===== end of papa and kuja =====



    // ===== horoscope tables =====
    static final int[] SignLord = {3, 6, 4, 2, 1, 4, 6, 3, 5, 7, 7, 5}; // PlanetNames index of each sign's lord
    static final int[] Exalt = {-1, 0, 1, 9, 5, 3, 11, 6};             // exaltation sign of Sun..Saturn
    static final int[] DasaLord = {9, 6, 1, 2, 3, 8, 5, 7, 4};         // Kethu, Venus, Sun, Moon, Mars, Rahu, Jupiter, Saturn, Mercury
    /**
     * Aligned with DasaLord; the nine values sum to 120.
     */
    static final int[] DasaYears = {7, 20, 6, 10, 7, 18, 16, 19, 17};
    /**
     * Index 0 is empty because DasaLord never names the Lagna.
     */
    static final String[] DasaReading = {"", // by PlanetNames index
            "Sun: authority and recognition grow; watch pride, the father's health and the eyes.",
            "Moon: a gentle period for home, mother, travel and the mind; feelings run high.",
            "Mars: energy, courage and property matters; beware quarrels, injuries and haste.",
            "Mercury: learning, trade, writing and friends prosper; nerves need rest.",
            "Jupiter: wisdom, children, wealth and good counsel; a time of growth and grace.",
            "Venus: comfort, marriage, arts and vehicles; enjoyment, kept within measure.",
            "Saturn: hard work and patience bring slow, lasting gains; delays and duties weigh.",
            "Rahu: sudden changes, foreign links and ambition; avoid shortcuts and confusion.",
            "Kethu: detachment, spiritual search and sudden turns; health and focus need care."};
    static final String[] BhavaReading = {
            "self, body, health and temperament", "wealth, family, speech and food", "courage, siblings and short journeys",
            "mother, home, vehicles and happiness", "children, intellect and merit of past deeds", "enemies, debts and illness",
            "spouse, partnership and trade", "longevity, obstacles and inheritance", "fortune, father, teachers and dharma",
            "career, status and deeds", "gains, income and elder siblings", "expenses, losses, distant lands and liberation"};
    /**
     * The nine-step cycle that GetStarList repeats.
     */
    static final String[] TaraNames = {"Janma", "Sampat", "Vipat", "Kshema", "Pratyak", "Sadhana", "Naidhana", "Mitra", "Parama Mitra"};
    // houses (1..12, A..C = 10..12) counted from Sun, Moon, Mars, Mercury, Jupiter, Venus, Saturn, Lagna that give a bindu
    static final String[][] Bindus = {
            {"124789AB", "36AB", "124789AB", "3569ABC", "569B", "67C", "124789AB", "346ABC"},
            {"3678AB", "1367AB", "23569AB", "134578AB", "1478ABC", "34579AB", "356B", "36AB"},
            {"356AB", "36B", "12478AB", "356B", "6ABC", "68BC", "14789AB", "136AB"},
            {"569BC", "2468AB", "124789AB", "13569ABC", "68BC", "1234589B", "124789AB", "12468AB"},
            {"1234789AB", "2579B", "12478AB", "124569AB", "123478AB", "2569AB", "356C", "1245679AB"},
            {"8BC", "1234589BC", "3569BC", "3569B", "589AB", "1234589AB", "34589AB", "1234589B"},
            {"12478AB", "36B", "356ABC", "689ABC", "56BC", "6BC", "356B", "1346AB"}};

    /**
     * Reads the longitude directly rather than SVargas.
     */
    int SignOf(int body) { return (int) (PlntPos1[body] / 30) % 12; }

    /** House (1..12) of body b counted by sign from body a. */
    int House(int a, int b) { return (SignOf(b) - SignOf(a) + 12) % 12 + 1; }

    /** Equal bhava (1..12) of a body, the first one centred on the Lagna degree, as SVargas column 9. */
    int Bhava(int body) { return (int) (Norm(PlntPos1[body] - PlntPos1[0] + 15) / 30) + 1; }

    /** Header then the twelve bhavas: sign, mid-point (degree in that sign) and the bodies in it. */
    public String[][] GetBhavaTable(boolean flag) {
        String[][] t = Empty(13, 4);
        t[0] = new String[]{"Bhava", "Sign", "Mid-point", "Bodies"};
        for (int h = 0; h < 12; h++) {
            // Example: a lagna at 100° puts the bhava 1 mid-point at Karkkidakam 10:00 and bhava 2
            // at Chingam 10:00, and Bhava places a body at 120° in bhava 2, since Norm(35) / 30 =
            // 1.
            double mid = Norm(PlntPos1[0] + 30 * h);
            t[h + 1][0] = String.valueOf(h + 1);
            t[h + 1][1] = RasiNames[(int) (mid / 30)];
            t[h + 1][2] = DegMin(mid % 30);
            // Covers bodies 1..10, Sun to Gulika; the Lagna itself is not listed.
            for (int i = 1; i < 11; i++)
                if (Bhava(i) == h + 1) t[h + 1][3] += (t[h + 1][3].isEmpty() ? "" : ", ") + PlanetNames[i];
        }
        return t;
    }

    /**
     * A month is a twelfth of a year and a day 1/30.4375 of a month: 2.3 years gives 2y, 3.6
     * months, so 3m and round(0.6 × 30.4375) = 18d.
     */
    static String Ymd(double years) {
        int y = (int) Math.floor(years + 1e-9);
        double m = (years - y) * 12;
        int mo = (int) Math.floor(m + 1e-9), d = (int) Math.round((m - mo) * 30.4375);
        return y + "y " + mo + "m " + d + "d";
    }

    /**
     * Day 0 is JD 2440587.5; the output is day-month-year with two-digit day and month.
     */
    static String DayText(int day) {
        int[] d = DateOf(2440587.5 + day);
        return String.format(java.util.Locale.ENGLISH, "%02d-%02d-%d", d[2], d[1], d[0]);
    }

    /** The nine Vimshottari maha dasas from the one running at birth (days from 1970, age at the end). */
    java.util.List<structure.DasaPeriod> Dasas() {
        // stars is the Moon's running nakshatra count and f the part already traversed. birth is
        // the local day count from the same epoch DayText uses. The star index mod 9 picks the
        // first lord, with Ashwini giving Kethu.
        double stars = PlntPos1[2] * 27 / 360, f = stars - Math.floor(stars), birth = Jd + Zone / 24 - 2440587.5;
        int n = (int) stars % 9;
        // The birth dasa began f of its length before birth and ends after the remaining part.
        // With the Moon at 10°, stars is 0.75: Kethu began 5.25 years before birth and ends at age
        // 1.75, shown as 1y 9m 0d, and Venus then ends at 21.75.
        double start = birth - f * DasaYears[n] * 365.25, age = (1 - f) * DasaYears[n];
        java.util.List<structure.DasaPeriod> list = new java.util.ArrayList<>();
        for (int k = 0; k < 9; k++) {
            int l = (n + k) % 9;
            // Day boundaries are floored to whole days; the nine periods span 120 years from the
            // first start.
            double end = birth + age * 365.25;
            list.add(new structure.DasaPeriod(DasaLord[l], PlanetNames[DasaLord[l]], Ymd(age), (int) Math.floor(start), (int) Math.floor(end)));
            start = end;
            // age grows by the next lord's years.
            age += DasaYears[(l + 1) % 9];
        }
        return list;
    }

    public String[][] GetDasaTable() {
        java.util.List<structure.DasaPeriod> d = Dasas();
        String[][] t = new String[d.size() + 1][];
        t[0] = new String[]{"Dasa", "From", "To", "Age at end"};
        for (int i = 0; i < d.size(); i++) {
            structure.DasaPeriod p = d.get(i);
            t[i + 1] = new String[]{p.getDasaName(), DayText(p.getStartDay()), DayText(p.getEndDay()), p.getAgeString()};
        }
        return t;
    }

    /**
     * Two lines per dasa: the period, then the reading its dasa number selects.
     */
    public String[] GetDasaTableWithPrediction() {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (structure.DasaPeriod p : Dasas()) {
            out.add(p.getDasaName() + " dasa: " + DayText(p.getStartDay()) + " to " + DayText(p.getEndDay()) + " (age " + p.getAgeString() + " at end)");
            out.add(DasaReading[p.getDasaNo()]);
        }
        return out.toArray(new String[0]);
    }

    /** Sun..Saturn with sign, house from Lagna and dignity (exalted, debilitated, own sign, else NA). */
    structure.YogaPlanet[] YogaPlanets() {
        // Slot 0 stays null; slots 1..7 are Sun to Saturn.
        structure.YogaPlanet[] y = new structure.YogaPlanet[8];
        for (int i = 1; i < 8; i++) {
            structure.YogaPlanet p = y[i] = new structure.YogaPlanet();
            p.Name = structure.PlanetsID.values()[i];
            p.Position = PlntPos1[i];
            p.RasiNumber = SignOf(i);
            p.HouseNo = House(0, i);
            // Debilitation is the sign opposite exaltation, and own sign is where SignLord names
            // the planet: the Sun in Medam (0) is Ucham, in Thulam (6) Neecham.
            p.Strength = p.RasiNumber == Exalt[i] ? structure.PlnStrength.Ucham : p.RasiNumber == (Exalt[i] + 6) % 12 ? structure.PlnStrength.Neecham
                    : SignLord[p.RasiNumber] == i ? structure.PlnStrength.SwaShethram : structure.PlnStrength.NA;
        }
        return y;
    }

    /**
     * True for houses 1, 4, 7 and 10.
     */
    static boolean Kendra(int house) { return house % 3 == 1; }

    public String[] GetYogaTable() {
        structure.YogaPlanet[] y = YogaPlanets();
        java.util.List<String> out = new java.util.ArrayList<>();
        // Jupiter counted by sign from the Moon.
        int jm = House(2, 5);
        if (Kendra(jm)) out.add("Gajakesari yoga: Jupiter is in house " + jm + " from the Moon, a kendra. Fame, wisdom and lasting wealth.");
        if (y[1].RasiNumber == y[4].RasiNumber) out.add("Budhaditya yoga: Sun and Mercury are together in " + RasiNames[y[1].RasiNumber] + ". Sharp intellect and skill.");
        if (y[2].RasiNumber == y[3].RasiNumber) out.add("Chandra-Mangala yoga: Moon and Mars are together in " + RasiNames[y[2].RasiNumber] + ". Earning through enterprise.");
        // The names line up with bodies 3..7: Mars Ruchaka, Mercury Bhadra, Jupiter Hamsa, Venus
        // Malavya, Saturn Sasa.
        String[] maha = {"Ruchaka", "Bhadra", "Hamsa", "Malavya", "Sasa"};
        for (int i = 3; i < 8; i++)
            if (Kendra(y[i].HouseNo) && (y[i].Strength == structure.PlnStrength.Ucham || y[i].Strength == structure.PlnStrength.SwaShethram))
                out.add(maha[i - 3] + " yoga (Pancha Mahapurusha): " + PlanetNames[i] + " is " + (y[i].Strength == structure.PlnStrength.Ucham ? "exalted" : "in its own sign")
                        + " in " + RasiNames[y[i].RasiNumber] + ", house " + y[i].HouseNo + " from the Lagna, a kendra.");
        boolean flank = false;
        // Only Mars to Saturn are checked.
        for (int i = 3; i < 8; i++) flank |= House(2, i) == 2 || House(2, i) == 12;
        if (!flank) out.add("Kemadruma yoga: no planet besides the Sun and the nodes is in the 2nd or 12th from the Moon. Struggles until effort pays.");
        // Returns an empty array when no yoga holds.
        return out.toArray(new String[0]);
    }

    public String[][] GetShadVargaTable() {
        // The Vargas columns for D1, D2, D3, D9, D12 and D30.
        int[] cols = {0, 1, 2, 4, 6, 8};
        String[][] t = new String[12][];
        t[0] = new String[]{"Body", "D1", "D2", "D3", "D9", "D12", "D30"};
        for (int i = 0; i < 11; i++) {
            t[i + 1] = new String[7];
            t[i + 1][0] = PlanetNames[i];
            for (int c = 0; c < 6; c++) t[i + 1][c + 1] = RasiNames[SVargas[i][cols[c]]].substring(0, 3); // short: seven columns on A5
        }
        return t;
    }

    /**
     * Bhinnashtakavarga by Parashara's tables: a row per sign (Medam..Meenam) with the bindus of Sun..Saturn and their sum
     * (sarvashtakavarga), then a row of each planet's total; the grand total is always 337. Signs run down the rows so
     * that the nine columns fit an A5 page.
     */
    public String[][] GetAhtakaTable() {
        String[][] t = new String[14][9];
        // Bindus column c is counted from body from[c]: Sun to Saturn, then the Lagna.
        int[] from = {1, 2, 3, 4, 5, 6, 7, 0};
        int[][] b = new int[13][8];
        t[0][0] = "Sign";
        t[0][8] = t[13][0] = "Sum";
        for (int p = 0; p < 7; p++) {
            t[0][p + 1] = PlntNameSht[p + 1];
            // Character.digit with radix 13 reads A, B and C as 10, 11 and 12, and house h lands
            // on (reference sign + h - 1) % 12. With the reference in Idavam (1), house A marks (1
            // + 9) % 12 = 10, Kumbham.
            for (int c = 0; c < 8; c++)
                for (char h : Bindus[p][c].toCharArray()) b[(SignOf(from[c]) + Character.digit(h, 13) - 1) % 12][p]++;
        }
        // Column 7 sums each sign across the planets, row 12 totals each planet, and b[12][7]
        // collects the grand total.
        for (int s = 0; s < 12; s++) {
            t[s + 1][0] = RasiNames[s].substring(0, 3);
            for (int p = 0; p < 7; p++) { b[s][7] += b[s][p]; b[12][p] += b[s][p]; b[12][7] += b[s][p]; }
        }
        // Row s of b goes to table row s + 1; running to 13 includes the totals row.
        for (int s = 0; s < 13; s++)
            for (int p = 0; p < 8; p++) t[s + 1][p + 1] = String.valueOf(b[s][p]);
        return t;
    }

    public String[] PradictionTable() {
        String[] out = new String[12];
        for (int h = 0; h < 12; h++) {
            // Houses are whole signs from the Lagna's sign, while the lord's position uses equal
            // bhavas.
            int sign = (SignOf(0) + h) % 12, lord = SignLord[sign], at = Bhava(lord);
            // Bhavas 1, 4, 7, 10, 5 and 9 count as support, 6, 8 and 12 as delay, and the rest as
            // mixed.
            out[h] = "Bhava " + (h + 1) + " (" + BhavaReading[h] + "): " + RasiNames[sign] + ", lord " + PlanetNames[lord] + " sits in bhava " + at
                    + (Kendra(at) || at == 5 || at == 9 ? ", which supports these matters." : at == 6 || at == 8 || at == 12 ? ", which brings delays to these matters." : ", a mixed result.");
        }
        return out;
    }

    /** The birth's weekday, star, thithi, nithya yoga and karanam with the daily prediction's readings. */
    public String[] PradictionTable2() {
        String[] daily = GetDailyPanchangaPred();
        return java.util.Arrays.copyOfRange(daily, 1, daily.length);
    }

    public String[] GetStarList() {
        int s = (int) (PlntPos1[2] * 27 / 360) % 27;
        String[] out = new String[27];
        // Counting starts at the birth star as Janma, and the nine taras repeat three times over
        // the 27 stars.
        for (int i = 0; i < 27; i++) out[i] = (i + 1) + ". " + StarNames[(s + i) % 27] + " - " + TaraNames[i % 9];
        return out;
    }
    // ===== end of horoscope tables =====
}
