/*
 * The new-student welcome service (welcomewcf) of the szyx screens: articles by column GUID,
 * FAQ and consultation questions with their answers, posting a question, check-in statistics
 * counted from the students' check-in states, a student's own check-in steps, and the arrival
 * info (load and save). Seed data: stubs/data/newstudents.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewStudents {

	static final String[] STEPS = {"bd", "jf", "yl", "zs"};
	static final String[] ARRIVAL = {"TRAINTYPE", "TRAINNO", "TRAINADDRESS", "TRAINTIME", "PERSONCOUNT", "MEMO"};

	public static void register(final StubServer s) {
		// articles of one column (news, overview, enrolment notes, campus life)
		s.on("/welcomewcf/getYxkx/{guid}", r -> s.filter("szyx_article", "GUID", r.p("guid")));

		// questions: type 1 = FAQ, 0 = consultation; newest first
		s.on("/welcomewcf/getZxzx/{type}", r -> {
			JsonArray rows = s.filter("szyx_question", "type", r.p("type"));
			JsonArray out = new JsonArray();
			for (int i = rows.size() - 1; i >= 0; i--) out.add(rows.get(i));
			return out;
		});
		s.on("/welcomewcf/QuestionContent/{id}", r -> s.filter("szyx_answer", "QID", r.p("id")));
		s.on("/welcomewcf/savezx/{title}/{contents}/{userid}/{name}", r -> {
			if (r.p("title").trim().isEmpty() || r.p("contents").trim().isEmpty() || r.p("userid").isEmpty())
				return new JsonPrimitive("error");
			JsonObject q = new JsonObject();
			q.addProperty("ID", String.valueOf(s.nextId("szyx_question", "ID")));
			q.addProperty("type", "0");
			q.addProperty("title", r.p("title"));
			q.addProperty("contents", r.p("contents"));
			q.addProperty("pubdate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
			q.addProperty("authorid", r.p("userid"));
			q.addProperty("authorname", r.p("name"));
			s.table("szyx_question").add(q);
			return new JsonPrimitive("ok");
		});

		// check-in statistics of one student type (01 undergraduates, 02 postgraduates), keys B... / Y...
		s.on("/welcomewcf/getBDTJ/{lx}", r -> {
			String prefix = r.p("lx").equals("01") ? "B" : r.p("lx").equals("02") ? "Y" : null;
			if (prefix == null) return null;
			JsonArray students = s.filter("szyx_student", "XSLX", r.p("lx"));
			JsonObject o = new JsonObject();
			int all = 0;
			for (String k : STEPS) {
				int done = 0;
				for (JsonElement e : students) if ("1".equals(e.getAsJsonObject().get(k).getAsString())) done++;
				put(o, prefix + k, done, students.size());
			}
			for (JsonElement e : students) {
				boolean each = true;
				for (String k : STEPS) each &= "1".equals(e.getAsJsonObject().get(k).getAsString());
				if (each) all++;
			}
			put(o, prefix + "qb", all, students.size());
			return o;
		});

		// one student's check-in steps, in the order of the step table
		s.on("/welcomewcf/getmybd/{id}", r -> {
			JsonObject st = s.find("szyx_student", "STUDENTID", r.p("id"));
			JsonArray out = new JsonArray();
			if (st == null) return out;
			for (JsonElement e : s.table("szyx_step")) {
				JsonObject step = e.getAsJsonObject(), row = new JsonObject();
				row.add("NavName", step.get("NavName"));
				row.add("NavDesc", step.get("NavDesc"));
				row.add("Navstate", st.get(step.get("KEY").getAsString()));
				out.add(row);
			}
			return out;
		});

		// arrival info: load by student, save (insert or update by student)
		s.on("/welcomewcf/getDZXX/{id}", r -> s.filter("szyx_arrival", "STUDENTID", r.p("id")));
		s.on("/welcomewcf/saveStation", r -> {
			String sid = r.p("STUDENTID");
			if (sid.isEmpty()) return null;
			JsonObject row = s.find("szyx_arrival", "STUDENTID", sid);
			if (row == null) {
				row = new JsonObject();
				row.addProperty("ID", String.valueOf(s.nextId("szyx_arrival", "ID")));
				row.addProperty("STUDENTID", sid);
				s.table("szyx_arrival").add(row);
			}
			for (String k : ARRIVAL) row.addProperty(k, r.p(k));
			return new JsonPrimitive(row.get("ID").getAsString());
		});
	}

	/** 已办理, 未办理 and 办理率 of one step. */
	private static void put(JsonObject o, String key, int done, int total) {
		o.addProperty(key + "ybl", String.valueOf(done));
		o.addProperty(key + "wbl", String.valueOf(total - done));
		o.addProperty(key + "bl", total == 0 ? "0%" : String.format(Locale.ROOT, "%.2f%%", done * 100.0 / total));
	}
}
