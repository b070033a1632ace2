/* Stub-server routes of canteen management (see StubServer). It works on the canteen's tables (stubserver.Canteen):
 * canteen_canteens, canteen_rights (MID, CtID: who manages which canteen), canteen_dishes, canteen_categories,
 * canteen_couriers (ID, CtID, MID), canteen_orders and canteen_order_items; its own are canteen_log (operation
 * log: logtime, userName, AppName, Memo, OrderID) and, for the hall's serving system (its server is this stub),
 * hm_canteens (ID, HM_Name, HM_XiaoQu, HM_Pic, MID) and hm_lines (one ordered dish: ID, HM_OrderID, CtID, MID =
 * dish id, HM_Name, IsVIP, HM_OrderSDID, HM_DeliveryAddress, HM_PersonName, HM_PartNum, HM_Operator_Date,
 * HM_Remark, Issc "0"/"1"). Data: stubs/data/canteenmanage.json. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Canteen.CW;
import static stubserver.StubServer.str;

public class CanteenManage {

	/** Orders the canteen has accepted: they count in turnover and reports. */
	static final List<String> ACCEPTED = Arrays.asList("2", "3", "4", "6");
	private static int seq = 500;

	static BigDecimal num(JsonObject o, String k) {
		try {
			return new BigDecimal(str(o, k));
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/** A date as the app sends it (yyyy-MM-dd, or unpadded 2026-3-7 from the calendar pickers) as yyyy-MM-dd. */
	static String day(String d) {
		String[] p = d.trim().split("-");
		if (p.length != 3) return d;
		return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2].substring(0, Math.min(2, p[2].length()))));
	}

	/** The canteens a manager has rights for. */
	static List<JsonObject> canteens(StubServer s, String mid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonArray rights = s.filter("canteen_rights", "MID", mid);
		for (JsonElement e : s.table("canteen_canteens")) {
			JsonObject c = e.getAsJsonObject();
			for (JsonElement r : rights)
				if (str(r.getAsJsonObject(), "CtID").equals(str(c, "_id"))) out.add(c);
		}
		return out;
	}

	/** Orders of a canteen placed from day 'from' to day 'to' (inclusive) in the given states (null = any). */
	static List<JsonObject> orders(StubServer s, String ctid, String from, String to, List<String> states) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		String first = day(from), last = day(to);
		for (JsonElement e : s.filter("canteen_orders", "CtID", ctid)) {
			JsonObject o = e.getAsJsonObject();
			String d = str(o, "dcTime").length() >= 10 ? str(o, "dcTime").substring(0, 10) : "";
			if (d.compareTo(first) >= 0 && d.compareTo(last) <= 0 && (states == null || states.contains(str(o, "BookState"))))
				out.add(o);
		}
		return out;
	}

	/** The states an order-handling tab lists: 已完成 (4) also holds the assessed orders (6). */
	static List<String> tab(String state) {
		return state.equals("4") ? Arrays.asList("4", "6") : Arrays.asList(state);
	}

	/** What an order brings in: dishes, box fee and delivery fee. */
	static BigDecimal total(JsonObject o) {
		return num(o, "Amount").add(num(o, "psf")).add(num(o, "chzf"));
	}

	/** Turnover of one canteen: qd 签单 (UserType 3), xj 现金 (1), zxzf 在线 (2), hj 合计. */
	static JsonObject turnover(StubServer s, JsonObject c, String from, String to) {
		BigDecimal qd = BigDecimal.ZERO, xj = BigDecimal.ZERO, zx = BigDecimal.ZERO;
		for (JsonObject o : orders(s, str(c, "_id"), from, to, ACCEPTED)) {
			String t = str(o, "UserType");
			if (t.equals("3")) qd = qd.add(total(o));
			else if (t.equals("2")) zx = zx.add(total(o));
			else xj = xj.add(total(o));
		}
		JsonObject r = new JsonObject();
		r.addProperty("CtName", str(c, "_ctname"));
		r.addProperty("qd", qd.toPlainString());
		r.addProperty("xj", xj.toPlainString());
		r.addProperty("zxzf", zx.toPlainString());
		r.addProperty("hj", qd.add(xj).add(zx).toPlainString());
		return r;
	}

	public static void register(final StubServer s) {
		serving(s);
		// 权限：管理订餐（DC_main 的管理页）、报表
		StubServer.Handler rights = r -> s.filter("canteen_rights", "MID", r.p("MID")).size() > 0 ? "ok" : "no";
		s.on("/wcf/Ordering/Get_CanTingRightsAll/{MID}", rights);
		s.on(CW + "IsCyfwUser/{MID}", rights);
		s.on(CW + "GetCtxxRightsList/{MID}", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject c : canteens(s, r.p("MID"))) a.add(c);
			return a;
		});

		// 菜品
		s.on(CW + "GetGlCpxxList/{ctid}/{cat}/{kw}", r -> {
			JsonArray a = new JsonArray();
			JsonObject c = s.find("canteen_canteens", "_id", r.p("ctid"));
			for (JsonObject d : Canteen.dishes(s, r)) {
				JsonObject out = d.deepCopy();
				out.addProperty("CtName", str(c, "_ctname"));
				a.add(out);
			}
			return a;
		});
		s.on(CW + "UpdateCYFW_Cpxx", r -> {
			for (JsonElement e : JsonParser.parseString(r.body).getAsJsonArray()) {
				JsonObject d = s.find("canteen_dishes", "ID", str(e.getAsJsonObject(), "TimeID"));
				if (d != null) d.addProperty("Iswm", str(e.getAsJsonObject(), "TimeName"));
			}
			return "ok";
		});
		s.on(CW + "DelCpxx/{ID}", r -> {
			JsonObject d = s.find("canteen_dishes", "ID", r.p("ID"));
			if (d == null) return "fail";
			s.table("canteen_dishes").remove(d);
			return "ok";
		});
		s.on(CW + "SaveCpxx", r -> {
			JsonObject b = r.json();
			if (s.find("canteen_canteens", "_id", str(b, "CtID")) == null) return "餐厅不存在";
			if (str(b, "CpName").isEmpty() || str(b, "Lbmc").isEmpty()) return "请输入菜品名称和类别";
			if (!str(b, "CpPrice").matches("\\d+(\\.\\d{1,2})?") || !str(b, "kcsl").matches("\\d+")) return "请输入正确的价格和库存";
			JsonObject d = str(b, "ID").isEmpty() ? null : s.find("canteen_dishes", "ID", str(b, "ID"));
			if (d == null) {
				if (!str(b, "ID").isEmpty()) return "菜品不存在";
				d = new JsonObject();
				d.addProperty("ID", "D" + (++seq));
				d.addProperty("CtID", str(b, "CtID"));
				d.addProperty("Cpxh", String.valueOf(s.filter("canteen_dishes", "CtID", str(b, "CtID")).size() + 1));
				d.addProperty("CpPic", "");
				d.addProperty("CpCb", "");
				d.addProperty("Istgch", "0");
				s.table("canteen_dishes").add(d);
			}
			// 类别按名称归到本餐厅的分类（没有则新建），顾客的菜单按分类列出
			JsonObject cat = null;
			for (JsonElement e : s.filter("canteen_categories", "CtID", str(b, "CtID")))
				if (str(e.getAsJsonObject(), "_lbmc").equals(str(b, "Lbmc"))) cat = e.getAsJsonObject();
			if (cat == null) {
				cat = new JsonObject();
				cat.addProperty("_id", "L" + (++seq));
				cat.addProperty("_lbmc", str(b, "Lbmc"));
				cat.addProperty("CtID", str(b, "CtID"));
				s.table("canteen_categories").add(cat);
			}
			d.addProperty("LbID", str(cat, "_id"));
			for (String k : new String[]{"CpName", "Lbmc", "CpPrice", "CpDw", "kcsl", "Cpkw", "Iswm", "Iszz"})
				d.addProperty(k, str(b, k));
			return "ok";
		});

		// 派送人员
		s.on(CW + "GetPsUserList/{ctid}", r -> s.filter("canteen_couriers", "CtID", r.p("ctid")));
		s.on(CW + "GetPsUserSbList/{ctid}", r -> {
			JsonArray a = new JsonArray();
			for (JsonElement e : s.filter("canteen_couriers", "CtID", r.p("ctid")))
				if (str(e.getAsJsonObject(), "Isxj").equals("0")) a.add(e);
			return a;
		});
		s.on(CW + "DelPsUser/{ID}", r -> {
			JsonObject c = s.find("canteen_couriers", "ID", r.p("ID"));
			if (c == null) return "fail";
			s.table("canteen_couriers").remove(c);
			return "ok";
		});
		s.on(CW + "GetAdminList", r -> {
			JsonArray a = new JsonArray();
			for (JsonElement e : s.table("users")) {
				JsonObject u = e.getAsJsonObject();
				if (!str(u, "UserType").equals("manager")) continue;
				JsonObject m = new JsonObject();
				m.addProperty("ManageName", str(u, "UserName"));
				m.addProperty("MID", str(u, "MID"));
				a.add(m);
			}
			return a;
		});
		s.on(CW + "SavePsUser", r -> {
			JsonObject b = r.json();
			if (s.find("canteen_canteens", "_id", str(b, "CtID")) == null) return "餐厅不存在";
			if (str(b, "HM_Name").isEmpty() || !str(b, "HM_Tel").matches("\\d{7,12}")) return "请输入姓名和正确的电话";
			JsonObject c = str(b, "ID").isEmpty() ? null : s.find("canteen_couriers", "ID", str(b, "ID"));
			if (c == null) {
				if (!str(b, "ID").isEmpty()) return "派送人不存在";
				if (s.find("users", "MID", str(b, "MID")) == null) return "请选择派送人";
				c = new JsonObject();
				c.addProperty("ID", "K" + (++seq));
				c.addProperty("CtID", str(b, "CtID"));
				c.addProperty("HM_Photo", "");
				s.table("canteen_couriers").add(c);
			}
			if (!str(b, "MID").isEmpty()) c.addProperty("MID", str(b, "MID"));
			for (String k : new String[]{"HM_Name", "HM_Tel", "Isxj"}) c.addProperty(k, str(b, k));
			return "ok";
		});

		// 订单受理：管理的餐厅的订单，按状态、电话、姓名、日期筛选，每页10条（首页游标 1840-01-01T00H00H00）
		s.on(CW + "GetMyBookInfoFind/{state}/{MID}/{page}/{phone}/{person}/{start}/{end}", r -> {
			String cursor = r.p("page").startsWith("1840") ? "9999" : r.p("page").replaceFirst("T", " ").replace("H", ":");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject c : canteens(s, r.p("MID")))
				for (JsonObject o : orders(s, str(c, "_id"), r.p("start"), r.p("end"), tab(r.p("state")))) {
					if (!r.p("phone").equals("all") && !str(o, "UserTel").contains(r.p("phone"))) continue;
					if (!r.p("person").equals("all") && !str(o, "UserName").contains(r.p("person"))) continue;
					if (str(o, "dcTime").compareTo(cursor) < 0) rows.add(o);
				}
			rows.sort((a, b) -> str(b, "dcTime").compareTo(str(a, "dcTime")));
			JsonArray a = new JsonArray();
			for (JsonObject o : rows.subList(0, Math.min(10, rows.size()))) a.add(o);
			return a;
		});
		s.on(CW + "GetMyReplyCount/{MID}", r -> {
			JsonArray a = new JsonArray();
			List<JsonObject> mine = canteens(s, r.p("MID"));
			for (int st = 0; st <= 4; st++) {
				int n = 0;
				for (JsonObject c : mine)
					n += orders(s, str(c, "_id"), "0000-01-01", "9999-12-31", tab(String.valueOf(st))).size();
				JsonObject o = new JsonObject();
				o.addProperty("TimeID", String.valueOf(st));
				o.addProperty("TimeName", n);
				a.add(o);
			}
			return a;
		});

		// 营业额、配送量
		s.on(CW + "GetYysrList/{MID}/{start}/{end}", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject c : canteens(s, r.p("MID"))) a.add(turnover(s, c, r.p("start"), r.p("end")));
			return a;
		});
		s.on(CW + "GetPslList/{MID}/{start}/{end}", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject c : canteens(s, r.p("MID"))) {
				int n = 0;
				for (JsonObject o : orders(s, str(c, "_id"), r.p("start"), r.p("end"), Arrays.asList("3", "4", "6")))
					if (!str(o, "SendUserID").isEmpty()) n++;
				JsonObject row = new JsonObject();
				row.addProperty("CtName", str(c, "_ctname"));
				row.addProperty("sl", n);
				a.add(row);
			}
			return a;
		});

		// 报表页：日/月结算（各餐厅营业额）、日/月排行（菜品销量）
		s.on("/cyfw/wap/SumCtRjshzb", r -> settle(s, r.p("MID"), r.p("etime"), r.p("etime")));
		s.on("/cyfw/wap/SumCtYjshzb", r -> settle(s, r.p("MID"), r.p("stime"), r.p("etime")));
		s.on("/cyfw/wap/SumCtRphb", r -> rank(s, r.p("MID"), r.p("etime"), r.p("etime")));
		s.on("/cyfw/wap/SumCtYphb", r -> rank(s, r.p("MID"), r.p("stime"), r.p("etime")));

		// 操作日志：各条件 all 为不限，日期为 yyyy-MM-dd，游标之前的记录，新的在前，每页10条
		s.on("/wcf/Ordering/Get_HM_User_Log/{user}/{order}/{app}/{memo}/{sdate}/{edate}/{page}", r -> {
			String cursor = r.p("page").replaceFirst("T", " ").replace("H", ":");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : s.table("canteen_log")) {
				JsonObject l = e.getAsJsonObject();
				String t = str(l, "logtime");
				if (t.compareTo(cursor) >= 0 || t.substring(0, 10).compareTo(day(r.p("sdate"))) < 0 || t.substring(0, 10).compareTo(day(r.p("edate"))) > 0) continue;
				if (!r.p("user").equals("all") && !str(l, "userName").contains(r.p("user"))) continue;
				if (!r.p("order").equals("all") && !str(l, "OrderID").equals(r.p("order"))) continue;
				if (!r.p("app").equals("all") && !str(l, "AppName").contains(r.p("app"))) continue;
				if (!r.p("memo").equals("all") && !str(l, "Memo").contains(r.p("memo"))) continue;
				rows.add(l);
			}
			rows.sort((a, b) -> str(b, "logtime").compareTo(str(a, "logtime")));
			JsonArray a = new JsonArray();
			for (JsonObject l : rows.subList(0, Math.min(10, rows.size()))) a.add(l);
			return a;
		});
	}

	/** The serving server's lines of a canteen that are (Issc "1") or are not yet served. */
	static List<JsonObject> lines(StubServer s, String ctid, String issc) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : s.filter("hm_lines", "CtID", ctid))
			if (str(e.getAsJsonObject(), "Issc").equals(issc)) out.add(e.getAsJsonObject());
		return out;
	}

	/** Each dish of the lines once, with its portions added up; IsVIP "1" when a VIP ordered it, else "null". */
	static JsonArray dishes(List<JsonObject> lines) {
		Map<String, JsonObject> by = new LinkedHashMap<String, JsonObject>();
		for (JsonObject l : lines) {
			JsonObject d = by.get(str(l, "MID"));
			if (d == null) {
				by.put(str(l, "MID"), d = new JsonObject());
				d.addProperty("MID", str(l, "MID"));
				d.addProperty("HM_Name", str(l, "HM_Name"));
				d.addProperty("HM_PartNum", 0.0);
				d.addProperty("IsVIP", "null");
			}
			d.addProperty("HM_PartNum", d.get("HM_PartNum").getAsDouble() + num(l, "HM_PartNum").doubleValue());
			if (str(l, "IsVIP").equals("1")) d.addProperty("IsVIP", "1");
		}
		JsonArray a = new JsonArray();
		for (JsonObject d : by.values()) a.add(d);
		return a;
	}

	/** The hall's serving system: its servers are this stub (HM_Url from the Host the app asked). */
	static void serving(final StubServer s) {
		s.on("/wcf/Ordering/GetHM_Service", r -> {
			JsonArray a = new JsonArray();
			JsonObject u = new JsonObject();
			// 应用在其后接 "/wcf/..."
			u.addProperty("HM_Url", "http://" + r.host);
			a.add(u);
			return a;
		});
		s.on("/wcf/Ordering/UpdateHM_Service", r -> "ok");
		// 今天下单的份数：待上菜、已上菜（带小数，0 为 0.0）
		s.on("/wcf/Ordering/Get_MyCanTingAll/{id}/{start}/{end}", r -> {
			JsonArray a = new JsonArray();
			for (JsonElement e : s.filter("hm_canteens", "MID", r.p("id"))) {
				JsonObject c = e.getAsJsonObject().deepCopy();
				double[] n = new double[2];
				for (JsonElement l : s.filter("hm_lines", "CtID", str(c, "ID"))) {
					String d = str(l.getAsJsonObject(), "HM_Operator_Date").substring(0, 10);
					if (d.compareTo(day(r.p("start"))) >= 0 && d.compareTo(day(r.p("end"))) <= 0)
						n[str(l.getAsJsonObject(), "Issc").equals("1") ? 1 : 0] += num(l.getAsJsonObject(), "HM_PartNum").doubleValue();
				}
				c.addProperty("HM_DscCount", n[0]);
				c.addProperty("HM_YscCount", n[1]);
				c.addProperty("HM_Url", "http://" + r.host + "/");
				a.add(c);
			}
			return a;
		});
		s.on("/wcf/Ordering/GetHM_OrderMenu_Sc/{ct}/0", r -> dishes(lines(s, r.p("ct"), "0")));
		s.on("/wcf/Ordering/GetHM_OrderMenu_Ysc/{ct}/1", r -> dishes(lines(s, r.p("ct"), "1")));
		s.on("/wcf/Ordering/GetHM_OrderMenu_ScMx/{ct}/{issc}/{dish}", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject l : lines(s, r.p("ct"), r.p("issc")))
				if (str(l, "MID").equals(r.p("dish"))) a.add(l);
			return a;
		});
		s.on("/wcf/Ordering/SaveHM_OrderMenu_Issc", r -> {
			for (JsonElement e : JsonParser.parseString(r.body).getAsJsonArray()) {
				JsonObject l = s.find("hm_lines", "ID", str(e.getAsJsonObject(), "ID"));
				if (l != null) l.addProperty("Issc", str(e.getAsJsonObject(), "Issc"));
			}
			return "ok";
		});
	}

	static String page(String title, StringBuilder rows) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><table border=\"1\">" + rows + "</table></body></html>";
	}

	static String settle(StubServer s, String mid, String from, String to) {
		StringBuilder t = new StringBuilder("<tr><th>餐厅</th><th>签单</th><th>现金</th><th>在线</th><th>合计</th></tr>");
		for (JsonObject c : canteens(s, mid)) {
			JsonObject r = turnover(s, c, from, to);
			t.append("<tr><td>").append(str(r, "CtName")).append("</td><td>").append(str(r, "qd")).append("</td><td>")
					.append(str(r, "xj")).append("</td><td>").append(str(r, "zxzf")).append("</td><td>").append(str(r, "hj")).append("</td></tr>");
		}
		return page("结算 " + day(from) + " ~ " + day(to), t);
	}

	static String rank(StubServer s, String mid, String from, String to) {
		Map<String, int[]> count = new LinkedHashMap<String, int[]>();
		Map<String, BigDecimal> amount = new LinkedHashMap<String, BigDecimal>();
		for (JsonObject c : canteens(s, mid))
			for (JsonObject o : orders(s, str(c, "_id"), from, to, ACCEPTED))
				for (JsonElement e : s.filter("canteen_order_items", "BookID", str(o, "ID"))) {
					JsonObject it = e.getAsJsonObject();
					String name = str(c, "_ctname") + " " + str(it, "CpName");
					if (!count.containsKey(name)) {
						count.put(name, new int[1]);
						amount.put(name, BigDecimal.ZERO);
					}
					count.get(name)[0] += num(it, "PartNum").intValue();
					amount.put(name, amount.get(name).add(num(it, "PartPrice")));
				}
		List<String> names = new ArrayList<String>(count.keySet());
		names.sort((a, b) -> count.get(b)[0] - count.get(a)[0]);
		StringBuilder t = new StringBuilder("<tr><th>排名</th><th>菜品</th><th>份数</th><th>金额</th></tr>");
		for (int i = 0; i < names.size(); i++)
			t.append("<tr><td>").append(i + 1).append("</td><td>").append(names.get(i)).append("</td><td>")
					.append(count.get(names.get(i))[0]).append("</td><td>").append(amount.get(names.get(i)).toPlainString()).append("</td></tr>");
		return page("菜品排行 " + day(from) + " ~ " + day(to), t);
	}
}
