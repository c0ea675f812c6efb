package bramevik.prophet.astrology.malayalam.Subscribe;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;


import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A horoscope PDF with every section on, read back as text. */
@RunWith(RobolectricTestRunner.class)
public class PdfExportHoroTest {
    @Test
    public void everySectionIsWritten() throws Exception {
        structure.HoroReportOptions o = new structure.HoroReportOptions();
        o.Name = "Horo Test";
        o.LicencedTo = "Tester";
        o.Cover = o.Face = o.Rasi = o.OtherCharts = o.BhavaCharts = o.PlntPos = o.Ephemeris = o.BhavaPos = o.PapaValues
                = o.DasaTable = o.Yogas = o.ShadVarga = o.AshtakaVarga = o.DasaPred = o.BhavPred = o.PancPred = o.BirthStars = true;
        Context ctx = RuntimeEnvironment.getApplication();
        new PdfExportHoro(o, "17 Aug 2024, 06:30 AM", "TRIVANDRUM,8:31N,77:0E,+5:30", ctx.getFilesDir())
                .SaveDocument(ctx, 0, 10f, new structure.PapaExceptions(), true);
        PdfReader reader = new PdfReader(new File(Environment.getExternalStorageDirectory(), "Prophet/Horo Test.pdf").getAbsolutePath());
        PdfTextExtractor extractor = new PdfTextExtractor(reader);
        StringBuilder all = new StringBuilder();
        for (int i = 1; i <= reader.getNumberOfPages(); i++) all.append(extractor.getTextFromPage(i)).append('\n');
        String s = all.toString().replaceAll("\\s+", " ");
        // Moon in Pooradam (Venus) pada 4: the Venus dasa is running at birth, then the Sun's
        for (String want : new String[]{"Venus 15-04-2009 15-04-2029 4y 7m 28d", "Sun dasa: 15-04-2029 to 16-04-2035",
                "Budhaditya yoga: Sun and Mercury are together in Chingam", "Sasa yoga", "Sum 48 49 39 54 56 52 39 337",
                "Gulika Kar Chi Mee Mee Mid Vrs", "11 Midhunam 3:23 Mars, Jupiter",
                "lord Saturn sits in bhava 8", "Star Pooradam: ", "Thithi Shukla Dwadashi", "27. Moolam - Parama Mitra"})
            assertTrue(want, s.contains(want));
    }

    /** True when no dark pixel lies in the rectangle. */
    static boolean blank(Bitmap b, int x0, int y0, int x1, int y1) {
        for (int x = x0; x < x1; x++)
            for (int y = y0; y < y1; y++) if (Color.red(b.getPixel(x, y)) < 128) return false;
        return true;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCrowdedSignKeepsItsNamesInItsBox() {
        Context ctx = RuntimeEnvironment.getApplication();
        int[] signs = {0, 0, 0, 0, 0, 0, 0, 5, 6, 7, 8}; // seven bodies in Medam, the top row's second box
        Bitmap b = General.DrawRasiCharts(400, 400, signs, "Rasi", Typeface.createFromAsset(ctx.getAssets(), "fonts/PROPHMAL.TTF"),
                26, null, 0, 100, new Planets(8.5, 77, 5.5, new java.util.Date(), false).PlntNameSht);
        assertFalse(blank(b, 103, 3, 197, 97)); // the names are in Medam's box
        assertTrue(blank(b, 103, 103, 197, 150)); // and not below it, in the middle above the title
        assertTrue(blank(b, 203, 3, 297, 97)); // nor in the next box
    }
}
