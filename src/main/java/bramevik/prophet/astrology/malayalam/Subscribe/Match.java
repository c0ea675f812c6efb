package bramevik.prophet.astrology.malayalam.Subscribe;

import java.util.Calendar;

/**
 * Marriage compatibility of a female and a male birth. (Placeholder until issue 6 lands.)
 */
public class Match {
    public String[][] PanF, PanM;
    public double[] MoonF, MoonM;
    public String DasaSanthiResult = "&", EqualDasaResult = "&";

    public Match(double zoneF, Calendar timeF, double zoneM, Calendar timeM) {
        MoonF = Planets.MoonRahuKethu(timeF, zoneF);
        MoonM = Planets.MoonRahuKethu(timeM, zoneM);
        PanF = Planets.GetPanchanga(Planets.Sun(timeF, zoneF), MoonF[0], timeF, true);
        PanM = Planets.GetPanchanga(Planets.Sun(timeM, zoneM), MoonM[0], timeM, true);
    }

    public String[][] GetStarMatchTable(structure.FinalResultStar result) {
        String[][] table = new String[11][3];
        for (String[] row : table) java.util.Arrays.fill(row, "");
        result.StrResult = "";
        return table;
    }

    public String[][] GetPapaValueTable(Planets plntF, Planets plntM, structure.PapaExceptions exceptions, boolean rasiBased) {
        String[][] table = new String[10][8];
        for (String[] row : table) java.util.Arrays.fill(row, "0");
        return table;
    }

    public String[][] GetDasaMatchTable(double moonF, double moonM, int daysF, int daysM, boolean flag) {
        return new String[][]{{"", "", ""}};
    }
}
