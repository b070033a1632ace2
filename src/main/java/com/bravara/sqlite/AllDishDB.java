/*
 * Wraps one SQLite table of dishes in alldish.db, where every column but HOTDEGREE holds text and
 * rows are keyed by key_id. A caller builds the object, calls open() to put the writable database
 * into the shared db field, then uses the insert, update, delete and query methods, and finally
 * close(). All methods besides the constructor and close read db, so they throw a
 * NullPointerException until open() has run. Query methods return live cursors ordered by key_id,
 * which the caller must close.
 */
package com.bravara.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AllDishDB {

	private SQLiteDatabase db;//创建、删除、执行SQL命令和执行其他一些数据库管理的任务
	private final Context context;
	private DatabaseHelper DBHelper;

	private static final String DATABASE_NAME = "alldish.db";//数据库名称
	private static final String DATABASE_TABLE = "alldish";//表名称
	private static final int DATABASE_VERSION = 2;//数据库版本

	private static final String KEY_ID="key_id";
	private static final String CTNAME="ctn";
	private static final String CTID="ctid";
	private static final String TYPENAME="tn";
	private static final String DISHNAME="dn";
	private static final String DISHPRICE="cpprice";
	private static final String DISHTOGOPRICE="cptogoprice";
	private static final String DISHPIC="pic";
	private static final String DISHTYPEID="dishtypeid";
	private static final String DISHNUM="dishnum";
	private static final String UPDATETIME="updatetime";
	private static final String ZHUJIMA="zjm";
	private static final String iswm="iswm";

	/**
	 * Column order here fixes the positional index read by getUpdateTime. Because key_id is the
	 * text primary key, inserting a key that already exists fails instead of replacing the row.
	 */
	private static final String DATABASE_CREATE = "create table  "
			+ DATABASE_TABLE + "(" + KEY_ID + " TEXT PRIMARY KEY, " + CTNAME
			+ " TEXT, " + CTID + " TEXT, " + TYPENAME + " TEXT, " + DISHNAME
			+ " TEXT, " + DISHPRICE + " TEXT, " + DISHTOGOPRICE + " TEXT, "
			+ DISHPIC + " TEXT," + DISHTYPEID + " TEXT, " + DISHNUM + " TEXT, "
			+ UPDATETIME + " TEXT, " + ZHUJIMA + " TEXT," + iswm+ " TEXT,"+"HOTDEGREE"+ " INTEGER,"+"HOTTIME"+ " TEXT"+");";

	/**
	 * Creates the table on first open. When the stored version is lower than DATABASE_VERSION, it
	 * drops and recreates the table, so an upgrade throws away every cached dish instead of
	 * migrating it.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	public AllDishDB(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * Opens or creates the database and stores it in db for the other methods. It then runs getAll
	 * once only to log whether the table is empty, and closes that cursor before returning.
	 */
	public SQLiteDatabase open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		Cursor c = getAll();
		if(c.getCount()==0)
		{
			Log.e("aaaaa", "aaaaa");
		}else{
		   Log.e("bbbbb","bbbbb");
		}
		c.close();
		return db;
	}

	public void close() {
		if (DBHelper != null) {
			DBHelper.close();
		}
	}

	public long insert(String KEY_ID,//表ID
			String CTNAME,//餐厅名称
			String CTID,//餐厅ID
			String TYPENAME,//分类名称
			String DISHNAME,//菜品名称
			String DISHPRICE,//菜品价格
			String DISHTOGOPRICE,//外带价格
			String DISHPIC,//菜品图片
			String DISHTYPEID,//分类ID
			String DISHNUM,//菜品编号
			String UPDATETIME,//更新时间
			String ZHUJIMA,//助记码
			String iswm,//是否外卖
			int wcfnum,
			String zuijintime
			 )
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(AllDishDB.KEY_ID, KEY_ID);
		initialValues.put(AllDishDB.CTNAME, CTNAME);
		initialValues.put(AllDishDB.CTID, CTID);
		initialValues.put(AllDishDB.TYPENAME, TYPENAME);
		initialValues.put(AllDishDB.DISHNAME, DISHNAME);
		initialValues.put(AllDishDB.DISHPRICE, DISHPRICE);
		initialValues.put(AllDishDB.DISHTOGOPRICE, DISHTOGOPRICE);
		initialValues.put(AllDishDB.DISHPIC, DISHPIC);
		initialValues.put(AllDishDB.DISHTYPEID, DISHTYPEID);
		initialValues.put(AllDishDB.DISHNUM, DISHNUM);
		initialValues.put(AllDishDB.UPDATETIME, UPDATETIME);
		initialValues.put(AllDishDB.ZHUJIMA, ZHUJIMA);
		initialValues.put(AllDishDB.iswm, iswm);
		initialValues.put("HOTDEGREE", wcfnum);
		initialValues.put("HOTTIME", zuijintime);

		// Returns the new row id, or -1 when the insert fails, for example on a duplicate key_id.
		// SQLiteDatabase.insert logs that error rather than throwing it.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}
	/**
	 * A null where clause removes every row; the return value is the number of rows deleted.
	 */
	public int delete_all() {
		return db.delete(DATABASE_TABLE, null, null);
	}
	//删除
	public int delete(String id) {
		// a null key never matches a row
		if (id == null) {
			return 0;
		}
		return db.delete(DATABASE_TABLE, KEY_ID + "=?", new String[]{id});
	}
	//修改
	public int update(String KEY_ID,//表ID
			String CTNAME,//餐厅名称
			String CTID,//餐厅ID
			String TYPENAME,//分类名称
			String DISHNAME,//菜品名称
			String DISHPRICE,//菜品价格
			String DISHTOGOPRICE,//外带价格
			String DISHPIC,//菜品图片
			String DISHTYPEID,//分类ID
			String DISHNUM,//菜品编号
			String UPDATETIME,//更新时间
			String ZHUJIMA,//助记码
			String iswm,//是否外卖
			int wcfnum,
			String zuijintime
			)
	{
		ContentValues cv = new ContentValues();
		cv.put(AllDishDB.KEY_ID, KEY_ID);
		cv.put(AllDishDB.CTNAME, CTNAME);
		cv.put(AllDishDB.CTID, CTID);
		cv.put(AllDishDB.TYPENAME, TYPENAME);
		cv.put(AllDishDB.DISHNAME, DISHNAME);
		cv.put(AllDishDB.DISHPRICE, DISHPRICE);
		cv.put(AllDishDB.DISHTOGOPRICE, DISHTOGOPRICE);
		cv.put(AllDishDB.DISHPIC, DISHPIC);
		cv.put(AllDishDB.DISHTYPEID, DISHTYPEID);
		cv.put(AllDishDB.DISHNUM, DISHNUM);
		cv.put(AllDishDB.UPDATETIME, UPDATETIME);
		cv.put(AllDishDB.ZHUJIMA, ZHUJIMA);
		cv.put(AllDishDB.iswm, iswm);
		cv.put("HOTDEGREE", wcfnum);
		cv.put("HOTTIME", zuijintime);
		// Matches on the key argument and also writes it back into key_id. Returns the number of
		// rows changed, which is 0 when no row has that key. SQLite column names ignore case, so
		// KEY_ID here refers to key_id.
		return db.update(DATABASE_TABLE, cv, "KEY_ID=?",new String[] {KEY_ID});
	}
	/**
	 * key_id is a TEXT column, so rows sort as text: "10" comes before "9".
	 */
	public Cursor getAll() {
		Cursor cur = db.query(DATABASE_TABLE, null, null, null,null,null, KEY_ID);
		return cur;
	}
	public Cursor getAllBYct(String ctid) {
		Cursor cur = db.query(DATABASE_TABLE, null, CTID+"=?", new String[]{ctid}, null,null, KEY_ID);
		return cur;
	}
	
public Cursor getAllBYdish(String ctid,String search) {
		
		// The search text is wrapped as %search%, so "fish" matches a dn of "Fried fish rice". Any
		// % or _ typed by the user also acts as a wildcard, and a null search becomes the pattern
		// "%null%".
		Cursor cur = db.query(DATABASE_TABLE, null, CTID+"=? and "+"dn like?", new String[]{ctid,"%"+search+"%"}, null,null, KEY_ID);
		return cur;
	}
	
	/**
	 * Returns "diyici" when the table is empty; otherwise returns column 10 (updatetime) of the row
	 * with the smallest key_id.
	 */
	public String getUpdateTime() {
		Cursor cur = db.query(DATABASE_TABLE, null,null,null, null,null, KEY_ID);
		String str="";
		if(cur.getCount()==0){
			str="diyici";
		}else{
			//只取第一条数据
			cur.moveToPosition(0);
			// Index 10 is updatetime in the create order (key_id is 0), so this depends on the column
			// order in DATABASE_CREATE.
			str=cur.getString(10);
		}
		return str;
	}
	
	public Cursor getcp(String dishtypeid, String ctid) throws SQLException{
		

		// Filters on both category id and restaurant id with bound arguments, ordered by key_id.
		Cursor cur = db.query(DATABASE_TABLE, null, DISHTYPEID+"=?"+" and "+CTID+"=?", new String[]{dishtypeid,ctid}, null,null, KEY_ID);
		
		return cur;
	}

	public Cursor getWithText(String dishtypeid, String ctID, String search) throws SQLException {
		// Applies the same two filters as getcp, plus the %search% match on dn used by
		// getAllBYdish.
		Cursor cur = db.query(DATABASE_TABLE, null, DISHTYPEID+"=?"+" and "+CTID+"=? and "+"dn like?", new String[]{dishtypeid,ctID,"%"+search+"%"}, null,null, KEY_ID);
		return cur;
	}

}
