package bramevik.prophet.astrology.malayalam.Subscribe;

import static org.junit.Assert.*;

import java.util.Calendar;
import org.junit.Test;

/** Rules of the panchangam tables of Ephemeris2 (Trivandrum, IST). */
public class PanchangamTablesTest {
    static Planets at(int y, int m, int d, int h) {
        return new Planets(8.5167, 77.0, 5.5, PlanetsTest.cal(y, m, d, h, 0).getTime(), false);
    }

    @Test
    public void dailyPredictionAndElementEnds() {
        Planets p = at(2024, 1, 25, 10); // Thursday, Shukla Pournami; full moon 17:54 UT = 11:24 PM IST
        String[] pred = p.GetDailyPanchangaPred();
        assertEquals(6, pred.length);
        assertTrue(pred[1].startsWith("Weekday Thursday: ") && pred[3].startsWith("Thithi Shukla Pournami: "));
        assertTrue(pred[5].startsWith("Karanam Vishti: ")); // first half of the Shukla Pournami is Vishti
        String[][] t = p.GetPanchangaTableExt(p.Time, false);
        assertArrayEquals(new String[]{"Thithi", "Shukla Pournami", "25 Jan, 11:24 PM"}, t[3]);
        assertEquals("25 Jan, 06:42 AM", t[6][1]);
        assertEquals(t[1][2], "26 Jan, 06:42 AM"); // weekday ends at the next sunrise
    }

    @Test
    public void kalaHoraFollowsTheWeekdayLordInChaldeanOrder() {
        String[][] t = at(2024, 1, 28, 12).GetKalaHoraTable(at(2024, 1, 28, 12).Time); // Sunday
        assertEquals(25, t.length);
        String[] rulers = {"Sun", "Venus", "Mercury", "Moon", "Saturn", "Jupiter", "Mars"};
        for (int h = 0; h < 24; h++) assertEquals(rulers[h % 7], t[h + 1][1]);
        for (int h = 1; h < 24; h++) assertEquals(t[h][3], t[h + 1][2]); // back to back
        // before sunrise the horas still belong to the day that began at the previous sunrise (Saturday)
        Planets dawn = at(2024, 1, 28, 5);
        assertEquals("Saturn", dawn.GetKalaHoraTable(dawn.Time)[1][1]);
    }

    @Test
    public void muhurthaPeriodsByWeekday() {
        Planets sun = at(2024, 1, 28, 12), sat = at(2024, 1, 27, 12);
        String sunset = sun.GetPanchangaTableExt(sun.Time, false)[7][1].substring(8);
        String rise = sat.GetPanchangaTableExt(sat.Time, false)[6][1].substring(8);
        String[][] m = sun.GetMuhoorthaTable(sun.Time), s = sat.GetMuhoorthaTable(sat.Time);
        assertEquals(sunset, m[1][2]);   // Sunday Rahu kalam: last eighth of the day
        assertEquals(rise, s[2][1]);     // Saturday Gulika kalam: first eighth
        assertEquals(m[2][2], m[1][1]);  // Sunday Gulika (7th) just before Rahu (8th)
        assertTrue(m[4][1].startsWith("12:") || m[4][1].startsWith("11:")); // Abhijit around noon
    }

    @Test
    public void deathDefects() {
        Calendar sunday = PlanetsTest.cal(2024, 1, 28, 12, 0), monday = PlanetsTest.cal(2024, 1, 29, 12, 0);
        String[][] t = Planets.GetDeathDefects(100, 310, 0, sunday); // Chathayam: panchaka
        assertEquals("Yes", t[1][1]);
        assertEquals("No", Planets.GetDeathDefects(100, 295, 0, sunday)[1][1]); // Avittam 1st half
        t = Planets.GetDeathDefects(15, 30, 0, sunday); // Karthika, Dwitheeya, Sunday
        assertEquals("Yes", t[2][1]);
        assertEquals("No", t[3][1]);
        assertEquals("Yes", t[4][1]);
        assertEquals("No", Planets.GetDeathDefects(15, 30, 0, monday)[4][1]);
        assertEquals("Yes", Planets.GetDeathDefects(40, 55, 0, sunday)[5][1]); // Makayiram: dwipada, dwipushkara
    }

    @Test
    public void prasnaSphutas() {
        Planets p = at(2024, 1, 25, 10);
        double[] q = p.PlntPos1;
        double tri = Planets.Norm(q[2] + q[10] + q[0]), mrityu = Planets.Norm(7 * q[10] + q[1]);
        String[][] t = p.GetPrasanaSpudaTable();
        assertArrayEquals(new String[]{"Trisphuta", Planets.RasiNames[(int) (tri / 30)], Planets.DegMin(tri % 30)}, t[1]);
        assertEquals(Planets.DegMin(Planets.Norm(tri + q[1] + q[8]) % 30), t[3][2]);
        assertEquals(Planets.RasiNames[(int) (mrityu / 30)], t[6][1]);
    }
}
