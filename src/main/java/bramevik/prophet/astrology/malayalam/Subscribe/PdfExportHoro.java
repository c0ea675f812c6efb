/*
 * Builds a horoscope PDF on A5 pages with the iText (com.lowagie) API from birth details supplied
 * as strings. The constructor parses the birth time and a comma-separated location into fields.
 * SaveDocument then creates the Planets calculator, opens the document and writes each section
 * whose flag is set in the report options, always in the same fixed order. The private helpers
 * read the shared planets field, so they work only after SaveDocument has assigned it. Charts are
 * drawn as Android bitmaps, compressed to byte arrays and embedded as iText images inside
 * borderless table cells.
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
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Calendar;

/**
 * Holds one person's birth data and report choices between construction and a call to
 * SaveDocument.
 */
public class PdfExportHoro {
    /**
     * Replaced in the constructor by the value General.ExtractTime parses from the Time string;
     * the date sections and the planet calculations all read this value.
     */
    Calendar birth = Calendar.getInstance();
    /**
     * Report flags (Cover, Face, Rasi and so on) decide which sections SaveDocument writes; Name
     * also names the output file and appears in the header.
     */
    structure.HoroReportOptions horoOpt = new structure.HoroReportOptions();
    /**
     * Kept whole because GetAstroDayTable takes the full location string, not the parsed numbers.
     */
    String Place;
    /**
     * Parsed from fields 1, 2 and 3 of the comma-separated location; Planets takes all three, and
     * Sun and MoonRahuKethu take timeZone.
     */
    private double latitude, longitude, timeZone;
    File fileDir;

    /**
     * The location must have at least four comma-separated fields, or reading tmp[3] throws
     * ArrayIndexOutOfBoundsException; field 0 is not parsed here.
     */
    public PdfExportHoro(structure.HoroReportOptions repOpt, String Time, String Location, File dir) {
        horoOpt = repOpt;
        birth = General.ExtractTime(Time);
        Place = Location;
        String[] tmp = Location.split("\\,");
        latitude = General.LatLonToDouble(tmp[1]);
        longitude = General.LatLonToDouble(tmp[2]);
        timeZone = General.TimeZoneToDouble(tmp[3]);
        fileDir = dir;
    }

    /**
     * Stays null until SaveDocument builds it, so GetPdfTabelFace and GetSvarga throw
     * NullPointerException if they run first.
     */
    private Planets planets = null;

    /**
     * Removes the border so that table rows built from these cells print as plain aligned text.
     */
    private PdfPCell CreateNewCell(String content, Font font) {
        PdfPCell tmpCell = new PdfPCell(new Phrase(content, font));
        tmpCell.setBorder(PdfPCell.NO_BORDER);
        return tmpCell;
    }

    /**
     * Builds a two-column label/value table for the face page: 4 rows from the day table, 5 more
     * day rows, then 6 panchanga rows, 15 rows in all.
     */
    private PdfPTable GetPdfTabelFace(Font font) {
        // Times Roman at size 10 is used for the name and most values in the first four rows,
        // while the font passed in is used for labels and for the later rows.
        Font GreenFont = new Font(Font.TIMES_ROMAN, 10);
        PdfPTable FaceTable = new PdfPTable(2);
        // The first row pairs a label in the passed font with the person's name from the options.
        FaceTable.addCell(CreateNewCell("\u00a9dj\u00ae", font));
        FaceTable.addCell(CreateNewCell(horoOpt.Name, GreenFont));

        // The table must have at least 9 rows of at least 2 entries, because rows 0 to 8 are read
        // below.
        String[][] DayInfo = planets.GetAstroDayTable(birth.getTime(), Place, true);

        FaceTable.addCell(CreateNewCell(DayInfo[0][0], font));
        FaceTable.addCell(CreateNewCell(DayInfo[0][1], GreenFont));
        FaceTable.addCell(CreateNewCell(DayInfo[1][0], font));
        FaceTable.addCell(CreateNewCell(DayInfo[1][1], GreenFont));
        // Unlike the other early rows, both cells of row 2 use Times Roman.
        FaceTable.addCell(CreateNewCell(DayInfo[2][0], GreenFont));
        FaceTable.addCell(CreateNewCell(DayInfo[2][1], GreenFont));
        FaceTable.addCell(CreateNewCell(DayInfo[3][0], font));
        FaceTable.addCell(CreateNewCell(DayInfo[3][1], GreenFont));

        // Rows 4 to 8, five rows, print both cells in the passed font.
        for (int i = 4; i < 9; i++) {
            FaceTable.addCell(CreateNewCell(DayInfo[i][0], font));
            FaceTable.addCell(CreateNewCell(DayInfo[i][1], font));
        }

        // The Sun longitude and the Moon value from MoonRahuKethu (element 0) feed GetPanchanga.
        double sunPos = Planets.Sun(birth, timeZone);
        double[] MoonRahuKethu = Planets.MoonRahuKethu(birth, timeZone);
        double MoonPos = MoonRahuKethu[0];

        String[][] Panchanga = Planets.GetPanchanga(sunPos, MoonPos, birth, true);
        // GetPanchanga must return at least 6 rows of 2 entries; 2 cells per row keep the
        // two-column table complete.
        for (int i = 0; i < 6; i++) {
            FaceTable.addCell(CreateNewCell(Panchanga[i][0], font));
            FaceTable.addCell(CreateNewCell(Panchanga[i][1], font));
        }

        return FaceTable;
    }

    /**
     * Copies column svarga from the first 11 rows of planets.SVargas, giving one entry per row for
     * the chart drawer; for example, GetSvarga(4) returns SVargas[0][4] to SVargas[10][4].
     */
    private int[] GetSvarga(int svarga) {
        int[] retVal = new int[11];
        for (int i = 0; i < 11; i++) retVal[i] = planets.SVargas[i][svarga];
        return retVal;
    }

    /**
     * The column count comes from the first row, so an empty array throws at inArray[0], and any
     * row shorter than that throws during the copy loop.
     */
    private PdfPTable StringArrayToPdfTable(String[][] inArray, String Title, int headerCount, Font font) {
        int m = inArray.length;
        int n = inArray[0].length;
        PdfPTable pdftable = new PdfPTable(n);
        // The title cell spans all n columns, so it fills exactly one table row before the data.
        PdfPCell tmpCell = new PdfPCell(new Phrase(Title, font));
        tmpCell.setColspan(n);
        pdftable.addCell(tmpCell);

        for (int i = 0; i < m; i++) {
            for (int j = 0; j < n; j++) {
                // Cells are added row by row; iText wraps to a new row after every n cells.
                pdftable.addCell(new Phrase(inArray[i][j], font));
            }
        }
        // Header rows count from the top and include the title row; with headerCount 2, the title
        // and the first data row repeat at the top of each page the table continues onto.
        pdftable.setHeaderRows(headerCount);
        return pdftable;
    }

    /**
     * Writes the PDF in one pass: it sets up resources, metadata, header and footer, opens the
     * document, adds the enabled sections in a fixed order, then closes it, which finishes the
     * file.
     */
    public void SaveDocument(Context ctx, int ChartType, float fontSize,
                             structure.PapaExceptions papaExc, boolean papaPolicy) throws DocumentException, MalformedURLException, IOException {

        // The font from General.GetPdfFontFromRaw is used for the section titles and tables;
        // smallFont and the Times Roman fonts are used for the Latin text.
        BaseFont pdfFont = General.GetPdfFontFromRaw(ctx);
        Font font = new Font(pdfFont, fontSize);
        Font smallFont = new Font(Font.TIMES_ROMAN, 8);
        // This typeface and the launcher icon are passed to every DrawRasiCharts call below.
        Typeface typeFace = Typeface.createFromAsset(ctx.getAssets(), "fonts/PROPHMAL.TTF");
        final Bitmap icon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher);
        // Must come before any section that reads planets, including GetPdfTabelFace and
        // GetSvarga.
        planets = new Planets(latitude, longitude, timeZone, birth.getTime(), true);
        General.createDirIfNotExists("Prophet");

        Document pdfDocument = new Document(PageSize.A5);
        // The file goes under the Prophet folder on external storage with the options' Name as its
        // file name, so a later export with the same name overwrites it.
        PdfWriter.getInstance(pdfDocument, new FileOutputStream(Environment.getExternalStorageDirectory() + "/Prophet/" + horoOpt.Name + ".pdf"));
        pdfDocument.addTitle("Horoscope");
        pdfDocument.addAuthor("Acme Astrology - www.acme-astrology.example");
        pdfDocument.addCreator("John Example");
        pdfDocument.addSubject("Vedic Horoscope");
        pdfDocument.addKeywords("Astrology Horoscope");

        // This two-phrase constructor numbers pages, so the header prints the title, the page
        // number, then the name.
        HeaderFooter header = new HeaderFooter(new Phrase("Q\u00a1YJ\u00ab .", new Font(pdfFont, 15)), new Phrase(". " + horoOpt.Name));
        header.setBorder(Rectangle.BOTTOM);
        header.setAlignment(Element.ALIGN_LEFT);
        // The header and footer are set before open() so that the first page gets them too.
        pdfDocument.setHeader(header);
        // The numbered footer prints the page number after a blank phrase, aligned right above a
        // top rule.
        HeaderFooter footer = new HeaderFooter(new Phrase(" "), true);
        footer.setBorder(Rectangle.TOP);
        footer.setAlignment(Element.ALIGN_RIGHT);
        pdfDocument.setFooter(footer);

        // Metadata, header and footer must be set before this call; content can be added only
        // after it.
        pdfDocument.open();

        // ---------- Start of cover section -----------//
        if (horoOpt.Cover) {
            pdfDocument.add(new Phrase(Chunk.NEWLINE));
            pdfDocument.add(new Phrase(Chunk.NEWLINE));

            Paragraph titleProph = new Paragraph("Q\u00a1YJ\u00ab", new Font(pdfFont, 24));
            titleProph.setAlignment(Element.ALIGN_CENTER);
            pdfDocument.add(titleProph);

            Paragraph titleName = new Paragraph(horoOpt.Name, new Font(Font.TIMES_ROMAN, 18));
            titleName.setAlignment(Element.ALIGN_CENTER);
            pdfDocument.add(titleName);

            pdfDocument.add(new Phrase(Chunk.NEWLINE));

            Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.star);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The image is stored as JPEG at quality 50 to keep the embedded image small, then
            // scaled to half size.
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            Image coverImage = Image.getInstance(stream.toByteArray());
            coverImage.scalePercent(50f);
            coverImage.setAlignment(Image.MIDDLE);
            pdfDocument.add(coverImage);
            pdfDocument.add(new Phrase(Chunk.NEWLINE));
            pdfDocument.add(new Phrase(Chunk.NEWLINE));
            pdfDocument.add(new Phrase(Chunk.NEWLINE));

            Paragraph prgCver = new Paragraph("Software by :Acme Astrology, ", smallFont);
            Anchor ancCver = new Anchor("www.acme-astrology.example", smallFont);
            ancCver.setReference("http://www.acme-astrology.example");
            prgCver.add(ancCver);
            prgCver.add("\n\n" + horoOpt.LicencedTo);
            prgCver.setAlignment(Element.ALIGN_CENTER);
            pdfDocument.add(prgCver);

            // NEXTPAGE forces a page break, so the following section always starts on a fresh page
            // after the cover.
            pdfDocument.add(new Phrase(Chunk.NEXTPAGE));
        }
        // ---------- end of cover section -----------//

        // ---------- Start of horoscope face -----------//
        if (horoOpt.Face) {
            pdfDocument.add(new Phrase(Chunk.NEWLINE));
            pdfDocument.add(new Phrase(Chunk.NEWLINE));
            pdfDocument.add(GetPdfTabelFace(font));
            pdfDocument.add(new Phrase(Chunk.NEWLINE));
        }
        // ---------- end of horoscope face -----------//

        // ---------- Start of basic rasi charts -----------//
        if (horoOpt.Rasi) {
            // Columns 0 and 4 of SVargas are drawn as two charts stacked in a one-column table,
            // each paired with the name at the same index.
            int[] DivList = {0, 4};
            String[] DivName = {"±Lpc¢k", "cl¡«mJ«"};
            PdfPTable tmpTable = new PdfPTable(1);
            for (int i = 0; i < 2; i++) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                int imgChartWidth = 430;
                int imgChartHeight = 430;
                float textSize = 28;
                Bitmap tmpBit = General.DrawRasiCharts(imgChartWidth, imgChartHeight, GetSvarga(DivList[i]), DivName[i], typeFace, textSize, icon, ChartType, 100, planets.PlntNameSht);
                tmpBit.compress(Bitmap.CompressFormat.PNG, 50, stream);

                Image chartImage = Image.getInstance(stream.toByteArray());
                chartImage.setSpacingAfter(32f);
                // At 46% a 430-pixel bitmap becomes about 198 points wide, so one chart fits
                // across an A5 page (about 420 points).
                chartImage.scalePercent(46);
                PdfPCell imageCell = new PdfPCell(chartImage);
                imageCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                imageCell.setBorder(PdfPCell.NO_BORDER);
                tmpTable.addCell(imageCell);
            }

            pdfDocument.add(tmpTable);
            // This changes the shared smallFont object. Anything added later with it uses size 9,
            // while the cover text already added keeps size 8.
            smallFont.setSize(9);
            // This credit paragraph, in the resized font, follows the two charts.
            Paragraph prgPage = new Paragraph("Software by :Acme Astrology, ", smallFont);
            Anchor ancPage = new Anchor("www.acme-astrology.example", smallFont);
            ancPage.setReference("http://www.acme-astrology.example");
            prgPage.add(ancPage);
            prgPage.add("\n" + horoOpt.LicencedTo);
            prgPage.setAlignment(Element.ALIGN_CENTER);
            pdfDocument.add(prgPage);
        }
        // ---------- end of basic ragi charts -----------//

        // ---------- Start of nav navamsa charts -----------//
        if (horoOpt.OtherCharts) {
            int imgChartWidth = 400;
            int imgChartHeight = 400;
            float textSize = 26;

            // Each of the five loop iterations pairs DivList[i] with DivName[i] and draws that
            // SVargas column.
            int[] DivList = {2, 3, 5, 6, 7, 9, 10, 11};
            String[] DivName = {"©±a´¡X«", "od\u00aeY\u00abm\u00ab", "am¡«m«", "a§¡am¡«m«", "©n¡Vm¡«m«"};
            PdfPTable tmpTable = new PdfPTable(2);

            for (int i = 0; i < 5; i++) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                Bitmap tmpBit = General.DrawRasiCharts(imgChartWidth, imgChartHeight, GetSvarga(DivList[i]), DivName[i], typeFace, textSize, icon, ChartType, 100, planets.PlntNameSht);
                tmpBit.compress(Bitmap.CompressFormat.PNG, 50, stream);
                Image chartImage = Image.getInstance(stream.toByteArray());
                chartImage.setSpacingAfter(32f);
                // At 35% a 400-pixel chart is 140 points wide, so two fit side by side in the
                // two-column table.
                chartImage.scalePercent(35);

                PdfPCell imageCell = new PdfPCell(chartImage);
                imageCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                imageCell.setBorder(PdfPCell.NO_BORDER);
                // Five cells in two columns would leave the third row with one cell; iText renders
                // only complete rows, so spanning two columns keeps the fifth chart.
                if (i == 4) imageCell.setColspan(2);           // For last chart i need to set colspan to 2

                tmpTable.addCell(imageCell);
            }
            pdfDocument.add(tmpTable);
        }
        // ---------- end of nav navamsa charts -----------//

        // ---------- Start of bhava charts -----------//
        if (horoOpt.BhavaCharts) {
            int[] DivList = {9, 10, 11};
            String[] DivName = {"k\u00DEg¡l«", "O±zg¡l«", "m¤±Jg¡l«"};
            PdfPTable tmpTable = new PdfPTable(1);
            for (int i = 0; i < 3; i++) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // These use the same chart size and text size as the previous section, scaled at
                // 36% (about 144 points) and stacked one per row.
                Bitmap tmpBit = General.DrawRasiCharts(400, 400, GetSvarga(DivList[i]), DivName[i], typeFace, 26, icon, ChartType, 100, planets.PlntNameSht);
                tmpBit.compress(Bitmap.CompressFormat.PNG, 50, stream);
                Image chartImage = Image.getInstance(stream.toByteArray());
                chartImage.setSpacingAfter(32f);
                chartImage.scalePercent(36);
                PdfPCell imageCell = new PdfPCell(chartImage);
                imageCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                imageCell.setBorder(PdfPCell.NO_BORDER);
                tmpTable.addCell(imageCell);
            }

            pdfDocument.add(tmpTable);
            pdfDocument.add(new Phrase(Chunk.NEWLINE));
        }
        // ---------- end of bhava charts -----------//

        // ---------- Start of planet positions -----------//
        if (horoOpt.PlntPos) {
            // Each table section below calls a Planets method for a string grid and adds it
            // through StringArrayToPdfTable with two header rows.
            String[][] infoStr = planets.GetPositionTable();
            pdfDocument.add(StringArrayToPdfTable(infoStr, "\u00b1Lpo\u00aee\u00a4T\u00ab", 2, font));
            pdfDocument.add(new Phrase(Chunk.NEWLINE));
        }
        // ---------- end of planet positions -----------//

        // ---------- Start of ephemeris positions -----------//
        if (horoOpt.Ephemeris) {
            String[][] PanchInfoStr = planets.GetPanchangaTableExt(birth.getTime(), true);
            pdfDocument.add(StringArrayToPdfTable(PanchInfoStr, "d\u00d5\u00a1\u00abL\u00ab", 2, font));
            pdfDocument.add(new Phrase(Chunk.NEWLINE));
        }
        // ---------- end of ephemeris positions -----------//

        // ---------- Start of planet positions from bhavas -----------//
        if (horoOpt.BhavaPos) {
            String[][] infoStr = planets.GetBhavaTable(true);
            pdfDocument.add(StringArrayToPdfTable(infoStr, "g\u00a1lo\u00aee\u00a4T\u00ab", 2, font));
            pdfDocument.add(new Phrase(Chunk.NEWLINE));
        }
        // ---------- end of planet positions from bhavas -----------//

        // ---------- start of papa kartari values -----------//
        if (horoOpt.PapaValues) {
            String[][] infoStr = planets.GetPapaValueTable(papaExc, papaPolicy);

            // The table title comes from General.BuildPapaPolicyStr, so it reflects the papaPolicy
            // flag that was also used to compute the values.
            pdfDocument.add(StringArrayToPdfTable(infoStr, General.BuildPapaPolicyStr(papaPolicy), 2, font));
            pdfDocument.add(new Phrase(Chunk.NEWLINE));

            // After the table come the Kuja remark text and then the list built from the same
            // papaExc exceptions.
            structure.KujaPapaResult KujaPapaVal = planets.GetKujaPapaAnalysis(true);
            Paragraph tmpPrg = new Paragraph(KujaPapaVal.KujaPapaRemark, font);
            pdfDocument.add(tmpPrg);
            pdfDocument.add(new Phrase(Chunk.NEWLINE));
            tmpPrg = new Paragraph(General.BuildPapaExceptionsListStr(papaExc), font);
            pdfDocument.add(tmpPrg);
            pdfDocument.add(new Phrase(Chunk.NEWLINE));
        }
        // ---------- end of papa kartari values -----------//

        // ---------- Start of dasa table -----------//
        if (horoOpt.DasaTable) {
            String[][] dasaTable = planets.GetDasaTable();
            pdfDocument.add(StringArrayToPdfTable(dasaTable, "ami\u00a4\u00ab Adp\u00a1jl\u00a4\u00ab", 2, font));
            pdfDocument.add(new Phrase(Chunk.NEWLINE));
        }
        // ---------- end of dasa table -----------//

        // ---------- Start of yogas -----------//
        if (horoOpt.Yogas) {
            String[] yogaTable = planets.GetYogaTable();
            pdfDocument.add(new Paragraph("\u00b1Lp\u00a9i\u00a1L\u00b9w", font));
            // Every yoga line is followed by its own blank line, unlike the prediction sections,
            // which add just one blank line at the end.
            for (String strVal : yogaTable) {
                pdfDocument.add(new Paragraph(strVal, font));
                pdfDocument.add(new Phrase(Chunk.NEWLINE));
            }
            pdfDocument.add(new Phrase(Chunk.NEWLINE));
        }
        // ---------- end of yogas -----------//

        // ---------- Start of shad varga table -----------//
        if (horoOpt.ShadVarga) {
            String[][] ShadVargaTable = planets.GetShadVargaTable();
            pdfDocument.add(StringArrayToPdfTable(ShadVargaTable, "nV\u00aeltL\u00ea\u00ab", 2, font));
            pdfDocument.add(new Phrase(Chunk.NEWLINE));
        }
        // ---------- end of shad varga table -----------//

        // ---------- Start of Ashtak varga table -----------//
        if (horoOpt.AshtakaVarga) {
            String[][] AshtakaTable = planets.GetAhtakaTable();
            pdfDocument.add(StringArrayToPdfTable(AshtakaTable, "An\u00aeTJltL\u00ea\u00ab", 2, font));
            pdfDocument.add(new Phrase(Chunk.NEWLINE));
        }
        // ---------- end of Ashtak varga table -----------//

        // ---------- Start of dasa prediction -----------//
        if (horoOpt.DasaPred) {
            String[] TableStr = planets.GetDasaTableWithPrediction();
            pdfDocument.add(new Paragraph("am\u00a1dp\u00a1j ek\u00b9w", font));
            for (String str : TableStr) {
                pdfDocument.add(new Paragraph(str, font));
            }
            pdfDocument.add(new Phrase(Chunk.NEWLINE));
        }
        // ---------- end of dasa prediction -----------//

        // ---------- Start of bhava prediction -----------//
        if (horoOpt.BhavPred) {
            String[] TableStr = planets.PradictionTable();
            pdfDocument.add(new Paragraph("o\u00a1h\u00a1c\u00ac ek\u00b9w", font));
            for (String str : TableStr) {
                pdfDocument.add(new Paragraph(str, font));
            }
            pdfDocument.add(new Phrase(Chunk.NEWLINE));
        }
        // ---------- end of bhava prediction -----------//

        // ---------- Start of pancha prediction -----------//
        if (horoOpt.PancPred) {
            String[] TableStr = planets.PradictionTable2();
            // The heading here is a single space, which keeps a line of spacing before the
            // predictions without a title.
            pdfDocument.add(new Paragraph(" ", font));
            for (String str : TableStr) {
                pdfDocument.add(new Paragraph(str, font));
            }
            pdfDocument.add(new Phrase(Chunk.NEWLINE));
        }
        // ---------- end of pancha prediction -----------//

        // ---------- Start of birth startlist -----------//
        if (horoOpt.BirthStars) {
            // Star list lines are added without a heading paragraph.
            String[] TableStr = planets.GetStarList();
            for (String str : TableStr) {
                pdfDocument.add(new Paragraph(str, font));
            }
            pdfDocument.add(new Phrase(Chunk.NEWLINE));
        }
        // ---------- end of birth startlist -----------//

        // close the document
        pdfDocument.close();
    }
}
