package bramevik.prophet.astrology.malayalam.Subscribe;

import static org.junit.Assert.*;

import java.util.Calendar;
import org.junit.Test;

/** Positions and the Malayalam calendar checked against almanac facts (tolerances in the messages). */
public class PlanetsTest {
    static final double LAT = 8.5167, LON = 77.0, IST = 5.5;

    static Calendar cal(int y, int m, int d, int h, int min) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d, h, min, 0);
        return c;
    }

    static double diff(double a, double b) { return Planets.Norm(a - b + 180) - 180; }

    @Test
    public void sunAndMoonMatchKnownEvents() {
        // sidereal Sun enters Makaram (270) in the night of 14/15 Jan 2020 IST: within 1 degree at 20:00 IST
        assertEquals(270, Planets.Sun(cal(2020, 1, 14, 20, 0), IST), 1.0);
        // March equinox 2020-03-20 03:50 UT: tropical Sun 0 within 0.02 degree
        Calendar eq = cal(2020, 3, 20, 3, 50);
        assertEquals(0, diff(Planets.Sun(eq, 0) + Planets.Ayanamsa(Planets.JulianDay(eq, 0)), 0), 0.02);
        // full moon 2024-01-25 17:54 UT and new moon (eclipse) 2024-04-08 18:21 UT, within 0.1 degree
        Calendar full = cal(2024, 1, 25, 17, 54), fresh = cal(2024, 4, 8, 18, 21);
        assertEquals(180, Math.abs(diff(Planets.MoonRahuKethu(full, 0)[0], Planets.Sun(full, 0))), 0.1);
        assertEquals(0, diff(Planets.MoonRahuKethu(fresh, 0)[0], Planets.Sun(fresh, 0)), 0.1);
        double[] mrk = Planets.MoonRahuKethu(full, 0);
        assertEquals(180, Planets.Norm(mrk[2] - mrk[1]), 1e-9);
        // Lahiri ayanamsa at J2000 about 23 deg 51 min
        assertEquals(23.857, Planets.Ayanamsa(2451545.0), 0.01);
    }

    @Test
    public void planetsMatchConjunctionsAndOppositions() {
        // Venus transit 2012-06-06 01:29 UT and Mercury transit 2019-11-11 15:20 UT: with the Sun within 0.25 degree
        double[] p = Planets.SiderealPositions(Planets.JdOfDate(2012, 6, 6) + 1.48 / 24);
        assertEquals(0, diff(p[6], p[1]), 0.25);
        p = Planets.SiderealPositions(Planets.JdOfDate(2019, 11, 11) + 15.33 / 24);
        assertEquals(0, diff(p[4], p[1]), 0.25);
        // Mars opposition 2003-08-28 17:56 UT; Jupiter-Saturn conjunction 2020-12-21 about 13:30 UT
        p = Planets.SiderealPositions(Planets.JdOfDate(2003, 8, 28) + 17.93 / 24);
        assertEquals(180, Math.abs(diff(p[3], p[1])), 0.25);
        p = Planets.SiderealPositions(Planets.JdOfDate(2020, 12, 21) + 13.5 / 24);
        assertEquals(0, diff(p[5], p[7]), 0.25);
        // Mercury and Saturn were retrograde on 17 Aug 2024, Mars and Jupiter direct
        Planets pl = new Planets(LAT, LON, IST, cal(2024, 8, 17, 6, 30).getTime(), false);
        assertTrue(pl.Retro[4] && pl.Retro[7] && !pl.Retro[3] && !pl.Retro[5] && pl.Retro[8]);
        // just after sunrise the Lagna is a few degrees past the Sun
        assertEquals(3, diff(pl.PlntPos1[0], pl.PlntPos1[1]), 3);
        assertEquals(4, pl.SVargas[0][0]);
        assertEquals(4, pl.SVargas[0][9]);
    }

    @Test
    public void malayalamCalendarAndSunrise() {
        for (int y = 2023; y <= 2024; y++) {
            structure.MalDateTime m = new Planets(LAT, LON, IST, cal(y, 8, 17, 10, 0).getTime(), false).MalDate;
            assertEquals(y - 824, m.Year);
            assertEquals(1, m.Month);
            assertEquals(1, m.Day);
            m = new Planets(LAT, LON, IST, cal(y, 8, 16, 10, 0).getTime(), false).MalDate;
            assertEquals(y - 825, m.Year);
            assertEquals(12, m.Month);
            assertTrue(m.Day >= 29);
        }
        // Trivandrum sunrise on 15 Dec 2023 is about 06:28 IST (06:20..06:35 accepted)
        Planets pl = new Planets(LAT, LON, IST, cal(2023, 12, 15, 12, 0).getTime(), false);
        int rise = pl.SunRise.get(Calendar.HOUR_OF_DAY) * 60 + pl.SunRise.get(Calendar.MINUTE);
        assertTrue("sunrise " + rise, rise >= 380 && rise <= 395);
        assertEquals(15, pl.SunRise.get(Calendar.DAY_OF_MONTH));
        assertEquals(5, pl.MalDate.Week); // Friday
        // 1 hour after sunset is 2 N 30 V after sunset
        Calendar c = (Calendar) pl.SunSet.clone();
        c.add(Calendar.HOUR_OF_DAY, 1);
        structure.MalDateTime m = new Planets(LAT, LON, IST, c.getTime(), false).MalDate;
        assertTrue(m.AfterSunSet);
        assertEquals(2, m.Nazika);
        assertEquals(30, m.Vinazika, 1);
    }

    @Test
    public void clockTimesStayPutOnThePhonesDaylightSavingDay() {
        java.util.TimeZone phone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
        try {
            // New York sunrise read on a -5:00 clock: 06:18, 06:16, 06:15 on 8, 9, 10 Mar 2025 (DST begins on the 9th)
            int[] sky = {378, 376, 375};
            for (int d = 8; d <= 10; d++) {
                Calendar rise = new Planets(40.7128, -74.006, -5, cal(2025, 3, d, 12, 0).getTime(), false).SunRise;
                assertEquals("8+" + (d - 8), sky[d - 8], rise.get(Calendar.HOUR_OF_DAY) * 60 + rise.get(Calendar.MINUTE), 2);
            }
        } finally {
            java.util.TimeZone.setDefault(phone);
        }
    }

    @Test
    public void malDateRoundTrip() {
        Calendar c = cal(2021, 1, 1, 0, 0);
        for (int i = 0; i < 150; i++) {
            c.add(Calendar.MINUTE, 7 * 24 * 60 + 317);
            Planets p = new Planets(LAT, LON, IST, c.getTime(), false);
            structure.MalDateTime m = p.MalDate;
            Calendar back = p.MalDateToEngDat(m.Year, m.Month - 1, m.Day, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
            structure.MalDateTime m2 = new Planets(LAT, LON, IST, back.getTime(), false).MalDate;
            assertEquals(c.getTime().toString(), m.Year * 10000 + m.Month * 100 + m.Day, m2.Year * 10000 + m2.Month * 100 + m2.Day);
        }
    }

    @Test
    public void tablesAreFilled() {
        Calendar c = cal(2024, 8, 17, 6, 30);
        String[][] pan = Planets.GetPanchanga(Planets.Sun(c, IST), Planets.MoonRahuKethu(c, IST)[0], c, true);
        assertTrue(pan.length >= 6 && pan[0][1].contains("pada"));
        assertEquals("Shukla Dwadashi", pan[1][1]);
        Planets p = new Planets(LAT, LON, IST, c.getTime(), false);
        String[][] day = p.GetAstroDayTable(c.getTime(), "TRIVANDRUM,8:31N,77:0E,+5:30", false);
        assertTrue(day.length >= 11);
        assertEquals("TRIVANDRUM", day[1][1]);
        assertEquals("+5:30", day[2][1]);
        assertEquals("1200 Chingam 1", day[8][1]);
        assertEquals(12, p.GetPositionTable().length);
    }
}
