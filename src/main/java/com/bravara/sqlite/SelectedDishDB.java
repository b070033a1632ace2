/*
 * Opens selecteddish.db, whose selecteddish table holds one row per chosen dish. Name, count,
 * price, type, time and restaurant are stored as text, and DISHSHENGYU as an integer. KEY_ID has
 * no primary key or unique constraint, so the same key can appear in several rows. The class
 * exposes only the writable database; callers run their own statements.
 */
package com.bravara.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 点过的菜的缓存用SQLite数据库操作类
 * 
 */
public class SelectedDishDB {
	private SQLiteOpenHelper mDBHelper;
	private final Context context;

	private static final String DATABASE_NAME = "selecteddish.db";
	private static final String DATABASE_TABLE = "selecteddish";
	/**
	 * Raising this number drops the table on the next open and discards every cached selection.
	 */
	private static final int DATABASE_VERSION = 3;

	private static final String KEY_ID = "KEY_ID";
	private static final String UUID = "UUID";
	private static final String DISHNAME = "DISHNAME";
	private static final String DISHCOUNT = "DISHCOUNT";
	private static final String DISHPRICE = "DISHPRICE";
	private static final String DISHTYPE = "DISHTYPE";
	private static final String DISHTIME = "DISHTIME";
	private static final String DISHCT = "DISHCT";
	private static final String DISHSHENGYU = "DISHSHENGYU";
	private static final String ISHAVE = "ISHAVE";

	private static final String DATABASE_CREATE = "create table  "
			+ DATABASE_TABLE + "  (" + KEY_ID + " TEXT ," + UUID + " TEXT, "
			+ DISHNAME + " TEXT, " + DISHCOUNT + " TEXT, " + DISHPRICE
			+ " TEXT," + DISHTYPE + " TEXT," + DISHTIME + " TEXT," + DISHCT
			+ " TEXT," + DISHSHENGYU + " INT," + ISHAVE + " TEXT);";

	public SelectedDishDB(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Builds a new helper on each call and stores it in mDBHelper. Creating the database and
	 * upgrading it both end by running the same DATABASE_CREATE.
	 */
	private SQLiteOpenHelper createSelectedDish() {
		mDBHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null,
				DATABASE_VERSION) {
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
				onCreate(db);
			}

			@Override
			public void onCreate(SQLiteDatabase db) {
				// 在数据库首次被访问的时候回调，在此来创建数据库的表
				db.execSQL(DATABASE_CREATE);
			}
		};
		return mDBHelper;
	}

	public SQLiteDatabase getSelectedDishDatabase() {
		return createSelectedDish().getWritableDatabase();
	}
}
