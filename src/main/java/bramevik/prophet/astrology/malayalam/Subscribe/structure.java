/*
 * Plain data holders and enums for the Malayalam astrology code. They cover report and chart
 * option flags, panchanga values, Malayalam date values, dasa periods and planet details. Every
 * type is a static nested type, so it can be created without an instance of the outer class. None
 * shares state with another. Apart from the DasaPeriod constructors, none has behaviour beyond
 * storing values in public fields or through getters and setters.
 */
package bramevik.prophet.astrology.malayalam.Subscribe;

/**
 * Declares no fields or methods of its own and serves only as the enclosing namespace for the
 * nested types.
 */
public class structure {

    /**
     * Declares no constructor or initialisers, so a new instance has null strings and floatMarks
     * at 0.0f.
     */
    public static class FinalResultStar{
        public String StrRemark;
        public float floatMarks;
        public String StrResult;

    }
    /**
     * The ten flags follow the same order as the PlanetsID constants, from Lagnam to Kethu, and
     * all start false.
     */
    public static class rasiTurnOPtions{
        public String LicencedTo;
        public String rtPlace;
        public boolean isLagnam;
        public boolean isSun;
        public boolean isMoon;
        public boolean isMars;
        public boolean isMercury;
        public boolean isJupiter;
        public boolean isVenus;
        public boolean isSaturn;
        public boolean isRahu;
        public boolean isKethu;

    }
    /**
     * Every flag starts false, so a caller must set each section it wants on before handing the
     * options over.
     */
    public static class MatchReportOptions{
        public boolean StarMatch;
        public boolean PapaMatch;
        public boolean DasaMatch;
        public boolean FinalResult;
        public boolean FaceMatch;
        public String LicencedTo;
        public String FmName;
        public String MlName;

    }

    /**
     * Like the other option classes, the flags default to false and ReportName and LicencedTo
     * default to null.
     */
    public static class EphemerisReportOptions{
        public String ReportName;
        public boolean eAstroTime;
        public boolean ePlntPos;
        public boolean eMuhoortha;
        public boolean ePrasanaSpudas;
        public boolean eAstroDay;
        public boolean eRasi;
        public boolean eDailyPrd;
        public boolean eDethDefects;
        public boolean eKalahora;
        public boolean eEphemeris;
        public String LicencedTo;

    }
    /**
     * There are seventeen boolean switches here, all false on a new instance.
     */
    public static class HoroReportOptions{
        public String Name;
        public boolean Rasi;
        public boolean BhavaCharts;
        public boolean PlntPos;
        public boolean BhavaPos;
        public boolean BirthStars;
        public boolean DasaTable;
        public boolean PapaValues;
        public boolean Ephemeris;
        public boolean OtherCharts;
        public boolean ShadVarga;
        public boolean Yogas;
        public boolean Face;
        public boolean AshtakaVarga;
        public boolean DasaPred;
        public boolean BhavPred;
        public boolean PancPred;
        public boolean Cover;
        public String LicencedTo;

    }
    /**
     * Every field is a String left null until assigned; several fields, such as ThithiHD or
     * BrTime, have no int field of the same name in Panchaga.
     */
    public static class PanchagaString {
        public String Star;
        public String StarNazika;
        public String Thithi;
        public String ThithiHD;
        public String ThithiNazika;
        public String Karanam;
        public String KaranamHD;
        public String KaranamNazika;
        public String NithayYoga;
        public String NithayYogaHD;
        public String NithayYogaNazika;
        public String Day;
        public String BrTime;
        public String StarPada;
        public String SrarHD;
    }

    /**
     * All fields are ints starting at 0, so an unset field cannot be told apart from a computed
     * value of 0.
     */
    public static class Panchaga {
        public int Star;
        public int StarPada;
        public int StarNazika;
        public int Thithi;
        public int ThithiNazika;
        public int Karanam;
        public int NithayYoga;
        public int NithayYogaNazika;
        public int Day;
        public int Ganam;
        public int Yoni;
    }

    /**
     * Fields start as empty strings rather than null, so an instance from the no-argument
     * constructor can be concatenated without null checks; the six-argument constructor overwrites
     * them and will store null if given null.
     */
    public static class MalDateTimeString {
        public String Date = "";
        public String Ayanam = "";
        public String Rethu = "";
        public String Time = "";
        public String Week = "";
        public String Kalidhinam = "";

        public MalDateTimeString(String d, String a, String r, String t, String w, String k) {
            Date = d;
            Ayanam = a;
            Rethu = r;
            Time = t;
            Week = w;
            Kalidhinam = k;

        }

        /**
         * Needed because declaring the six-argument constructor removes Java's implicit default
         * constructor.
         */
        public MalDateTimeString() {
        }
    }

    /**
     * Every field starts at 0 or false, so a fresh instance reads as day 0 of month 0 in year 0.
     */
    public static class MalDateTime {
        public int Day = 0;
        public int Month = 0;
        public int Year = 0;
        public boolean Ayanam = false;
        public int Rethu = 0;
        public boolean AfterSunSet = false;
        public int Nazika = 0;
        public int Vinazika = 0;
        public int Week = 0;
        public int Kalidhinam = 0;
    }

    public static class MahaDasa {
        /**
         * The array has nine slots, each null until filled.
         */
        private String[] DasaName = new String[9];
    }

    public static class DasaPeriod {
        private int DasaNo;
        private String DasaName;
        /**
         * The no-argument constructor leaves StartDay and EndDay at 0 and both strings null.
         */
        private int StartDay = 0;
        private int EndDay = 0;
        private String AgeString;
        public DasaPeriod() {
        }

        public String getAgeString() {
            return AgeString;
        }

        public String getDasaName() {
            return DasaName;
        }

        public int getDasaNo() {
            return DasaNo;
        }

        public int getEndDay() {
            return EndDay;
        }

        public int getStartDay() {
            return StartDay;
        }

        public void setAgeString(String AgeString) {
            this.AgeString = AgeString;
        }

        public void setDasaName(String DasaName) {
            this.DasaName = DasaName;
        }

        public void setDasaNo(int DasaNo) {
            this.DasaNo = DasaNo;
        }

        public void setEndDay(int EndDay) {
            this.EndDay = EndDay;
        }

        public void setStartDay(int StartDay) {
            this.StartDay = StartDay;
        }

        // EndDay is derived from the dasa length in years
        public DasaPeriod(int DasaNo, String DasaName, int StartDay, int Years, String AgeString) {
            this.DasaNo = DasaNo;
            this.DasaName = DasaName;
            this.StartDay = StartDay;
            // The product is a double and the cast truncates toward zero, e.g. StartDay 100 and
            // Years 7 give 7 * 365.25 = 2555.25, cast to 2555, so EndDay is 2655.
            this.EndDay = StartDay + (int) (Years * 365.25);
            this.AgeString = AgeString;
        }

        /**
         * AgeString comes third here but last in the years-based constructor, so Java picks the
         * overload from the argument types.
         */
        public DasaPeriod(int DasaNo, String DasaName, String AgeString, int StartDay, int EndDay) {
            this.DasaNo = DasaNo;
            this.DasaName = DasaName;
            this.StartDay = StartDay;
            this.EndDay = EndDay;
            this.AgeString = AgeString;
        }
    }

    /**
     * Ordinals run from Medam at 0 to Meenam at 11.
     */
    public static enum RasiID {Medam, Idavam, Midhunam, Karkkidakam, Chingam, Kanni, Thulam, Vrschikam, Dhanu, Makaram, Kumbham, Meenam;}

    /**
     * Lagna holds ordinal 0, so Sun is 1 and Kethu is 9.
     */
    public static enum PlanetsID {Lagna, Sun, Moon, Mars, Mercury, Jupiter, Venus, Saturn, Rahu, Kethu;}

    /**
     * Ordinals rise from Neecham at 0 to Ucham at 8, and NA comes last at 9.
     */
    public static enum PlnStrength {Neecham, AthiSathru, Satru, Sama, Bandhu, AthiBhandhu, SwaShethram, MoolaTrikana, Ucham, NA}

    /**
     * Years, Months, Days and TotalDays are separate fields, and nothing here keeps them
     * consistent with each other.
     */
    public static class BalanceDasa {
        public int Years;
        public int Months;
        public int Days;
        public int TotalDays;
        public int DasaNo;
        public String DasaName;
    }

    /**
     * Name and Strength are enum references that stay null until set.
     */
    public static class YogaPlanet {
        public PlanetsID Name;
        public int RasiNumber;
        public double Position;
        public int HouseNo;
        public PlnStrength Strength;
    }

    public static class PapaExceptions {
        public boolean Ucham;
        public boolean Neecham;
        public boolean Mowddyam;
        public boolean MoolaTrikona;
        public boolean SwaShethram;
        public boolean JupiterAspect;
        public boolean Ret;
    }

    /**
     * KujPos defaults to 0 and haveKujaPapa to false.
     */
    public static class KujaPapaResult {
        public boolean haveKujaPapa;
        public String KujaPapaRemark;
        public String KujaPapaExceptionString;
        public int KujPos;
    }

}
