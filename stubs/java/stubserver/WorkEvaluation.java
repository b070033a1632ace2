/*
 * Routes of the work evaluation and work log server (workwcf/WorkKp, workwcf/WorkLog). Data:
 * stubs/data/workevaluation.json, tables kp_dept and kp_group (the departments and roles an evaluator
 * kpr rates), kp_staff (the people, by dept and group) and worklog (one row a person and day: plan,
 * completion, their times, rating kpjg and its evaluator kpMID).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class WorkEvaluation {

	static final String[] GRADES = {"G", "O", "C", "B", "A"};

	public static void register(final StubServer s) {
		// the pickers: departments and roles of the evaluator
		s.on("/workwcf/WorkKp/dept/{kpr}", r -> idName(s.filter("kp_dept", "kpr", r.p("kpr")), "id"));
		s.on("/workwcf/WorkKp/group/{kpr}", r -> idName(s.filter("kp_group", "kpr", r.p("kpr")), "id"));
		// the people the evaluator rates, in the chosen departments and roles (comma lists, empty = all)
		s.on("/workwcf/WorkKp/person/{kpr}", r -> {
			List<String> depts = ids(r.p("dept")), groups = ids(r.p("group"));
			JsonArray out = new JsonArray();
			for (JsonElement d : s.filter("kp_dept", "kpr", r.p("kpr"))) {
				String dept = d.getAsJsonObject().get("id").getAsString();
				if (!depts.isEmpty() && !depts.contains(dept)) continue;
				for (JsonElement p : s.filter("kp_staff", "dept", dept))
					if (groups.isEmpty() || groups.contains(p.getAsJsonObject().get("group").getAsString())) out.add(p);
			}
			return idName(out, "MID");
		});
		// one person's day as the evaluator sees it, and the rating
		s.on("/workwcf/WorkKp/save", r -> {
			JsonObject row = day(s, r.p("MID"), r.p("sdate"));
			row.addProperty("kpjg", r.p("kpjg"));
			row.addProperty("kpMID", r.p("kpMID"));
			return "ok";
		});
		s.on("/workwcf/WorkKp/tongji/{MID}/{month}", r -> {
			JsonObject out = new JsonObject();
			int jh = 0, wc = 0;
			int[] n = new int[GRADES.length];
			for (JsonElement e : s.filter("worklog", "UserID", r.p("MID"))) {
				JsonObject o = e.getAsJsonObject();
				if (!o.get("sdate").getAsString().startsWith(r.p("month"))) continue;
				if (!o.get("gzjh").getAsString().isEmpty()) jh++;
				if (!o.get("gzwc").getAsString().isEmpty()) wc++;
				int g = Arrays.asList(GRADES).indexOf(o.get("kpjg").getAsString());
				if (g >= 0) n[g]++;
			}
			out.addProperty("jhts", jh);
			out.addProperty("wcts", wc);
			for (int i = 0; i < GRADES.length; i++) out.addProperty(GRADES[i], n[i]);
			return out;
		});
		s.on("/workwcf/WorkKp/{MID}/{date}", r -> {
			JsonObject o = find(s, r.p("MID"), r.p("date")), out = new JsonObject();
			out.addProperty("Gzjh", o == null ? "" : o.get("gzjh").getAsString());
			out.addProperty("Wcqk", o == null ? "" : o.get("gzwc").getAsString());
			out.addProperty("GzjhTime", o == null ? "" : o.get("gzjhtime").getAsString());
			out.addProperty("wcqkTime", o == null ? "" : o.get("gzwctime").getAsString());
			out.addProperty("kpjg", o == null ? "" : o.get("kpjg").getAsString());
			return out;
		});

		// the work log: a week from its Monday, a day, saving a day
		s.on("/workwcf/WorkLog/list/{UserID}/{monday}", r -> {
			JsonArray out = new JsonArray();
			LocalDate d = LocalDate.parse(r.p("monday"));
			for (int i = 0; i < 7; i++) {
				JsonObject o = find(s, r.p("UserID"), d.plusDays(i).toString()), row = new JsonObject();
				for (String k : new String[]{"gzjh", "gzwc", "kpjg"}) row.addProperty(k, o == null ? "" : o.get(k).getAsString());
				out.add(row);
			}
			return out;
		});
		s.on("/workwcf/WorkLog/save", r -> {
			JsonObject row = day(s, r.p("UserID"), r.p("sdate"));
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			if (!row.get("gzjh").getAsString().equals(r.p("gzjh"))) row.addProperty("gzjhtime", now);
			if (!row.get("gzwc").getAsString().equals(r.p("gzwc"))) row.addProperty("gzwctime", now);
			row.addProperty("gzjh", r.p("gzjh"));
			row.addProperty("gzwc", r.p("gzwc"));
			return "ok";
		});
		s.on("/workwcf/WorkLog/{UserID}/{date}", r -> {
			JsonObject o = find(s, r.p("UserID"), r.p("date")), out = new JsonObject();
			for (String k : new String[]{"gzjh", "gzwc", "gzjhtime", "gzwctime"}) out.addProperty(k, o == null ? "" : o.get(k).getAsString());
			return out;
		});
	}

	static JsonArray idName(JsonArray rows, String idKey) {
		JsonArray out = new JsonArray();
		for (JsonElement e : rows) {
			JsonObject o = new JsonObject();
			o.add("id", e.getAsJsonObject().get(idKey));
			o.add("name", e.getAsJsonObject().get("name"));
			out.add(o);
		}
		return out;
	}

	static List<String> ids(String list) {
		return list.isEmpty() ? Arrays.<String>asList() : Arrays.asList(list.split(","));
	}

	static JsonObject find(StubServer s, String user, String date) {
		for (JsonElement e : s.filter("worklog", "UserID", user))
			if (e.getAsJsonObject().get("sdate").getAsString().equals(date)) return e.getAsJsonObject();
		return null;
	}

	/** The row of a person's day, added empty when new. */
	static JsonObject day(StubServer s, String user, String date) {
		JsonObject o = find(s, user, date);
		if (o != null) return o;
		o = new JsonObject();
		o.addProperty("UserID", user);
		o.addProperty("sdate", date);
		for (String k : new String[]{"gzjh", "gzwc", "gzjhtime", "gzwctime", "kpjg", "kpMID"}) o.addProperty(k, "");
		s.table("worklog").add(o);
		return o;
	}
}
