/*
 * Opens badge.db, whose single badge table holds one PUSH_NUM count per text KEY_ID along with
 * app, user and function names. The class only hands out the writable database; callers issue
 * their own SQL against it.
 */
package com.bravara.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 角标相关的数据库操作类
 * 
 */
public class BadgeDB {
	private final Context context;
	private SQLiteOpenHelper mDBHelper;

	private static final String DATABASE_NAME = "badge.db";
	private static final String DATABASE_TABLE = "badge";
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_CREATE = "create table  "
			+ DATABASE_TABLE + "(APP_NAME TEXT,USER_NAME TEXT,FUNCTION_NAME TEXT,KEY_ID TEXT PRIMARY KEY,PUSH_NUM INTEGER);";

	public BadgeDB(Context context) {
		this.context = context;
	}

	/**
	 * Each call builds a fresh helper and replaces mDBHelper, so this object keeps no reference to
	 * the previous helper.
	 */
	private SQLiteOpenHelper createBadgeDatabase() {
		mDBHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null,
				DATABASE_VERSION) {
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
				// 当数据库版本号升级以后，会被调用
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

	public SQLiteDatabase getBadgeDatabase() {
		return createBadgeDatabase().getWritableDatabase();
	}

}
