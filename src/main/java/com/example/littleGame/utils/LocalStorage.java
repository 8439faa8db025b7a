/*
 * Gives game scripts a key-value store backed by SQLite, with one database file per game and one
 * table per user. The file lives at filesDir/STORE_FILE_PATH/gameId/jsb.sqlite, placed there by a
 * wrapping Context that redirects database paths. Each user's rows go in a table named data_ plus
 * the user id. init must run first to open the database and create the table. The item methods
 * then run SQL on that shared connection, and destroy closes it. Errors in the item methods are
 * printed and become a null, zero or no-op result instead of being thrown.
 */
package com.example.littleGame.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.littleGame.game.GameConst;

import java.io.File;

public class LocalStorage {

    private final static String TAG = "LittleLocalStorage";
    private static String DATABASE_NAME = "jsb.sqlite";
    private final static int DATABASE_VERSION = 1;
    private static String TABLE_NAME = "data";

    /**
     * If this is null, init does nothing and returns false.
     */
    private Context mContext = null;
    private DBOpenHelper mDatabaseOpenHelper = null;
    private SQLiteDatabase mDatabase = null;

    private String gameId;
    private String userid;

    public LocalStorage(Context context,String gameid,String userid)
    {
        mContext = context;
        this.userid = userid;
        this.gameId = gameid;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Example: userid u1 gives the table data_u1, so the users of one game share the file but not
     * the rows.
     */
    private String getTableName(){
        return TABLE_NAME+"_"+this.userid;
    }

    /**
     * Wraps a Context so that SQLiteOpenHelper finds and creates the database under mDirPath
     * instead of the app's default database folder.
     */
    private class CustomPathDatabaseContext extends ContextWrapper {
        private String mDirPath;

        public CustomPathDatabaseContext(Context context, String dirPath) {
            super(context);
            mDirPath = dirPath;
        }

        @Override
        public File getDatabasePath(String name) {
            File result = new File(mDirPath + File.separator + name);
            File f = result.getParentFile();
            // Creates the game's folder on first use, because SQLite cannot create a file in a
            // folder that does not exist.
            if (!f.exists()) {
                f.mkdirs();
            }

            return result;
        }


        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), factory, errorHandler);
        }
    }

    private class DBOpenHelper extends SQLiteOpenHelper {

        DBOpenHelper(Context context) {
            // getDBPath is read here, so mContext and gameId must already be set when the helper
            // is built.
            super(new CustomPathDatabaseContext(context,getDBPath()), DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // IF NOT EXISTS lets init call this again on an existing file without error. key is
            // the PRIMARY KEY, so each key holds one value in each user table.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + getTableName() + "(key" + " TEXT PRIMARY KEY," + "value" + " TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only logs a warning; no table is changed or dropped.
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        }
    }


    private String getDBPath(){
        return mContext.getFilesDir().getPath()+"/"+GameConst.STORE_FILE_PATH+"/"+gameId;
    }

    public boolean init() {
        if (null != mContext) {
            // getWritableDatabase opens or creates the file through the redirected context, and
            // calls onCreate only for a new file.
            mDatabaseOpenHelper = new DBOpenHelper(mContext);
            mDatabase = mDatabaseOpenHelper.getWritableDatabase();
            // onCreate runs once per database file: each further user of the store needs its table too
            mDatabaseOpenHelper.onCreate(mDatabase);
            return true;
        }
        return false;
    }

    public void destroy() {
        if (null != mDatabase) {
            // After this, the item methods fail inside their try blocks and only log the error.
            mDatabase.close();
        }
    }

    public void setItem(String key, String value) {
        try {

            // replace into inserts or overwrites: setting score to 5 and then to 7 leaves one row
            // holding 7. SQLite deletes the old row and inserts a new one, so the key usually gets
            // a new rowid and moves later in getKey's order.
            String sql = "replace into " + this.getTableName() + "(key,value)values(?,?)";
            mDatabase.execSQL(sql, new Object[]{key, value});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getItem(String key) {
        String value=null;
        try {
            String sql = "select value from " + getTableName() + " where key=?";
            Cursor cursor = mDatabase.rawQuery(sql, new String[]{key});

            // Because key is the primary key, at most one row should match. If a second row shows
            // up, the loop logs and keeps the first value. No match leaves the result null.
            while(cursor.moveToNext()) {
                if(value!=null){
                    Log.e(TAG, "The key contains more than one value.");
                    break;
                }
                value = cursor.getString(cursor.getColumnIndex("value"));
            }
            cursor.close();
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public void removeItem(String key) {
        try {
            String sql = "delete from " + getTableName() + " where key=?";
            mDatabase.execSQL(sql, new Object[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        try {
            String sql = "delete from " + getTableName();
            mDatabase.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getKey(int index) {
        String key=null;
        try {
            // Keys are ordered by rowid, which roughly follows insertion order.
            String sql = "select key from " + getTableName() + " order by rowid asc";
            Cursor cursor = mDatabase.rawQuery(sql, null);
            // With 3 rows, indexes 0 to 2 are valid, and -1 or 3 return null.
            if(index<0||index>=cursor.getCount()){
                cursor.close();
                return null;
            }
            int i=0;
            // Walks the rows until the counter reaches index, so index 1 returns the key of the
            // second row.
            while(cursor.moveToNext()) {
                if(i==index){
                    key = cursor.getString(cursor.getColumnIndex("key"));
                    break;
                }
                i++;
            }
            cursor.close();
            return key;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    public int getLength() {
        int len=0;
        try {
            // count(*) is aliased as nums so the column can be looked up by name. On any error the
            // length stays 0.
            String sql = "select count(*) as nums from " + getTableName();
            Cursor cursor = mDatabase.rawQuery(sql, null);
            if(cursor.moveToNext()) {
                len = cursor.getInt(cursor.getColumnIndex("nums"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return len;
    }

}
