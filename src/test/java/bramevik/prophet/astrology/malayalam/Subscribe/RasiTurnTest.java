/*
 * Checks RasiTurn's sign-entry tables and the PDF that PdfExportRasiTurn writes. Each table holds
 * a header row, a row with the sign at the range start, then one row per sign entry, which is why
 * counts subtract 2. The shared rt is built from 1 Jan 2024, and every call passes its own end
 * date and the IST offset. The PDF test reads back the file that SaveDocument has just written
 * under external storage, so the save must come first.
 */
package bramevik.prophet.astrology.malayalam.Subscribe;

import static org.junit.Assert.*;

import android.os.Environment;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RasiTurnTest {
    static final double LAT = 8.5167, LON = 77.0, IST = 5.5;
    final Calendar from = PlanetsTest.cal(2024, 1, 1, 0, 0);
    final RasiTurn rt = new RasiTurn(LAT, LON, IST, from, from);

    @Test
    public void pdfWithEveryBodyTickedShowsEverySection() throws Exception {
        structure.rasiTurnOPtions o = new structure.rasiTurnOPtions();
        o.isLagnam = o.isSun = o.isMoon = o.isMars = o.isMercury = o.isJupiter = o.isVenus = o.isSaturn = o.isRahu = o.isKethu = true;
        o.LicencedTo = "Tester";
        o.rtPlace = "KOCHI";
        Calendar start = PlanetsTest.cal(2025, 1, 1, 0, 0); // Jupiter, Rahu and Kethu change no sign before April
        // Kochi as decimal degrees: 10 + 31/60 ≈ 10.517 N and 76 + 13/60 ≈ 76.217 E.
        new PdfExportRasiTurn(o, 10 + 31 / 60.0, 76 + 13 / 60.0, IST, start, PlanetsTest.cal(2025, 4, 1, 0, 0))
                .SaveDocument(RuntimeEnvironment.getApplication(), "turns", 10f);
        PdfReader r = new PdfReader(new File(Environment.getExternalStorageDirectory(), "Prophet/turns.pdf").getPath());
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= r.getNumberOfPages(); i++) text.append(new PdfTextExtractor(r).getTextFromPage(i));
        // each of the ten sections opens with its sign at the start of the range
        assertEquals(text.toString(), 10, text.toString().split(java.util.regex.Pattern.quote(General.GetDateStringBig(start.getTime())), -1).length - 1);
        assertTrue(text.toString().contains("Tester"));
    }

    @Test
    public void sunEntersEachSignOnceAYearWithinAMinuteOfTheBoundary() {
        String[][] t = rt.RasiTurnSun(from, PlanetsTest.cal(2025, 1, 1, 0, 0), IST, true);
        // Header, start row and twelve yearly entries.
        assertEquals(14, t.length);
        assertEquals("Dhanu", t[1][0]); // at the start of the range
        assertEquals(General.GetDateStringBig(from.getTime()), t[1][1]);
        assertEquals("Makaram", t[2][0]); // about 14/15 January
        assertTrue(t[2][1], t[2][1].startsWith("14 Jan 2024") || t[2][1].startsWith("15 Jan 2024"));
        for (int i = 2; i < 14; i++) {
            // A minute is 1/1440 day; one minute before an entry the Sun must sit in the previous
            // sign (Makaram 9 → Dhanu 8 via (9+11)%12) and one minute after in the new one.
            double jd = Planets.JulianDay(General.ExtractTime(t[i][1]), IST), minute = 1.0 / 1440;
            int sign = Arrays.asList(Planets.RasiNames).indexOf(t[i][0]);
            assertEquals(t[i][1], (sign + 11) % 12, (int) (Planets.SiderealPositions(jd - minute)[1] / 30));
            assertEquals(t[i][1], sign, (int) (Planets.SiderealPositions(jd + minute)[1] / 30));
        }
    }

    @Test
    public void moonTurnsAboutThirteenTimesAMonthAndRetrogradeEntriesCount() {
        // The fourth argument is 1 here; 2 gives the table checked as Rahu's below.
        int moon = rt.RasiTurnMoon(from, PlanetsTest.cal(2024, 1, 31, 0, 0), IST, 1, true).length - 2;
        assertTrue("" + moon, moon >= 12 && moon <= 14);
        // Mercury goes back a sign at least once in 2024; Rahu only ever moves back
        String[][] mer = rt.RasiTurnMercury(from, PlanetsTest.cal(2025, 1, 1, 0, 0), IST, true);
        assertTrue(mer.length - 2 > 12);
        String[][] rahu = rt.RasiTurnMoon(from, PlanetsTest.cal(2026, 1, 1, 0, 0), IST, 2, true);
        // Meenam to Kumbham drops the sign index from 11 to 10, a backward move.
        assertEquals("Meenam", rahu[1][0]);
        assertEquals("Kumbham", rahu[2][0]); // in 2025
    }
}
