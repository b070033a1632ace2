/*
 * The water-delivery backend (/smart/..., reached as api-three, service.campus, service.school,
 * service and api.campus .example:88): goods, areas and buildings, customers' addresses, time
 * slots, orders with their state changes, campus-card balances and payment, ratings, roles and
 * their modules, users' roles and deliverers. Seed data: stubs/data/water.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static stubserver.StubServer.data;
import static stubserver.StubServer.now;
import static stubserver.StubServer.objects;
import static stubserver.StubServer.str;

public class Water {

	private static final String GOODS = "water_goods", AREA = "water_area", BUILDING = "water_building",
			ADDRESS = "water_address", SLOT = "water_slot", ORDER = "water_order", CARD = "water_card",
			RATING = "water_rating", MODULE = "water_module", ROLE = "water_role", USER_ROLE = "water_user_role",
			DELIVERER = "water_deliverer";

	public static void register(final StubServer s) {
		// ---- goods ----
		s.on("/smart/cpml/find", r -> page(s.table(GOODS), r));
		s.on("/smart/cpml/save", r -> saveGoods(s, r, new JsonObject()));
		s.on("/smart/cpml/update", r -> {
			JsonObject g = s.find(GOODS, "cpid", r.p("cpid"));
			return g == null ? op(false, "商品不存在") : saveGoods(s, r, g);
		});
		s.on("/smart/cpml/delete/{cpid}", r -> remove(s, GOODS, "cpid", r.p("cpid")) ? op(true, "删除成功") : op(false, "商品不存在"));

		// ---- areas and buildings ----
		s.on("/smart/qy/findqy", r -> data(s.table(AREA)));
		s.on("/smart/qy/saveqy", r -> {
			if (r.p("qymc").trim().isEmpty()) return op(false, "区域名称不能为空");
			JsonObject a = new JsonObject();
			a.addProperty("qyid", nextId(s, AREA, "qyid"));
			a.addProperty("qymc", r.p("qymc").trim());
			s.table(AREA).add(a);
			return op(true, "添加成功");
		});
		s.on("/smart/qy/updateqy", r -> {
			JsonObject a = s.find(AREA, "qyid", r.p("qyid"));
			if (a == null) return op(false, "区域不存在");
			a.addProperty("qymc", r.p("qymc").trim());
			return op(true, "修改成功");
		});
		s.on("/smart/qy/deleteqy/{qyid}", r -> {
			if (!remove(s, AREA, "qyid", r.p("qyid"))) return op(false, "区域不存在");
			while (remove(s, BUILDING, "qyid", r.p("qyid"))) ;
			return op(true, "删除成功");
		});
		s.on("/smart/qy/findly", r -> data(s.filter(BUILDING, "qyid", r.p("qyid"))));
		s.on("/smart/qy/findLyByQyId/{qyid}", r -> data(s.filter(BUILDING, "qyid", r.p("qyid"))));
		s.on("/smart/qy/savely", r -> {
			if (r.p("lymc").trim().isEmpty() || s.find(AREA, "qyid", r.p("qyid")) == null) return op(false, "楼宇名称或区域有误");
			JsonObject b = new JsonObject();
			b.addProperty("lyid", nextId(s, BUILDING, "lyid"));
			b.addProperty("lymc", r.p("lymc").trim());
			b.addProperty("qyid", r.p("qyid"));
			s.table(BUILDING).add(b);
			return op(true, "添加成功");
		});
		s.on("/smart/qy/updately", r -> {
			JsonObject b = s.find(BUILDING, "lyid", r.p("lyid"));
			if (b == null) return op(false, "楼宇不存在");
			b.addProperty("lymc", r.p("lymc").trim());
			if (!r.p("qyid").isEmpty()) b.addProperty("qyid", r.p("qyid"));
			return op(true, "修改成功");
		});
		s.on("/smart/qy/deletely/{lyid}", r -> remove(s, BUILDING, "lyid", r.p("lyid")) ? op(true, "删除成功") : op(false, "楼宇不存在"));

		// ---- customers' addresses ----
		s.on("/smart/dddz/findbyid", r -> data(s.filter(ADDRESS, "userid", r.p("userid"))));
		s.on("/smart/dddz/save", r -> {
			JsonObject a = new JsonObject();
			a.addProperty("dzid", nextId(s, ADDRESS, "dzid"));
			a.addProperty("userid", r.p("userid"));
			// a customer's first address is the default one
			a.addProperty("dzzt", s.filter(ADDRESS, "userid", r.p("userid")).size() == 0 ? "1" : "0");
			fillAddress(a, r);
			s.table(ADDRESS).add(a);
			return op(true, "添加成功");
		});
		s.on("/smart/dddz/update", r -> {
			JsonObject a = s.find(ADDRESS, "dzid", r.p("dzid"));
			if (a == null) return op(false, "地址不存在");
			fillAddress(a, r);
			return op(true, "修改成功");
		});
		s.on("/smart/dddz/delete/{dzid}", r -> remove(s, ADDRESS, "dzid", r.p("dzid")) ? op(true, "删除成功") : op(false, "地址不存在"));
		s.on("/smart/dddz/updatezt/{dzid}/{userid}", r -> {
			if (s.find(ADDRESS, "dzid", r.p("dzid")) == null) return op(false, "地址不存在");
			for (JsonElement e : s.filter(ADDRESS, "userid", r.p("userid"))) {
				JsonObject a = e.getAsJsonObject();
				a.addProperty("dzzt", a.get("dzid").getAsString().equals(r.p("dzid")) ? "1" : "0");
			}
			return op(true, "设置成功");
		});

		// ---- time slots: rows with a date hold only on that date, the others every day ----
		s.on("/smart/pssd/find", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : s.table(SLOT)) {
				JsonObject o = e.getAsJsonObject();
				if (!o.has("date") || o.get("date").getAsString().equals(r.p("pssdDate"))) out.add(o);
			}
			return data(out);
		});

		// ---- orders ----
		s.on("/smart/ddgl/save", r -> saveOrder(s, r));
		s.on("/smart/ddgl/find", r -> page(orderRows(s, s.filter(ORDER, "userid", r.p("userid"))), r));
		s.on("/smart/ddgl/findGlList", r -> {
			// orders still waiting for their card payment (1) are not the shop's yet
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.table(ORDER)) {
				String zt = e.getAsJsonObject().get("ddzt").getAsString();
				if (r.p("ddzt").isEmpty() ? !"1".equals(zt) : zt.equals(r.p("ddzt"))) rows.add(e);
			}
			return page(orderRows(s, rows), r);
		});
		s.on("/smart/ddgl/findPsList", r -> {
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.table(ORDER)) {
				JsonObject o = e.getAsJsonObject();
				JsonObject d = s.find(DELIVERER, "psryid", str(o, "psryid"));
				int zt = o.get("ddzt").getAsInt();
				boolean state = "pswc".equals(r.p("ddzt")) ? zt == 5 || zt == 7 : String.valueOf(zt).equals(r.p("ddzt"));
				if (d != null && str(d, "userid").equals(r.p("userid")) && state) rows.add(o);
			}
			return page(orderRows(s, rows), r);
		});
		s.on("/smart/ddgl/selectByDdglId/{ddid}", r -> {
			JsonObject o = s.find(ORDER, "ddid", r.p("ddid"));
			if (o == null) return null;
			JsonObject data = new JsonObject();
			data.add("ddxq", orderRow(o));
			data.add("dddz", o.has("address") ? o.get("address") : JsonNull.INSTANCE);
			JsonObject d = s.find(DELIVERER, "psryid", str(o, "psryid"));
			data.add("psry", d == null ? JsonNull.INSTANCE : d);
			data.add("spmx", goodsDetail(s, o));
			JsonObject pj = s.find(RATING, "ddid", r.p("ddid"));
			data.add("cppj", pj == null ? JsonNull.INSTANCE : pj);
			return data(data);
		});
		s.on("/smart/ddgl/updateddzt", r -> updateState(s, r));
		s.on("/smart/ddgl/delete/{ddid}", r -> remove(s, ORDER, "ddid", r.p("ddid")) ? op(true, "删除成功") : op(false, "订单不存在"));
		s.on("/smart/ddgl/qytongji", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : s.table(AREA)) {
				JsonObject a = e.getAsJsonObject();
				if (!r.p("qyid").isEmpty() && !str(a, "qyid").equals(r.p("qyid"))) continue;
				int count = 0;
				for (JsonElement oe : s.filter(ORDER, "qyid", str(a, "qyid"))) {
					JsonObject o = oe.getAsJsonObject();
					int month = Integer.parseInt(str(o, "ddrq").substring(5, 7));
					if (String.valueOf(month).equals(r.p("month"))
							&& (r.p("ddzt").isEmpty() || o.get("ddzt").getAsString().equals(r.p("ddzt")))) count++;
				}
				JsonObject row = new JsonObject();
				row.addProperty("qymc", str(a, "qymc"));
				row.addProperty("count", count);
				out.add(row);
			}
			return data(out);
		});
		s.on("/smart/cppj/save", r -> {
			JsonObject o = s.find(ORDER, "ddid", r.p("ddid"));
			if (o == null || o.get("ddzt").getAsInt() != 5) return op(false, "该订单不能评价");
			JsonObject pj = new JsonObject();
			pj.addProperty("ddid", r.p("ddid"));
			pj.addProperty("userid", r.p("userid"));
			pj.addProperty("pjnr", r.p("pjnr"));
			pj.addProperty("pjsj", now());
			pj.addProperty("fwzl", (int) Double.parseDouble(r.p("fwzl")));
			pj.addProperty("xysd", (int) Double.parseDouble(r.p("xysd")));
			s.table(RATING).add(pj);
			o.addProperty("ddzt", 7);
			return op(true, "评价成功");
		});

		// ---- campus card ----
		s.on("/smart/hzsun/getAccDBMoney", r -> {
			JsonObject c = s.find(CARD, "sIDNo", r.p("sIDNo"));
			JsonObject out = new JsonObject();
			out.addProperty("GetAccDBMoneyResult", c == null ? 0 : 1);
			out.addProperty("nMoney", c == null ? 0 : c.get("nMoney").getAsInt());
			out.addProperty("message", c == null ? "无此账户" : "查询成功");
			return out;
		});
		s.on("/smart/hzsun/paymentA", r -> {
			JsonObject c = s.find(CARD, "sIDNo", r.p("sIDNo"));
			JsonObject o = s.find(ORDER, "ddid", r.p("ddid"));
			JsonObject out = new JsonObject();
			String message;
			if (c == null) message = "无此账户";
			else if (o == null || o.get("ddzt").getAsInt() != 1) message = "订单不是待付款状态";
			else {
				// the card pays what the order costs, in fen
				int fen = new BigDecimal(o.get("je").getAsString()).movePointRight(2).intValue();
				if (c.get("nMoney").getAsInt() < fen) message = "余额不足";
				else {
					c.addProperty("nMoney", c.get("nMoney").getAsInt() - fen);
					o.addProperty("ddzt", 2);
					o.addProperty("zfsj", now());
					out.addProperty("paymentAResult", 1);
					out.addProperty("nStaSID", "P" + str(o, "ddbh"));
					out.addProperty("message", "支付成功");
					return out;
				}
			}
			out.addProperty("paymentAResult", 0);
			out.addProperty("message", message);
			return out;
		});

		// ---- roles, their modules and users' roles ----
		s.on("/smart/yhjs/find", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : s.table(ROLE)) out.add(roleRow(s, e.getAsJsonObject()));
			return data(out);
		});
		s.on("/smart/yhjsmkxx/save", r -> {
			JsonObject role = new JsonObject();
			role.addProperty("jsid", nextId(s, ROLE, "jsid"));
			role.addProperty("jsmc", r.p("jsmc"));
			role.add("mkids", moduleIds(r));
			s.table(ROLE).add(role);
			return op(true, "添加成功");
		});
		s.on("/smart/yhjsmkxx/update", r -> {
			JsonObject role = s.find(ROLE, "jsid", r.p("jsid"));
			if (role == null) return op(false, "角色不存在");
			role.addProperty("jsmc", r.p("jsmc"));
			role.add("mkids", moduleIds(r));
			return op(true, "修改成功");
		});
		s.on("/smart/yhjs/delete/{jsid}", r -> remove(s, ROLE, "jsid", r.p("jsid")) ? op(true, "删除成功") : op(false, "角色不存在"));
		s.on("/smart/yhyhjs/find", r -> data(s.table(USER_ROLE)));
		s.on("/smart/yhyhjs/findYhYhjs", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : s.filter(USER_ROLE, "userid", r.p("userid"))) {
				JsonObject role = s.find(ROLE, "jsid", str(e.getAsJsonObject(), "jsid"));
				if (role != null) out.addAll(roleRow(s, role).getAsJsonArray("mklist"));
			}
			return data(out);
		});
		s.on("/smart/yhyhjs/save", r -> {
			if (s.find(USER_ROLE, "userid", r.p("userid")) != null) return op(false, "该工号已有角色");
			if (s.find(ROLE, "jsid", r.p("jsid")) == null) return op(false, "角色不存在");
			JsonObject u = new JsonObject();
			u.addProperty("id", nextId(s, USER_ROLE, "id"));
			fillUser(u, r);
			s.table(USER_ROLE).add(u);
			return op(true, "添加成功");
		});
		s.on("/smart/yhyhjs/update", r -> {
			JsonObject u = s.find(USER_ROLE, "id", r.p("id"));
			if (u == null) return op(false, "用户不存在");
			if (s.find(ROLE, "jsid", r.p("jsid")) == null) return op(false, "角色不存在");
			fillUser(u, r);
			return op(true, "修改成功");
		});
		s.on("/smart/yhyhjs/delete/{id}", r -> remove(s, USER_ROLE, "id", r.p("id")) ? op(true, "删除成功") : op(false, "用户不存在"));

		// ---- deliverers ----
		s.on("/smart/psry/selectByQyid/{qyid}", r -> data("all".equals(r.p("qyid")) ? s.table(DELIVERER) : s.filter(DELIVERER, "qyid", r.p("qyid"))));
		s.on("/smart/psry/save", r -> {
			JsonObject d = new JsonObject();
			d.addProperty("psryid", nextId(s, DELIVERER, "psryid"));
			fillDeliverer(d, r);
			s.table(DELIVERER).add(d);
			return op(true, "添加成功");
		});
		s.on("/smart/psry/update", r -> {
			JsonObject d = s.find(DELIVERER, "psryid", r.p("psryid"));
			if (d == null) return op(false, "派送人不存在");
			fillDeliverer(d, r);
			return op(true, "修改成功");
		});
		s.on("/smart/psry/delete/{id}", r -> remove(s, DELIVERER, "psryid", r.p("id")) ? op(true, "删除成功") : op(false, "派送人不存在"));
	}

	private static Object saveGoods(StubServer s, StubServer.Request r, JsonObject g) {
		try {
			g.addProperty("psjg", new BigDecimal(r.p("psjg")));
			g.addProperty("ztjg", new BigDecimal(r.p("ztjg")));
			g.addProperty("cpkc", Integer.parseInt(r.p("cpkc")));
		} catch (NumberFormatException e) {
			return op(false, "价格和库存须为数字");
		}
		g.addProperty("cpmc", r.p("cpmc"));
		g.addProperty("cpjj", r.p("cpjj"));
		g.addProperty("sptp", r.p("sptp"));
		if (!g.has("cpid")) {
			g.addProperty("cpid", nextId(s, GOODS, "cpid"));
			g.addProperty("spzt", "1");
			s.table(GOODS).add(g);
			return op(true, "添加成功");
		}
		return op(true, "修改成功");
	}

	private static void fillAddress(JsonObject a, StubServer.Request r) {
		for (String k : new String[]{"dzxq", "lxrxm", "lxdh", "qyid", "lyid"}) a.addProperty(k, r.p(k));
	}

	private static void fillUser(JsonObject u, StubServer.Request r) {
		for (String k : new String[]{"userid", "jsid", "xm"}) u.addProperty(k, r.p(k));
	}

	private static void fillDeliverer(JsonObject d, StubServer.Request r) {
		for (String k : new String[]{"psryxm", "psrysjh", "psryzp", "qyid", "userid", "jsid"}) d.addProperty(k, r.p(k));
	}

	/** The body's mkidlist [{"mkid":"1"},...] as a list of module ids. */
	private static JsonArray moduleIds(StubServer.Request r) {
		JsonArray ids = new JsonArray();
		JsonObject body = r.json();
		if (body != null && body.has("mkidlist") && body.get("mkidlist").isJsonArray())
			for (JsonElement e : body.getAsJsonArray("mkidlist")) ids.add(e.getAsJsonObject().get("mkid").getAsInt());
		return ids;
	}

	private static JsonObject roleRow(StubServer s, JsonObject role) {
		JsonObject out = new JsonObject();
		out.addProperty("jsid", str(role, "jsid"));
		out.addProperty("jsmc", str(role, "jsmc"));
		JsonArray mk = new JsonArray();
		for (JsonElement id : role.getAsJsonArray("mkids")) {
			JsonObject m = s.find(MODULE, "mkid", id.getAsString());
			if (m != null) mk.add(m);
		}
		out.add("mklist", mk);
		return out;
	}

	/** A new order from the cart; priced from the stored goods (delivery or pickup price). */
	private static Object saveOrder(StubServer s, StubServer.Request r) {
		JsonObject body = r.json();
		JsonArray items = body == null || !body.has("list") ? new JsonArray() : body.getAsJsonArray("list");
		boolean pickup = !"1".equals(r.p("psfs"));
		JsonArray lines = new JsonArray();
		BigDecimal je = BigDecimal.ZERO;
		String id = nextId(s, ORDER, "ddid");
		for (JsonElement e : items) {
			JsonObject it = e.getAsJsonObject();
			JsonObject g = s.find(GOODS, "cpid", str(it, "cpid"));
			int sl;
			try {
				sl = Integer.parseInt(str(it, "cpsl"));
			} catch (NumberFormatException ex) {
				sl = 0;
			}
			if (g == null || sl <= 0) return fail("下单失败：商品有误");
			BigDecimal price = g.get(pickup ? "ztjg" : "psjg").getAsBigDecimal();
			JsonObject line = new JsonObject();
			line.addProperty("spmxid", id + "-" + (lines.size() + 1));
			line.addProperty("cpid", str(g, "cpid"));
			line.addProperty("cpsl", String.valueOf(sl));
			line.addProperty("cpdj", price.toPlainString());
			line.addProperty("cpzje", price.multiply(new BigDecimal(sl)).toPlainString());
			lines.add(line);
			je = je.add(price.multiply(new BigDecimal(sl)));
		}
		if (lines.size() == 0) return fail("下单失败：没有商品");
		JsonObject o = new JsonObject();
		o.addProperty("ddid", id);
		o.addProperty("ddbh", "DS" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
		o.addProperty("dddz", r.p("dddz"));
		JsonObject a = s.find(ADDRESS, "dzid", r.p("dddz"));
		if (a != null) o.add("address", a.deepCopy());
		o.addProperty("ddrq", now());
		for (String k : new String[]{"psrq", "pssd", "khly", "userid", "xm", "qyid", "lyid"}) o.addProperty(k, r.p(k));
		for (String k : new String[]{"pssj", "shsj", "zfsj", "psryid", "bhyy", "bhr"}) o.addProperty(k, "");
		o.addProperty("psfs", Integer.parseInt(r.p("psfs").isEmpty() ? "1" : r.p("psfs")));
		int zffs = Integer.parseInt(r.p("zffs").isEmpty() ? "2" : r.p("zffs"));
		o.addProperty("zffs", zffs);
		// paid by campus card: waits for the payment; cash: straight to the shop
		o.addProperty("ddzt", zffs == 3 ? 1 : 2);
		o.addProperty("spmxid", id);
		o.addProperty("je", je);
		o.add("items", lines);
		s.table(ORDER).add(o);
		JsonObject out = new JsonObject();
		out.addProperty("message", "添加成功");
		out.addProperty("ddid", id);
		return out;
	}

	private static JsonObject fail(String message) {
		JsonObject out = new JsonObject();
		out.addProperty("message", message);
		out.addProperty("ddid", "");
		return out;
	}

	/** Which states each state may change to. */
	private static boolean allowed(int from, int to) {
		switch (from) {
			case 1:
				return to == 6;
			case 2:
				return to == 3 || to == 8 || to == 6;
			case 3:
				return to == 4;
			case 4:
				return to == 5;
			default:
				return false;
		}
	}

	private static Object updateState(StubServer s, StubServer.Request r) {
		JsonObject o = s.find(ORDER, "ddid", r.p("ddid"));
		if (o == null) return op(false, "订单不存在");
		int to;
		try {
			to = Integer.parseInt(r.p("ddzt"));
		} catch (NumberFormatException e) {
			return op(false, "状态有误");
		}
		if (!allowed(o.get("ddzt").getAsInt(), to)) return op(false, "订单状态已变化，请刷新");
		if (to == 4) {
			if (s.find(DELIVERER, "psryid", r.p("psryid")) == null) return op(false, "请选择派送人员");
			o.addProperty("psryid", r.p("psryid"));
			o.addProperty("pssj", now());
		}
		if (to == 5) o.addProperty("shsj", now());
		if (to == 8) {
			o.addProperty("bhyy", r.p("bhyy"));
			o.addProperty("bhr", r.p("bhr"));
		}
		o.addProperty("ddzt", to);
		return op(true, "操作成功");
	}

	/** An order as the lists show it: its fields, and spmx with the goods of each line. */
	private static JsonArray orderRows(StubServer s, JsonArray orders) {
		List<JsonObject> sorted = objects(orders);
		sorted.sort((a, b) -> str(b, "ddrq").compareTo(str(a, "ddrq")));
		JsonArray out = new JsonArray();
		for (JsonObject o : sorted) {
			JsonObject row = orderRow(o);
			row.add("spmx", goodsDetail(s, o));
			out.add(row);
		}
		return out;
	}

	private static JsonObject orderRow(JsonObject o) {
		JsonObject row = o.deepCopy();
		row.remove("items");
		row.remove("address");
		row.remove("je");
		return row;
	}

	private static JsonObject goodsDetail(StubServer s, JsonObject o) {
		JsonObject spmx = new JsonObject();
		spmx.addProperty("spmxid", str(o, "spmxid"));
		spmx.add("je", o.get("je"));
		JsonArray lines = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("items")) {
			JsonObject line = e.getAsJsonObject().deepCopy();
			JsonObject g = s.find(GOODS, "cpid", str(line, "cpid"));
			line.add("cpxq", g == null ? JsonNull.INSTANCE : g);
			lines.add(line);
		}
		spmx.add("spmxCpList", lines);
		return spmx;
	}

	// ---- helpers ----

	/** {data:{pages, list}} for pageNum/pageSize (defaults 1 and 10). */
	private static JsonObject page(JsonArray rows, StubServer.Request r) {
		int size = r.p("pageSize").isEmpty() ? 10 : Integer.parseInt(r.p("pageSize"));
		int num = r.p("pageNum").isEmpty() ? 1 : Integer.parseInt(r.p("pageNum"));
		JsonArray part = new JsonArray();
		for (int i = (num - 1) * size; i >= 0 && i < rows.size() && i < num * size; i++) part.add(rows.get(i));
		JsonObject data = new JsonObject();
		data.addProperty("pages", (rows.size() + size - 1) / size);
		data.add("list", part);
		return data(data);
	}

	private static JsonObject op(boolean code, String message) {
		JsonObject out = new JsonObject();
		out.addProperty("code", code);
		out.addProperty("message", message);
		return out;
	}

	private static boolean remove(StubServer s, String table, String key, String value) {
		JsonObject o = s.find(table, key, value);
		return o != null && s.table(table).remove(o);
	}

	private static String nextId(StubServer s, String table, String key) {
		int max = 0;
		for (JsonElement e : s.table(table)) {
			try {
				max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), key)));
			} catch (NumberFormatException ignored) {
				// ids that are not numbers take no part
			}
		}
		return String.valueOf(max + 1);
	}
}
