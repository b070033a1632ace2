/*
 * Runs the shop's goods admin as zhangsan, adding, editing and deleting a goods through the modify
 * form and checking each change in water_goods on the server. The goods list reloads only when its
 * screen is paused and resumed, so the test does that between steps. Two more tests check a
 * pull-up before the first page and a non-numeric price.
 */
package com.bravara.water;

import android.content.Intent;
import android.widget.EditText;

import com.bravara.main.pingtai.dsfw.GoodsManageActivity;
import com.bravara.main.pingtai.dsfw.GoodsModifyActivity;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import library.view.XListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** P6: the shop's goods: add, change, delete. */
public class GoodsTest extends WaterBase {

	private void fill(GoodsModifyActivity m, int id, String value) {
		((EditText) m.findViewById(id)).setText(value);
	}

	@Test
	public void goodsAreAddedChangedAndDeleted() throws Exception {
		signIn("zhangsan");
		ActivityController<GoodsManageActivity> c = start(GoodsManageActivity.class, intent(GoodsManageActivity.class));
		final GoodsManageActivity manage = c.get();
		final XListView list = (XListView) manage.findViewById(R.id.ds_delivery_manager_list);
		waitFor(() -> rows(list) == 2);

		manage.findViewById(R.id.title_right).performClick();
		Intent add = next(manage);
		// TYPE 0 opens the form for a new goods.
		assertEquals(0, add.getIntExtra("TYPE", -1));
		final GoodsModifyActivity m = open(GoodsModifyActivity.class, add);
		fill(m, R.id.goods_modify_name, "矿泉水");
		fill(m, R.id.goods_modify_intro, "5升");
		fill(m, R.id.goods_modify_psjg, "8");
		fill(m, R.id.goods_modify_ztjg, "6.5");
		fill(m, R.id.goods_modify_kc, "20");
		tap(m.findViewById(R.id.goods_modify_save));
		waitFor(() -> m.isFinishing());
		JsonObject g = server.find("water_goods", "cpmc", "矿泉水");
		// The two stored goods have ids 1 and 2, so the new one gets 3.
		assertEquals("3", g.get("cpid").getAsString());
		assertEquals(20, g.get("cpkc").getAsInt());

		c.pause().resume();
		waitFor(() -> rows(list) == 3);
		// Position 3 is the third row, since the header is position 0.
		tap(list, 3);
		Intent edit = next(manage);
		assertEquals("3", edit.getStringExtra("cpid"));
		final GoodsModifyActivity e = open(GoodsModifyActivity.class, edit);
		// The edit form is filled with the goods as stored, including its pickup price.
		assertEquals("6.5", ((EditText) e.findViewById(R.id.goods_modify_ztjg)).getText().toString());
		fill(e, R.id.goods_modify_psjg, "9");
		tap(e.findViewById(R.id.goods_modify_save));
		waitFor(() -> e.isFinishing());
		// g is read again without a new lookup after the change.
		assertEquals("9", g.get("psjg").getAsString());

		final GoodsModifyActivity d = open(GoodsModifyActivity.class, edit);
		d.findViewById(R.id.title_right).performClick();
		// Deleting asks for a confirmation first.
		confirm();
		waitFor(() -> d.isFinishing());
		assertNull(server.find("water_goods", "cpid", "3"));
	}

	@Test
	public void pullingUpBeforeTheFirstPageCameIsHarmless() throws Exception {
		signIn("zhangsan");
		ActivityController<GoodsManageActivity> c = Robolectric.buildActivity(GoodsManageActivity.class, intent(GoodsManageActivity.class)).create();
		final GoodsManageActivity manage = c.get();
		// onLoadMore runs while the first fetch is still pending, and the list must still end with
		// exactly the two goods.
		manage.onLoadMore(); // before the first page has come
		c.start().resume().visible();
		final XListView list = (XListView) manage.findViewById(R.id.ds_delivery_manager_list);
		waitFor(() -> rows(list) == 2);
	}

	@Test
	public void aPriceMustBeANumber() throws Exception {
		signIn("zhangsan");
		final GoodsModifyActivity m = open(GoodsModifyActivity.class, intent(GoodsModifyActivity.class).putExtra("TYPE", 0));
		fill(m, R.id.goods_modify_name, "矿泉水");
		fill(m, R.id.goods_modify_psjg, "八元");
		fill(m, R.id.goods_modify_ztjg, "6");
		fill(m, R.id.goods_modify_kc, "20");
		tap(m.findViewById(R.id.goods_modify_save));
		// A price that does not parse is refused with a toast; the form stays open and nothing is
		// added.
		waitToast("价格和库存须为数字");
		assertFalse(m.isFinishing());
		assertEquals(2, server.table("water_goods").size());
	}
}
