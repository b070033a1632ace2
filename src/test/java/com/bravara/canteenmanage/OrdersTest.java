/*
 * Exercises the manager's order screens under Robolectric. It covers the list tabbed by state, the
 * order detail that accepts, dispatches, completes or rejects, the assessment reply screen, and
 * receipt printing through the print service. newOrder seeds orders by copying seed order B1 and
 * its items, while list, open and tap walk from a state tab to a detail activity and press its
 * buttons, waiting at each step for the async loads. Tests check BookState and other fields in
 * canteen_orders, entries in canteen_log, toasts, or the bytes gathered in GpPrintService.PRINTED.
 * connectPrinter and stopPrinting pair up around the printing tests through the print field.
 */
package com.bravara.canteenmanage;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.main.dating.dc.LD_OrderAssessActivity;
import com.bravara.main.dating.dc.LD_YuDing_slInfor;
import com.bravara.main.dating.dc.LD_YuDing_slList;
import com.bravara.print.PrintService;
import com.bravara.utils.PublicUtils;
import com.example.fragmenttabhost_njlg.R;
import com.gprinter.io.PortParameters;
import com.gprinter.service.GpPrintService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 订餐管理: the orders of the manager's canteen by state; accept, dispatch to a courier, complete, reject. */
public class OrdersTest extends CanteenManageBase {

	/** A customer's order like the seed's B1 (李四, 米饭 + 宫保鸡丁, cash), waiting since ten minutes. */
	JsonObject newOrder(String id, String address) {
		// A deep copy, so setting the new order's fields leaves the seed order B1 unchanged.
		JsonObject o = server.find("canteen_orders", "ID", "B1").deepCopy();
		o.addProperty("ID", id);
		// OrderBm is "DC" plus the id, for example DCB9 for B9. The log assertions look entries up
		// by this code, not by ID.
		o.addProperty("OrderBm", "DC" + id);
		// BookState 1 puts the order under the default tab, where the right button reads 受理, and
		// an empty SendUserID means no courier is set yet.
		o.addProperty("BookState", 1);
		o.addProperty("SendUserID", "");
		o.addProperty("UserAddress", address);
		// 600000 ms is ten minutes back, which the completed list later shows as 等待时间：10分钟.
		o.addProperty("dcTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 600000)));
		server.table("canteen_orders").add(o);
		// Each item row of B1 is copied with its BookID switched to the new id, so the new order's
		// detail lists the same dishes and totals.
		for (JsonElement e : server.filter("canteen_order_items", "BookID", "B1")) {
			JsonObject it = e.getAsJsonObject().deepCopy();
			it.addProperty("BookID", id);
			server.table("canteen_order_items").add(it);
		}
		// The returned object is the one added to the table, so tests change the stored order
		// through it, for example BookState 5 or 6 or an older dcTime.
		return o;
	}

	/** Platform tab 订餐管理: the list of one state tab. */
	static LD_YuDing_slList list(int tab) throws Exception {
		LD_YuDing_slList l = Robolectric.buildActivity(LD_YuDing_slList.class).setup().get();
		// The R.id.one counter gets text only after the first load, so the test waits for it
		// before switching tabs.
		waitFor(() -> !((TextView) l.findViewById(R.id.one)).getText().toString().isEmpty());
		// A tab of 0 stays on the default tab. Any other value is the id of a state tab view, such
		// as R.id.tv_sl_state2, which is clicked.
		if (tab != 0) {
			l.findViewById(tab).performClick();
		}
		return l;
	}

	/** Taps row i of the list and opens the order the row starts. */
	static LD_YuDing_slInfor open(LD_YuDing_slList l, int i) throws Exception {
		ListView list = (ListView) l.findViewById(R.id.sl_list_view);
		// Waits for more than i rows so that row i exists. The click goes to the row's sl_list
		// view, and next(l) returns the intent it started.
		waitFor(() -> rows(list) > i);
		row(list, i).findViewById(R.id.sl_list).performClick();
		Intent it = next(l);
		LD_YuDing_slInfor d = Robolectric.buildActivity(LD_YuDing_slInfor.class, it).setup().get();
		// the order's dishes are in before any step (an accept prints them)
		waitFor(() -> d.findViewById(R.id.order_slinfo_btn_right) != null
				&& ((ListView) d.findViewById(R.id.sl_infor_listview)).getAdapter() != null);
		return d;
	}

	static void tap(LD_YuDing_slInfor d, int id) {
		d.findViewById(id).performClick();
	}

	@Test
	public void acceptDispatchAndComplete() throws Exception {
		// A single new order, so the default tab shows one row and its counter reads "1".
		newOrder("B9", "东区3号楼101");
		LD_YuDing_slList l = list(0);
		ListView rows = (ListView) l.findViewById(R.id.sl_list_view);
		waitFor(() -> rows(rows) == 1);
		assertEquals("1", ((TextView) l.findViewById(R.id.one)).getText().toString());

		LD_YuDing_slInfor d = open(l, 0);
		assertEquals("受理", ((TextView) d.findViewById(R.id.order_slinfo_btn_right)).getText().toString());
		// Accepting finishes the detail screen, toasts 受理成功！ and moves BookState from 1 to 2.
		tap(d, R.id.order_slinfo_btn_right);
		waitFor(d::isFinishing);
		assertEquals("受理成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.find("canteen_orders", "ID", "B9").get("BookState").getAsInt());

		// 待配送：选派送人后派送
		l = list(R.id.tv_sl_state2);
		ListView rows2 = (ListView) l.findViewById(R.id.sl_list_view);
		waitFor(() -> rows(rows2) == 1);
		d = open(l, 0);
		// Dispatching with no courier chosen is refused with a toast. The left button then opens a
		// popup holding one courier, and after that row is picked a second tap dispatches, giving
		// BookState 3 and SendUserID K1.
		tap(d, R.id.order_slinfo_btn_right);
		waitToast("请选择派送人");
		tap(d, R.id.order_slinfo_btnleft);
		ListView couriers = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delivery_list);
		assertEquals(1, rows(couriers));
		couriers.performItemClick(row(couriers, 0), 0, 0);
		tap(d, R.id.order_slinfo_btn_right);
		LD_YuDing_slInfor dispatched = d;
		waitFor(dispatched::isFinishing);
		JsonObject o = server.find("canteen_orders", "ID", "B9");
		assertEquals(3, o.get("BookState").getAsInt());
		assertEquals("K1", o.get("SendUserID").getAsString());

		// 配送中：确认收货
		l = list(R.id.tv_sl_state4);
		ListView rows3 = (ListView) l.findViewById(R.id.sl_list_view);
		waitFor(() -> rows(rows3) == 2); // B9 和种子订单 B1
		// Row 0 is B9, so completing it from here must set its BookState to 4.
		d = open(l, 0);
		tap(d, R.id.order_slinfo_btn_right);
		LD_YuDing_slInfor done = d;
		waitFor(done::isFinishing);
		assertEquals(4, server.find("canteen_orders", "ID", "B9").get("BookState").getAsInt());

		// 已完成：B9 和 12月2日的 CM1
		l = list(R.id.tv_sl_state3);
		ListView rows4 = (ListView) l.findViewById(R.id.sl_list_view);
		waitFor(() -> rows(rows4) == 2);
		// B9 comes first on the completed tab, and its wait is derived from the dcTime set in
		// newOrder. The seed order of 王五 is row 1.
		assertEquals("已完成", text(row(rows4, 0), R.id.sl_state));
		assertEquals("等待时间：10分钟", text(row(rows4, 0), R.id.sl_dishtime));
		assertEquals("王五", text(row(rows4, 1), R.id.sl_name));
		// 每一步都记入操作日志
		StringBuilder log = new StringBuilder();
		// userName and Memo of each DCB9 entry are joined in table order, so the expected string
		// fixes one entry per step: accept, dispatch, confirm.
		for (JsonElement e : server.filter("canteen_log", "OrderID", "DCB9"))
			log.append(e.getAsJsonObject().get("userName").getAsString()).append(e.getAsJsonObject().get("Memo").getAsString()).append(";");
		assertEquals("张三受理订单;张三派送订单，派送人张三;张三确认收货;", log.toString());
	}

	@Test
	public void acceptPrintsTheReceipt() throws Exception {
		// Auto printing is switched on with one copy through saved user data, so accepting alone
		// must print a receipt without the print button.
		connectPrinter();
		PublicUtils.saveUserData("AUTO_PRINT", "ON");
		PublicUtils.saveUserData("AUTO_COUNT", "1");
		newOrder("B9", "东区3号楼101");
		LD_YuDing_slInfor d = open(list(0), 0);
		tap(d, R.id.order_slinfo_btn_right);
		waitFor(() -> GpPrintService.PRINTED.size() == 1);
		// PRINTED holds the raw bytes sent to the printer, which are decoded as GBK to search the
		// text.
		String receipt = new String(GpPrintService.PRINTED.get(0), Charset.forName("GBK"));
		assertTrue(receipt, receipt.contains("#CB9"));
		assertTrue(receipt, receipt.contains("米饭") && receipt.contains("宫保鸡丁") && receipt.contains("12.5"));
		assertTrue(receipt, receipt.contains("合计:￥17.5")); // 菜 13.5 + 配送 3 + 餐盒 1，同屏上的合计
		assertTrue(receipt, receipt.contains("地址:东区3号楼101"));
	}

	@Test
	public void printCopiesOfAnOrder() throws Exception {
		connectPrinter();
		LD_YuDing_slInfor d = open(list(R.id.tv_sl_state4), 0); // 种子订单 B1，配送中
		((EditText) d.findViewById(R.id.sl_info_print_count)).setText("2");
		tap(d, R.id.sl_info_print);
		waitFor(() -> GpPrintService.PRINTED.size() == 1);
		assertTrue(new String(GpPrintService.PRINTED.get(0), Charset.forName("GBK")).contains("第1联"));
	}

	@Test
	public void aScrolledDishRowShowsItsOwnDish() throws Exception {
		LD_YuDing_slInfor d = open(list(R.id.tv_sl_state4), 0); // 种子订单 B1：米饭、宫保鸡丁
		ListView dishes = (ListView) d.findViewById(R.id.sl_infor_listview);
		// The dishes list wraps its adapter in a HeaderViewListAdapter, so the inner one is taken
		// to call getView directly. Passing row 0's view as convertView for row 1 must yield row
		// 1's dish and price, not leftovers from row 0.
		ListAdapter a = ((HeaderViewListAdapter) dishes.getAdapter()).getWrappedAdapter();
		View recycled = a.getView(1, a.getView(0, null, dishes), dishes); // 滚动时列表交回米饭那一行
		assertEquals("宫保鸡丁", text(recycled, R.id.diancai_ordered_item_dishName));
		assertEquals("12.50", text(recycled, R.id.diancai_ordered_item_dishPrice));
	}

	@Test
	public void replyToAnAssessment() throws Exception {
		JsonObject o = newOrder("B5", "东区3号楼101");
		// BookState 6 lists the order on tab tv_sl_state3, where the left button reads 评价详情
		// instead of rejecting.
		o.addProperty("BookState", 6);
		JsonObject a = new JsonObject();
		a.addProperty("BookID", "B5");
		a.addProperty("MID", o.get("UserID").getAsString());
		a.addProperty("PjDesc", "米饭很香，送餐也很快");
		a.addProperty("UserName", "李四");
		a.addProperty("PjUrl", "");
		// Five rated items E1 to E5, each with score 5, plus an empty AuditMemo that the reply is
		// expected to fill.
		for (int i = 1; i <= 5; i++) {
			a.addProperty("E" + i, "项目" + i);
			a.addProperty("S" + i, 5);
		}
		a.addProperty("AuditMemo", "");
		server.table("canteen_assessments").add(a);
		LD_YuDing_slInfor d = open(list(R.id.tv_sl_state3), 0);
		assertEquals("评价详情", ((TextView) d.findViewById(R.id.order_slinfo_btnleft)).getText().toString());
		tap(d, R.id.order_slinfo_btnleft);
		Intent it = next(d);
		// The screen gets TYPE "MANAGER", and in that mode reply_input becomes visible once the
		// assessment has loaded.
		assertEquals("MANAGER", it.getStringExtra("TYPE"));
		LD_OrderAssessActivity assess = Robolectric.buildActivity(LD_OrderAssessActivity.class, it).setup().get();
		waitFor(() -> assess.findViewById(R.id.reply_input).getVisibility() == View.VISIBLE);
		((EditText) assess.findViewById(R.id.reply_input)).setText("谢谢您的评价");
		tap(assess.findViewById(R.id.title_right_text));
		waitFor(assess::isFinishing);
		// a is the row stored in canteen_assessments, so the saved reply is read from it directly.
		assertEquals("谢谢您的评价", a.get("AuditMemo").getAsString());
	}

	/**
	 * Null unless connectPrinter ran, which is how stopPrinting decides whether there is a
	 * connection to close.
	 */
	private ServiceController<PrintService> print;

	/** The print service running with a printer connected (as set up in 系统设置 → 打印机设置). */
	private void connectPrinter() throws Exception {
		printerService();
		// The service is created and the main looper idled so its start-up work runs before
		// PrintService.getInstance() is used. The port is then connected, and the test waits until
		// the parameters report it open.
		print = Robolectric.buildService(PrintService.class).create();
		ShadowLooper.idleMainLooper();
		PortParameters p = new PortParameters();
		p.setBluetoothAddr("00:11:22:33:44:55");
		p.setPortType(4);
		PrintService.getInstance().connBTPrint(p);
		waitFor(p::getPortOpenState);
	}

	@After
	public void stopPrinting() {
		// Runs after every test, but tears down only when a printer was connected.
		if (print != null) {
			PrintService.getInstance().disConnBTPrint(0);
			print.destroy();
		}
	}

	@Test
	public void rejectWithReason() throws Exception {
		newOrder("B8", "东区3号楼101");
		LD_YuDing_slInfor d = open(list(0), 0);
		// Rejecting with an empty reason is refused at once, so the toast is checked without
		// waiting. With a reason, BookState becomes 0, SlUserMemo holds the reason and the log
		// entry gets a 驳回订单： prefix.
		tap(d, R.id.order_slinfo_btnleft);
		assertEquals("驳回理由不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.bohuiliyou)).setText("今日已售完");
		tap(d, R.id.order_slinfo_btnleft);
		waitFor(d::isFinishing);
		JsonObject o = server.find("canteen_orders", "ID", "B8");
		assertEquals(0, o.get("BookState").getAsInt());
		assertEquals("今日已售完", o.get("SlUserMemo").getAsString());
		assertEquals("驳回订单：今日已售完", server.find("canteen_log", "OrderID", "DCB8").get("Memo").getAsString());
	}

	@Test
	public void pickUpOrderSkipsDelivery() throws Exception {
		// An order for pickup at the canteen (餐厅自取) skips the dispatch step, so accepting moves
		// BookState straight from 1 to 3.
		newOrder("B7", "餐厅自取");
		LD_YuDing_slInfor d = open(list(0), 0);
		tap(d, R.id.order_slinfo_btn_right);
		waitFor(d::isFinishing);
		assertEquals(3, server.find("canteen_orders", "ID", "B7").get("BookState").getAsInt());
	}

	@Test
	public void orderCancelledMeanwhile() throws Exception {
		JsonObject o = newOrder("B6", "东区3号楼101");
		LD_YuDing_slInfor d = open(list(0), 0);
		o.addProperty("BookState", 5); // 顾客刚刚取消
		// The order's state changes only after the detail has loaded, so the accept must find the
		// cancellation, toast it and leave BookState at 5.
		tap(d, R.id.order_slinfo_btn_right);
		waitToast("受理失败,订单已被用户取消");
		assertEquals(5, o.get("BookState").getAsInt());
	}

	@Test
	public void moreOfAPhoneSearchKeepsTheSearch() throws Exception {
		// 13 waiting orders a minute apart: the newest and the oldest from another phone
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Order i is one hour plus i minutes old, so S1 is the newest and S13 the oldest. Only
		// these two keep B1's phone, and the eleven in between get 13911112222. The first page
		// shows 10 of the 13 orders.
		for (int i = 1; i <= 13; i++) {
			JsonObject o = newOrder("S" + i, "东区3号楼101");
			o.addProperty("dcTime", f.format(new Date(System.currentTimeMillis() - 3600000 - i * 60000)));
			if (i > 1 && i < 13) o.addProperty("UserTel", "13911112222");
		}
		LD_YuDing_slList l = list(0);
		ListView rows = (ListView) l.findViewById(R.id.sl_list_view);
		waitFor(() -> rows(rows) == 10);
		l.findViewById(R.id.wode_dingcan_list_research).performClick();
		View p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) p.findViewById(R.id.slist_research_phone)).setText("13911112222");
		p.findViewById(R.id.slist_research_submit).performClick();
		// The phone search again fills a page of 10, all from the searched phone, which leaves the
		// eleventh match for the next page.
		waitFor(() -> rows(rows) == 10 && text(row(rows, 0), R.id.sl_phone).equals("13911112222"));

		// 列表脚的“查看更多”：第11个同号订单，别的号码的不来
		TextView more = (TextView) ((ViewGroup) rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows)).getChildAt(0);
		more.performClick();
		// Loading more must add exactly one row, the eleventh order with that phone and none with
		// the other number, while the footer keeps its label.
		waitFor(() -> rows(rows) > 10);
		assertEquals(11, rows(rows));
		assertEquals("13911112222", text(row(rows, 10), R.id.sl_phone));
		assertEquals("查看更多", more.getText().toString());
	}
}
