package bramevik.prophet.astrology.malayalam.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Marriage compatibility of a female and a male birth: the ten Kerala poruthams of the two birth
 * stars, the papa (malefic) balance and the Vimshottari dasa match.
 */
public class Match {
    static final String PASS = "D\u00b7h\u00ab", FAIL = "Abh\u00ab", MIDDLE = "h\u00da\u00ach\u00ab";
    public String[][] PanF, PanM;
    public double[] MoonF, MoonM;
    public String DasaSanthiResult = FAIL + "&Not computed", EqualDasaResult = FAIL + "&Not computed";

    public Match(double zoneF, Calendar timeF, double zoneM, Calendar timeM) {
        MoonF = Planets.MoonRahuKethu(timeF, zoneF);
        MoonM = Planets.MoonRahuKethu(timeM, zoneM);
        PanF = Planets.GetPanchanga(Planets.Sun(timeF, zoneF), MoonF[0], timeF, true);
        PanM = Planets.GetPanchanga(Planets.Sun(timeM, zoneM), MoonM[0], timeM, true);
    }

    public String[][] GetStarMatchTable(structure.FinalResultStar result) {
        return StarMatch(MoonF[0], MoonM[0], result);
    }

    // Yoni animal (H horse, E elephant, G goat, S serpent, D dog, C cat, R rat, K cow, B buffalo, T tiger,
    // X deer, M monkey, N mongoose, L lion) and sex (M/F) of each star;
    // enemy pairs: HB, EL, GM, SN, DX, CR, KT.
    static final String YONI = "HEGSSDCGCRRKBTBTXXDMNMLHLKE", YONI_SEX = "MMFMFFFMMMFMFFMMFMMMMFFFMFF";
    static final String[] YONI_ENEMY = {"HB", "EL", "GM", "SN", "DX", "CR", "KT"};
    // Each planet's natural relation to Sun..Saturn (sign lords: Planets.SignLord).
    static final String[] RELATION = {"FFFNFEE", "FFNFNNN", "FFFEFNN", "FENFNFN", "FFFEFEN", "EENFNFF", "EEEFNFF"};
    // Signs under the control (vasya) of each sign.
    static final int[][] VASYA = {{4, 7}, {3, 6}, {5}, {7, 8}, {6}, {2, 11}, {9}, {3}, {11}, {0, 10}, {0}, {9}};
    // Vedha partner of each star; Makayiram, Chithira and Avittam (4, 13, 22) afflict one another.
    static final int[] VEDHA = {17, 16, 15, 14, 13, 21, 20, 19, 18, 26, 25, 24, 23, 22, 3, 2, 1, 0, 8, 7, 6, 5, 4, 12, 11, 10, 9};
    static final String[] RAJJU = {"Pada (foot)", "Kati (hip)", "Udara (navel)", "Kanta (neck)", "Sira (head)"};
    // Stars for which the same birth star of both is accepted in dinam.
    static final String SAME_STAR_OK = ",3,5,9,12,15,21,25,26,";

    /**
     * The ten poruthams counted from the female's star (n = 1 for the same star) to the male's; each
     * is worth 1 mark, half a mark where the rule gives a middling result, 10 in all.
     */
    static String[][] StarMatch(double moonF, double moonM, structure.FinalResultStar result) {
        int sf = (int) (moonF * 27 / 360) % 27, sm = (int) (moonM * 27 / 360) % 27;
        int rf = (int) (moonF / 30) % 12, rm = (int) (moonM / 30) % 12;
        int n = (sm - sf + 27) % 27 + 1, r = (rm - rf + 12) % 12 + 1;
        char gf = Planets.GanamOfStar.charAt(sf), gm = Planets.GanamOfStar.charAt(sm);
        char yf = YONI.charAt(sf), ym = YONI.charAt(sm);
        boolean yoniEnemy = false;
        for (String e : YONI_ENEMY) yoniEnemy |= e.equals("" + yf + ym) || e.equals("" + ym + yf);
        int lf = Planets.SignLord[rf], lm = Planets.SignLord[rm];
        char a = RELATION[lf - 1].charAt(lm - 1), b = RELATION[lm - 1].charAt(lf - 1);
        int jf = Math.min(sf % 9, 8 - sf % 9), jm = Math.min(sm % 9, 8 - sm % 9);
        boolean vedha = VEDHA[sf] == sm || (sf % 9 == 4 && sm % 9 == 4 && sf != sm);
        double[] marks = {
                n == 1 ? (SAME_STAR_OK.contains("," + sf + ",") ? 1 : 0) : n % 9 % 2 == 0 ? 1 : 0,
                gf == gm || (gm == 'D' && gf == 'M') ? 1 : gf == 'D' && gm == 'M' ? 0.5 : 0,
                n % 3 == 1 && n > 1 ? 1 : 0,
                n > 13 ? 1 : 0,
                yoniEnemy ? 0 : YONI_SEX.charAt(sm) == 'M' && YONI_SEX.charAt(sf) == 'F' ? 1 : 0.5,
                r == 1 || r == 7 || r >= 9 ? 1 : 0,
                a == 'E' || b == 'E' ? 0 : a == 'F' && b == 'F' ? 1 : 0.5,
                contains(VASYA[rf], rm) || contains(VASYA[rm], rf) ? 1 : 0,
                jf == jm ? 0 : 1,
                vedha ? 0 : 1};
        String[] names = {"Dinam", "Ganam", "Mahendram", "Sthree deergham", "Yoni", "Rasi", "Rasyadhipan", "Vasyam", "Rajju", "Vedham"};
        String[][] t = new String[11][3];
        double total = 0;
        for (int i = 0; i < 10; i++) {
            total += marks[i];
            t[i] = new String[]{names[i], String.valueOf(marks[i]), marks[i] == 1 ? PASS : marks[i] == 0 ? FAIL : MIDDLE};
        }
        result.floatMarks = (float) total;
        result.StrResult = total >= 4 ? PASS : FAIL;
        result.StrRemark = total + " of 10 marks (4 or more pass)" + (jf == jm ? "; rajju clash: both " + RAJJU[jf] : "")
                + (vedha ? "; the two stars are in vedha" : "");
        t[10] = new String[]{"Total", String.valueOf(total), result.StrResult};
        return t;
    }

    private static boolean contains(int[] a, int v) {
        for (int x : a) if (x == v) return true;
        return false;
    }

    public String[][] GetPapaValueTable(Planets plntF, Planets plntM, structure.PapaExceptions exceptions, boolean rasiBased) {
        String[][] f = plntF.GetPapaValueTable(exceptions, rasiBased), m = plntM.GetPapaValueTable(exceptions, rasiBased);
        f[0][0] = "Female";
        m[0][0] = "Male";
        String[][] t = new String[10][];
        System.arraycopy(f, 0, t, 0, 5);
        System.arraycopy(m, 0, t, 5, 5);
        return t;
    }

    /** A dasa change of one within this many days either side of a change of the other is dasa sandhi. */
    static final int SANDHI_DAYS = 183;

    /**
     * The nine maha dasas from birth: {lord, start day, end day} in days since 1970-01-01; the first
     * starts at birth with the balance left of the Moon's star.
     */
    static int[][] MahaDasas(double moon, int birthDay) {
        double span = 360.0 / 27, star = Math.floor(moon / span);
        int lord = (int) star % 9;
        double start = birthDay - (moon - star * span) / span * Planets.DasaYears[lord] * 365.25;
        int[][] d = new int[9][];
        for (int i = 0; i < 9; i++) {
            int l = (lord + i) % 9;
            double end = start + Planets.DasaYears[l] * 365.25;
            d[i] = new int[]{l, i == 0 ? birthDay : (int) Math.round(start), (int) Math.round(end)};
            start = end;
        }
        return d;
    }

    static String Lord(int dasa) {
        return Planets.PlanetNames[Planets.DasaLord[dasa]];
    }

    static String Day(int days) {
        SimpleDateFormat f = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date(days * 86400000L));
    }

    /**
     * Rows: header, then the nine maha dasas of each birth side by side. Dasa sandhi: a change of
     * dasa of one within SANDHI_DAYS of a change of the other, counting changes from the later
     * birth to 80 years after it. Equal dasa: both running the same lord at the same time. The
     * flag is kept for the callers.
     */
    public String[][] GetDasaMatchTable(double moonF, double moonM, int daysF, int daysM, boolean flag) {
        int[][] f = MahaDasas(moonF, daysF), m = MahaDasas(moonM, daysM);
        String[][] t = new String[10][];
        t[0] = new String[]{"Female dasa", "From - to", "Male dasa", "From - to"};
        for (int i = 0; i < 9; i++)
            t[i + 1] = new String[]{Lord(f[i][0]), Day(f[i][1]) + " - " + Day(f[i][2]),
                    Lord(m[i][0]), Day(m[i][1]) + " - " + Day(m[i][2])};
        int from = Math.max(daysF, daysM), to = from + (int) (80 * 365.25);
        String santhi = "", equal = "";
        for (int[] a : f)
            for (int[] b : m) {
                if (santhi.isEmpty() && Math.abs(a[2] - b[2]) <= SANDHI_DAYS && Math.min(a[2], b[2]) >= from && Math.max(a[2], b[2]) <= to)
                    santhi = "the female's " + Lord(a[0]) + " dasa ends on " + Day(a[2]) + " and the male's "
                            + Lord(b[0]) + " dasa ends on " + Day(b[2]);
                if (equal.isEmpty() && a[0] == b[0] && a[1] < b[2] && b[1] < a[2])
                    equal = "both run " + Lord(a[0]) + " dasa from " + Day(Math.max(a[1], b[1])) + " to " + Day(Math.min(a[2], b[2]));
            }
        DasaSanthiResult = santhi.isEmpty() ? PASS + "&No dasa change of one falls within 6 months of a change of the other"
                : FAIL + "&Dasa sandhi: " + santhi;
        EqualDasaResult = equal.isEmpty() ? PASS + "&The two never run the same dasa at the same time"
                : FAIL + "&Same dasa together: " + equal;
        return t;
    }
}
