/*
 * Main screen: the hall's and "more" page's modules (GetAppNav), news, my messages and the counters
 * of the Mine tab. The counters are counted from the other parts' tables: messages, supervision posts
 * (ssp_post), repairs (Repair.mine over repair_orders), market and lost-and-found items (market,
 * lostget) and meal orders (dc_bookinfo). Seed data: stubs/data/mainscreen.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.objects;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

public class MainScreen {
	static final String P = "/dshwcf/DshApp/";
	static final int PAGE = 5;

	public static void register(final StubServer s) {
		// by OrderNo; 0: the modules offered to the user (MID, may be empty = not logged in); 1: all modules
		s.on(P + "GetAppNav/{type}", r -> {
			JsonObject u = s.find("users", "MID", r.p("MID"));
			String type = u == null ? "" : str(u, "UserType");
			JsonArray a = new JsonArray();
			List<JsonObject> nav = objects(s.table("appnav"));
			nav.sort((x, y) -> Integer.compare(x.get("OrderNo").getAsInt(), y.get("OrderNo").getAsInt()));
			for (JsonObject m : nav) {
				String only = str(m, "UserType");
				if (r.p("type").equals("1") || only.isEmpty() || (!type.isEmpty() && ("," + only + ",").contains("," + type + ","))) a.add(m);
			}
			return a;
		});

		// news of a type ("" = all), newest first; one news item with its content
		s.on(P + "GetNewsList", r -> {
			JsonArray a = new JsonArray();
			List<JsonObject> news = objects(s.table("news"));
			news.sort((x, y) -> str(y, "Ntime").compareTo(str(x, "Ntime")));
			for (JsonObject n : news) {
				if (!r.p("TypeNo").isEmpty() && !str(n, "TypeNo").equals(r.p("TypeNo"))) continue;
				JsonObject o = n.deepCopy();
				o.remove("Content");
				a.add(o);
			}
			return a;
		});
		s.on(P + "GetNewsInfo/{ID}", r -> s.find("news", "ID", r.p("ID")));

		// my messages, newest first, a page older than timestamp ("1" = the newest page); reading one marks it read
		s.on(P + "GetMyMsgList/{MID}/{timestamp}", r -> {
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject m : objects(s.table("messages"))) {
				if (!str(m, "MID").equals(r.p("MID"))) continue;
				if (!r.p("timestamp").equals("1") && Long.parseLong(str(m, "timestmp")) >= Long.parseLong(r.p("timestamp"))) continue;
				mine.add(m);
			}
			mine.sort((x, y) -> Long.compare(Long.parseLong(str(y, "timestmp")), Long.parseLong(str(x, "timestmp"))));
			JsonArray a = new JsonArray();
			for (int i = 0; i < mine.size() && i < PAGE; i++) {
				JsonObject o = mine.get(i).deepCopy();
				o.remove("Content");
				a.add(o);
			}
			JsonObject out = ok();
			out.add("datalist", a);
			return out;
		});
		s.on(P + "GetMyMsgInfo/{ID}/{state}", r -> {
			JsonObject m = s.find("messages", "ID", r.p("ID"));
			if (m == null) return null;
			m.addProperty("state", "1");
			JsonObject out = new JsonObject();
			out.addProperty("msg", str(m, "Content"));
			return out;
		});

		// the Mine tab's counters
		s.on(P + "GetMyCount/{MID}", r -> {
			String mid = r.p("MID");
			JsonObject o = ok();
			o.addProperty("msgcount", count(s, "messages", "MID", mid, "state", "0"));
			for (String t : new String[]{"01", "02", "03", "04"}) o.addProperty("ft_" + t, String.valueOf(Supervision.myPostCount(s, mid, t)));
			Repair.counts(s, mid, o);
			CampusCard.counts(s, mid, o);
			return o;
		});
		// meal orders by state as the order list shows them: 1..4, and dzf = online orders (UserType 2) not yet paid
		s.on("/cyfw/cyfwWcf/GetMyBookInfoCount/{MID}", r -> {
			JsonArray a = new JsonArray();
			for (String t : new String[]{"1", "2", "3", "4", "dzf"}) {
				int n = 0;
				for (JsonElement e : s.filter("canteen_orders", "UserID", r.p("MID"))) {
					JsonObject b = e.getAsJsonObject();
					if (str(b, "UserDel").equals("1")) continue;
					boolean dzf = Canteen.unpaid(b);
					if (t.equals("dzf") ? dzf : str(b, "BookState").equals(t) && !dzf) n++;
				}
				JsonObject o = new JsonObject();
				o.addProperty("TimeID", t);
				o.addProperty("TimeName", String.valueOf(n));
				a.add(o);
			}
			return a;
		});
	}

	/** Rows whose key holds the value and whose key2 holds value2, as text. */
	static String count(StubServer s, String table, String key, String value, String key2, String value2) {
		int n = 0;
		for (JsonObject o : objects(s.table(table)))
			if (str(o, key).equals(value) && str(o, key2).equals(value2)) n++;
		return String.valueOf(n);
	}
}
