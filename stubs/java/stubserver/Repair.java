/*
 * Repair service (rspwcf/RspService): report, accept, dispatch, sign in, complete, finish, return
 * visit, rating and statistics. One order table holds the life-cycle (Bstate: 1 reported, 2
 * responded, 3 dispatched, 4 signed in, 5 finished, 6 visited, B rejected, S paused; IsShut 1
 * closed), every list and count is filtered from it. Seed data: stubs/data/repair.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.array;
import static stubserver.StubServer.error;
import static stubserver.StubServer.now;
import static stubserver.StubServer.objects;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.str;

/**
 * Registers handlers that keep each repair order's life in memory. saveRepair adds a row to
 * repair_orders with Bstate 1 and a log entry, and sl moves the order according to its sltype
 * word. The worker steps wgQdSave, wgwcSave and wxwgSave set the isqd, wc and wg flags that work,
 * visit and mine filter on. Most of these steps append to repair_logs through log, whose ID is the
 * table size plus one. Pictures sent to UploadPic stay in the static FILES map as p1.jpg, p2.jpg
 * and so on, numbered by its size, until /rsp/{name} returns them.
 */
public class Repair {
	static final String P = "/rspwcf/RspService/";
	static final int PAGE = 10;
	static final JsonPrimitive OK = new JsonPrimitive("ok");
	/** Uploaded photos by file name. */
	public static final Map<String, byte[]> FILES = new LinkedHashMap<String, byte[]>();

	public static void register(final StubServer s) {
		// ---- choices for the report form and the filters ----
		s.on(P + "GetAreaList/{parent}", r -> s.filter("repair_areas", "parent", r.p("parent")));
		// projects and their departments are the same in every area, but only for an area that exists
		s.on(P + "getProjectByArea/{area}/{parent}", r -> s.find("repair_areas", "Area_Serial", r.p("area")) == null
				? new JsonArray() : s.filter("repair_projects", "parent", r.p("parent")));
		s.on(P + "getRepariDept/{area}/{project}", r -> {
			JsonObject rule = s.find("repair_dept_rules", "Project_Serial", r.p("project"));
			JsonArray a = new JsonArray();
			if (rule != null && s.find("repair_areas", "Area_Serial", r.p("area")) != null)
				a.add(s.find("repair_depts", "Dept_Serial", str(rule, "Dept_Serial")));
			return a;
		});
		s.on(P + "getRepair_Set_Proc", r -> s.table("repair_procs"));
		s.on(P + "getRepair_DeptAll", r -> s.table("repair_depts"));
		s.on(P + "getProject/1", r -> {
			JsonArray a = new JsonArray();
			for (JsonElement e : s.table("repair_projects")) {
				JsonObject p = e.getAsJsonObject();
				if (str(p, "parent").equals("q")) continue;
				JsonObject o = new JsonObject();
				o.addProperty("Project_Name", str(p, "name"));
				o.addProperty("Project_Serial", str(p, "id"));
				a.add(o);
			}
			return a;
		});
		s.on(P + "getRepair_Workers/{dept}", r -> s.filter("repair_workers", "Dept_Serial", r.p("dept")));
		s.on(P + "getRepair_RejectList", r -> s.table("repair_reasons"));
		s.on(P + "getRepair_SlRights/{id}", r -> s.filter("repair_rights", "UserID", r.p("id")));
		s.on(P + "getRepair_Gs/{project}", r -> s.filter("repair_gs", "Project_Serial", r.p("project")));
		s.on(P + "getRepair_Cl/{project}", r -> s.filter("repair_cl", "Project_Serial", r.p("project")));

		// ---- report ----
		s.on(P + "UploadPic", r -> {
			// multipart/form-data: each file part is one picture
			String names = "";
			for (byte[] pic : r.files()) {
				String name = "p" + (FILES.size() + 1) + ".jpg";
				FILES.put(name, pic);
				names += name + ";";
			}
			JsonObject o = names.isEmpty() ? error() : ok();
			o.addProperty("picurl", names);
			return o;
		});
		s.on("/rsp/{name}", r -> FILES.get(r.p("name")));
		s.on(P + "saveRepair", r -> {
			JsonObject b = r.json();
			if (b == null || str(b, "Bcontent").trim().isEmpty() || str(b, "BuserID").isEmpty()) return new JsonPrimitive("fail");
			JsonArray orders = s.table("repair_orders");
			String id = String.valueOf(s.nextId("repair_orders", "InfoID"));
			JsonObject o = new JsonObject();
			for (String k : new String[]{"Bcontent", "Baddress", "Mobile", "Area_Name", "Area_Serial", "Project_Name",
					"Project_Serial", "AcceptDept", "AcceptDeptName", "AcceptPersonName", "AcceptPersonMobile", "IsSF",
					"BuserID", "BuserName"})
				o.addProperty(k, str(b, k));
			o.addProperty("InfoID", id);
			o.addProperty("Bserial", "BX" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
			o.addProperty("BstateTime", now());
			o.addProperty("EType", "0");
			o.addProperty("Bstate", "1");
			for (String k : new String[]{"IsShut", "IsAccount", "isqd", "wc", "wg", "hf"}) o.addProperty(k, "0");
			for (String k : new String[]{"FID", "WorkerID", "WorkerName", "EScore", "ispj"}) o.addProperty(k, "");
			orders.add(o);
			log(s, id, "0", "提交报修");
			for (String url : str(b, "PhotoURL").split(";")) {
				if (url.isEmpty()) continue;
				JsonObject p = new JsonObject();
				p.addProperty("InfoID", id);
				p.addProperty("ID", String.valueOf(s.table("repair_photos").size() + 1));
				p.addProperty("PhotoType", "0");
				p.addProperty("StateID", "0");
				p.addProperty("PhotoURL", url);
				s.table("repair_photos").add(p);
			}
			return OK;
		});

		// ---- one order ----
		s.on(P + "getRepairbyID/{id}", r -> s.find("repair_orders", "InfoID", r.p("id")));
		s.on(P + "showrepairlog/{id}", r -> s.filter("repair_logs", "InfoID", r.p("id")));
		s.on(P + "getRepairPhotobyID/{id}", r -> s.filter("repair_photos", "InfoID", r.p("id")));
		s.on(P + "showwg/{id}", r -> s.filter("repair_wg", "InfoID", r.p("id")));
		s.on(P + "showhf/{id}", r -> s.filter("repair_hf", "InfoID", r.p("id")));

		// ---- data query: state / dept / project / search; the app may send an empty segment ("//") ----
		StubServer.Handler query = r -> {
			JsonArray a = new JsonArray();
			String search = r.p("search");
			for (JsonObject o : orders(s)) {
				if (!r.p("state").equals("all") && !str(o, "Bstate").equals(r.p("state"))) continue;
				if (!r.p("dept").equals("0") && !str(o, "AcceptDept").equals(r.p("dept"))) continue;
				if (!r.p("project").equals("0") && !str(o, "Project_Serial").equals(r.p("project"))) continue;
				if (!search.equals("all") && !(str(o, "Bcontent") + str(o, "Bserial") + str(o, "Area_Name")
						+ str(o, "Baddress")).contains(search)) continue;
				a.add(o);
			}
			return page(a, r.p("page"), PAGE);
		};
		s.on(P + "newRepairlist/{state}/{dept}/{project}/{search}/{page}", query);
		s.on(P + "newRepairlist//{state}/{dept}/{project}/{search}/{page}", query);

		// ---- accept (staff of the order's department) ----
		s.on(P + "mgrepairedlist/{state}/{id}/{page}/{sort}", r -> {
			List<JsonObject> l = objects(accept(s, r.p("id"), r.p("state")));
			String key = r.p("sort").equals("ly") ? "Area_Name" : r.p("sort").equals("xm") ? "Project_Name" : "BstateTime";
			Comparator<JsonObject> c = Comparator.comparing(o -> str(o, key));
			l.sort(key.equals("BstateTime") ? c.reversed() : c);
			return page(array(l), r.p("page"), PAGE);
		});
		s.on(P + "getslcountmx/{id}", r -> counts(new String[]{"qb", "dxy", "dpg", "yzt", "ygb"},
				accept(s, r.p("id"), "sl"), accept(s, r.p("id"), "1"), accept(s, r.p("id"), "2"),
				accept(s, r.p("id"), "S"), accept(s, r.p("id"), "C")));
		s.on(P + "getslcount/sl/{id}", r -> String.valueOf(accept(s, r.p("id"), "1").size()));
		s.on(P + "sl", r -> {
			JsonObject o = s.find("repair_orders", "InfoID", r.p("InfoID"));
			if (o == null) return new JsonPrimitive("fail");
			String t = r.p("sltype"), id = str(o, "InfoID");
			if (t.equals("响应")) {
				o.addProperty("Bstate", "2");
				log(s, id, "2", r.p("UserName") + "已响应");
			} else if (t.equals("派工")) {
				o.addProperty("Bstate", "3");
				o.addProperty("WorkerID", r.p("WorkerID"));
				o.addProperty("WorkerName", r.p("WorkerName"));
				o.addProperty("AcceptPersonName", r.p("WorkerName"));
				o.addProperty("FID", "F" + id);
				o.addProperty("isqd", "0");
				log(s, id, "3", "派工给" + r.p("WorkerName"));
			} else if (t.equals("转单")) {
				o.addProperty("Bstate", "1");
				o.addProperty("AcceptDept", r.p("Dept_Serial"));
				o.addProperty("AcceptDeptName", r.p("Dept_Name"));
				log(s, id, "1", "转单到" + r.p("Dept_Name"));
			} else if (t.equals("驳回")) {
				o.addProperty("Bstate", "B");
				log(s, id, "B", r.p("reason"));
			} else if (t.equals("暂停")) {
				o.addProperty("PrevState", str(o, "Bstate"));
				o.addProperty("Bstate", "S");
				log(s, id, "S", r.p("reason"));
			} else if (t.equals("取消暂停")) {
				o.addProperty("Bstate", str(o, "PrevState").isEmpty() ? "1" : str(o, "PrevState"));
				log(s, id, str(o, "Bstate"), "取消暂停");
			} else if (t.equals("关闭")) {
				o.addProperty("IsShut", "1");
			} else if (t.equals("取消关闭")) {
				o.addProperty("IsShut", "0");
			} else if (t.equals("删除")) {
				s.table("repair_orders").remove(o);
			} else {
				return new JsonPrimitive("fail");
			}
			return OK;
		});

		// ---- the worker: sign in, complete (labour, photos), finish (materials) ----
		s.on(P + "wgqdlist/{id}/{page}", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject o : orders(s))
				if (str(o, "WorkerID").equals(r.p("id")) && str(o, "Bstate").equals("3") && str(o, "isqd").equals("0")) a.add(o);
			return page(a, r.p("page"), PAGE);
		});
		s.on(P + "wgxx/{info}/{id}", r -> {
			JsonObject o = s.find("repair_orders", "InfoID", r.p("info"));
			if (o == null) return null;
			JsonObject x = new JsonObject();
			x.addProperty("FID", str(o, "FID"));
			x.addProperty("isqd", str(o, "isqd"));
			return x;
		});
		s.on(P + "wgQdSave/{fid}", r -> {
			JsonObject o = s.find("repair_orders", "FID", r.p("fid"));
			if (o == null || r.p("fid").isEmpty()) return new JsonPrimitive("fail");
			o.addProperty("isqd", "1");
			o.addProperty("qdrq", now());
			o.addProperty("WgwcTime", "");
			o.addProperty("Bstate", "4");
			log(s, str(o, "InfoID"), "4", "维修工已签到");
			return OK;
		});
		s.on(P + "wgwclist/{id}/{state}/{page}/{sort}", r -> page(work(s, r.p("id"), "isqd", "wc", r.p("state")), r.p("page"), PAGE));
		s.on(P + "wgwccountmx/{id}", r -> counts(new String[]{"qb", "wwc", "ywc"}, work(s, r.p("id"), "isqd", "wc", "all"),
				work(s, r.p("id"), "isqd", "wc", "0"), work(s, r.p("id"), "isqd", "wc", "1")));
		s.on(P + "wgwccount/{id}", r -> String.valueOf(work(s, r.p("id"), "isqd", "wc", "0").size()));
		s.on(P + "wgwcSave", r -> {
			JsonObject b = r.json();
			JsonObject o = b == null ? null : s.find("repair_orders", "InfoID", str(b, "InfoID"));
			if (o == null) return new JsonPrimitive("fail");
			String id = str(o, "InfoID");
			for (JsonElement e : b.getAsJsonArray("items")) {
				JsonObject item = e.getAsJsonObject(), g = s.find("repair_gs", "Sid", str(item, "Sid"));
				double qty = Double.parseDouble(str(item, "Qty"));
				s.table("repair_wg").add(wg(id, "gs", str(b, "UserName"), str(g, "Sname"), str(g, "Sgg"), str(item, "Qty"),
						String.valueOf(qty * Double.parseDouble(str(g, "Score"))), String.valueOf(qty * Double.parseDouble(str(g, "Sprice")))));
			}
			// before / after photos are told apart by SumScore "4.0" / "3.0"
			if (!str(b, "qian").isEmpty()) s.table("repair_wg").add(wg(id, "zp", "", "", str(b, "qian"), "1", "4.0", "0"));
			if (!str(b, "hou").isEmpty()) s.table("repair_wg").add(wg(id, "zp", "", "", str(b, "hou"), "1", "3.0", "0"));
			o.addProperty("wc", "1");
			o.addProperty("WgwcTime", now());
			log(s, id, "4", "维修完成");
			return OK;
		});
		s.on(P + "wxwglist/{id}/{state}/{page}", r -> page(work(s, r.p("id"), "wc", "wg", r.p("state")), r.p("page"), PAGE));
		s.on(P + "wxwgcountmx/{id}", r -> counts(new String[]{"qb", "wwg", "ywg"}, work(s, r.p("id"), "wc", "wg", "all"),
				work(s, r.p("id"), "wc", "wg", "0"), work(s, r.p("id"), "wc", "wg", "1")));
		s.on(P + "wxwgcount/{id}", r -> String.valueOf(work(s, r.p("id"), "wc", "wg", "0").size()));
		s.on(P + "wxwgSave", r -> {
			JsonObject b = r.json();
			JsonObject o = b == null ? null : s.find("repair_orders", "InfoID", str(b, "InfoID"));
			if (o == null) return new JsonPrimitive("fail");
			String id = str(o, "InfoID");
			for (JsonElement e : b.getAsJsonArray("items")) {
				JsonObject item = e.getAsJsonObject(), c = s.find("repair_cl", "Sid", str(item, "Sid"));
				double qty = Double.parseDouble(str(item, "Qty"));
				s.table("repair_wg").add(wg(id, "cl", str(c, "SName"), str(c, "Smaker"), str(c, "Sgg"), str(item, "Qty"),
						String.valueOf(qty * Double.parseDouble(str(c, "Sprice"))), ""));
			}
			o.addProperty("wg", "1");
			o.addProperty("ispj", "0");
			o.addProperty("IsAccount", "1");
			o.addProperty("Bstate", "5");
			log(s, id, "5", "维修完工");
			return OK;
		});

		// ---- return visit (staff of the department) and rating (the reporter) ----
		s.on(P + "wghflist/{id}/{state}/{page}", r -> page(visit(s, r.p("id"), r.p("state")), r.p("page"), PAGE));
		s.on(P + "wghfcountmx/{id}", r -> counts(new String[]{"qb", "whf", "yhf"}, visit(s, r.p("id"), "all"),
				visit(s, r.p("id"), "0"), visit(s, r.p("id"), "1")));
		s.on(P + "pjSave", r -> {
			JsonObject o = s.find("repair_orders", "InfoID", r.p("InfoID"));
			if (o == null) return new JsonPrimitive("fail");
			String id = str(o, "InfoID");
			if (r.p("tp").equals("1")) {
				o.addProperty("hf", "1");
				o.addProperty("Bstate", "6");
				log(s, id, "6", r.p("LogDesc"));
				JsonObject h = new JsonObject();
				h.addProperty("InfoID", id);
				h.addProperty("Name", r.p("UserName"));
				h.addProperty("LogTimes", now());
				h.addProperty("LogDesc", r.p("LogDesc"));
				h.addProperty("PhotoURL", "");
				s.table("repair_hf").add(h);
			} else {
				if (!str(o, "BuserID").equals(r.p("UserID")) || !str(o, "wg").equals("1")) return new JsonPrimitive("fail");
				o.addProperty("ispj", "1");
				o.addProperty("EScore", r.p("EScore"));
				log(s, id, "Z", r.p("LogDesc"));
			}
			return OK;
		});

		// ---- my repairs ----
		s.on(P + "myrepairedlist/{id}/{state}/{page}", r -> page(mine(s, r.p("id"), r.p("state")), r.p("page"), PAGE));
		s.on(P + "myrepairedmx/{id}", r -> r.p("id").equals("hh") ? null : counts(new String[]{"qb", "dsl", "dwg", "dpj", "yhf"},
				mine(s, r.p("id"), "all"), mine(s, r.p("id"), "dsl"), mine(s, r.p("id"), "dwg"),
				mine(s, r.p("id"), "dpj"), mine(s, r.p("id"), "yhf")));

		// ---- statistics over the orders of this year or month ----
		s.on(P + "tjdwgzl/{period}/0", r -> stats(s, r.p("period"), "AcceptDept", "AcceptDeptName"));
		s.on(P + "tjgrgzl/{period}/0/0", r -> stats(s, r.p("period"), "WorkerID", "WorkerName"));
		s.on(P + "tjjzwwx/{period}/0", r -> stats(s, r.p("period"), "Area_Serial", "Area_Name"));
		s.on(P + "tjwxxm/{period}/0", r -> stats(s, r.p("period"), "Project_Serial", "Project_Name"));
		s.on(P + "grmydtj/{period}/0", r -> {
			JsonArray a = new JsonArray();
			for (JsonElement e : stats(s, r.p("period"), "WorkerID", "WorkerName")) {
				JsonObject g = e.getAsJsonObject(), o = new JsonObject();
				int n = 0, sum = 0;
				for (JsonObject x : period(s, r.p("period")))
					if (str(x, "WorkerID").equals(str(g, "WorkerID")) && !str(x, "EScore").isEmpty()) {
						n++;
						sum += Integer.parseInt(str(x, "EScore"));
					}
				o.addProperty("gzl", str(g, "gzl"));
				o.addProperty("WorkerName", str(g, "WorkerName"));
				o.addProperty("EScore", n == 0 ? "0" : String.valueOf(sum / n));
				o.addProperty("SumEScore", String.valueOf(sum));
				a.add(o);
			}
			return a;
		});
	}

	/**
	 * The Mine tab's repair counters of one member (GetMyCount), for whichever part serves GetMyCount to
	 * add to its answer. Its 已回访 badge reads bx_dhf, so that key holds the visited count.
	 */
	public static void counts(StubServer s, String mid, JsonObject into) {
		into.addProperty("bx_dsl", String.valueOf(mine(s, mid, "dsl").size()));
		into.addProperty("bx_dwg", String.valueOf(mine(s, mid, "dwg").size()));
		into.addProperty("bx_dpj", String.valueOf(mine(s, mid, "dpj").size()));
		into.addProperty("bx_dhf", String.valueOf(mine(s, mid, "yhf").size()));
	}

	static List<JsonObject> orders(StubServer s) {
		return objects(s.table("repair_orders"));
	}

	static void log(StubServer s, String info, String state, String desc) {
		JsonObject l = new JsonObject();
		l.addProperty("InfoID", info);
		l.addProperty("ID", String.valueOf(s.table("repair_logs").size() + 1));
		l.addProperty("LogState", state);
		l.addProperty("LogDesc", desc);
		l.addProperty("LogTime", now());
		s.table("repair_logs").add(l);
	}

	static JsonObject wg(String info, String lb, String worker, String name, String gg, String qty, String score, String money) {
		JsonObject o = new JsonObject();
		o.addProperty("InfoID", info);
		o.addProperty("lb", lb);
		o.addProperty("WorkerName", worker);
		o.addProperty("Sname", name);
		o.addProperty("Sgg", gg);
		o.addProperty("Qty", qty);
		o.addProperty("SumScore", score);
		o.addProperty("CMoney", money);
		return o;
	}

	static JsonObject counts(String[] keys, JsonArray... lists) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keys.length; i++) o.addProperty(keys[i], String.valueOf(lists[i].size()));
		return o;
	}

	/** Orders of the departments this user serves: sl all, 1 to respond, 2 to dispatch, S paused, C closed. */
	static JsonArray accept(StubServer s, String user, String state) {
		JsonArray a = new JsonArray();
		for (JsonObject o : orders(s)) {
			boolean mine = false;
			for (JsonElement e : s.filter("repair_staff", "UserID", user))
				mine |= str(e.getAsJsonObject(), "Dept_Serial").equals(str(o, "AcceptDept"));
			if (!mine) continue;
			boolean shut = str(o, "IsShut").equals("1");
			if (state.equals("sl") || (state.equals("C") && shut)
					|| (!shut && !state.equals("C") && str(o, "Bstate").equals(state))) a.add(o);
		}
		return a;
	}

	/** The worker's orders past step `from`, split by step `done` (all, 0 not yet, 1 done). */
	static JsonArray work(StubServer s, String worker, String from, String done, String state) {
		JsonArray a = new JsonArray();
		for (JsonObject o : orders(s))
			if (str(o, "WorkerID").equals(worker) && str(o, from).equals("1")
					&& (state.equals("all") || str(o, done).equals(state))) a.add(o);
		return a;
	}

	/** Finished orders of the departments this user serves, split by visited. */
	static JsonArray visit(StubServer s, String user, String state) {
		JsonArray a = new JsonArray();
		for (JsonElement e : accept(s, user, "sl")) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "wg").equals("1") && (state.equals("all") || str(o, "hf").equals(state))) a.add(o);
		}
		return a;
	}

	/** The reporter's orders: dsl waiting to be accepted, dwg being repaired, dpj to rate, yhf visited. */
	static JsonArray mine(StubServer s, String user, String state) {
		JsonArray a = new JsonArray();
		for (JsonObject o : orders(s)) {
			if (!str(o, "BuserID").equals(user)) continue;
			String b = str(o, "Bstate");
			if (state.equals("all") || (state.equals("dsl") && b.equals("1"))
					|| (state.equals("dwg") && (b.equals("2") || b.equals("3") || b.equals("4")))
					|| (state.equals("dpj") && str(o, "wg").equals("1") && str(o, "ispj").equals("0"))
					|| (state.equals("yhf") && str(o, "hf").equals("1"))) a.add(o);
		}
		return a;
	}

	static List<JsonObject> period(StubServer s, String period) {
		String prefix = new SimpleDateFormat(period.equals("month") ? "yyyy-MM" : "yyyy").format(new Date());
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : orders(s)) if (str(o, "BstateTime").startsWith(prefix)) l.add(o);
		return l;
	}

	/**
	 * Per group: gzl orders, wxf labour money, ycsl/ycwxf orders paused, rejected or closed and
	 * their money, wcsl/wcwxf finished orders and their money.
	 */
	static JsonArray stats(StubServer s, String period, String key, String name) {
		Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
		for (JsonObject o : period(s, period)) {
			if (str(o, key).isEmpty()) continue;
			JsonObject g = groups.get(str(o, key));
			if (g == null) {
				groups.put(str(o, key), g = new JsonObject());
				g.addProperty(key, str(o, key));
				g.addProperty(name, str(o, name));
				g.addProperty("AcceptDeptName", str(o, "AcceptDeptName"));
				for (String k : new String[]{"gzl", "wxf", "ycsl", "ycwxf", "wcsl", "wcwxf"}) g.addProperty(k, 0);
			}
			double money = 0;
			for (JsonElement e : s.filter("repair_wg", "InfoID", str(o, "InfoID")))
				if (str(e.getAsJsonObject(), "lb").equals("gs")) money += Double.parseDouble(str(e.getAsJsonObject(), "CMoney"));
			add(g, "gzl", 1);
			add(g, "wxf", money);
			if (str(o, "Bstate").equals("S") || str(o, "Bstate").equals("B") || str(o, "IsShut").equals("1")) {
				add(g, "ycsl", 1);
				add(g, "ycwxf", money);
			}
			if (str(o, "wg").equals("1")) {
				add(g, "wcsl", 1);
				add(g, "wcwxf", money);
			}
		}
		JsonArray a = new JsonArray();
		for (JsonObject g : groups.values()) {
			for (String k : new String[]{"gzl", "ycsl", "wcsl"}) g.addProperty(k, String.valueOf(g.get(k).getAsInt()));
			a.add(g);
		}
		return a;
	}

	static void add(JsonObject g, String k, double v) {
		g.addProperty(k, g.get(k).getAsDouble() + v);
	}
}
