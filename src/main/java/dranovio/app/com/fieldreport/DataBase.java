/*
 * Stores field-service records in one SQLite table, Records, keyed by a text month and an integer
 * year. It reads back the seven counters of each row for one month and year as Record objects.
 * Call openDB before getRecords, since the shared db handle is only assigned there, and call
 * closeDB when done.
 */
package dranovio.app.com.fieldreport;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

// The app's database of field-service records: one row per record, with its month and year.
public class DataBase extends SQLiteOpenHelper {

    private SQLiteDatabase db;

    public DataBase(Context context) {
        super(context, "FieldReport.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Records (Month TEXT, Year INTEGER, Hours INTEGER, Books INTEGER, Brochures INTEGER,"
                + " Tracts INTEGER, Magazines INTEGER, Visits INTEGER, Study INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openDB() {
        db = getWritableDatabase();
    }

    public void closeDB() {
        close();
    }

    /**
     * Year comes in as a string, but the Year column has INTEGER affinity, so SQLite converts the
     * bound "2026" before comparing and it matches the stored 2026. When no row matches, the list
     * comes back empty.
     */
    public ArrayList<Record> getRecords(String month, String year) {
        ArrayList<Record> list = new ArrayList<Record>();
        Cursor cursor = db.rawQuery("SELECT Hours, Books, Brochures, Tracts, Magazines, Visits, Study FROM Records"
                + " WHERE Month = ? AND Year = ?", new String[]{month, year});
        while (cursor.moveToNext()) {
            Record record = new Record();
            // The indexes follow the SELECT column order, not the table's, so Hours is 0 here
            // although it is the third column of the table.
            record.Hours = cursor.getInt(0);
            record.Books = cursor.getInt(1);
            record.Brochures = cursor.getInt(2);
            record.Tracts = cursor.getInt(3);
            record.Magazines = cursor.getInt(4);
            record.Visits = cursor.getInt(5);
            record.Study = cursor.getInt(6);
            list.add(record);
        }
        cursor.close();
        return list;
    }
}
