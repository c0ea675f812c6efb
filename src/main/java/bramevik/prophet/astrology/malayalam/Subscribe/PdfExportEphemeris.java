/*
 * Turns one report request into a PDF. The constructor parses the place line and time, and
 * SaveDocument builds a single Planets chart from them. SaveDocument then writes the metadata,
 * running header and numbered footer, appends the selected sections in a fixed order, and closes
 * the file. Most sections are string tables passed through AddTable; the rasi option instead draws
 * two chart bitmaps, and the daily prediction option writes plain paragraphs. The Context given to
 * SaveDocument supplies the embedded font, the chart typeface asset and the launcher icon.
 */
package bramevik.prophet.astrology.malayalam.Subscribe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Environment;

import com.lowagie.text.Anchor;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Panchangam PDF for one moment and place: one section for each option that is set, each from
 * the Planets table Ephemeris2's tabs show, written to Prophet/ReportName.pdf on external storage.
 */
public class PdfExportEphemeris {
    structure.EphemerisReportOptions opt;
    Calendar time;
    String place;
    double latitude, longitude, timeZone;

    /** placeLine holds "name,latitude,longitude,zone", e.g. "TRIVANDRUM,8:31N,77:0E,+5:30". */
    public PdfExportEphemeris(structure.EphemerisReportOptions options, String time, String placeLine) {
        // The line must hold at least four comma-separated fields; with fewer, reading tmp[3]
        // throws ArrayIndexOutOfBoundsException. The whole line, coordinates included, is kept in
        // place for the header and the day table.
        opt = options;
        this.time = General.ExtractTime(time);
        place = placeLine;
        String[] tmp = placeLine.split(",");
        latitude = General.LatLonToDouble(tmp[1]);
        longitude = General.LatLonToDouble(tmp[2]);
        timeZone = General.TimeZoneToDouble(tmp[3]);
    }

    /** Title cell over all columns of row 0, then the rows; the first headerCount rows repeat on each page. */
    private void AddTable(Document doc, String[][] inArray, String title, int headerCount, Font font) throws DocumentException {
        // The column count comes from the first row, so every later row must be at least that
        // long; a shorter row throws, and extra cells in a longer row are dropped.
        int n = inArray[0].length;
        PdfPTable table = new PdfPTable(n);
        PdfPCell cell = new PdfPCell(new Phrase(title, font));
        cell.setColspan(n);
        // The title cell is the table's first row, so a headerCount of 1 repeats only the title on
        // a new page, while 2 also repeats inArray[0]; the tables that begin with a column heading
        // row are therefore passed 2.
        table.addCell(cell);
        for (String[] row : inArray)
            for (int j = 0; j < n; j++) table.addCell(new Phrase(row[j], font));
        table.setHeaderRows(headerCount);
        doc.add(table);
        // The blank line keeps the next section from butting against the table.
        doc.add(new Phrase(Chunk.NEWLINE));
    }

    public void SaveDocument(Context ctx, int chartStyle, float fontSize) throws DocumentException, IOException {
        BaseFont pdfFont = General.GetPdfFontFromRaw(ctx);
        Font font = new Font(pdfFont, fontSize);
        Font smallFont = new Font(Font.TIMES_ROMAN, 8);
        Planets planets = new Planets(latitude, longitude, timeZone, time.getTime(), false);
        // Sun and Moon are computed again from the Calendar fields read at timeZone, for the two
        // static tables that take them as arguments.
        double sun = Planets.Sun(time, timeZone), moon = Planets.MoonRahuKethu(time, timeZone)[0];

        General.createDirIfNotExists("Prophet");
        Document doc = new Document(PageSize.A5);
        // getInstance binds the writer to the document and has to come before open.
        PdfWriter.getInstance(doc, new FileOutputStream(Environment.getExternalStorageDirectory() + "/Prophet/" + opt.ReportName + ".pdf"));
        doc.addTitle("Panchangam");
        doc.addAuthor("Acme Astrology - www.acme-astrology.example");
        doc.addCreator("John Example");
        doc.addSubject("Vedic Panchangam");
        doc.addKeywords("Astrology Panchangam");

        // The two-phrase constructor numbers the header as well, placing the page number between
        // the two phrases.
        HeaderFooter header = new HeaderFooter(new Phrase("Panchangam .", new Font(pdfFont, 15)), new Phrase(". " + opt.ReportName + " @ " + place, smallFont));
        header.setBorder(Rectangle.BOTTOM);
        header.setAlignment(Element.ALIGN_LEFT);
        doc.setHeader(header);
        // The true flag numbers the footer, so the page count prints after the blank phrase at the
        // right.
        HeaderFooter footer = new HeaderFooter(new Phrase(" "), true);
        footer.setBorder(Rectangle.TOP);
        footer.setAlignment(Element.ALIGN_RIGHT);
        doc.setFooter(footer);

        // Header and footer are set before open so that the first page carries them too.
        doc.open();
        if (opt.eAstroDay) AddTable(doc, planets.GetAstroDayTable(time.getTime(), place, false), "Day details", 1, font);
        if (opt.eAstroTime) AddTable(doc, Planets.GetPanchanga(sun, moon, time, true), "Astronomical time", 1, font);
        if (opt.ePlntPos) AddTable(doc, planets.GetPositionTable(), "Planet positions", 2, font);
        if (opt.eRasi) {
            // rasi and navamsa charts stacked, as in PdfExportHoro
            Typeface typeFace = Typeface.createFromAsset(ctx.getAssets(), "fonts/PROPHMAL.TTF");
            Bitmap icon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher);
            // Columns 0 and 4 of SVargas are the D1 and D9 signs, so the two charts show the rasi
            // and navamsa placements of the eleven bodies.
            int[] divList = {0, 4};
            String[] divName = {"\u00b1Lpc\u00a2k", "cl\u00a1\u00abmJ\u00ab"};
            PdfPTable charts = new PdfPTable(1);
            for (int i = 0; i < 2; i++) {
                int[] signs = new int[11];
                for (int b = 0; b < 11; b++) signs[b] = planets.SVargas[b][divList[i]];
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 50 does not change the image.
                General.DrawRasiCharts(430, 430, signs, divName[i], typeFace, 28, icon, chartStyle, 100, planets.PlntNameSht)
                        .compress(Bitmap.CompressFormat.PNG, 50, stream);
                Image chart = Image.getInstance(stream.toByteArray());
                // At 46 percent, 430 pixels become about 198 points, which sits inside the
                // 420-point width of an A5 page.
                chart.scalePercent(46);
                PdfPCell cell = new PdfPCell(chart);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBorder(PdfPCell.NO_BORDER);
                charts.addCell(cell);
            }
            doc.add(charts);
            doc.add(new Phrase(Chunk.NEWLINE));
        }
        if (opt.eEphemeris) AddTable(doc, planets.GetPanchangaTableExt(time.getTime(), false), "Panchanga", 2, font);
        if (opt.ePrasanaSpudas) AddTable(doc, planets.GetPrasanaSpudaTable(), "Prasna spudas", 2, font);
        if (opt.eKalahora) AddTable(doc, planets.GetKalaHoraTable(time.getTime()), "Kalahora", 2, font);
        if (opt.eDethDefects) AddTable(doc, Planets.GetDeathDefects(sun, moon, planets.PlntPos1[0], time), "Death defects", 2, font);
        if (opt.eMuhoortha) AddTable(doc, planets.GetMuhoorthaTable(time.getTime()), "Muhoortha", 2, font);
        if (opt.eDailyPrd) {
            // row 0 is the heading
            for (String str : planets.GetDailyPanchangaPred()) doc.add(new Paragraph(str, font));
            doc.add(new Phrase(Chunk.NEWLINE));
        }

        // The closing credit line, with the licence holder's text two lines below it.
        Paragraph last = new Paragraph("Software by :Acme Astrology, ", smallFont);
        Anchor link = new Anchor("www.acme-astrology.example", smallFont);
        link.setReference("http://www.acme-astrology.example");
        last.add(link);
        last.add("\n\n" + opt.LicencedTo);
        last.setAlignment(Element.ALIGN_CENTER);
        doc.add(last);
        // Closing writes the last page and ends the output stream; until then the file is not a
        // complete PDF.
        doc.close();
    }
}
