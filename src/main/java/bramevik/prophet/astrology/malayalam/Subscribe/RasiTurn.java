package bramevik.prophet.astrology.malayalam.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Sign changes of the lagna and of each body between two dates: each table is a header row, the
 * sign at the start of the range with that start time, then the sign entered and the local date and
 * time of entry (to the minute), backward entries of a retrograde body included.
 */
public class RasiTurn {

    public RasiTurn(double lat, double lon, double zone, Calendar from, Calendar to) {
        // every table takes its own range, place and zone
    }

    public String[][] RasiTurnLagnam(Calendar from, Calendar to, double lat, double lon, double zone, boolean flag) { return Turns(from, to, zone, 0, 10.0 / 1440, lat, lon); }
    public String[][] RasiTurnSun(Calendar from, Calendar to, double zone, boolean flag) { return Turns(from, to, zone, 1, 1, 0, 0); }
    /** body: 1 Moon, 2 Rahu, 3 Kethu. */
    public String[][] RasiTurnMoon(Calendar from, Calendar to, double zone, int body, boolean flag) { return Turns(from, to, zone, body == 1 ? 2 : body + 6, body == 1 ? 0.25 : 1, 0, 0); }
    public String[][] RasiTurnMars(Calendar from, Calendar to, double zone, boolean flag) { return Turns(from, to, zone, 3, 1, 0, 0); }
    public String[][] RasiTurnMercury(Calendar from, Calendar to, double zone, boolean flag) { return Turns(from, to, zone, 4, 1, 0, 0); }
    public String[][] RasiTurnJupitar(Calendar from, Calendar to, double zone, boolean flag) { return Turns(from, to, zone, 5, 1, 0, 0); }
    public String[][] RasiTurnVenus(Calendar from, Calendar to, double zone, boolean flag) { return Turns(from, to, zone, 6, 1, 0, 0); }
    public String[][] RasiTurnSaturn(Calendar from, Calendar to, double zone, boolean flag) { return Turns(from, to, zone, 7, 1, 0, 0); }

    /** Sign (0 Medam..11 Meenam) of body (index of PlntPos1, 0 the lagna) at jdUT. */
    private static int Sign(int body, double jd, double lat, double lon) {
        return (int) ((body == 0 ? Planets.Ascendant(jd, lat, lon) : Planets.SiderealPositions(jd)[body]) / 30) % 12;
    }

    /** Steps step days through the range and narrows each sign change down to a second. */
    private static String[][] Turns(Calendar from, Calendar to, double zone, int body, double step, double lat, double lon) {
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"Rasi", "Date and time of entry"});
        double t = Planets.JulianDay(from, zone), end = Planets.JulianDay(to, zone);
        int s = Sign(body, t, lat, lon);
        rows.add(new String[]{Planets.RasiNames[s], General.GetDateStringBig(Planets.ToCalendar(t, zone).getTime())});
        while (t < end) {
            double lo = t, hi = Math.min(t + step, end);
            int next = Sign(body, hi, lat, lon);
            if (next != s) {
                while (hi - lo > 1.0 / 86400) {
                    double mid = (lo + hi) / 2;
                    if (Sign(body, mid, lat, lon) == s) lo = mid; else hi = mid;
                }
                rows.add(new String[]{Planets.RasiNames[next], General.GetDateStringBig(Planets.ToCalendar(hi, zone).getTime())});
                s = next;
            }
            t = hi;
        }
        return rows.toArray(new String[0][]);
    }
}
