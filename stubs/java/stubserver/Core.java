/* Stub-server routes of the core: app settings, login, profile and avatar (see StubServer). */
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

public class Core {

	public static void register(final StubServer s) {
		s.on("/dshwcf/DshApp/GetAppSys", r -> s.table("appsys").get(0));
		s.on("/pc/loginwcf/login/{user}/{password}", r -> {
			JsonObject u = s.find("users", "ManageID", r.p("user"));
			if (u == null || !u.get("password").getAsString().equals(r.p("password"))) {
				JsonObject no = new JsonObject();
				no.addProperty("MID", "0");
				return no;
			}
			JsonObject out = u.deepCopy();
			out.remove("password");
			return out;
		});
		s.on("/wap/carlogin", r -> {
			JsonObject u = s.find("users", "ManageID", r.p("username"));
			return u != null && u.get("password").getAsString().equals(r.p("psw")) ? "ok" : "fail";
		});
		s.on("/rspwcf/RspService/myinfo/{MID}", r -> {
			JsonObject u = s.find("users", "MID", r.p("MID"));
			if (u == null) return null;
			JsonObject out = new JsonObject();
			for (String k : new String[]{"MID", "Nickname", "Mobile", "Address"}) out.add(k, u.get(k));
			return out;
		});
		s.on("/rspwcf/RspService/saveinfo", r -> {
			JsonObject u = s.find("users", "MID", r.p("MID"));
			if (u == null) return "fail";
			for (String k : new String[]{"Nickname", "Mobile", "Address"}) u.addProperty(k, r.p(k));
			return "ok";
		});
		s.on("/pc/UserAvatar/upload/{MID}", r -> {
			JsonObject u = s.find("users", "MID", r.p("MID"));
			List<byte[]> files = r.files();
			if (u == null || files.isEmpty()) return "{\"errcode\":\"1\"}";
			s.avatars.put(r.p("MID"), files.get(0));
			return "{\"errcode\":\"0\",\"picurl\":\"" + r.p("MID") + "_big.jpg;\"}";
		});
		s.on("/pc/UserAvatar/{file}", r -> s.avatars.get(r.p("file").replace("_big.jpg", "")));
		// 订水平台：登录后更新用户的mid
		s.on("/smart/yh/save", r -> {
			JsonObject row = new JsonObject();
			row.addProperty("userid", r.p("userid"));
			row.addProperty("mid", r.p("mid"));
			s.table("yh").add(row);
			return "{\"code\":\"200\"}";
		});
	}
}
