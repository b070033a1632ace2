/*
 * Opens ydhq.db and creates the news_biaoji table of id and news_id pairs that NewsDao reads and
 * writes.
 */
package com.bravara.sqlite.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBConnection extends SQLiteOpenHelper{

    private static final String DB_NAME="ydhq.db";
    private static final int VERSION=2;

    public DBConnection (Context context){
        super(context,DB_NAME,null,VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase SQLdb) {
        //首次使用会执行创建数据库和表
        String sql_xwb="create table news_biaoji(id varchar(50),news_id varchar(50))";
        // A failed create is printed and swallowed, so the open still succeeds even without the
        // table.
        try {
            SQLdb.execSQL(sql_xwb);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase SQLdb, int oldVersion, int newVersion) {
        // When the stored version is below VERSION, the table and every marked id are dropped,
        // then the table is recreated empty.
        SQLdb.execSQL("drop table news_biaoji");
        onCreate(SQLdb);
    }

}
