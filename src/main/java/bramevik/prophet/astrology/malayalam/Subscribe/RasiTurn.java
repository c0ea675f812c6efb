package bramevik.prophet.astrology.malayalam.Subscribe;

import java.util.Calendar;

/**
 * Sign changes of the lagna and of each body between two dates. (Placeholder until issue 9 lands.)
 */
public class RasiTurn {

    public RasiTurn(double lat, double lon, double zone, Calendar from, Calendar to) {
    }

    public String[][] RasiTurnLagnam(Calendar from, Calendar to, double lat, double lon, double zone, boolean flag) { return new String[][]{{"", ""}}; }
    public String[][] RasiTurnSun(Calendar from, Calendar to, double zone, boolean flag) { return new String[][]{{"", ""}}; }
    public String[][] RasiTurnMoon(Calendar from, Calendar to, double zone, int body, boolean flag) { return new String[][]{{"", ""}}; }
    public String[][] RasiTurnMars(Calendar from, Calendar to, double zone, boolean flag) { return new String[][]{{"", ""}}; }
    public String[][] RasiTurnMercury(Calendar from, Calendar to, double zone, boolean flag) { return new String[][]{{"", ""}}; }
    public String[][] RasiTurnJupitar(Calendar from, Calendar to, double zone, boolean flag) { return new String[][]{{"", ""}}; }
    public String[][] RasiTurnVenus(Calendar from, Calendar to, double zone, boolean flag) { return new String[][]{{"", ""}}; }
    public String[][] RasiTurnSaturn(Calendar from, Calendar to, double zone, boolean flag) { return new String[][]{{"", ""}}; }
}
