package bramevik.prophet.astrology.malayalam.Subscribe;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

/** The horoscope tables' rules on positions set by hand (the engine core is checked in PlanetsTest). */
public class HoroscopeTablesTest {
    static Planets chart() {
        return new Planets(8.5167, 77.0, 5.5, PlanetsTest.cal(2024, 8, 17, 6, 30).getTime(), true);
    }

    @Test
    public void dasaBalanceComesFromTheMoonsStar() {
        Planets p = chart();
        p.PlntPos1[2] = 0; // very start of Ashwini: the whole Kethu dasa
        String[][] t = p.GetDasaTable();
        assertEquals(10, t.length);
        assertArrayEquals(new String[]{"Kethu", "7y 0m 0d"}, new String[]{t[1][0], t[1][3]});
        assertEquals("Venus", t[2][0]);
        assertEquals("27y 0m 0d", t[2][3]);
        assertEquals("Mercury", t[9][0]);
        assertEquals(t[1][2], t[2][1]);
        p.PlntPos1[2] = 180 / 27.0 + 360 / 27.0 * 9; // middle of Makam, also ruled by Kethu: half of it left
        t = p.GetDasaTable();
        assertEquals("3y 6m 0d", t[1][3]);
        assertEquals("116y 6m 0d", t[9][3]);
        String[] pred = p.GetDasaTableWithPrediction();
        assertEquals(18, pred.length);
        assertTrue(pred[0].startsWith("Kethu dasa: ") && pred[1].startsWith("Kethu:"));
    }

    @Test
    public void yogasHoldOnlyWhenTheirRuleDoes() {
        Planets p = chart();
        double[] pos = {5, 200, 10, 70, 250, 100, 150, 300, 60, 240, 0};
        System.arraycopy(pos, 0, p.PlntPos1, 0, 11);
        // Moon in Medam, Jupiter exalted in Karkkidakam: 4th from the Moon and 4th from the Medam Lagna
        String all = String.join("\n", p.GetYogaTable());
        assertTrue(all, all.contains("Gajakesari yoga: Jupiter is in house 4 from the Moon"));
        assertTrue(all, all.contains("Hamsa yoga (Pancha Mahapurusha): Jupiter is exalted in Karkkidakam, house 4"));
        assertTrue(all, all.contains("Kemadruma")); // Idavam and Meenam hold no planet
        assertFalse(all, all.contains("Budhaditya") || all.contains("Chandra-Mangala") || all.contains("Ruchaka"));
        // Mars joins the Moon (own sign, kendra), Mercury the Sun, Jupiter 5th, Venus 12th from the Moon
        p.PlntPos1[3] = 15; p.PlntPos1[4] = 205; p.PlntPos1[5] = 130; p.PlntPos1[6] = 340;
        all = String.join("\n", p.GetYogaTable());
        assertTrue(all, all.contains("Budhaditya") && all.contains("Chandra-Mangala") && all.contains("Ruchaka"));
        assertFalse(all, all.contains("Gajakesari") || all.contains("Hamsa") || all.contains("Kemadruma"));
        p.PlntPos1[3] = 190; p.PlntPos1[6] = 160; p.PlntPos1[7] = 100;
        p.PlntPos1[4] = 35; // Mercury 2nd from the Moon breaks Kemadruma; nothing else holds
        assertEquals(0, p.GetYogaTable().length);
    }

    @Test
    public void ashtakavargaTotals337AndShadvargaReadsSVargas() {
        Planets p = chart();
        String[][] a = p.GetAhtakaTable();
        int[] sums = {48, 49, 39, 54, 56, 52, 39};
        for (int i = 0; i < 7; i++) assertEquals(String.valueOf(sums[i]), a[13][i + 1]);
        assertEquals("337", a[13][8]);
        p.SVargas[1] = Planets.Vargas(100); // Sun at Karkkidakam 10 degrees
        assertArrayEquals(new String[]{"Sun", "Kar", "Kar", "Vrs", "Thu", "Vrs", "Kan"}, p.GetShadVargaTable()[2]);
    }

    @Test
    public void bhavasStarsAndReadings() {
        Planets p = chart();
        p.PlntPos1[0] = 125; p.PlntPos1[1] = 100; p.PlntPos1[2] = 139; // Sun 25 degrees back: bhava 12
        String[][] b = p.GetBhavaTable(true);
        assertArrayEquals(new String[]{"1", "Chingam", "5:00"}, Arrays.copyOf(b[1], 3));
        assertTrue(b[1][3].startsWith("Moon") && b[12][3].startsWith("Sun"));
        assertEquals("Bhava 1 (self, body, health and temperament): Chingam, lord Sun sits in bhava 12, which brings delays to these matters.", p.PradictionTable()[0]);
        String[] stars = p.GetStarList(); // Moon 139: Pooram
        assertEquals("1. Pooram - Janma", stars[0]);
        assertEquals("10. Pooradam - Janma", stars[9]);
        assertEquals("27. Makam - Parama Mitra", stars[26]);
    }
}
