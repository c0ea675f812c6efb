package bramevik.prophet.astrology.malayalam.Subscribe;

/**
 * One saved birth: a person's name, the birth time as General.GetDateStringBig writes it, and the
 * place line "name,lat,lon,zone".
 */
public class Customers {
    String Name;
    String Time;
    String Place;

    public Customers(String name, String time, String place) {
        Name = name;
        Time = time;
        Place = place;
    }
}
