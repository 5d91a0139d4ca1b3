/*
 * Creates and versions the local SQLite database, which holds one table of saved traceroutes. Each
 * row has an autoincrement id plus non-null address, share id and save date text columns.
 */
package lorvolia.map4it_android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class map4itDBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "map4it";
    public static final int DATABASE_VERSION = 2;
    public static final String TABLENAME_SAVEDTRACEROUTES = "saved_traceroutes";

    private static final String CREATE_SAVEDTRACEROUTES_TABLE = "CREATE TABLE " + TABLENAME_SAVEDTRACEROUTES + "(" +
            "ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "ADDRESS TEXT NOT NULL, " +
            "SHAREID TEXT NOT NULL, " +
            "SAVEDATE TEXT NOT NULL) ";
    /**
     * Inserts three sample rows dated with SQLite's date('now'), which yields YYYY-MM-DD text in
     * UTC.
     */
    public static final String DEFAULT_SAVEDTRACEROUTES = "INSERT INTO " + TABLENAME_SAVEDTRACEROUTES + " (ID, ADDRESS, SHAREID, SAVEDATE) VALUES (NULL, 'demo-isp.example', 'KUQ8kl1', date('now')),(NULL, 'sample-site.example', 'P016uZb', date('now')),(NULL, 'google.com', 'NYnWoZ9', date('now'))";

    public map4itDBHelper( Context context ) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate( SQLiteDatabase db ) {
        db.execSQL(CREATE_SAVEDTRACEROUTES_TABLE);
    }

    /**
     * A database created fresh at version 2 runs only onCreate and starts empty. The sample rows
     * are added only when an existing version-1 database is upgraded.
     */
    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
        if(oldVersion < 2)
            db.execSQL(DEFAULT_SAVEDTRACEROUTES);
    }
}
