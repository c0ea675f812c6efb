package bramevik.prophet.astrology.malayalam.Subscribe;

import static org.junit.Assert.*;

import java.util.Calendar;
import org.junit.Test;

/** Star match, papa, kuja and dasa rules of Match and Planets on cases worked out by hand. */
public class MatchRulesTest {
    static final String PASS = "D\u00b7h\u00ab", FAIL = "Abh\u00ab";
    static final double ASHWINI = 5, ROHINI = 46, THRIKKETTA = 231.67;

    static String marks(String[][] t) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) sb.append(t[i][1]).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void starMatchCountsFromTheFemaleStar() {
        structure.FinalResultStar r = new structure.FinalResultStar();
        // female Ashwini, male Thrikketta: dinam (18th), sthree deergham, rasyadhipan (Mars, Mars) and
        // vasyam hold; same Pada rajju and the Ashwini-Thrikketta vedha fail
        String[][] t = Match.StarMatch(ASHWINI, THRIKKETTA, r);
        assertEquals("1.0 0.0 0.0 1.0 0.5 0.0 1.0 1.0 0.0 0.0", marks(t));
        assertEquals(4.5f, r.floatMarks, 0);
        assertEquals(PASS, r.StrResult);
        assertArrayEquals(new String[]{"Total", "4.5", PASS}, t[10]);
        assertTrue(r.StrRemark.contains("rajju clash") && r.StrRemark.contains("vedha"));
        // the other way round the count is 11 and rasi is 6th: 3.5 marks fail
        Match.StarMatch(THRIKKETTA, ASHWINI, r);
        assertEquals(3.5f, r.floatMarks, 0);
        assertEquals(FAIL, r.StrResult);
    }

    @Test
    public void sameStarAndSameRasi() {
        structure.FinalResultStar r = new structure.FinalResultStar();
        // same star: rasi and its lord agree, rajju clashes; dinam holds for Rohini but not for Ashwini
        assertEquals("0.0 1.0 0.0 0.0 0.5 1.0 1.0 0.0 0.0 1.0", marks(Match.StarMatch(ASHWINI, ASHWINI + 1, r)));
        assertEquals("1.0 1.0 0.0 0.0 0.5 1.0 1.0 0.0 0.0 1.0", marks(Match.StarMatch(ROHINI, ROHINI + 1, r)));
        assertEquals(5.5f, r.floatMarks, 0);
    }

    static void put(Planets p, int body, double lon) {
        p.PlntPos1[body] = lon;
        p.SVargas[body] = Planets.Vargas(lon);
        p.Retro[body] = false;
    }

    /** Lagna, Moon and Venus in Medam; Sun in the 4th, Mars in the 7th, Saturn in the 8th, Rahu in the 3rd. */
    static Planets chart(double jupiter) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2000, 0, 1, 6, 0);
        Planets p = new Planets(8.5, 77, 5.5, c.getTime(), false);
        double[] lon = {5, 100, 5, 190, 150, jupiter, 5, 220, 70, 250};
        for (int b = 0; b < 10; b++) put(p, b, lon[b]);
        return p;
    }

    @Test
    public void papaCountsAndExceptions() {
        structure.PapaExceptions none = new structure.PapaExceptions();
        String[][] t = chart(280).GetPapaValueTable(none, true);
        assertArrayEquals(new String[]{"From Lagna", "0.0", "0.0", "0.25", "1.0", "1.0", "0.0", "2.25"}, t[1]);
        assertEquals("6.75", t[4][7]);
        // Jupiter in Makaram aspects Karkkidakam (its 7th): the Sun's papa goes
        structure.PapaExceptions jup = new structure.PapaExceptions();
        jup.JupiterAspect = true;
        assertEquals("6.0", chart(280).GetPapaValueTable(jup, true)[4][7]);
        // retrograde Saturn is freed too, and the match table stacks female over male
        jup.Ret = true;
        Planets m = chart(280);
        m.Retro[7] = true;
        String[][] both = new Match(5.5, Calendar.getInstance(), 5.5, Calendar.getInstance()).GetPapaValueTable(chart(280), m, jup, true);
        assertEquals("6.0", both[4][7]);
        assertEquals("3.0", both[9][7]);
    }

    @Test
    public void kujaDoshaAndItsCancellation() {
        // Mars in Thulam, 7th from a Medam Lagna, Jupiter in Makaram (10th from Mars): dosha stands
        structure.KujaPapaResult k = chart(280).GetKujaPapaAnalysis(true);
        assertTrue(k.haveKujaPapa);
        assertEquals(7, k.KujPos);
        assertEquals("", k.KujaPapaExceptionString);
        // Jupiter in Medam aspects Thulam (its 7th): cancelled
        k = chart(10).GetKujaPapaAnalysis(true);
        assertFalse(k.haveKujaPapa);
        assertEquals(0, k.KujPos);
        assertTrue(k.KujaPapaExceptionString.contains("Jupiter"));
        assertTrue(k.KujaPapaRemark.contains("cancelled"));
    }

    @Test
    public void dasaSandhiAndEqualDasa() {
        Match m = new Match(5.5, Calendar.getInstance(), 5.5, Calendar.getInstance());
        // both born at the start of Ashwini, 100 days apart: every change falls 100 days apart
        String[][] t = m.GetDasaMatchTable(0, 0, 0, 100, true);
        assertArrayEquals(new String[]{"Kethu", "01 Jan 1970 - 01 Jan 1977", "Kethu", "11 Apr 1970 - 11 Apr 1977"}, t[1]);
        assertEquals("Venus", t[2][0]);
        assertTrue(m.DasaSanthiResult.startsWith(FAIL + "&Dasa sandhi"));
        assertTrue(m.EqualDasaResult.startsWith(FAIL + "&"));
        // three years apart: no sandhi, but both run Kethu together
        m.GetDasaMatchTable(0, 0, 0, 1096, true);
        assertTrue(m.DasaSanthiResult.startsWith(PASS + "&"));
        assertTrue(m.EqualDasaResult.startsWith(FAIL));
        // male from the start of Karthika (Sun dasa): changes at least a year apart, no shared lord
        m.GetDasaMatchTable(0, 26.67, 0, 0, true);
        assertEquals(2, m.DasaSanthiResult.split("&").length);
        assertTrue(m.DasaSanthiResult.startsWith(PASS) && m.EqualDasaResult.startsWith(PASS));
    }
}
