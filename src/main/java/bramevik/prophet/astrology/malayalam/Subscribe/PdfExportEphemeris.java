package bramevik.prophet.astrology.malayalam.Subscribe;

import android.content.Context;

import com.lowagie.text.DocumentException;

import java.io.IOException;

/**
 * Panchangam PDF. (Placeholder until issue 5 lands.)
 */
public class PdfExportEphemeris {

    public PdfExportEphemeris(structure.EphemerisReportOptions options, String time, String place) {
    }

    public void SaveDocument(Context ctx, int chartStyle, float fontSize) throws DocumentException, IOException {
    }
}
