/*
 * Reads and writes saved traceroute rows in one SQLite table through the database handle passed
 * in. Every read goes through a single query helper that turns each cursor row into a
 * savedTraceroute. That helper always returns a list, which is empty when nothing matches or the
 * query fails. Writes use compiled statements with bound parameters and return an int status code
 * instead of throwing. Removal first runs the id lookup to check that the row exists and only then
 * deletes it.
 */
package lorvolia.map4it_android.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

public class map4itDataSource {

    /**
     * Status codes returned by the write methods, where 0 means success.
     */
    public static final int ERROR_NEW_SAVEDTRACEROUTE = 1;
    private static final int ERROR_REMOVE_SAVEDTRACEROUTE = 3;
    private static final int ERROR_ID_DOESNT_EXIST = 2;
    public static final int OK = 0;

    private SQLiteDatabase db;

    public map4itDataSource(SQLiteDatabase db) {
        this.db = db;
    }

    public ArrayList<savedTraceroute> getAllSavedTraceroutes() {
        return genericSavedTraceroutesSearch("SELECT ID, ADDRESS, SHAREID, SAVEDATE FROM " + map4itDBHelper.TABLENAME_SAVEDTRACEROUTES);
    }

    public int newSavedTraceroute( savedTraceroute savedTraceroute ) {
        int returnStatus = OK;
        try {
            // ID is given as NULL so that SQLite assigns it, and SAVEDATE comes from SQLite's
            // date('now'), a YYYY-MM-DD text in UTC.
            String sql = "INSERT INTO " + map4itDBHelper.TABLENAME_SAVEDTRACEROUTES + " (ID, ADDRESS, SHAREID, SAVEDATE) VALUES (NULL, ?, ?, date('now'))";
            // try-with-resources closes the compiled statement even when binding or the insert
            // throws.
            try (SQLiteStatement statement = db.compileStatement(sql)) {
                statement.bindString(1, savedTraceroute.getAddress());
                statement.bindString(2, savedTraceroute.getShareId());
                statement.executeInsert();
            }
        } catch( Exception e ) {
            Log.e("NEW SAVED TRACERT ERROR", e.toString());
            // Any exception, including a null address or share id rejected by bindString, ends up
            // here as status 1.
            returnStatus = ERROR_NEW_SAVEDTRACEROUTE;
        }
        return returnStatus;
    }

    /**
     * Overload for queries without placeholders, which passes an empty argument array.
     */
    private ArrayList<savedTraceroute> genericSavedTraceroutesSearch(String sql) {
        return genericSavedTraceroutesSearch(sql,new String[]{});
    }
    private ArrayList<savedTraceroute> genericSavedTraceroutesSearch( String sql, String[] params ) {
        ArrayList<savedTraceroute> savedTraceroutes = new ArrayList<>();
        Cursor savedTraceroutes_cursor = null;
        try {
            savedTraceroutes_cursor = db.rawQuery(sql, params);
            // getCount is checked before the do-while because an empty cursor has no first row to
            // read. The loop then visits each row once until moveToNext returns false.
            if (savedTraceroutes_cursor != null && savedTraceroutes_cursor.getCount() > 0) {
                savedTraceroutes_cursor.moveToFirst();
                do {
                    // Columns are found by name, so any query passed in must select ID, ADDRESS,
                    // SHAREID and SAVEDATE.
                    savedTraceroute savedTraceroute = new savedTraceroute(
                            savedTraceroutes_cursor.getInt(savedTraceroutes_cursor.getColumnIndex("ID")),
                            savedTraceroutes_cursor.getString(savedTraceroutes_cursor.getColumnIndex("ADDRESS")),
                            savedTraceroutes_cursor.getString(savedTraceroutes_cursor.getColumnIndex("SHAREID")),
                            savedTraceroutes_cursor.getString(savedTraceroutes_cursor.getColumnIndex("SAVEDATE"))
                    );
                    savedTraceroutes.add(savedTraceroute);
                } while (savedTraceroutes_cursor.moveToNext());
            } else if (savedTraceroutes_cursor != null) {
                Log.d("DEBUG CURSOR", "No SAVED TRACEROUTES found");
            } else {
                Log.e("ERROR CURSOR", "Error cursor = null");
            }
        } catch( Exception e ) {
            Log.e("ERROR CURSOR", e.toString());
        } finally {
            // The cursor is closed in finally on every path, including after a caught exception.
            if (savedTraceroutes_cursor != null)
                savedTraceroutes_cursor.close();
        }
        // Failures are only logged, so a caller sees the same empty list for a failed query as for
        // an empty table.
        return savedTraceroutes;
    }

    public boolean  existSavedTraceroute( int id ) {
        return getSavedTracerouteById(id) != null;
    }

    public savedTraceroute getSavedTracerouteById( int id ) {
        savedTraceroute savedTraceroute = null;
        // The int id is bound as text, so id 7 becomes "7". If several rows matched, only the
        // first would be returned.
        ArrayList<savedTraceroute> searchResult = genericSavedTraceroutesSearch("SELECT ID, ADDRESS, SHAREID, SAVEDATE FROM " + map4itDBHelper.TABLENAME_SAVEDTRACEROUTES + " WHERE ID = ?",new String[]{id + ""});
        if ( searchResult.size() > 0 )
            savedTraceroute = searchResult.get(0);
        return savedTraceroute;
    }

    /**
     * Returns ERROR_ID_DOESNT_EXIST when no row has this id, ERROR_REMOVE_SAVEDTRACEROUTE if the
     * delete throws, and OK otherwise. The existence check is a separate query run first.
     */
    public int removeSavedTraceroute( savedTraceroute savedTraceroute ) {
        int returnStatus = map4itDataSource.OK;
        // The existence check runs its own SELECT and uses only the record's id, not its other
        // fields.
        if ( !existSavedTraceroute(savedTraceroute.getId()) ) {
            returnStatus = ERROR_ID_DOESNT_EXIST;
        } else {
            try {
                String sql = "DELETE FROM " + map4itDBHelper.TABLENAME_SAVEDTRACEROUTES + " WHERE ID = ?";
                try (SQLiteStatement statement = this.db.compileStatement(sql)) {
                    statement.bindString(1, savedTraceroute.getId() + "");
                    statement.executeInsert();
                }
            } catch( Exception e ) {
                Log.e("REMOVE ARTICLE ERROR", e.toString());
                returnStatus = ERROR_REMOVE_SAVEDTRACEROUTE;
            }
        }
        return returnStatus;
    }
}
