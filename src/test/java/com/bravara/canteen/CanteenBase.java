/*
 * Shared helpers for the canteen suites. inCart writes a row straight into the local cart table
 * that the order screens read. order and addOrder read and extend the stub's canteen_orders table.
 * addOrder always clones the seed order B1, so every added order keeps B1's dishes, canteen and
 * totals and differs only in the fields it overwrites.
 */
package com.bravara.canteen;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.bravara.AppTest;
import com.bravara.sqlite.SelectedDishDB;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

/** The canteen tests' shared steps: the customer's session, dishes in the cart, orders in the stub. */
abstract class CanteenBase extends AppTest {

	/** A dish in the cart table as the menu screen writes it. */
	static void inCart(String id, String name, int count, String price, String type, String istgch) {
		// Each call opens and closes its own handle, so the row is written before any activity
		// built afterwards reads the table.
		SQLiteDatabase db = new SelectedDishDB(RuntimeEnvironment.getApplication()).getSelectedDishDatabase();
		ContentValues cv = new ContentValues();
		cv.put("KEY_ID", id);
		cv.put("UUID", id);
		cv.put("DISHNAME", name);
		cv.put("DISHCOUNT", String.valueOf(count));
		cv.put("DISHPRICE", price);
		cv.put("DISHTYPE", type);
		cv.put("DISHTIME", "2026-12-14 09:00:00");
		cv.put("DISHCT", "C1");
		cv.put("DISHSHENGYU", 10);
		cv.put("ISHAVE", istgch);
		db.insert("selecteddish", null, cv);
		db.close();
	}

	/** The stub's order, looked up by a key. */
	JsonObject order(String key, String value) {
		return server.find("canteen_orders", key, value);
	}

	/** An order of the seed order B1, copied with its own id, user, state and payment. */
	JsonObject addOrder(String id, String user, int state, String userType, String paid, String time) {
		// deepCopy leaves the seed B1 untouched; adding B1 itself would put one object in the
		// table twice, and the edits below would change B1 too.
		JsonObject o = order("ID", "B1").deepCopy();
		o.addProperty("ID", id);
		o.addProperty("UserID", user);
		o.addProperty("BookState", state);
		o.addProperty("UserType", userType);
		o.addProperty("return_code", paid);
		o.addProperty("dcTime", time);
		// Both numbers derive from the id, so tests can predict them: id B6 gives out_trade_no TB6
		// and OrderBm DCB6.
		o.addProperty("out_trade_no", "T" + id);
		o.addProperty("OrderBm", "DC" + id);
		o.addProperty("SendUserID", "");
		server.table("canteen_orders").add(o);
		return o;
	}
}
