/*
 * Keeps saved posts in a single SQLite table, turning FeedModel objects into rows through their
 * ContentValues and back into FeedModel objects by reading fixed column positions. Each write
 * opens the writable database and closes it afterwards. Raising the schema version drops the table
 * and recreates it empty.
 */
package com.jalritor.rapidrepost.persistance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalritor.rapidrepost.models.FeedModel;

import java.util.ArrayList;
import java.util.List;

public class DataProvider extends SQLiteOpenHelper {

    static final String DATABASE = "ir.db";

    public static final String TRE_RECORD_ID = "_id";
    public static final String TRE_USERNAME = "username";
    public static final String TRE_USERID = "userid";
    public static final String TRE_PROFILE_IMAGE_URL = "profile_image_url";
    public static final String TRE_IMAGE_URL = "image_url";
    public static final String TRE_THUMBNAIL = "thumbnail";
    public static final String TRE_CAPTION = "caption";
    public static final String TRE_LIKES_COUNT = "likes_count";
    public static final String TRE_CREATED_TIME = "created_time";
    public static final String TRE_VIDEO_URL = "vurl";
    public static final String TRE_POST_TYPE = "type";


    /**
     * Raising this number runs onUpgrade, which discards every saved row.
     */
    static final int VERSION = 5;
    public static final String TABLE_REPOST_ENTRIES = "RE";
    /**
     * Nothing in this class assigns this field, so getSharedInstance returns null until a caller
     * sets it.
     */
    public static DataProvider _sharedInstance;

    public DataProvider(Context context) {
        super(context, DATABASE, null, VERSION);
    }

    public static DataProvider getSharedInstance() {
        return _sharedInstance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order sets the indices used when reading: _id 0, userid 1, username 2,
        // profile 3, image 4, thumbnail 5, caption 6, type 7, likes 8, vurl 9, created 10.
        // Reordering these columns breaks getAllSavedModels and ispresent.
        db.execSQL("create table " + TABLE_REPOST_ENTRIES + " (" + TRE_RECORD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TRE_USERID + " TEXT ," + TRE_USERNAME + " TEXT ," + TRE_PROFILE_IMAGE_URL + " TEXT ," + TRE_IMAGE_URL + " TEXT ," + TRE_THUMBNAIL + " TEXT ," + TRE_CAPTION + " TEXT ," + TRE_POST_TYPE + " TEXT ," + TRE_LIKES_COUNT + " INTEGER, " + TRE_VIDEO_URL + " TEXT ," + TRE_CREATED_TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table " + TABLE_REPOST_ENTRIES);
        onCreate(db);
    }

    public Cursor getTable(String tableName, String orderBy) {

        // Returns all columns and all rows, and the caller must close the cursor.
        return getReadableDatabase().query(tableName, null, null, null, null, null, orderBy);

    }

    public List<FeedModel> getAllSavedModels() {
        List<FeedModel> list = new ArrayList<>();

        Cursor c = getTable(TABLE_REPOST_ENTRIES, null);
        while (c.moveToNext()) {
            FeedModel model = new FeedModel();
            model.set_id(c.getLong(0));
            model.setUsername(c.getString(2));
            model.setUserid(c.getString(1));
            model.setProfile_image_url(c.getString(3));
            model.setImage_url(c.getString(4));
            model.setThumbnail(c.getString(5));
            model.setCaption(c.getString(6));
            model.setLow_bandwidth_url(c.getString(9));
            // The stored value is multiplied by 1000 by the setter on every load.
            model.setCreated_time(c.getLong(10));
            model.setType(c.getString(7));
            model.setCount(c.getInt(8));
            // The caption user is not stored, so it is filled from the username column.
            model.setCaptionusername(c.getString(2));
            list.add(model);
        }
        c.close();
        return list;
    }


    public boolean ispresent(String url) {
        boolean toret = false;
        Cursor c = getTable(TABLE_REPOST_ENTRIES, null);
        while (c.moveToNext()) {
            // Scans the rows linearly, comparing the image_url column (index 4), and stops at the
            // first match.
            if (c.getString(4).equals(url)) {
                toret = true;
                break;
            }
        }
        c.close();

        return toret;


    }

    private long insertOrReplace(String tableName, ContentValues values) {

        SQLiteDatabase db = getWritableDatabase();
        try {
            // The values carry no _id, and no other column is unique, so each call adds a new row.
            // It returns the new row id, or -1 on failure.
            return db.insertWithOnConflict(tableName, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            db.close();
        }

    }

    //adds a new row to the table
    public long insert(FeedModel model) {
        return insertOrReplace(TABLE_REPOST_ENTRIES, model.getValues());
    }

    private void deleterow(String tableName, String whereClause, String[] whereArgs) {

        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete(tableName, whereClause, whereArgs);
        } finally {
            db.close();
        }

    }

    public void delete(long id) {
        // The id is a long, so concatenating it into the where clause yields a plain number.
        deleterow(TABLE_REPOST_ENTRIES, TRE_RECORD_ID + "=" + id, null);

    }

    public void delete(String url) {
        // The url is bound as an argument, and every row whose image_url equals it is removed.
        deleterow(TABLE_REPOST_ENTRIES, TRE_IMAGE_URL + " = ?", new String[]{url});

    }
}
