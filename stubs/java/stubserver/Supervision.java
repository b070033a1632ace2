/*
 * Stub-server routes of service supervision (/sspwcf/SspService, 服务监督): posts, photos, replies,
 * praise, collect, delete, edit, transfer, staff pending lists and statistics, and the service guide.
 * Tables (stubs/data/supervision.json): ssp_post, ssp_photo, ssp_reply, ssp_praise, ssp_collect,
 * ssp_type, ssp_dept, ssp_project, ssp_staff (MID -> Dept_Serial), ssp_userinfo, ssp_setsys, fwzn.
 * Seed times may be relative ("-5m", "-3h", "-2d" before now); they are made absolute on first use.
 * A post's IsCheck: "0" 未审核, "1" 待回复, "2" 已回复 (set by an official reply from its department).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.array;
import static stubserver.StubServer.now;
import static stubserver.StubServer.str;

public class Supervision {

	static final String P = "/sspwcf/SspService/";
	static final int PAGE = 10;
	static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static void register(final StubServer s) {
		// 帖子列表：全部或按类型
		s.on(P + "GetSSPList/{fwlx}/{page}", r -> page(rows(s, p -> all(r.p("fwlx"), p.get("TypeID"))), r));
		// 我的发帖（ft）/ 我跟帖的帖子（gt）
		s.on(P + "mysspinfolist/{id}/{fwlx}/{lx}/{page}", r -> page(rows(s, p -> all(r.p("fwlx"), p.get("TypeID"))
				&& (r.p("lx").equals("ft") ? str(p, "BuserID").equals(r.p("id")) : repliedBy(s, str(p, "InfoID"), r.p("id")))), r));
		s.on(P + "mycollectlist/{MID}/{page}", r -> page(rows(s, p -> collected(s, str(p, "InfoID"), r.p("MID"))), r));
		s.on(P + "getBaseModel/{InfoID}/{MID}", r -> {
			JsonObject p = post(s, r.p("InfoID"));
			if (p == null) return null;
			p.addProperty("ReadCount", num(p, "ReadCount") + 1);
			return view(s, p);
		});
		s.on(P + "getPhotoList/{InfoID}", r -> s.filter("ssp_photo", "InfoID", r.p("InfoID")));
		s.on(P + "getReplayList/{InfoID}/{MID}/{page}", r -> {
			times(s);
			return StubServer.page(s.filter("ssp_reply", "InfoID", r.p("InfoID")), r.p("page"), PAGE);
		});
		s.on(P + "isGfhf/{InfoID}/{UserName}/{MID}", r -> official(s, r.p("InfoID"), r.p("MID")) ? "yes" : "no");
		s.on(P + "savebaseinfpost", r -> {
			JsonObject p = post(s, r.p("InfoID"));
			if (p == null || r.p("Bcontent").isEmpty()) return null;
			boolean gf = official(s, r.p("InfoID"), r.p("BuserID"));
			JsonObject c = new JsonObject();
			c.addProperty("CID", s.nextId("ssp_reply", "CID"));
			c.addProperty("InfoID", r.p("InfoID"));
			c.addProperty("CommentDes", r.p("Bcontent"));
			c.addProperty("CommentTime", now());
			c.addProperty("Officialreply", gf ? "0" : "-1");
			c.addProperty("UserName", r.p("BuserName"));
			c.addProperty("UserID", r.p("BuserID"));
			c.addProperty("Priase", "0");
			s.table("ssp_reply").add(c);
			if (gf) p.addProperty("IsCheck", "2");
			return "ok";
		});
		s.on(P + "topriase/{id}/{lx}/{MID}", r -> {
			boolean lz = r.p("lx").equals("lz");
			JsonObject o = lz ? post(s, r.p("id")) : s.find("ssp_reply", "CID", r.p("id"));
			if (o == null) return null;
			if (str(o, lz ? "BuserID" : "UserID").equals(r.p("MID"))) return "my";
			String key = r.p("lx") + "/" + r.p("id") + "/" + r.p("MID");
			if (s.find("ssp_praise", "key", key) != null) return "over";
			JsonObject k = new JsonObject();
			k.addProperty("key", key);
			s.table("ssp_praise").add(k);
			o.addProperty("Priase", num(o, "Priase") + 1 + "");
			return "ok";
		});
		s.on(P + "sl", r -> {
			if (r.p("typetitle").equals("收藏")) {
				if (post(s, r.p("id")) == null) return null;
				if (collected(s, r.p("id"), r.p("UID"))) return "over";
				JsonObject c = new JsonObject();
				c.addProperty("InfoID", r.p("id"));
				c.addProperty("UID", r.p("UID"));
				s.table("ssp_collect").add(c);
				return "ok";
			}
			if (r.p("typetitle").equals("删除")) {
				boolean lz = r.p("sltype").equals("lz");
				JsonObject o = lz ? s.find("ssp_post", "InfoID", r.p("id")) : s.find("ssp_reply", "CID", r.p("id"));
				if (o == null) return null;
				s.table(lz ? "ssp_post" : "ssp_reply").remove(o);
				return "ok";
			}
			return null;
		});
		s.on(P + "editContent", r -> {
			JsonObject c = s.find("ssp_reply", "CID", r.p("cid"));
			if (c == null || r.p("content").isEmpty()) return "fail";
			c.addProperty("CommentDes", r.p("content"));
			return "ok";
		});
		s.on(P + "getRights/{InfoID}/{MID}", r -> official(s, r.p("InfoID"), r.p("MID")) ? "\"1\"" : "\"0\"");
		// 转单：受理部门的工作人员把帖子转给另一个部门
		s.on(P + "zhuandan", r -> {
			JsonObject p = post(s, r.p("InfoID"));
			if (p == null || s.find("ssp_dept", "Dept_Serial", r.p("Dept_Serial")) == null) return null;
			if (!official(s, r.p("InfoID"), r.p("MID"))) return "no";
			p.addProperty("Dept_Serial", r.p("Dept_Serial"));
			return "ok";
		});
		s.on(P + "getSetSys", r -> s.table("ssp_setsys").get(0));
		s.on(P + "getUserinfo/{id}", r -> {
			JsonObject u = s.find("users", "MID", r.p("id"));
			if (u == null) return null;
			JsonObject info = s.find("ssp_userinfo", "MID", r.p("id"));
			JsonObject out = info == null ? new JsonObject() : info.deepCopy();
			out.add("ManageID", u.get("ManageID"));
			out.add("UserName", u.get("UserName"));
			out.add("Sex", u.get("Sex"));
			out.addProperty("Phone", str(u, "Mobile"));
			out.addProperty("Dormitory", str(u, "Address").isEmpty() ? "null" : str(u, "Address"));
			for (String k : new String[]{"Nation", "Nativeplace", "Birthday", "Grade", "College"})
				if (!out.has(k)) out.addProperty(k, "null");
			out.addProperty("PicUrl", "http://service.example/pc/UserAvatar/" + r.p("id") + "_big.jpg");
			return out;
		});
		// 平台：未受理数量与待受理列表（{类型}/{状态}/{部门}/{项目} 各为 all 或取值）
		s.on(P + "getNotAcceptCount/{MID}", r -> String.valueOf(pending(s, r.p("MID"), "all", "all", "all", "all").size()));
		s.on(P + "getNotAcceptSsp/{MID}/{page}", r -> page(pending(s, r.p("MID"), "all", "all", "all", "all"), r));
		s.on(P + "getNotAcceptSsp/{MID}/{type}/{state}/{dept}/{project}/{page}",
				r -> page(pending(s, r.p("MID"), r.p("type"), r.p("state"), r.p("dept"), r.p("project")), r));
		s.on(P + "getSSPtypeList", r -> s.table("ssp_type"));
		s.on(P + "getSspDeptAll", r -> s.table("ssp_dept"));
		s.on(P + "projectlist/{parent}", r -> s.filter("ssp_project", "parent", r.p("parent")));
		s.on(P + "getSspDept/{Project_Serial}", r -> {
			JsonObject pr = s.find("ssp_project", "Project_Serial", r.p("Project_Serial"));
			JsonObject d = pr == null ? null : s.find("ssp_dept", "Dept_Serial", str(pr, "Dept_Serial"));
			JsonObject out = new JsonObject();
			out.addProperty("name", d == null ? "" : str(d, "Dept_Name"));
			return out;
		});
		// 分类统计：受理数 sl、回复数 hf、官方回复数 pjhf
		for (final String[] t : new String[][]{{"lbtj", "TypeName"}, {"dwtj", "AcceptDeptName"}, {"xmtj", "Project_Name"}})
			s.on(P + t[0] + "/{range}", r -> {
				Map<String, int[]> g = new LinkedHashMap<String, int[]>();
				for (JsonObject p : rows(s, x -> in(str(x, "Btime"), r.p("range")))) {
					int[] c = g.computeIfAbsent(str(p, t[1]), k -> new int[3]);
					c[0]++;
					for (JsonElement e : s.filter("ssp_reply", "InfoID", str(p, "InfoID"))) {
						c[1]++;
						if (str(e.getAsJsonObject(), "Officialreply").equals("0")) c[2]++;
					}
				}
				JsonArray a = new JsonArray();
				for (Map.Entry<String, int[]> e : g.entrySet()) {
					JsonObject o = new JsonObject();
					o.addProperty(t[1], e.getKey());
					o.addProperty("sl", e.getValue()[0]);
					o.addProperty("hf", e.getValue()[1]);
					o.addProperty("pjhf", e.getValue()[2]);
					a.add(o);
				}
				return a;
			});
		// 服务类型排名：各项目的阅读数，01年 02月 03周 04今日
		s.on(P + "sspfwlxlistbyid/{id}", r -> {
			String range = new String[]{"year", "month", "week", "today"}[Integer.parseInt(r.p("id")) - 1];
			Map<String, Integer> g = new LinkedHashMap<String, Integer>();
			for (JsonObject p : rows(s, x -> in(str(x, "Btime"), range)))
				g.merge(str(p, "Project_Name"), num(p, "ReadCount"), Integer::sum);
			List<JsonObject> a = new ArrayList<JsonObject>();
			for (Map.Entry<String, Integer> e : g.entrySet()) {
				JsonObject o = new JsonObject();
				o.addProperty("Project_Name", e.getKey());
				o.addProperty("ReadCount", e.getValue() + "");
				a.add(o);
			}
			a.sort((x, y) -> num(y, "ReadCount") - num(x, "ReadCount"));
			return array(a);
		});
		// 单位回复效率排名（官方回复次数、平均回复用时）与单位满意度排名（官方回复获赞次数）
		s.on(P + "dwxlpm/{range}", r -> deptRank(s, r.p("range"), false));
		s.on(P + "dwmydpm/{range}", r -> deptRank(s, r.p("range"), true));
		// 服务指南
		s.on("/dshwcf/DshApp/GetSiteServiceList/{lx}", r -> s.filter("fwzn", "lx", r.p("lx")));
	}

	/** A user's post count of one type ("01".."04"), for the Mine tab's counters ft_01..ft_04 (GetMyCount). */
	public static int myPostCount(StubServer s, String mid, String type) {
		return rows(s, p -> str(p, "BuserID").equals(mid) && str(p, "TypeID").equals(type)).size();
	}

	interface Test {
		boolean ok(JsonObject p);
	}

	/** Posts matching the test, newest first. */
	static List<JsonObject> rows(StubServer s, Test t) {
		times(s);
		List<JsonObject> a = new ArrayList<JsonObject>();
		for (JsonElement e : s.table("ssp_post")) if (t.ok(e.getAsJsonObject())) a.add(view(s, e.getAsJsonObject()));
		a.sort((x, y) -> str(y, "Btime").compareTo(str(x, "Btime")));
		return a;
	}

	/** A staff member's pending posts: of the chosen department (else the staff's own) and project (or its parent), not yet replied unless a state is chosen. */
	static List<JsonObject> pending(StubServer s, String mid, String type, String state, String dept, String project) {
		JsonObject staff = s.find("ssp_staff", "MID", mid);
		if (staff == null) return new ArrayList<JsonObject>();
		String d = dept.equals("all") ? str(staff, "Dept_Serial") : dept;
		return rows(s, p -> all(type, str(p, "TypeID")) && (all(project, str(p, "Project_Serial"))
				|| project.equals(str(s.find("ssp_project", "Project_Serial", str(p, "Project_Serial")), "parent"))) && str(p, "Dept_Serial").equals(d)
				&& (state.equals("all") ? !str(p, "IsCheck").equals("2") : str(p, "IsCheck").equals(state)));
	}

	static JsonArray deptRank(StubServer s, String range, boolean praise) {
		times(s);
		List<JsonObject> a = new ArrayList<JsonObject>();
		for (JsonElement de : s.table("ssp_dept")) {
			String dept = str(de.getAsJsonObject(), "Dept_Serial");
			int n = 0, likes = 0;
			long minutes = 0;
			for (JsonElement ce : s.table("ssp_reply")) {
				JsonObject c = ce.getAsJsonObject();
				JsonObject staff = s.find("ssp_staff", "MID", str(c, "UserID"));
				JsonObject p = s.find("ssp_post", "InfoID", str(c, "InfoID"));
				if (staff == null || p == null || !str(staff, "Dept_Serial").equals(dept) || !in(str(c, "CommentTime"), range)) continue;
				n++;
				likes += num(c, "Priase");
				minutes += (time(str(c, "CommentTime")) - time(str(p, "Btime"))) / 60000;
			}
			if (n == 0) continue;
			JsonObject o = new JsonObject();
			o.addProperty("AcceptDeptName", str(de.getAsJsonObject(), "Dept_Name"));
			o.addProperty("ReplyCount", n + "");
			o.addProperty("ReplyTime", minutes / n + "分钟");
			o.addProperty("sl", likes + "");
			a.add(o);
		}
		a.sort((x, y) -> praise ? num(y, "sl") - num(x, "sl") : num(y, "ReplyCount") - num(x, "ReplyCount"));
		return array(a);
	}

	/** A post as the app reads it: with its department name and reply counts. */
	static JsonObject view(StubServer s, JsonObject p) {
		JsonObject d = s.find("ssp_dept", "Dept_Serial", str(p, "Dept_Serial"));
		p.addProperty("AcceptDeptName", d == null ? "" : str(d, "Dept_Name"));
		int n = s.filter("ssp_reply", "InfoID", str(p, "InfoID")).size();
		p.addProperty("GCount", n + "");
		p.addProperty("ReplyCount", n + "");
		return p;
	}

	/** Whether the user is staff of the department that accepts the post (official reply, transfer right). */
	static boolean official(StubServer s, String infoId, String mid) {
		JsonObject p = post(s, infoId), staff = s.find("ssp_staff", "MID", mid);
		return p != null && staff != null && str(staff, "Dept_Serial").equals(str(p, "Dept_Serial"));
	}

	static boolean collected(StubServer s, String infoId, String uid) {
		for (JsonElement e : s.filter("ssp_collect", "UID", uid))
			if (str(e.getAsJsonObject(), "InfoID").equals(infoId)) return true;
		return false;
	}

	static boolean repliedBy(StubServer s, String infoId, String mid) {
		for (JsonElement e : s.filter("ssp_reply", "InfoID", infoId))
			if (str(e.getAsJsonObject(), "UserID").equals(mid)) return true;
		return false;
	}

	static JsonObject post(StubServer s, String infoId) {
		times(s);
		return s.find("ssp_post", "InfoID", infoId);
	}

	static JsonArray page(List<JsonObject> rows, StubServer.Request r) {
		return StubServer.page(array(rows), r.p("page"), PAGE);
	}

	/** Turns the seed's relative times ("-5m", "-3h", "-2d") into absolute ones. */
	static void times(StubServer s) {
		for (String[] t : new String[][]{{"ssp_post", "Btime"}, {"ssp_reply", "CommentTime"}})
			for (JsonElement e : s.table(t[0])) {
				String v = str(e.getAsJsonObject(), t[1]);
				if (!v.startsWith("-")) continue;
				long n = Long.parseLong(v.substring(1, v.length() - 1));
				long unit = v.endsWith("m") ? 60000L : v.endsWith("h") ? 3600000L : 86400000L;
				e.getAsJsonObject().addProperty(t[1], TIME.format(new Date(System.currentTimeMillis() - n * unit)));
			}
	}

	/** Whether a time lies in this year / month / the last 7 days / today. */
	static boolean in(String time, String range) {
		String now = now();
		switch (range) {
			case "year": return time.startsWith(now.substring(0, 4));
			case "month": return time.startsWith(now.substring(0, 7));
			case "week": return System.currentTimeMillis() - time(time) < 7 * 86400000L;
			case "today": return time.startsWith(now.substring(0, 10));
			default: return false;
		}
	}

	static long time(String t) {
		try {
			return TIME.parse(t).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	static boolean all(String want, Object have) {
		return want.equals("all") || want.equals(have instanceof JsonElement ? ((JsonElement) have).getAsString() : have);
	}

	static int num(JsonObject o, String k) {
		try {
			return Integer.parseInt(str(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
