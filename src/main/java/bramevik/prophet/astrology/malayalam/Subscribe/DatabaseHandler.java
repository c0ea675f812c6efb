package bramevik.prophet.astrology.malayalam.Subscribe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The people database: one table of saved births, opened back as "name@time@place".
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "customers.db";
    private static final String TABLE = "customers";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, time TEXT, place TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the person and returns the new row id (-1 on failure). */
    public long addCustomer(Customers customer) {
        ContentValues values = new ContentValues();
        values.put("name", customer.Name);
        values.put("time", customer.Time);
        values.put("place", customer.Place);
        SQLiteDatabase db = getWritableDatabase();
        long row = db.insert(TABLE, null, values);
        db.close();
        return row;
    }

    /** Every saved person as "name@time@place", in the order saved. */
    public String[] getAllCustomerInStrArray() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{"name", "time", "place"}, null, null, null, null, "id");
        String[] all = new String[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++)
            all[i] = cursor.getString(0) + "@" + cursor.getString(1) + "@" + cursor.getString(2);
        cursor.close();
        db.close();
        return all;
    }

    /** Deletes every person saved under that name; returns how many rows went. */
    public int deleteCustomerByName(String name) {
        SQLiteDatabase db = getWritableDatabase();
        int rows = db.delete(TABLE, "name = ?", new String[]{name});
        db.close();
        return rows;
    }
}
