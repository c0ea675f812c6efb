/*
 * Writes an A5 PDF of tables produced by a RasiTurn object for the date range and location given
 * to the constructor. SaveDocument creates the file under a Prophet folder on external storage,
 * named by the caller. It then adds one captioned table for each flag set in rtOptions, in a fixed
 * order, and ends with a credit paragraph. Each table comes from a string grid that the shared
 * StringArrayToPdfTable helper converts.
 */
package bramevik.prophet.astrology.malayalam.Subscribe;

import android.content.Context;
import android.os.Environment;

import com.lowagie.text.Anchor;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Calendar;

public class PdfExportRasiTurn {

    /**
     * The constructor copies the caller's times into these calendars, so later changes to the
     * caller's Calendar objects do not reach the export.
     */
    Calendar clDateFrom = Calendar.getInstance();
    Calendar clDateTo = Calendar.getInstance();

    /**
     * This default is replaced by the options passed to the constructor.
     */
    structure.rasiTurnOPtions rtOptions = new structure.rasiTurnOPtions();

    double  Latitude;
    double Longitude;
    double TimeZone;

    public PdfExportRasiTurn(structure.rasiTurnOPtions rto, double latitude, double longitude, double timeZone, Calendar clfrom, Calendar clto){
        this.Latitude = latitude;
        this.Longitude = longitude;
        this.TimeZone = timeZone;

        clDateFrom.setTime(clfrom.getTime());
        clDateTo.setTime(clto.getTime());

        rtOptions = rto;
    }

    /**
     * The column count comes from row 0, so an empty grid throws. The caption cell spans all
     * columns and is the table's first row. With headerRows=2, as every call here uses, the
     * caption and the first grid row repeat at the top of each new page.
     */
    private PdfPTable StringArrayToPdfTable(String[][] str2d, String caption, int headerRows, Font font){

        int row = str2d.length;
        int col = str2d[0].length;

        PdfPTable Pdfsttable = new PdfPTable(col);

        PdfPCell pcCaption = new PdfPCell(new Phrase(caption, font));
        pcCaption.setColspan(col);
        Pdfsttable.addCell(pcCaption);

        for (int i=0; i< row; i++) {
            for (int j = 0; j < col; j++) {
                Phrase ph = new Phrase(str2d[i][j], font);
                Pdfsttable.addCell(ph);
            }
        }

        Pdfsttable.setHeaderRows(headerRows);
        return  Pdfsttable;
    }

    /**
     * The output file is Prophet/SavePdfName.pdf on external storage, and an existing file with
     * that name is replaced. A table is added only when its flag is set, so with no flags the file
     * holds just the spacing and the credit paragraph.
     */
    public void SaveDocument(Context oContext, String SavePdfName, float fontSize) throws DocumentException, MalformedURLException, IOException {
        BaseFont pdfFont = General.GetPdfFontFromRaw(oContext);
        Font font = new Font(pdfFont, fontSize);
        // The same range and location are given to the RasiTurn constructor and passed again to
        // each method below.
        RasiTurn ort = new RasiTurn(Latitude,Longitude,TimeZone, clDateFrom, clDateTo);
        Font smallFont = new Font(Font.TIMES_ROMAN, 8);

        General.createDirIfNotExists("Prophet");
        Document document = new Document(PageSize.A5);
        PdfWriter.getInstance(document, new FileOutputStream(Environment.getExternalStorageDirectory() + File.separator + "Prophet" + File.separator + SavePdfName + ".pdf"));
        document.addTitle("Rasi Turn");
        document.addAuthor("Nakshatra Works - www.nakshatra-works.example");
        document.addCreator("Devan Nair");
        document.addSubject("Vedic Horoscope");
        document.addKeywords("Astrology Horoscope");

        Font header_Font = new Font(pdfFont, 15);
        // With two phrases, HeaderFooter places the page number between them. The header therefore
        // shows the label, then the number, then the name and place.
        HeaderFooter header = new HeaderFooter(new Phrase("\u00b1LpdJt\u00b5 .", header_Font), new Phrase(". " +  SavePdfName +  " @ " +  rtOptions.rtPlace, smallFont));
        header.setBorder(Rectangle.BOTTOM);
        header.setAlignment(Element.ALIGN_LEFT);
        document.setHeader(header);
        // The footer uses a single phrase with numbering off, so it shows no page number.
        HeaderFooter footer = new HeaderFooter(new Phrase(rtOptions.LicencedTo +  ". By www.nakshatra-works.example", smallFont), false);
        footer.setBorder(Rectangle.TOP);
        footer.setAlignment(Element.ALIGN_RIGHT);
        document.setFooter(footer);


        document.open();

        if (rtOptions.isLagnam) {
            // This is the only call that receives latitude and longitude; the other bodies get
            // just the time zone.
            String[][] laggnam = ort.RasiTurnLagnam(clDateFrom, clDateTo, Latitude, Longitude, TimeZone, true);
            PdfPTable PdfLagnttable = StringArrayToPdfTable(laggnam, "k\u00de\u00ab", 2, font);
            document.add(PdfLagnttable);
            document.add(new Phrase(Chunk.NEWLINE));
        }

        if (rtOptions.isSun) {
            String[][] Sun = ort.RasiTurnSun(clDateFrom, clDateTo, TimeZone, true);
            PdfPTable PdfSuntable = StringArrayToPdfTable(Sun, "jl\u00a2", 2, font);
            document.add(PdfSuntable);
            document.add(new Phrase(Chunk.NEWLINE));
        }

        if (rtOptions.isMoon) {
            // RasiTurnMoon also serves the isRahu and isKethu sections, where the only difference
            // is the integer argument 1, 2 or 3.
            String[][] Moon = ort.RasiTurnMoon(clDateFrom, clDateTo, TimeZone, 1, true);
            PdfPTable PdfMoontable = StringArrayToPdfTable(Moon, "O\u00b1zu", 2, font);
            document.add(PdfMoontable);
            document.add(new Phrase(Chunk.NEWLINE));
        }

        if (rtOptions.isMars) {
            String[][] Mars = ort.RasiTurnMars(clDateFrom, clDateTo, TimeZone, true);
            PdfPTable PdfMarstable = StringArrayToPdfTable(Mars, "J\u00a4Qu", 2, font);
            document.add(PdfMarstable);
            document.add(new Phrase(Chunk.NEWLINE));
        }

        if (rtOptions.isMercury) {
            String[][] Mercury = ort.RasiTurnMercury(clDateFrom, clDateTo, TimeZone, true);
            PdfPTable PdfMercurytable = StringArrayToPdfTable(Mercury, "f\u00a4bu", 2, font);
            document.add(PdfMercurytable);
            document.add(new Phrase(Chunk.NEWLINE));
        }

        if (rtOptions.isJupiter) {
            String[][] Jupitar = ort.RasiTurnJupitar(clDateFrom, clDateTo, TimeZone, true);
            PdfPTable PdfJupitartable = StringArrayToPdfTable(Jupitar, "L\u00a4j\u00a4", 2, font);
            document.add(PdfJupitartable);
            document.add(new Phrase(Chunk.NEWLINE));
        }

        if (rtOptions.isVenus) {
            String[][] venus = ort.RasiTurnVenus(clDateFrom, clDateTo, TimeZone, true);
            PdfPTable PdfVenustable = StringArrayToPdfTable(venus, "m\u00a4\u00b1Ju", 2, font);
            document.add(PdfVenustable);
            document.add(new Phrase(Chunk.NEWLINE));
        }

        if (rtOptions.isSaturn) {
            String[][] saturn = ort.RasiTurnSaturn(clDateFrom, clDateTo, TimeZone, true);
            PdfPTable PdfSaturntable = StringArrayToPdfTable(saturn, "mc\u00a2", 2, font);
            document.add(PdfSaturntable);
            document.add(new Phrase(Chunk.NEWLINE));
        }

        if (rtOptions.isRahu) {
            String[][] rahu = ort.RasiTurnMoon(clDateFrom, clDateTo, TimeZone, 2, true);
            PdfPTable Pdfrahutable = StringArrayToPdfTable(rahu, "j\u00a1p\u00a4", 2, font);
            document.add(Pdfrahutable);
            document.add(new Phrase(Chunk.NEWLINE));
        }

        if (rtOptions.isKethu) {
            String[][] kethu = ort.RasiTurnMoon(clDateFrom, clDateTo, TimeZone, 3, true);
            PdfPTable Pdfkethutable = StringArrayToPdfTable(kethu, "\u00a9JY\u00a4", 2, font);
            document.add(Pdfkethutable);
            document.add(new Phrase(Chunk.NEWLINE));
        }

        // Three blank lines separate the last table from the credit paragraph.
        document.add(new Phrase(Chunk.NEWLINE));
        document.add(new Phrase(Chunk.NEWLINE));
        document.add(new Phrase(Chunk.NEWLINE));

        // Unlike the match export, this credit is added on every run, whatever flags are set.
        Paragraph par = new Paragraph("Software by :Nakshatra Works, ", smallFont);
        Anchor anchorTarget = new Anchor("www.nakshatra-works.example", smallFont);
        anchorTarget.setReference("http://www.nakshatra-works.example");
        par.add(anchorTarget);
        par.add("\n\n" + rtOptions.LicencedTo);
        par.setAlignment(Paragraph.ALIGN_CENTER);
        document.add(par);

        // Closing the document writes out the last page and ends the file.
        document.close();

    }

}
