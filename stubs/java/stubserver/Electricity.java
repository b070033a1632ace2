/*
 * Routes of the electricity servers: the dormitory room lookup (/api/rest/student/stu-roominfo), the two
 * prepaid systems of the rooms (hydf when a room's dkcj is "1", hydfysxq else) and the meter system
 * BaseInfo.ashx (one POST, the method named in the command list). Data: stubs/data/electricity.json, tables power_rooms (room_id,
 * room, fjmc, loudong(_id), xiaoqu(_id), dkcj), power_students (stuno, studentName, room_id),
 * power_daily (room_id, elecDate, dailyAmp), power_charges (room_id, money, amp, time, order_no, pay),
 * meter_areas, meter_buildings, meter_rooms and meter_sales (rows as BaseInfo.ashx answers them). The
 * hall lists the campus/building/room lookup (Htmlurl 16) and the meter lookup (17) by two appnav rows
 * at the end of stubs/data/mainscreen.json.
 * A room's recharged amount is the sum of its charges, what is left that less the daily use.
 * WeChat's prepay of a recharge (BusCenter.orderPay_dianfei) stands in for the billing service: it answers
 * unpaid unless a test has put the order number in the table power_wechat_paid.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static stubserver.StubServer.data;
import static stubserver.StubServer.now;

public class Electricity {

	/** 元 a kWh. */
	static final double PRICE = 0.5;

	public static void register(final StubServer s) {
		s.on("/api/rest/student/stu-roominfo", r -> {
			JsonObject me = s.find("power_students", "stuno", r.p("stuno"));
			if (me == null) return new JsonObject();
			JsonObject room = s.find("power_rooms", "room_id", me.get("room_id").getAsString()), house = new JsonObject();
			house.add("roomid", room.get("room_id"));
			house.add("fjmc", room.get("fjmc"));
			house.add("areaName", room.get("xiaoqu"));
			house.add("dkcj", room.get("dkcj"));
			JsonArray sy = new JsonArray();
			for (JsonElement e : s.filter("power_students", "room_id", me.get("room_id").getAsString()))
				if (e != me) sy.add(e);
			JsonObject out = new JsonObject();
			out.add("house", house);
			out.add("sy", sy);
			return out;
		});

		// hydf: campuses (one by name, or all when the name is empty), buildings, rooms, a room's amounts, daily use
		s.on("/hydf/kdroom/getXiaoQu", r -> {
			JsonArray all = new JsonArray();
			List<String> seen = new ArrayList<String>();
			for (JsonElement e : s.filter("power_rooms", "dkcj", "1")) {
				JsonObject o = e.getAsJsonObject(), x = new JsonObject();
				if (seen.contains(o.get("xiaoqu_id").getAsString())) continue;
				seen.add(o.get("xiaoqu_id").getAsString());
				x.add("xiaoqu", o.get("xiaoqu"));
				x.add("xiaoqu_id", o.get("xiaoqu_id"));
				if (r.p("xiaoqu").equals(o.get("xiaoqu").getAsString())) return data(x);
				all.add(x);
			}
			return data(r.p("xiaoqu").isEmpty() ? all : JsonNull.INSTANCE);
		});
		s.on("/hydf/kdroom/getLouDong", r -> {
			JsonArray out = new JsonArray();
			List<String> seen = new ArrayList<String>();
			for (JsonElement e : s.filter("power_rooms", "xiaoqu_id", r.p("xiaoquid"))) {
				JsonObject o = e.getAsJsonObject(), x = new JsonObject();
				if (seen.contains(o.get("loudong_id").getAsString()) || !o.get("loudong").getAsString().contains(r.p("loudong"))) continue;
				seen.add(o.get("loudong_id").getAsString());
				x.add("loudong", o.get("loudong"));
				x.add("loudong_id", o.get("loudong_id"));
				out.add(x);
			}
			return data(out);
		});
		s.on("/hydf/kdroom/getRoom", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : s.table("power_rooms")) {
				JsonObject o = e.getAsJsonObject(), x = new JsonObject();
				if (!o.get("dkcj").getAsString().equals("1") || !o.get("room").getAsString().contains(r.p("room"))
						|| !r.p("loudongid").isEmpty() && !o.get("loudong_id").getAsString().equals(r.p("loudongid"))
						|| !r.p("xiaoquid").isEmpty() && !o.get("xiaoqu_id").getAsString().equals(r.p("xiaoquid"))) continue;
				x.add("room", o.get("room"));
				x.add("room_id", o.get("room_id"));
				out.add(x);
			}
			return data(out);
		});
		s.on("/hydf/kdroom/getRoomAmp", r -> {
			JsonObject o = room(s, r.p("roomid"));
			if (o == null || !r.p("xiaoquid").isEmpty() && !o.get("xiaoqu_id").getAsString().equals(r.p("xiaoquid"))) return data(JsonNull.INSTANCE);
			JsonObject x = new JsonObject();
			String month = new SimpleDateFormat("yyyy-MM").format(new Date());
			double amp = charged(s, o);
			x.addProperty("monthTotalAmp", used(s, o, month));
			x.addProperty("restAmp", amp - used(s, o, ""));
			x.add("xiaoqu_id", o.get("xiaoqu_id"));
			x.add("room_id", o.get("room_id"));
			x.add("room", o.get("room"));
			x.addProperty("chargeAmp", amp);
			x.add("xiaoqu", o.get("xiaoqu"));
			x.add("loudong", o.get("loudong"));
			return data(x);
		});
		s.on("/hydf/kdelec/getDailyAmp", r -> {
			JsonObject o = room(s, r.p("roomid"));
			return data(o == null || !o.get("xiaoqu_id").getAsString().equals(r.p("xiaoquid")) ? new JsonArray()
					: s.filter("power_daily", "room_id", r.p("roomid")));
		});

		// hydfysxq: a room by its number and campus name
		s.on("/hydfysxq/dknhinfo/getDkNhinfoByFjhao", r -> {
			JsonObject o = ysxq(s, r), x = new JsonObject();
			if (o == null) return data(JsonNull.INSTANCE);
			double amp = charged(s, o);
			x.addProperty("Sydl", amp - used(s, o, ""));
			x.addProperty("chargeAmp", amp);
			return data(x);
		});
		s.on("/hydfysxq/dkfjinfo/getDkFjinfoByFjhao", r -> {
			JsonObject o = ysxq(s, r), x = new JsonObject();
			if (o == null) return data(JsonNull.INSTANCE);
			x.addProperty("FjName", o.get("loudong").getAsString() + o.get("room").getAsString());
			x.add("Fjhao", o.get("room_id"));
			x.add("XiaoQu", o.get("xiaoqu"));
			return data(x);
		});

		// recharge records of a room (Activity_chongzhijilu), newest first
		s.on("/hydf/kdcharge/getChargeRecord", r -> records(s, room(s, r.p("roomid")), r.p("xiaoquid")));
		s.on("/hydfysxq/dkcharge/getChargeRecord", r -> records(s, room(s, r.p("fjhao")), null));

		// a recharge paid through WeChat (only when a test marked it paid) adds money / PRICE kWh to the room, once
		for (String sys : new String[]{"/hydf", "/hydfysxq"})
			s.on(sys + "/weixinpay/paying/{body}/{orderNo}/{ip}/{total_fee}/{qyid}/{lyid}/{userid}", r -> {
				JsonObject room = room(s, r.p("lyid")), out = new JsonObject();
				boolean paid = room != null && s.find("power_wechat_paid", "order_no", r.p("orderNo")) != null;
				if (paid && s.find("power_charges", "order_no", r.p("orderNo")) == null) {
					JsonObject c = new JsonObject();
					c.add("room_id", room.get("room_id"));
					c.addProperty("money", Integer.parseInt(r.p("total_fee")) / 100.0);
					c.addProperty("amp", Integer.parseInt(r.p("total_fee")) / 100.0 / PRICE);
					c.addProperty("time", now());
					c.addProperty("order_no", r.p("orderNo"));
					c.addProperty("pay", "微信");
					s.table("power_charges").add(c);
				}
				out.addProperty("return_code", paid ? "1" : "0");
				out.addProperty("out_trade_no", r.p("orderNo"));
				return out;
			});

		// the meter system: areas, buildings of an area, meters of a building's floor, a meter's reading, its purchases
		s.on("/BaseInfo.ashx", r -> {
			JsonObject cmd = r.json().getAsJsonArray("CmdList").get(0).getAsJsonObject(), p = new JsonObject();
			for (JsonElement e : cmd.getAsJsonArray("CmdPartList"))
				p.add(e.getAsJsonObject().get("CmdPartName").getAsString(), e.getAsJsonObject().get("CmdPartValue"));
			String m = p.get("MethodName").getAsString();
			JsonArray rows = new JsonArray();
			if (m.equals("getAreaInfo")) rows = s.table("meter_areas");
			else if (m.equals("getArchitectureInfo")) rows = s.filter("meter_buildings", "Area_ID", p.get("Area_ID").getAsString());
			else if (m.equals("getRoomInfo")) {
				for (JsonElement e : s.filter("meter_rooms", "Architecture_ID", p.get("Architecture_ID").getAsString()))
					if (e.getAsJsonObject().get("Floor").getAsString().equals(p.get("Floor").getAsString())) rows.add(e);
			} else if (m.equals("getReserveAM")) rows = s.filter("meter_rooms", "AmMeter_ID", p.get("AmMeter_ID").getAsString());
			else if (m.equals("getAmSaleInfo")) rows = s.filter("meter_sales", "AmMeter_ID", p.get("AmMeter_ID").getAsString());
			else return null;
			JsonObject v = new JsonObject(), out = new JsonObject();
			v.add("CmdValue", rows);
			JsonArray list = new JsonArray();
			list.add(v);
			out.add("CmdList", list);
			return out;
		});
	}

	static JsonObject room(StubServer s, String id) {
		return s.find("power_rooms", "room_id", id);
	}

	static JsonObject ysxq(StubServer s, StubServer.Request r) {
		JsonObject o = room(s, r.p("fjhao"));
		return o == null || o.get("dkcj").getAsString().equals("1") || !o.get("xiaoqu").getAsString().equals(r.p("xiaoqu")) ? null : o;
	}

	static double charged(StubServer s, JsonObject room) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonElement e : s.filter("power_charges", "room_id", room.get("room_id").getAsString()))
			sum = sum.add(e.getAsJsonObject().get("amp").getAsBigDecimal());
		return sum.doubleValue();
	}

	/** kWh used on the days starting with the prefix (a month, or "" for all). */
	static double used(StubServer s, JsonObject room, String prefix) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonElement e : s.filter("power_daily", "room_id", room.get("room_id").getAsString()))
			if (e.getAsJsonObject().get("elecDate").getAsString().startsWith(prefix))
				sum = sum.add(e.getAsJsonObject().get("dailyAmp").getAsBigDecimal());
		return sum.doubleValue();
	}

	static JsonObject records(StubServer s, JsonObject room, String xiaoquid) {
		JsonArray out = new JsonArray();
		if (room != null && (xiaoquid == null || room.get("xiaoqu_id").getAsString().equals(xiaoquid))) {
			JsonArray rows = s.filter("power_charges", "room_id", room.get("room_id").getAsString());
			for (int i = rows.size() - 1; i >= 0; i--) out.add(rows.get(i));
		}
		return data(out);
	}
}
