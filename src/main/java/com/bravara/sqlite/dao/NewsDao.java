/*
 * Records which news items have been marked as read, in the news_biaoji table of the database that
 * DBConnection opens. The constructor opens the database once and every method reuses SQLdb. Each
 * query overwrites the shared cursor field. save calls findById first, so an id is inserted only
 * when it is not already stored.
 */
package com.bravara.sqlite.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravara.sqlite.db.DBConnection;

import java.util.ArrayList;
import java.util.List;

public class NewsDao implements INewsDao{

   private DBConnection dbconn=null;

   private SQLiteDatabase SQLdb=null;
   private Cursor cursor=null;

   public NewsDao(Context context){
      dbconn=new DBConnection(context);
      SQLdb=dbconn.getReadableDatabase();
   }

   /**
    * 根据资源id找到其对应的新闻编号。
    */
   @Override
   public String findById(String id) {

      String data=null;
      String sql="select news_id from news_biaoji where id=?";
      // String.valueOf turns a null id into the text "null", so the query then looks for that
      // literal value.
      cursor=SQLdb.rawQuery(sql, new String[]{String.valueOf(id)});

      if(cursor.moveToNext()){
         data=cursor.getString(0);
      }

      return data;
   }

   /**
    * 获取所有已标记的新闻编号列表
    */
   public List<String> findNewsList() {
   
   	List<String> list=new ArrayList<String>();
   	String sql="select news_id from news_biaoji";
   	cursor=SQLdb.rawQuery(sql, null);
   	
   	while(cursor.moveToNext()){
   		// The column is looked up by name rather than position, so the result does not depend on
   		// the table's column order.
   		list.add(cursor.getString(cursor.getColumnIndex("news_id")));
   	}
   	
   	return list;
   }

   /**
    * 将新闻编号保存在数据库中，同时标记这是一条已读过的新闻
    */
   @Override
   public boolean save(String id) {

      if(findById(id)==null){
         ContentValues values=new ContentValues();
         values.put("id", id);
         // The same value fills both id and news_id, so a later findById(x) returns x.
         values.put("news_id", id);
         SQLdb.insert("news_biaoji", null, values);
      }
      return false;
   }

}
