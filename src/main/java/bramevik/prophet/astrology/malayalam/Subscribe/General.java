package bramevik.prophet.astrology.malayalam.Subscribe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Static helpers shared by the screens and the PDF exports: place and time strings, the rasi chart
 * bitmap, the PDF font and the output folder.
 */
public class General {

    /** The one pattern every stored or shown time uses, e.g. "01 Jan 1981, 12:00 AM". */
    static final String DATE_PATTERN = "dd MMM yyyy, hh:mm a";

    /** True when the cell (row, col) is listed as an English cell; a null list holds none. */
    public static boolean IsInEngCell(int row, int col, ArrayList<Point> engCells) {
        return engCells != null && engCells.contains(new Point(row, col));
    }

    /** Keeps digits and turns every other character into the last digit of its code. */
    public static String StrigToDigit(String str) {
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) sb.append(Character.isDigit(c) ? c : (char) ('0' + c % 10));
        return sb.toString();
    }

    public static String GetDateStringBig(Date time) {
        return new SimpleDateFormat(DATE_PATTERN).format(time);
    }

    /** Reads a time written by GetDateStringBig; text that does not parse gives the time now. */
    public static Calendar ExtractTime(String time) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat(DATE_PATTERN).parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    /** "" when the place line "name,8:31N,77:0E,+5:30" is fine, otherwise what is wrong. */
    public static String ValidateLatLonTimeZone(String place) {
        String[] f = place == null ? new String[0] : place.split(",");
        if (f.length < 4) return "Place should be name,latitude,longitude,time zone";
        if (!f[1].trim().matches("\\d{1,2}:[0-5]?\\d[NSns]") || Math.abs(LatLonToDouble(f[1])) > 90)
            return "Latitude should be like 8:31N (0 to 90 degrees)";
        if (!f[2].trim().matches("\\d{1,3}:[0-5]?\\d[EWew]") || Math.abs(LatLonToDouble(f[2])) > 180)
            return "Longitude should be like 77:0E (0 to 180 degrees)";
        if (!f[3].trim().matches("[+-](0|[1-9]\\d?):[0-5]\\d") || Math.abs(TimeZoneToDouble(f[3])) > 14)
            return "Time zone should be like +5:30 (-14 to +14 hours)";
        return "";
    }

    /** "8:31N" gives 8.5167; south and west are negative. */
    public static double LatLonToDouble(String latLon) {
        String s = latLon.trim().toUpperCase();
        char dir = s.charAt(s.length() - 1);
        String[] dm = s.substring(0, s.length() - 1).split(":");
        double val = Integer.parseInt(dm[0]) + (dm.length > 1 ? Integer.parseInt(dm[1]) / 60.0 : 0);
        return (dir == 'S' || dir == 'W') ? -val : val;
    }

    /** "+5:30" gives 5.5, "-3:30" gives -3.5. */
    public static double TimeZoneToDouble(String zone) {
        String s = zone.trim();
        boolean negative = s.startsWith("-");
        String[] hm = s.replace("+", "").replace("-", "").split(":");
        double val = Integer.parseInt(hm[0]) + (hm.length > 1 ? Integer.parseInt(hm[1]) / 60.0 : 0);
        return negative ? -val : val;
    }

    /**
     * Millionths of a degree and a zone text such as "GMT+5:30,time" give "8:31N,77:0E,+5:30".
     */
    public static String LatLonIntegerToString(int lat, int lon, String zone) {
        return DegreesToString(lat / 1E6, 'N', 'S') + "," + DegreesToString(lon / 1E6, 'E', 'W') + ","
                + zone.split(",")[0].substring(3);
    }

    private static String DegreesToString(double deg, char plus, char minus) {
        long minutes = Math.round(Math.abs(deg) * 60);
        return (minutes / 60) + ":" + (minutes % 60) + (deg < 0 ? minus : plus);
    }

    /** Whole days from 1 Jan 1970 to the calendar's date, as a count of dates. */
    public static int DateToDays(Calendar cal) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        return (int) Math.floorDiv(utc.getTimeInMillis(), 86400000L);
    }

    /** The registration check: no key scheme is known to this build, so no code is valid. */
    public static boolean isRegCodeValid(Long regCode, String deviceId) {
        return false;
    }

    // ===== papa texts =====
    public static String BuildPapaExceptionsListStr(structure.PapaExceptions exc) {
        String[] names = {"exalted", "debilitated", "in moolatrikona", "in own sign", "aspected by Jupiter", "combust", "retrograde"};
        boolean[] on = {exc.Ucham, exc.Neecham, exc.MoolaTrikona, exc.SwaShethram, exc.JupiterAspect, exc.Mowddyam, exc.Ret};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.length; i++) if (on[i]) sb.append(sb.length() > 0 ? ", " : "").append(names[i]);
        return "Papa exceptions in force (a malefic that is so gives no papa): " + (sb.length() > 0 ? sb : "none") + ".";
    }

    public static String BuildMatchPapaPolicyStr(boolean rasiBased) {
        return BuildPapaPolicyStr(rasiBased) + " The male's total should be equal to or more than the female's: ";
    }

    public static String BuildPapaPolicyStr(boolean rasiBased) {
        return "Papa of Sun, Mars, Saturn and Rahu in houses 1, 2, 4, 7, 8 and 12 from Lagna, Moon and Venus, counted "
                + (rasiBased ? "by sign (rasi)." : "by bhava (house cusps).");
    }
    // ===== end of papa texts =====

    /** The app's font (res/raw) as an embedded iText font. */
    public static BaseFont GetPdfFontFromRaw(Context ctx) throws DocumentException, IOException {
        File fontFile = new File(ctx.getCacheDir(), "prophmal.ttf");
        if (!fontFile.exists()) {
            InputStream in = ctx.getResources().openRawResource(R.raw.prophmal);
            OutputStream out = new FileOutputStream(fontFile);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            out.close();
            in.close();
        }
        return BaseFont.createFont(fontFile.getAbsolutePath(), BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
    }

    /** Makes the folder under external storage; true when it exists afterwards. */
    public static boolean createDirIfNotExists(String path) {
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        return dir.exists() || dir.mkdirs();
    }

    /** The names joined a space apart, a new line where the next name would pass width. */
    private static List<String> NameLines(List<String> names, Paint paint, float width) {
        List<String> lines = new ArrayList<>();
        for (String n : names) {
            int last = lines.size() - 1;
            if (last >= 0 && paint.measureText(lines.get(last) + " " + n) <= width) lines.set(last, lines.get(last) + " " + n);
            else lines.add(n);
        }
        return lines;
    }

    /** Column and row of each sign's box in the South-Indian chart, from Medam (0) on. */
    private static final int[][] BOX = {{1, 0}, {2, 0}, {3, 0}, {3, 1}, {3, 2}, {3, 3},
            {2, 3}, {1, 3}, {0, 3}, {0, 2}, {0, 1}, {0, 0}};

    /**
     * The South-Indian chart: 12 boxes round a middle that holds the title and the icon (at
     * iconAlpha percent opacity); each body's short name stands in its sign's box.
     */
    public static Bitmap DrawRasiCharts(int width, int height, int[] signs, String title, Typeface font,
                                        float textSize, Bitmap icon, int chartType, int iconAlpha, String[] names) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        float bw = width / 4f, bh = height / 4f;
        Paint line = new Paint();
        line.setColor(Color.BLACK);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(2);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.BLACK);
        text.setTypeface(font);
        text.setTextSize(textSize);
        for (int sign = 0; sign < 12; sign++) {
            float x = BOX[sign][0] * bw, y = BOX[sign][1] * bh;
            canvas.drawRect(x, y, x + bw, y + bh, line);
            List<String> here = new ArrayList<>();
            for (int body = 0; body < signs.length; body++) if (signs[body] == sign) here.add(names[body]);
            // as many names to a line as the box is wide; a smaller size while the lines run past its foot
            List<String> lines = NameLines(here, text, bw - 8);
            while (lines.size() * text.getTextSize() > bh - 4 && text.getTextSize() > 4) {
                text.setTextSize(text.getTextSize() * 0.9f);
                lines = NameLines(here, text, bw - 8);
            }
            float ty = y + text.getTextSize();
            for (String l : lines) {
                canvas.drawText(l, x + 4, ty, text);
                ty += text.getTextSize();
            }
            text.setTextSize(textSize);
        }
        if (icon != null) {
            Paint fade = new Paint();
            fade.setAlpha(iconAlpha * 255 / 100);
            int side = (int) (bw / 2);
            canvas.drawBitmap(icon, null, new Rect((int) (2 * bw - side / 2), (int) (2.5 * bh),
                    (int) (2 * bw + side / 2), (int) (2.5 * bh) + side), fade);
        }
        text.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(title, 2 * bw, 1.75f * bh + textSize / 2, text);
        return bmp;
    }
}
