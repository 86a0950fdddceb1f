/*
 * Stores app options as string key/value rows in a SQLite table named options, inside a database
 * named "test" at schema version 2. onCreate builds the table and seeds ad_per_download as "1" and
 * current_downloads as "0"; get reads one value and put overwrites one, each opening the database
 * per call.
 */
package com.lorderel.downloader.cafe;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppPrefs extends SQLiteOpenHelper {
    public AppPrefs(Context context) {
        super(context, "test", null, 2);

    }


    /**
     * Returns "" when no row has the key; a null key is searched as the text "null" because
     * String.valueOf turns null into that string.
     */
    public String get(String key){
        SQLiteDatabase db=getReadableDatabase();

        Cursor cursor=db.rawQuery("SELECT * from  options where option_key=? LIMIT 1;",new String[]{String.valueOf(key)});
        cursor.moveToFirst();
        String option_value="";
        if(!cursor.isAfterLast()){
            option_value=cursor.getString(cursor.getColumnIndex("option_value"));
        }
        cursor.close();
        db.close();
        return option_value;
    }
    /**
     * Only existing rows change: a key absent from the table updates nothing yet still returns
     * true, and false comes back only when execSQL throws.
     */
    public boolean put(String key,String value){
        SQLiteDatabase db=getWritableDatabase();
        String query=" UPDATE `options`" +
                     " SET `option_value` = ?"+
                      " WHERE `option_key` = ?;";


        try {


            db.execSQL(query,new Object[]{String.valueOf(value),String.valueOf(key)});
        }catch (Exception e){
            return false;
        }
        return true;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // option_key is UNIQUE, so the table can never hold two rows for the same key.
        db.execSQL( "CREATE TABLE `options` (\n" +
                "\t`option_key`\tTEXT UNIQUE ,\n" +
                "\t`option_value`\tTEXT\n"+
                ");");
        db.execSQL("INSERT INTO `options` (`option_key`, `option_value`) VALUES ('ad_per_download','1')");
        db.execSQL("INSERT INTO `options` (`option_key`, `option_value`) VALUES ('current_downloads', '0'); ");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
