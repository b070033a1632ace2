/* Stub-server routes of canteen ordering, customer side (see StubServer). The tables are shared with the management
 * side: canteen_canteens, canteen_categories, canteen_dishes, canteen_times, canteen_paytypes, canteen_addresses,
 * canteen_orders (one row per order, BookState 0-6), canteen_order_items (BookID), canteen_assess_items,
 * canteen_assessments (BookID), canteen_pictures, canteen_cards (MID, balance), canteen_rights (MID, CtID) and
 * canteen_couriers (ID, CtID, MID). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import static stubserver.StubServer.now;
import static stubserver.StubServer.str;

public class Canteen {

	static final String CW = "/cyfw/cyfwWcf/";
	/** The WCF string reply the app compares with equals. */
	static final String OK = xml("ok");
	private static int seq = 100;

	static String xml(String text) {
		return "<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">" + text + "</string>";
	}

	static BigDecimal num(JsonObject o, String k) {
		String v = str(o, k);
		return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
	}

	public static void register(final StubServer s) {
		// 餐厅、分类、菜品
		s.on(CW + "GetCtxxList/{type}", r -> {
			JsonArray a = new JsonArray();
			for (JsonElement e : s.table("canteen_canteens"))
				if (str(e.getAsJsonObject(), "types").contains(r.p("type"))) a.add(e);
			return a;
		});
		s.on("/wcf/Ordering/GetSysParam", r -> s.table("canteen_sysparam"));
		s.on(CW + "GetCplbList/{ctid}/{type}", r -> s.filter("canteen_categories", "CtID", r.p("ctid")));
		s.on(CW + "GetCpxxList/{ctid}/{cat}/{kw}", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject d : dishes(s, r)) {
				JsonObject out = d.deepCopy();
				out.addProperty("datexsl", String.valueOf(soldToday(s, str(d, "ID"))));
				a.add(out);
			}
			return a;
		});
		s.on(CW + "GetCanTingTime/{ctid}", r -> s.filter("canteen_times", "CtID", r.p("ctid")));
		s.on(CW + "CYFWZffsList/{MID}/{ManageID}", r -> {
			JsonObject u = s.find("users", "MID", r.p("MID"));
			JsonArray a = new JsonArray();
			for (JsonElement e : s.table("canteen_paytypes")) {
				String only = str(e.getAsJsonObject(), "UserType");
				if (only.isEmpty() || (u != null && only.equals(str(u, "UserType")))) a.add(e);
			}
			return a;
		});

		// 送餐地址
		s.on(CW + "GetAddressList/{MID}", r -> s.filter("canteen_addresses", "UserID", r.p("MID")));
		s.on(CW + "SaveAddress", r -> {
			JsonObject b = r.json();
			JsonObject a = str(b, "ID").isEmpty() ? null : s.find("canteen_addresses", "ID", str(b, "ID"));
			if (a == null) {
				a = new JsonObject();
				a.addProperty("ID", "A" + (++seq));
				a.addProperty("UserID", str(b, "UserID"));
				a.addProperty("DefaultAddress", s.filter("canteen_addresses", "UserID", str(b, "UserID")).size() == 0 ? "1" : "0");
				s.table("canteen_addresses").add(a);
			}
			// 编辑时保留默认标记
			a.addProperty("Address", str(b, "Address"));
			a.addProperty("UserTel", str(b, "UserTel"));
			a.addProperty("UserName", str(b, "UserName"));
			return OK;
		});
		s.on(CW + "SetAddress/{ID}/{MID}", r -> {
			if (s.find("canteen_addresses", "ID", r.p("ID")) == null) return "\"fail\"";
			for (JsonElement e : s.filter("canteen_addresses", "UserID", r.p("MID")))
				e.getAsJsonObject().addProperty("DefaultAddress", str(e.getAsJsonObject(), "ID").equals(r.p("ID")) ? "1" : "0");
			return "\"ok\"";
		});
		s.on(CW + "DelAddress/{ID}", r -> s.table("canteen_addresses").remove(s.find("canteen_addresses", "ID", r.p("ID"))) ? "\"ok\"" : "\"fail\"");

		// 下单
		s.on(CW + "GetOutTradeNo", r -> "\"" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq) + "\"");
		s.on(CW + "SaveBookInfo", r -> saveOrder(s, r.json()));

		// 我的订单
		s.on(CW + "GetMyBookInfo/{MID}/{start}/{state}", r -> page(s, s.filter("canteen_orders", "UserID", r.p("MID")), r.p("start"), r.p("state")));
		s.on(CW + "GetMyPsBookInfo/{MID}/{start}/{state}", r -> {
			JsonArray mine = new JsonArray();
			for (JsonElement c : s.filter("canteen_couriers", "MID", r.p("MID")))
				mine.addAll(s.filter("canteen_orders", "SendUserID", str(c.getAsJsonObject(), "ID")));
			return page(s, mine, r.p("start"), r.p("state"));
		});
		s.on(CW + "DelCyBookInfo/{ID}", r -> {
			JsonObject o = s.find("canteen_orders", "ID", r.p("ID"));
			if (o == null) return "\"fail\"";
			o.addProperty("UserDel", "1");
			return "\"ok\"";
		});
		s.on(CW + "GetBookInfo/{ID}", r -> s.find("canteen_orders", "ID", r.p("ID")));
		s.on(CW + "GetBookInfo_Item/{ID}", r -> s.filter("canteen_order_items", "BookID", r.p("ID")));
		s.on(CW + "ReplyDingDan", r -> reply(s, r.json()));
		s.on(CW + "DelBookInfo/{ID}", r -> cancel(s, r.p("ID"), ""));
		s.on(CW + "DelBookInfo/{ID}/{reason}", r -> cancel(s, r.p("ID"), r.p("reason")));
		s.on(CW + "GetSlCount/{MID}", r -> {
			int n = 0;
			for (JsonElement e : s.filter("canteen_rights", "MID", r.p("MID")))
				for (JsonElement o : s.filter("canteen_orders", "CtID", str(e.getAsJsonObject(), "CtID")))
					if (waiting(o.getAsJsonObject())) n++;
			return String.valueOf(n);
		});

		// 支付：一卡通扣款；微信只下预支付单（没有微信客户端付款，订单保持未支付）
		s.on(CW + "CardPay/{ctid}/{no}/{fee}", r -> {
			JsonObject res = new JsonObject();
			JsonObject o = s.find("canteen_orders", "out_trade_no", r.p("no"));
			JsonObject card = o == null ? null : s.find("canteen_cards", "MID", str(o, "UserID"));
			BigDecimal fee = new BigDecimal(r.p("fee"));
			String refusal = o == null ? "订单不存在" : "1".equals(str(o, "return_code")) ? "订单已支付"
					: card == null ? "未开通一卡通" : num(card, "balance").compareTo(fee) < 0 ? "一卡通余额不足" : null;
			if (refusal == null) {
				card.addProperty("balance", num(card, "balance").subtract(fee).toPlainString());
				o.addProperty("return_code", "1");
				o.addProperty("PayType", "一卡通支付");
				o.addProperty("PayNum", fee.toPlainString());
			}
			res.addProperty("paymentAResult", refusal == null ? 1 : 0);
			res.addProperty("message", refusal == null ? "支付成功" : refusal);
			return res;
		});
		s.on(CW + "GetWxPayData/{body}/{fee}/{ip}/{no}", r -> {
			JsonObject o = s.find("canteen_orders", "out_trade_no", r.p("no"));
			JsonObject res = new JsonObject();
			if (o != null) o.addProperty("prepay_id", "wx" + r.p("no"));
			res.addProperty("return_code", o != null && "1".equals(str(o, "return_code")) ? "1" : "0");
			res.addProperty("prepay_id", o == null ? "" : "wx" + r.p("no"));
			res.addProperty("out_trade_no", r.p("no"));
			return res;
		});
		s.on(CW + "AlipayTradeQueryRequest/{no}", r -> byTradeNo(s, r.p("no")));
		s.on(CW + "GetZfBookInfo/{no}", r -> byTradeNo(s, r.p("no")));
		// 退款：取消的已付订单原路退回一卡通
		s.on(CW + "RefundPage/{ID}", r -> {
			JsonObject o = s.find("canteen_orders", "ID", r.p("ID"));
			if (o == null || !"5".equals(str(o, "BookState")) || !"1".equals(str(o, "return_code"))) return "FAIL";
			if (!"SUCCESS".equals(str(o, "RefundState"))) {
				JsonObject card = s.find("canteen_cards", "MID", str(o, "UserID"));
				if (card != null && "一卡通支付".equals(str(o, "PayType")))
					card.addProperty("balance", num(card, "balance").add(num(o, "PayNum")).toPlainString());
				o.addProperty("RefundState", "SUCCESS");
				o.addProperty("refundtime", now());
			}
			return "SUCCESS";
		});
		s.on(CW + "RefundQueryPage/{ID}", r -> {
			JsonObject o = s.find("canteen_orders", "ID", r.p("ID"));
			return o == null ? "FAIL" : str(o, "RefundState").isEmpty() ? "PROCESSING" : str(o, "RefundState");
		});

		// 评价
		s.on(CW + "GetBookPjxm", r -> s.table("canteen_assess_items").get(0));
		s.on("/cyfw/APP/UploadPic", r -> {
			List<String> names = new ArrayList<String>();
			for (byte[] part : r.files()) {
				JsonObject p = new JsonObject();
				String name = "pj/" + (++seq) + ".jpg";
				p.addProperty("name", name);
				p.addProperty("data", Base64.getEncoder().encodeToString(part));
				s.table("canteen_pictures").add(p);
				names.add(name);
			}
			JsonObject res = new JsonObject();
			res.addProperty("errcode", names.isEmpty() ? 1 : 0);
			res.addProperty("picurl", String.join(",", names));
			return res;
		});
		s.on("/cyfw/pj/{file}", r -> {
			JsonObject p = s.find("canteen_pictures", "name", "pj/" + r.p("file"));
			return p == null ? null : Base64.getDecoder().decode(str(p, "data"));
		});
		s.on(CW + "SavePjData", r -> {
			JsonObject b = r.json();
			JsonObject o = s.find("canteen_orders", "ID", str(b, "BookID"));
			if (o == null || !"4".equals(str(o, "BookState"))) return xml("订单不能评价");
			JsonObject a = new JsonObject();
			for (String k : new String[]{"BookID", "MID", "PjDesc", "UserName", "PjUrl", "E1", "E2", "E3", "E4", "E5"})
				a.addProperty(k, str(b, k));
			for (int i = 1; i <= 5; i++) a.addProperty("S" + i, Integer.parseInt(str(b, "S" + i)));
			a.addProperty("AuditMemo", "");
			s.table("canteen_assessments").add(a);
			o.addProperty("BookState", 6);
			return OK;
		});
		s.on(CW + "GetBookPjData/{BookID}", r -> s.find("canteen_assessments", "BookID", r.p("BookID")));
		s.on(CW + "SaveHfPjData", r -> {
			JsonObject a = s.find("canteen_assessments", "BookID", str(r.json(), "BookID"));
			if (a == null) return xml("评价不存在");
			a.addProperty("AuditMemo", str(r.json(), "AuditMemo"));
			return OK;
		});
	}

	/** The dishes of the canteen ctid in category cat whose name holds kw (cat, kw "all": any). */
	static List<JsonObject> dishes(StubServer s, StubServer.Request r) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : s.filter("canteen_dishes", "CtID", r.p("ctid"))) {
			JsonObject d = e.getAsJsonObject();
			if (!r.p("cat").equals("all") && !str(d, "LbID").equals(r.p("cat"))) continue;
			if (!r.p("kw").equals("all") && !str(d, "CpName").contains(r.p("kw"))) continue;
			out.add(d);
		}
		return out;
	}

	/** An online order (UserType 2) in state 1 not yet paid: listed under 待支付, not yet the canteen's. */
	static boolean unpaid(JsonObject o) {
		return "1".equals(str(o, "BookState")) && "2".equals(str(o, "UserType")) && !"1".equals(str(o, "return_code"));
	}

	/** Waits for the canteen: state 1, and paid when paid online. */
	static boolean waiting(JsonObject o) {
		return "1".equals(str(o, "BookState")) && !unpaid(o);
	}

	static JsonElement byTradeNo(StubServer s, String no) {
		JsonObject o = s.find("canteen_orders", "out_trade_no", no);
		return o == null ? new JsonObject() : o;
	}

	static int soldToday(StubServer s, String dishId) {
		int n = 0;
		String today = now().substring(0, 10);
		for (JsonElement e : s.filter("canteen_order_items", "CpID", dishId)) {
			JsonObject o = s.find("canteen_orders", "ID", str(e.getAsJsonObject(), "BookID"));
			if (o != null && str(o, "dcTime").startsWith(today) && !"5".equals(str(o, "BookState")) && !"0".equals(str(o, "BookState")))
				n += num(e.getAsJsonObject(), "PartNum").intValue();
		}
		return n;
	}

	/** An order priced from its dishes: Amount = dishes, chzf = box fee per boxed portion, psf = delivery fee. */
	static String saveOrder(StubServer s, JsonObject b) {
		JsonObject ct = s.find("canteen_canteens", "_id", str(b, "CtID"));
		JsonArray items = b.has("BookInfo_Item") ? b.getAsJsonArray("BookInfo_Item") : new JsonArray();
		if (ct == null) return xml("餐厅不存在");
		if (items.size() == 0) return xml("请选择菜品");
		BigDecimal amount = BigDecimal.ZERO, boxes = BigDecimal.ZERO;
		int count = 0;
		String id = "B" + (++seq);
		JsonArray lines = new JsonArray();
		for (JsonElement e : items) {
			JsonObject it = e.getAsJsonObject();
			JsonObject d = s.find("canteen_dishes", "ID", str(it, "CpID"));
			int n = num(it, "PartNum").intValue();
			if (d == null || n <= 0) return xml("菜品不存在");
			if (num(d, "kcsl").intValue() - soldToday(s, str(d, "ID")) < n) return xml(str(d, "CpName") + "库存不足");
			BigDecimal line = num(d, "CpPrice").multiply(BigDecimal.valueOf(n));
			amount = amount.add(line);
			if ("1".equals(str(d, "Istgch"))) boxes = boxes.add(BigDecimal.valueOf(n));
			count += n;
			JsonObject l = new JsonObject();
			l.addProperty("BookID", id);
			l.addProperty("CpID", str(d, "ID"));
			l.addProperty("CpName", str(d, "CpName"));
			l.addProperty("PartNum", String.valueOf(n));
			l.addProperty("PartPrice", line.toPlainString());
			lines.add(l);
		}
		boolean delivery = "1".equals(str(b, "BookType"));
		boolean pickup = "餐厅自取".equals(str(b, "UserAddress"));
		BigDecimal psf = !delivery || pickup || amount.compareTo(num(ct, "<CT_Msj>k__BackingField")) >= 0
				? BigDecimal.ZERO : num(ct, "<CT_Psf>k__BackingField");
		BigDecimal chzf = delivery ? boxes.multiply(num(ct, "<CT_Chf>k__BackingField")) : BigDecimal.ZERO;
		JsonObject o = new JsonObject();
		o.addProperty("ID", id);
		o.addProperty("OrderBm", "DC" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + seq);
		o.addProperty("dcTime", now());
		o.addProperty("CtID", str(ct, "_id"));
		o.addProperty("CtName", str(ct, "_ctname"));
		o.addProperty("CtPhone", str(ct, "_ctphone"));
		o.addProperty("CtPic", "/" + str(ct, "_ctpic"));
		o.addProperty("dcNum", String.valueOf(count));
		o.addProperty("Amount", amount.toPlainString());
		o.addProperty("psf", psf.toPlainString());
		o.addProperty("chzf", chzf.toPlainString());
		o.addProperty("BookType", delivery ? "1" : "2");
		o.addProperty("BookState", 1);
		o.addProperty("UserType", str(b, "UserType"));
		// 自助（在窗口结账）不走在线支付
		o.addProperty("return_code", delivery ? "0" : "1");
		for (String k : new String[]{"UserID", "UserName", "UserAddress", "UserTel", "UserMemo", "SignUser", "SignTel", "SignDept", "out_trade_no"})
			o.addProperty(k, str(b, k));
		o.addProperty("UserTime", delivery ? str(b, "UserTime") : "");
		for (String k : new String[]{"SlUserMemo", "WcUserTime", "prepay_id", "refundtime", "PayType", "PayNum", "SendUserID", "RefundState"})
			o.addProperty(k, "");
		o.addProperty("UserDel", "0");
		s.table("canteen_orders").add(o);
		s.table("canteen_order_items").addAll(lines);
		return OK;
	}

	/** Newest first, older than the cursor (yyyy-MM-ddTHHHmmHss or 9999-12-02), ten a page, in one of the list's states. */
	static JsonArray page(StubServer s, JsonArray orders, String start, String state) {
		String cursor = start.replaceFirst("T", " ").replace("H", ":");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : orders) {
			JsonObject o = e.getAsJsonObject();
			if ("1".equals(str(o, "UserDel")) || str(o, "dcTime").compareTo(cursor) >= 0) continue;
			if (state.equals("all") || (state.equals("dzf") ? unpaid(o) : state.equals(str(o, "BookState")) && !unpaid(o))) rows.add(o);
		}
		rows.sort((a, b) -> str(b, "dcTime").compareTo(str(a, "dcTime")) != 0 ? str(b, "dcTime").compareTo(str(a, "dcTime"))
				: str(b, "ID").compareTo(str(a, "ID")));
		JsonArray a = new JsonArray();
		for (JsonObject o : rows.subList(0, Math.min(10, rows.size()))) a.add(o);
		return a;
	}

	static final String[][] MOVES = {{"1", "2"}, {"1", "3"}, {"1", "0"}, {"2", "3"}, {"3", "4"}};

	/** A state change by the canteen (accept, reject, dispatch) or by the customer (confirm receipt). */
	static String reply(StubServer s, JsonObject b) {
		JsonObject o = s.find("canteen_orders", "ID", str(b, "ID"));
		if (o == null) return "\"fail\"";
		String to = str(b, "BookState");
		if (!Arrays.asList(MOVES).stream().anyMatch(m -> m[0].equals(str(o, "BookState")) && m[1].equals(to))) return "\"cancelled\"";
		o.addProperty("BookState", Integer.parseInt(to));
		if (!str(b, "SlUserMemo").isEmpty()) o.addProperty("SlUserMemo", str(b, "SlUserMemo"));
		if (!str(b, "SendUserID").isEmpty()) o.addProperty("SendUserID", str(b, "SendUserID"));
		if (to.equals("4")) o.addProperty("WcUserTime", "/Date(" + System.currentTimeMillis() + "+0800)/");
		// 管理本餐厅的人所做的变更记入操作日志（顾客确认收货不记）
		if (CanteenManage.canteens(s, str(b, "SlUserID")).stream().anyMatch(c -> str(c, "_id").equals(str(o, "CtID")))) {
			JsonObject l = new JsonObject();
			l.addProperty("logtime", now());
			l.addProperty("userName", str(s.find("users", "MID", str(b, "SlUserID")), "UserName"));
			l.addProperty("AppName", "订餐管理");
			l.addProperty("Memo", to.equals("0") ? "驳回订单：" + str(b, "SlUserMemo") : to.equals("4") ? "确认收货" : str(b, "SendUserID").isEmpty() ? "受理订单"
					: "派送订单，派送人" + str(s.find("canteen_couriers", "ID", str(b, "SendUserID")), "HM_Name"));
			l.addProperty("OrderID", str(o, "OrderBm"));
			s.table("canteen_log").add(l);
		}
		return "\"ok\"";
	}

	/** The customer cancels an order the canteen has not yet accepted. */
	static String cancel(StubServer s, String id, String reason) {
		JsonObject o = s.find("canteen_orders", "ID", id);
		if (o == null || !"1".equals(str(o, "BookState"))) return "\"fail\"";
		o.addProperty("BookState", 5);
		o.addProperty("SlUserMemo", reason);
		return "\"ok\"";
	}
}
