/*
 * Dormitory management (gongyu) routes: the rights check, option lists, student queries and
 * counts, and the civilised-dorm batches with their room scores. Data: stubs/data/dormitory.json
 * (tables gy_*). Students live in rooms (gy_rooms), rooms in buildings (gy_ly); tszt "0" = still
 * living in the dorm.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.str;

public class Dormitory {

	public static void register(final StubServer s) {
		final Map<String, byte[]> photos = new LinkedHashMap<String, byte[]>();

		s.on("/api/rest/account/isgyyh/{id}", r -> {
			JsonObject o = new JsonObject();
			o.addProperty("code", s.find("gy_managers", "ManageID", r.p("id")) != null ? "1" : "0");
			return o;
		});
		s.on("/api/rest/yx/list", r -> s.table("gy_yx"));
		s.on("/api/rest/ly/list", r -> s.table("gy_ly"));
		s.on("/api/rest/nj/list", r -> s.table("gy_nj"));
		s.on("/api/rest/xb/list", r -> s.table("gy_xb"));

		// 学生查询: all students; the list of this one endpoint names the student "name"
		s.on("/api/rest/student/list", r -> page(s, r, students(s, r, false), "name"));
		// 离校查询: all students, filtered by 退宿 state
		s.on("/api/rest/student/lx/list", r -> page(s, r, students(s, r, false), "xm"));
		// 住宿查询: students living in the dorm
		s.on("/api/rest/student/zs/list", r -> page(s, r, students(s, r, true), "xm"));

		s.on("/api/rest/student/info/{xh}", r -> {
			JsonObject st = s.find("gy_students", "xh", r.p("xh"));
			if (st == null) return null;
			JsonObject o = view(s, st, "xm");
			o.add("xy", o.get("yx"));
			for (String k : new String[]{"sr", "zy", "dq", "mz", "xz"}) o.add(k, st.get(k));
			if (o.has("fjmc")) {
				JsonObject zs = new JsonObject();
				for (String k : new String[]{"lymc", "fjmc", "cwh"}) zs.add(k, o.get(k));
				o.add("zs", zs);
			} else {
				o.add("zs", null);
			}
			return o;
		});

		// counts of the students living in the dorm, per building / department / grade
		s.on("/api/rest/student/zs/tj-ly", r -> count(s, r, "gy_ly", "lyid", "lymc", "lyid", "lymc"));
		s.on("/api/rest/student/zs/tj-yx", r -> count(s, r, "gy_yx", "yxid", "yxmc", "yxid", "yx"));
		s.on("/api/rest/student/zs/tj-nj", r -> count(s, r, "gy_nj", "value", "label", "nj", "studentGrade"));

		// 文明评比 batches, by the month they start in
		s.on("/api/rest/pb/pici/list", r -> {
			String month = r.p("nf").isEmpty() ? "" : r.p("nf") + "-" + r.p("yf");
			JsonArray all = new JsonArray();
			for (JsonElement e : s.table("gy_batches"))
				if (e.getAsJsonObject().get("kssj").getAsString().startsWith(month)) all.add(e);
			JsonObject o = page(s, r, all, null);
			o.addProperty("hasNextPage", !"0".equals(o.remove("nextPage").getAsString()));
			return o;
		});
		s.on("/api/rest/pb/dfx", r -> s.table("gy_items"));
		s.on("/api/rest/pb/fj/dflist", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : s.table("gy_rooms")) {
				JsonObject room = e.getAsJsonObject();
				if (!r.p("lyid").isEmpty() && !r.p("lyid").equals(room.get("lyid").getAsString())) continue;
				JsonObject o = new JsonObject();
				o.add("fjid", room.get("fjid"));
				o.add("lymc", s.find("gy_ly", "lyid", room.get("lyid").getAsString()).get("lymc"));
				o.add("fjmc", room.get("fjmc"));
				JsonObject sc = score(s, r.p("pcid"), room.get("fjid").getAsString());
				o.addProperty("zf", sc == null ? "" : sc.get("zf").getAsString());
				out.add(o);
			}
			return out;
		});
		// a room's score: 100 less the points of the checked deduction items; replaces an earlier one
		s.on("/api/rest/pb/savePb", r -> {
			JsonObject in = r.json();
			if (in == null || s.find("gy_batches", "pcid", r.p("pcid")) == null
					|| s.find("gy_rooms", "fjid", r.p("fjid")) == null) return null;
			int zf = 100;
			JsonArray items = in.has("pbxid") ? in.getAsJsonArray("pbxid") : new JsonArray();
			for (JsonElement id : items) zf -= s.find("gy_items", "pbxid", id.getAsString()).get("pbxfz").getAsInt();
			JsonObject old = score(s, r.p("pcid"), r.p("fjid"));
			if (old != null) s.table("gy_scores").remove(old);
			JsonObject row = new JsonObject();
			row.addProperty("pcid", r.p("pcid"));
			row.addProperty("fjid", r.p("fjid"));
			row.add("pbxid", items);
			row.addProperty("fj", r.p("fj"));
			row.addProperty("zf", String.valueOf(zf));
			s.table("gy_scores").add(row);
			return "ok";
		});
		// photo of a scored room: the multipart file (field Filedata); answers the stored path
		s.on("/upload/uploadWmpbFj", r -> {
			List<byte[]> files = r.files();
			if (files.isEmpty()) return null;
			String name = "wmpb" + (photos.size() + 1) + ".jpg";
			photos.put(name, files.get(0));
			return "upload/wmpb/" + name;
		});
		s.on("/upload/wmpb/{name}", r -> photos.get(r.p("name")));
	}

	/** The students matching the query's filters (yxid, lyid, xb, nj, tszt, search in name or number). */
	private static JsonArray students(StubServer s, StubServer.Request r, boolean living) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.table("gy_students")) {
			JsonObject st = e.getAsJsonObject();
			String lyid = lyid(s, st);
			if (living && !("0".equals(str(st, "tszt")) && lyid != null)) continue;
			if (!r.p("lyid").isEmpty() && !r.p("lyid").equals(lyid)) continue;
			if (!same(r, "yxid", st, "yxid") || !same(r, "xb", st, "xb") || !same(r, "nj", st, "nj")
					|| !same(r, "tszt", st, "tszt")) continue;
			String q = r.p("search");
			if (!q.isEmpty() && !str(st, "xm").contains(q) && !str(st, "xh").contains(q)) continue;
			out.add(st);
		}
		return out;
	}

	/** One page (pageNo from 1, pageSize) of the rows: {nextPage ("0" = last), list}. */
	private static JsonObject page(StubServer s, StubServer.Request r, JsonArray rows, String nameKey) {
		int no = Integer.parseInt(r.p("pageNo")), size = Integer.parseInt(r.p("pageSize"));
		JsonArray list = new JsonArray();
		for (int i = (no - 1) * size; i < Math.min(rows.size(), no * size); i++)
			list.add(nameKey == null ? rows.get(i) : view(s, rows.get(i).getAsJsonObject(), nameKey));
		JsonObject o = new JsonObject();
		o.addProperty("nextPage", no * size < rows.size() ? String.valueOf(no + 1) : "0");
		o.add("list", list);
		return o;
	}

	/** A student as the lists show one: name under nameKey, xb, yx, nj, zp, xh, tszt, and the bed if any. */
	private static JsonObject view(StubServer s, JsonObject st, String nameKey) {
		JsonObject o = new JsonObject();
		o.add(nameKey, st.get("xm"));
		for (String k : new String[]{"xh", "xb", "nj", "tszt"}) o.add(k, st.get(k));
		JsonObject yx = s.find("gy_yx", "yxid", str(st, "yxid"));
		o.add("yx", yx == null ? null : yx.get("yxmc"));
		o.addProperty("zp", "photo/" + str(st, "xh") + ".jpg");
		JsonObject room = s.find("gy_rooms", "fjid", str(st, "fjid"));
		if (room != null) {
			o.add("lymc", s.find("gy_ly", "lyid", room.get("lyid").getAsString()).get("lymc"));
			o.add("fjmc", room.get("fjmc"));
			o.add("cwh", st.get("cwh"));
		}
		return o;
	}

	/**
	 * {count:{conntNum}, data:[{label, num}]}: the living students per row of the group table, a
	 * student belonging to the row whose id (key) equals the student's studentKey.
	 */
	private static JsonObject count(StubServer s, StubServer.Request r, String table, String key, String name,
			String studentKey, String label) {
		JsonArray living = students(s, r, true);
		JsonArray data = new JsonArray();
		int total = 0;
		for (JsonElement g : s.table(table)) {
			String id = g.getAsJsonObject().get(key).getAsString();
			int n = 0;
			for (JsonElement e : living) {
				JsonObject st = e.getAsJsonObject();
				if (id.equals(studentKey.equals("lyid") ? lyid(s, st) : str(st, studentKey))) n++;
			}
			JsonObject row = new JsonObject();
			row.add(label, g.getAsJsonObject().get(name));
			row.addProperty("num", String.valueOf(n));
			data.add(row);
			total += n;
		}
		JsonObject count = new JsonObject();
		count.addProperty("conntNum", total);
		JsonObject o = new JsonObject();
		o.add("count", count);
		o.add("data", data);
		return o;
	}

	private static JsonObject score(StubServer s, String pcid, String fjid) {
		for (JsonElement e : s.filter("gy_scores", "pcid", pcid))
			if (fjid.equals(str(e.getAsJsonObject(), "fjid"))) return e.getAsJsonObject();
		return null;
	}

	private static String lyid(StubServer s, JsonObject st) {
		JsonObject room = s.find("gy_rooms", "fjid", str(st, "fjid"));
		return room == null ? null : room.get("lyid").getAsString();
	}

	/** True when the query leaves the filter empty or it equals the row's value. */
	private static boolean same(StubServer.Request r, String param, JsonObject st, String key) {
		return r.p(param).isEmpty() || r.p(param).equals(str(st, key));
	}
}
