/*
 * Opens the local SQLite database info.db at version 1, and on first creation makes the login_info
 * table with id and mobile columns declared varchar(20).
 */
package com.belnolio.yundao_plugin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public DBHelper(Context context,String name,SQLiteDatabase.CursorFactory factory,int version){
        super(context,"info.db",null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE login_info(id varchar(20),mobile varchar(20))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
