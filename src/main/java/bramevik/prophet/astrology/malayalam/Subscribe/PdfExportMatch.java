/*
 * Builds a PDF report that compares two birth records. The constructor turns each date string into
 * a Calendar and each place string into latitude, longitude and time zone. SaveDocument then
 * computes a Planets object for each person and one Match object for the pair, and writes an A4
 * file under a Prophet folder on external storage. It adds up to five sections, each gated by a
 * flag in MatchOptions: a details table with chart images, a star table, a papa table with
 * remarks, a dasa table, and a summary of five checks. PlntF and PlntM are set only inside
 * SaveDocument, so the chart helpers work only after it has started.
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

public class PdfExportMatch {

    /**
     * Both calendars and MatchOptions are replaced in the constructor, so these initial values are
     * never read.
     */
    Calendar clTimeF = Calendar.getInstance();
    Calendar clTimeM = Calendar.getInstance();
    structure.MatchReportOptions MatchOptions = new structure.MatchReportOptions();

    /**
     * These three fields are written by the PapaMatch section and written again by the FinalResult
     * section of the same SaveDocument call.
     */
    float PapaValueF=0;
    float PapaValueM=0;
    float PapaDiff=0;

    /**
     * Both stay null until SaveDocument builds them, and GetSvargaFemale and GetSvargaMale
     * dereference them.
     */
    private Planets PlntF = null;
    private Planets PlntM = null;

    String PlaceF;
    private double LatF;
    private double LonF;
    private double TimZoneF;

    String PlaceM;
    private double LatM;
    private double LonM;
    private double TimZoneM;

    /**
     * Each place string is split on commas and fields 1, 2 and 3 go to the General converters.
     * Field 0 is not parsed, but the whole string is kept for display. A place with fewer than
     * four fields throws ArrayIndexOutOfBoundsException before any PDF work begins.
     */
    public PdfExportMatch(structure.MatchReportOptions matchopts, String dtFemale, String femalePlace, String dtMale, String malePlace){
        MatchOptions = matchopts;

        clTimeF= General.ExtractTime(dtFemale);
        PlaceF=femalePlace;
        String[] tarr = femalePlace.split(",");
        LatF = General.LatLonToDouble(tarr[1]);
        LonF = General.LatLonToDouble(tarr[2]);
        TimZoneF= General.TimeZoneToDouble(tarr[3]);

        clTimeM= General.ExtractTime(dtMale);
        PlaceM=malePlace;
        String[] tarrm = malePlace.split(",");
        LatM = General.LatLonToDouble(tarrm[1]);
        LonM = General.LatLonToDouble(tarrm[2]);
        TimZoneM= General.TimeZoneToDouble(tarrm[3]);
    }

    /**
     * Builds a three-column table: a heading that spans all three columns, a label row, then rows
     * for name, date and place. After those come six rows whose label is panf[i][0] and whose
     * values are panf[i][1] and panM[i][1]. Both arrays need at least six rows of at least two
     * entries, and panM[i][0] is never read.
     */
    private PdfPTable GetPdfTabelPanchanga(String[][] panf, String[][] panM, Font font){

        // Names, dates and places are set in Times Roman, while the encoded labels use the
        // passed-in font.
        Font fontIntro = new Font(Font.TIMES_ROMAN,10);
        PdfPTable PanTable = new PdfPTable(3);

        PdfPCell heading = new PdfPCell(new Phrase("l\u00a2l\u00a1p \u00a8d\u00a1j\u00a4\u00b7\u00ab", font));
        heading.setColspan(3);
        PanTable.addCell(heading);

        PanTable.addCell(     new PdfPCell(new Phrase(" ", font)));
        PanTable.addCell(     new PdfPCell(new Phrase("o\u00ae\u00b1Y\u00a3", font)));
        PanTable.addCell(     new PdfPCell(new Phrase("d\u00a4j\u00a4nu", font)));

        PanTable.addCell(     new PdfPCell(new Phrase("\u00a9dj\u00ae", font)));
        PanTable.addCell(     new PdfPCell(new Phrase(MatchOptions.FmName, fontIntro)));
        PanTable.addCell(     new PdfPCell(new Phrase(MatchOptions.MlName, fontIntro)));

        PanTable.addCell(     new PdfPCell(new Phrase("Qccohi\u00ab", font)));
        PanTable.addCell(     new PdfPCell(new Phrase(General.GetDateStringBig(clTimeF.getTime()), fontIntro)));
        PanTable.addCell(     new PdfPCell(new Phrase(General.GetDateStringBig(clTimeM.getTime()), fontIntro)));

        PanTable.addCell(     new PdfPCell(new Phrase("Qcc\u00cck\u00ab", font)));
        PanTable.addCell(     new PdfPCell(new Phrase(PlaceF, fontIntro)));
        PanTable.addCell(     new PdfPCell(new Phrase(PlaceM, fontIntro)));

        for (int i=0; i< 6; i++) {
            PanTable.addCell(new PdfPCell(new Phrase(panf[i][0], font)));
            PanTable.addCell(new PdfPCell(new Phrase(panf[i][1], font)));
            PanTable.addCell(new PdfPCell(new Phrase(panM[i][1], font)));
        }

        return  PanTable;
    }

    /**
     * Copies column divx of PlntF.SVargas for rows 0 to 10 into a new int array. Changing the
     * result does not touch PlntF, and divx must be a valid column index.
     */
    private int[] GetSvargaFemale (int divx){
        int[] SVrg = new int[11];
        for( int i=0; i< 11; i++){
            SVrg[i] = PlntF.SVargas[i][divx];
        }

        return SVrg;
    }

    private int[] GetSvargaMale (int divx){
        int[] SVrg = new int[11];
        for( int i=0; i< 11; i++){
            SVrg[i] = PlntM.SVargas[i][divx];
        }

        return SVrg;
    }

    /**
     * The column count comes from row 0, so an empty array throws, and a shorter later row throws
     * too. The caption cell spans the full width and counts as the table's first row. For that
     * reason headerRows=1 repeats only the caption on each new page, while headerRows=2 also
     * repeats the first data row. For example, an 11x3 array gives a caption plus 33 cells.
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
     * Section order in the file follows the flag checks below. Each section ends with a blank
     * line, and the file is closed only after all enabled sections have been added.
     */
    public void SaveDocument(Context oContext, int vardhanam, float fontSize, structure.PapaExceptions PapaExcp, boolean SobhaPapa) throws DocumentException, MalformedURLException, IOException {

        // The font and logo are used only by DrawRasiCharts in the FaceMatch section.
        Typeface MlFont = Typeface.createFromAsset(oContext.getAssets(), "fonts/PROPHMAL.TTF");
        Bitmap bmLogo = BitmapFactory.decodeResource(oContext.getResources(), R.drawable.ic_launcher);

        BaseFont pdfFont = General.GetPdfFontFromRaw(oContext);
        Font font = new Font(pdfFont, fontSize);
        Font smallFont = new Font(Font.TIMES_ROMAN, 8);

        // Planet data is recomputed on every call, so repeated exports repeat the calculation.
        PlntF = new Planets(LatF, LonF, TimZoneF, clTimeF.getTime(), true);
        PlntM = new Planets(LatM, LonM, TimZoneM, clTimeM.getTime(), true);

        Match oMatch = new Match(TimZoneF, clTimeF, TimZoneM, clTimeM);

        // The output path is external storage/Prophet/FmName.pdf. Because FileOutputStream
        // truncates, an earlier file with the same name is replaced.
        General.createDirIfNotExists("Prophet");
        Document document = new Document(PageSize.A4);
        PdfWriter.getInstance(document, new FileOutputStream(Environment.getExternalStorageDirectory() + File.separator + "Prophet" + File.separator + MatchOptions.FmName + ".pdf"));
        document.addTitle("Horoscope");
        document.addAuthor("Nakshatra Works - www.nakshatra-works.example");
        document.addCreator("Devan Nair");
        document.addSubject("Marriage Compatiblity");
        document.addKeywords("Vedic Astrology Marriage Compatiblity");

        // The false argument leaves the header unnumbered, while the footer's true argument adds
        // the page number after its blank phrase.
        HeaderFooter header = new HeaderFooter(new Phrase("Marriage Compatiblity : " + MatchOptions.FmName + " & " + MatchOptions.MlName), false);
        header.setBorder(Rectangle.BOTTOM);
        header.setAlignment(Element.ALIGN_LEFT);
        document.setHeader(header);
        HeaderFooter footer = new HeaderFooter(new Phrase(" "), true);
        footer.setBorder(Rectangle.TOP);
        footer.setAlignment(Element.ALIGN_RIGHT);
        document.setFooter(footer);


        // Metadata, header and footer are all set before open so that they apply from the first
        // page.
        document.open();


        if (MatchOptions.FaceMatch) {

            PdfPTable PanCompTable = GetPdfTabelPanchanga(oMatch.PanF, oMatch.PanM, font);
            document.add(PanCompTable);
            document.add(new Phrase(Chunk.NEWLINE));

            // Each loop pass adds a female chart and then a male chart, so two passes fill a 2x2
            // grid with the two people side by side.
            PdfPTable PfMatchTable = new PdfPTable(2);


            // The entries of divxs are used as SVargas column indices and are paired by index with
            // divxsName for the chart titles.
            int[] divxs = new int[]{0, 4};
            String[] divxsName = new String[]{"\u00b1Lpc\u00a2k", "cl\u00a1\u00abmJ\u00ab"};


            for (int i=0; i<2; i++) {
                // A chart is drawn as a 430x430 bitmap and scaled to 46%, which gives about 198
                // points per side (430 × 0.46 = 197.8) and fits two across an A4 page. PNG is
                // lossless, so the quality value 50 is ignored.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Bitmap bm = General.DrawRasiCharts(430, 430, GetSvargaFemale(divxs[i]), "o\u00ae\u00b1Y\u00a3 " + divxsName[i], MlFont, 26, bmLogo, vardhanam, 100, PlntF.PlntNameSht);
                bm.compress(Bitmap.CompressFormat.PNG, 50, baos);
                Image image = Image.getInstance(baos.toByteArray());
                image.setSpacingAfter(32f);
                image.setAlignment(Image.ALIGN_CENTER);
                image.scalePercent(46);
                PdfPCell tcpic1 = new PdfPCell(image);
                tcpic1.setHorizontalAlignment(Element.ALIGN_CENTER);
                tcpic1.setBorder(Rectangle.NO_BORDER);
                PfMatchTable.addCell(tcpic1);

                // A fresh stream is needed here, because reusing baos would append the second PNG
                // after the first.
                baos = new ByteArrayOutputStream();
                 bm = General.DrawRasiCharts(430, 430, GetSvargaMale(divxs[i]), "d\u00a4j\u00a4nu"+ divxsName[i], MlFont, 26, bmLogo, vardhanam, 100, PlntM.PlntNameSht);
                bm.compress(Bitmap.CompressFormat.PNG, 50, baos);
                 image = Image.getInstance(baos.toByteArray());
                image.setSpacingAfter(40f);
                image.setAlignment(Image.ALIGN_CENTER);
                image.scalePercent(46);
                PdfPCell tcpic2 = new PdfPCell(image);
                tcpic2.setHorizontalAlignment(Element.ALIGN_CENTER);
                tcpic2.setBorder(Rectangle.NO_BORDER);
                PfMatchTable.addCell(tcpic2);
            }


            document.add(PfMatchTable);

            // The credit paragraph is printed only when FaceMatch is enabled.
            Paragraph par = new Paragraph("Software by :Nakshatra Works, ", smallFont);
            Anchor anchorTarget = new Anchor("www.nakshatra-works.example", smallFont);
            anchorTarget.setReference("http://www.nakshatra-works.example");
            par.add(anchorTarget);
            par.add( "\n" +  MatchOptions.LicencedTo);
            par.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(par);
            document.add(new Phrase(Chunk.NEWLINE));
        }

        if (MatchOptions.StarMatch) {
            // The FinalResultStar passed here is discarded. The caption reads row 10, columns 1
            // and 2, so the table must have at least 11 rows and 3 columns.
            String[][] starmatchVals = oMatch.GetStarMatchTable(new structure.FinalResultStar());

            PdfPTable Pdfstarmatchtable = StringArrayToPdfTable(starmatchVals, "c\u00c8\u00b1Y\u00a8d\u00a1j\u00a4\u00b7\u00ab  : "  + oMatch.PanF[0][1] + ", " + oMatch.PanM[0][1]+ "  = "+ starmatchVals[10][1] + " (" +starmatchVals[10][2] +")", 1, font);
            document.add(Pdfstarmatchtable);
            document.add(new Phrase(Chunk.NEWLINE));
        }


        if (MatchOptions.PapaMatch) {
            // The two values are read from column 7 of rows 4 and 9 and must parse as floats, or
            // NumberFormatException stops the export. The difference is male minus female. A
            // difference below 0 or above 4 gets the first label; for example, 7 − 8 = −1. One
            // from 0 to 4 inclusive gets the second; for example, 6.5 − 4 = 2.5.
            String[][] papaval = oMatch.GetPapaValueTable(PlntF, PlntM,PapaExcp,SobhaPapa);

            PapaValueF = Float.parseFloat(papaval[4][7]);
            PapaValueM = Float.parseFloat(papaval[9][7]);
            PapaDiff = PapaValueM - PapaValueF;

            String tsdiff = General.BuildMatchPapaPolicyStr(SobhaPapa) + papaval[9][7] + " - " + papaval[4][7] + " = " +  Float.toString(PapaDiff);
            if (PapaDiff <0 || PapaDiff >4) tsdiff = tsdiff +  " (Abh\u00ab)";
            else tsdiff = tsdiff + " (D\u00b7h\u00ab)";


            PdfPTable papatable = StringArrayToPdfTable(papaval, tsdiff, 2, font );
            document.add(papatable);
            document.add(new Phrase(Chunk.NEWLINE));

            // These analyses are computed again in the FinalResult section.
            structure.KujaPapaResult kpMale = PlntM.GetKujaPapaAnalysis(true);
            structure.KujaPapaResult kpFemale = PlntF.GetKujaPapaAnalysis(true);

            document.add(new Paragraph("o\u00ae\u00b1Y\u00a3 : " + kpFemale.KujaPapaRemark, font));
            document.add(new Paragraph("d\u00a4j\u00a4nu : " + kpMale.KujaPapaRemark, font));
            document.add(new Phrase(Chunk.NEWLINE));

            document.add(new Paragraph(General.BuildPapaExceptionsListStr(PapaExcp), font));
            document.add(new Phrase(Chunk.NEWLINE));
        }

        if (MatchOptions.DasaMatch) {
            // Besides returning the table, GetDasaMatchTable sets DasaSanthiResult and
            // EqualDasaResult on oMatch, which the caption reads. For that reason the call must
            // come first.
            String[][] dasaarr = oMatch.GetDasaMatchTable(oMatch.MoonF[0], oMatch.MoonM[0], General.DateToDays(clTimeF), General.DateToDays(clTimeM), true);
            String tsdasadiff = "am\u00a1o\u00dc\u00a2 \u00a8d\u00a1j\u00a4\u00b7\u00ab : " + oMatch.DasaSanthiResult+ "\n" +  "oham \u00a8d\u00a1j\u00a4\u00b7\u00ab : " + oMatch.EqualDasaResult;
            PdfPTable dasatable = StringArrayToPdfTable(dasaarr, tsdasadiff, 2, font);
            document.add(dasatable);
            document.add(new Phrase(Chunk.NEWLINE));
        }

        if (MatchOptions.FinalResult) {
            // Each check is recomputed here, independently of the sections above, so the summary
            // works even when FinalResult is the only flag set.
            String[][] fnl = new String[5][3];
            boolean[] bresult = new boolean[5];

            structure.FinalResultStar mstr =new structure.FinalResultStar();
            oMatch.GetStarMatchTable(mstr);
            fnl[0][0] = " 1. ";
            fnl[0][1] = "c\u00c8\u00b1Y\u00a8d\u00a1j\u00a4\u00b7\u00ab";
            fnl[0][2] = mstr.StrResult;
            // The threshold is inclusive: floatMarks of 4.0 sets true, while 3.5 sets false.
            if (mstr.floatMarks >= 4) bresult[0] = true;
            else bresult[0] = false;

            // This uses the same rule as the PapaMatch section, with a difference from 0 to 4
            // inclusive setting bresult[1] true. The Papa fields are overwritten again.
            String[][] papaval = oMatch.GetPapaValueTable(PlntF, PlntM, PapaExcp, SobhaPapa);

            PapaValueF = Float.parseFloat(papaval[4][7]);
            PapaValueM = Float.parseFloat(papaval[9][7]);
            PapaDiff = PapaValueM - PapaValueF;

            fnl[1][0] = " 2. ";
            fnl[1][1] = "d\u00a1do\u00a1h\u00ac\u00a8d\u00a1j\u00a4\u00b7\u00ab ";
            if (PapaDiff < 0 || PapaDiff > 4) {
                fnl[1][2] = "Abh\u00ab ";
                bresult[1] = false;
            }
            else {
                fnl[1][2] = "D\u00b7h\u00ab ";
                bresult[1] = true;
            }

            structure.KujaPapaResult kpMale = PlntM.GetKujaPapaAnalysis(true);
            structure.KujaPapaResult kpFemale = PlntF.GetKujaPapaAnalysis(true);
            fnl[2][0] = " 3. ";
            fnl[2][1] = "J\u00a4Q\u00a9a\u00a1ndj\u00a2p\u00a1j\u00ab";

            // When both people share the same haveKujaPapa value, the check is true. Otherwise it
            // is false when either person's KujPos is 7 or 8, even the person without the flag,
            // and true with a third label in all other cases.
            if  ((kpMale.haveKujaPapa==false) && (kpFemale.haveKujaPapa == false)){
                fnl[2][2] = "D\u00b7h\u00ab";
                bresult[2] = true;
            }
            else if (kpMale.haveKujaPapa && kpFemale.haveKujaPapa){
                fnl[2][2] = "D\u00b7h\u00ab";
                bresult[2] = true;
            }
            else if  ( (kpMale.KujPos == 7 || kpMale.KujPos == 8) || (kpFemale.KujPos == 7 || kpFemale.KujPos == 8)) {
                fnl[2][2] = "Abh\u00ab";
                bresult[2] = false;
            }
            else {
                fnl[2][2] = "h\u00da\u00ach\u00ab";
                bresult[2] = true;
            }

            // The returned table is discarded, and the call is made only to refresh the two result
            // strings. Each string is cut at the first "&", and the check is true when that first
            // part starts with the same label used for passing results above.
            oMatch.GetDasaMatchTable(oMatch.MoonF[0], oMatch.MoonM[0], General.DateToDays(clTimeF), General.DateToDays(clTimeM), true);
            String[] ar = oMatch.DasaSanthiResult.split("&");
            String[] arr = oMatch.EqualDasaResult.split("&");

            fnl[3][0] = " 4. ";
            fnl[3][1] = "am\u00a1o\u00dc\u00a2 \u00a8d\u00a1j\u00a4\u00b7\u00ab ";
            fnl[3][2] = ar[0];
            if (fnl[3][2].startsWith("D\u00b7h\u00ab")) bresult[3] = true;
            else bresult[3] = false;

            fnl[4][0] = " 5. ";
            fnl[4][1] = "oham\u00a1 \u00a8d\u00a1j\u00a4\u00b7\u00ab ";
            fnl[4][2] = arr[0];
            if (fnl[4][2].startsWith("D\u00b7h\u00ab")) bresult[4] = true;
            else bresult[4] = false;

            // The summary is a 5x3 table, and headerRows=2 repeats the caption and the first check
            // row on later pages.
            PdfPTable fnltable = StringArrayToPdfTable(fnl, "o\u00d8\u00a5tX \u00a8d\u00a1j\u00a4\u00b7 dj\u00a2\u00a9m\u00a1bc\u00a1ek\u00ab", 2, font);
            document.add(fnltable);
            document.add(new Phrase(Chunk.NEWLINE));

            // When all five checks are true, the first message is shown. If only a dasa check
            // fails, the second message is used, and any failure among the first three checks
            // gives the third.
            boolean ballpass = (bresult[0] && bresult[1] && bresult[2] && bresult[3] && bresult[4]);
             String sFinalRes =" g\u00a1jY\u00a3i\u00a9Q\u00a1Y\u00a2nl\u00a2b\u00a2\u00b1dJ\u00a1j\u00ab l\u00a2l\u00a1pf\u00dc\u00b7\u00a2c\u00ae Ac\u00a4\u00a9i\u00a1Q\u00ach\u00a1i Q\u00a1YJ\u00b9q\u00a1X\u00ae.";
            if (!ballpass) {
                if (bresult[0] && bresult[1] && bresult[2])
                    sFinalRes = " g\u00a1jY\u00a3i\u00a9Q\u00a1Y\u00a2nl\u00a2b\u00a2\u00b1dJ\u00a1j\u00ab \u00a8d\u00a1j\u00a4\u00b7\u00ab h\u00da\u00achh\u00a1i\u00a2 JX\u00b4\u00a1\u00b4\u00a1\u00ab.";
                else
                    sFinalRes = " g\u00a1jY\u00a3i \u00a9Q\u00a1Y\u00a2nl\u00a2b\u00a2\u00b1dJ\u00a1j\u00ab l\u00a2l\u00a1pf\u00dc\u00b7\u00a2c\u00ae Ac\u00a4\u00a9i\u00a1Q\u00ach\u00a1i Q\u00a1YJ\u00b9q\u00bf";
            }

            Paragraph p = new Paragraph(sFinalRes, font);
            document.add(p);
            document.add(new Phrase(Chunk.NEWLINE));

        }

        // Closing the document writes out the last page and ends the file.
        document.close();

    }
}
