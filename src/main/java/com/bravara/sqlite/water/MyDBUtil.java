/*
 * Process-wide SQLiteOpenHelper for water.db at version 1. NoteTable supplies the table's create
 * and drop SQL, and getDB hands out a writable connection from the single instance.
 */
package com.bravara.sqlite.water;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns water.db, which holds only the step table (the water cart of XiadanActivity).
 */
public class MyDBUtil extends SQLiteOpenHelper {

    private static final String DB_NAME = "water.db";
    private static final int VERSION = 1;
    private static MyDBUtil instance;
    private final Context appContext;

    private MyDBUtil(Context context) {
        super(context, DB_NAME, null, VERSION);
        appContext = context;
    }

    public static synchronized MyDBUtil getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new helper is created when none exists or when the application context differs.
        // Callers therefore always get a helper tied to the current application context.
        if (instance == null || instance.appContext != app) {
            instance = new MyDBUtil(app);
        }
        return instance;
    }

    public SQLiteDatabase getDB() {
        // On first use this creates or upgrades the database as needed before returning it.
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(NoteTable.SQL_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it, so stored rows are not carried
        // over.
        db.execSQL(NoteTable.SQL_TABLE_DROP);
        onCreate(db);
    }
}
