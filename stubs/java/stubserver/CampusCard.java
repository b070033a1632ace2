/*
 * Routes of the campus card (oawcf/SmartCard), lost and found and second-hand market (dshwcf/DshApp)
 * servers, and the picture upload the two post forms use. Data: stubs/data/campuscard.json, tables
 * card (with its password), cardtrans, lostget, lostgettype, market, markettype. Uploaded pictures
 * are kept in memory and served under /dsh/upload/.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.StubServer.error;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;

public class CampusCard {

	/** Rows a list page holds; the next page starts below the last row's timestmp. */
	static final int PAGE = 5;
	static final Map<String, byte[]> PICS = new ConcurrentHashMap<String, byte[]>();

	public static void register(final StubServer s) {
		// campus card: info without the password, records between two days, loss and unlock
		s.on("/oawcf/SmartCard/queryCard/{ManageID}", r -> {
			JsonObject c = s.find("card", "ManageID", r.p("ManageID"));
			if (c == null) return null;
			JsonObject o = c.deepCopy();
			o.remove("pwd");
			return o;
		});
		s.on("/oawcf/SmartCard/queryTrans/{ManageID}/{leixing}/{from}/{to}/{page}/{size}", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : s.filter("cardtrans", "ManageID", r.p("ManageID"))) {
				JsonObject o = e.getAsJsonObject();
				String day = o.get("smtDealDateTimeTxt").getAsString().substring(0, 10);
				if (o.get("leixing").getAsString().equals(r.p("leixing"))
						&& day.compareTo(r.p("from")) >= 0 && day.compareTo(r.p("to")) <= 0) rows.add(o);
			}
			rows.sort((a, b) -> b.get("smtDealDateTimeTxt").getAsString().compareTo(a.get("smtDealDateTimeTxt").getAsString()));
			int size = Integer.parseInt(r.p("size")), from = Integer.parseInt(r.p("page")) * size;
			JsonArray out = new JsonArray();
			for (int i = from; i < rows.size() && i < from + size; i++) out.add(rows.get(i));
			return out;
		});
		s.on("/oawcf/SmartCard/saveLockCard", r -> lock(s, r, "挂失"));
		s.on("/oawcf/SmartCard/saveUnLockCard", r -> lock(s, r, "在用"));

		// lost and found (lx/LgType 0 报失, 1 招领)
		s.on("/dshwcf/DshApp/GetLostgetList/{timestamp}/{findval}/{lx}/{mid}", r ->
				page(s, "lostget", r, "LgType", r.p("lx"), null, null, "itsoftall"));
		s.on("/dshwcf/DshApp/Dellostget/{ID}", r -> delete(s, "lostget", r.p("ID")));
		s.on("/dshwcf/DshApp/GetLostgetInfo/{ID}", r -> info(s, "lostget", r.p("ID")));
		s.on("/dshwcf/DshApp/GetLostgetPic/{ID}", r -> {
			JsonObject o = s.find("lostget", "ID", r.p("ID"));
			if (o == null) return error();
			JsonArray pics = pics(o);
			JsonObject out = ok();
			out.addProperty("rows", String.valueOf(pics.size()));
			out.add("piclist", pics);
			return out;
		});
		s.on("/dshwcf/DshApp/GetLostgetType", r -> s.table("lostgettype"));
		s.on("/dshwcf/DshApp/SaveLostgetinfo", r -> save(s, "lostget", r, "LgType"));

		// second-hand market (lx/MarketType 0 出售, 1 求购; lb a category name; jg a price range)
		s.on("/dshwcf/DshApp/GetMarketList/{timestamp}/{findval}/{lx}/{lb}/{jg}/{mid}", r ->
				page(s, "market", r, "MarketType", r.p("lx"), "IP", r.p("lb"), r.p("jg")));
		s.on("/dshwcf/DshApp/Delmarket/{ID}", r -> delete(s, "market", r.p("ID")));
		s.on("/dshwcf/DshApp/GetMarketInfo/{ID}", r -> info(s, "market", r.p("ID")));
		s.on("/dshwcf/DshApp/GetMarketType", r -> s.table("markettype"));
		s.on("/dshwcf/DshApp/SaveMarketinfo", r -> save(s, "market", r, "MarketType"));

		// pictures: multipart upload, answered with their addresses each followed by ';'
		s.on("/dsh/App/UploadPic", r -> {
			StringBuilder urls = new StringBuilder();
			for (byte[] pic : r.files()) {
				String name = "p" + (PICS.size() + 1) + ".jpg";
				PICS.put(name, pic);
				urls.append("http://").append(r.host).append("/dsh/upload/").append(name).append(";");
			}
			JsonObject out = ok();
			out.addProperty("picurl", urls.toString());
			return out;
		});
		s.on("/dsh/upload/{name}", r -> PICS.get(r.p("name")));
	}

	/**
	 * The Mine tab's market and lost-and-found counters of one member (GetMyCount), counted from the rows:
	 * for whichever part serves GetMyCount to add to its answer.
	 */
	public static void counts(StubServer s, String mid, JsonObject into) {
		int[] n = new int[4];
		for (JsonElement e : s.filter("market", "MID", mid)) n[e.getAsJsonObject().get("MarketType").getAsInt()]++;
		for (JsonElement e : s.filter("lostget", "MID", mid)) n[2 + e.getAsJsonObject().get("LgType").getAsInt()]++;
		into.addProperty("Market_all", String.valueOf(n[0] + n[1]));
		into.addProperty("Market_Sale", String.valueOf(n[0]));
		into.addProperty("Market_Buy", String.valueOf(n[1]));
		into.addProperty("Lostget_all", String.valueOf(n[2] + n[3]));
		into.addProperty("Lostget_Lost", String.valueOf(n[2]));
		into.addProperty("Lostget_get", String.valueOf(n[3]));
	}

	private static JsonObject lock(StubServer s, StubServer.Request r, String state) {
		JsonObject c = s.find("card", "smtShowcardno", r.p("UserID"));
		JsonObject out = new JsonObject();
		if (c == null) out.addProperty("resultMessage", "卡号不存在");
		else if (!c.get("pwd").getAsString().equals(r.p("pwd"))) out.addProperty("resultMessage", "密码错误");
		else if (c.get("smtEndcodeTxt").getAsString().equals(state)) out.addProperty("resultMessage", "卡已是" + state + "状态");
		else {
			c.addProperty("smtEndcodeTxt", state);
			out.addProperty("resultMessage", "成功");
		}
		return out;
	}

	/** One page of a list, newest first; "itsoftall" (and "全部" for the category) filters nothing. */
	private static JsonObject page(StubServer s, String table, StubServer.Request r, String typeKey, String type,
			String catKey, String cat, String price) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		String ts = r.p("timestamp"), find = r.p("findval"), mid = r.p("mid");
		for (JsonElement e : s.table(table)) {
			JsonObject o = e.getAsJsonObject();
			if (!type.equals("itsoftall") && !o.get(typeKey).getAsString().equals(type)) continue;
			if (catKey != null && !cat.equals("全部") && !o.get(catKey).getAsString().equals(cat)) continue;
			if (!price.equals("itsoftall") && !inRange(o.get("Price").getAsString(), price)) continue;
			if (!find.equals("itsoftall") && !o.get("title").getAsString().contains(find)) continue;
			if (!mid.equals("itsoftall") && !o.get("MID").getAsString().equals(mid)) continue;
			if (!ts.equals("1") && Long.parseLong(o.get("timestmp").getAsString()) >= Long.parseLong(ts)) continue;
			rows.add(o);
		}
		rows.sort((a, b) -> Long.compare(Long.parseLong(b.get("timestmp").getAsString()), Long.parseLong(a.get("timestmp").getAsString())));
		JsonArray list = new JsonArray();
		for (int i = 0; i < rows.size() && i < PAGE; i++) list.add(rows.get(i));
		JsonObject out = ok();
		out.add("datalist", list);
		return out;
	}

	/** Price ranges "lowThigh" (low <= price < high) and "1000" (1000 and above). */
	private static boolean inRange(String price, String range) {
		double p = Double.parseDouble(price);
		String[] b = range.split("T");
		return p >= Double.parseDouble(b[0]) && (b.length < 2 || p < Double.parseDouble(b[1]));
	}

	private static JsonObject info(StubServer s, String table, String id) {
		JsonObject o = s.find(table, "ID", id);
		if (o == null) return error();
		o.addProperty("Clicks", String.valueOf(Integer.parseInt(o.get("Clicks").getAsString()) + 1));
		JsonObject info = o.deepCopy();
		if (info.has("LgType")) info.add("MarketType", info.get("LgType"));
		JsonObject out = ok();
		out.add("marketinfo", info);
		out.add("piclist", pics(o));
		return out;
	}

	private static JsonArray pics(JsonObject o) {
		JsonArray a = new JsonArray();
		for (String u : o.get("imglink").getAsString().split(";")) {
			if (u.isEmpty()) continue;
			JsonObject p = new JsonObject();
			p.addProperty("PicID", u);
			a.add(p);
		}
		return a;
	}

	/** A post from the form: stored with its time, cursor and first picture; answers the WCF string "0". */
	private static Object save(StubServer s, String table, StubServer.Request r, String typeKey) {
		JsonObject in = r.json();
		if (in == null || r.p("MID").isEmpty() || r.p("Title").isEmpty()) return new JsonPrimitive("1");
		JsonObject o = in.deepCopy();
		o.remove("Title");
		o.addProperty("title", r.p("Title"));
		o.addProperty(typeKey, r.p(typeKey));
		o.addProperty("ID", String.valueOf(s.nextId(table, "ID")));
		o.addProperty("timestmp", String.valueOf(Math.max(s.nextId(table, "timestmp"), System.currentTimeMillis())));
		o.addProperty("UpdateTime", now());
		o.addProperty("Clicks", "0");
		o.addProperty("imglink", r.p("imglink"));
		JsonArray pics = pics(o);
		o.addProperty("apppic", pics.size() > 0 ? pics.get(0).getAsJsonObject().get("PicID").getAsString() : "");
		s.table(table).add(o);
		return new JsonPrimitive("0");
	}

	private static JsonObject delete(StubServer s, String table, String id) {
		JsonObject o = s.find(table, "ID", id);
		if (o == null) return error();
		s.table(table).remove(o);
		return ok();
	}
}
