package com.bravara;

import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;

/** Base of the app's tests: the stub server, signing in as the login screen does, and waiting for the network. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		StubServer.ensureStarted();
		server = StubServer.get();
		if (server != null) server.reset();
	}

	/** Writes the session the login screen writes for this account of the stub's users table. */
	protected JsonObject signIn(String manageId) {
		JsonObject u = server.find("users", "ManageID", manageId);
		SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
				.getSharedPreferences("passwordFile", 0).edit();
		e.putString("loginState", "true").putString("zhanghao", manageId).putString("password", u.get("password").getAsString())
				.putString("MID", s(u, "MID")).putString("id", s(u, "MID")).putString("ManageID", manageId)
				.putString("UserName", s(u, "UserName")).putString("name", s(u, "UserName")).putString("username", s(u, "UserName"))
				.putString("UserType", s(u, "UserType")).putString("type", s(u, "UserType"))
				.putString("NickName", s(u, "Nickname")).putString("nickname", s(u, "Nickname"))
				.putString("Sex", s(u, "Sex")).putString("Signature", s(u, "Signature")).putString("SystemID", s(u, "SystemID"))
				.putString("Mobile", s(u, "Mobile")).putString("Address", s(u, "Address")).commit();
		return u;
	}

	private static String s(JsonObject o, String k) {
		return o.has(k) ? o.get(k).getAsString() : "";
	}

	/** Runs the main looper until the condition holds (network callbacks arrive from other threads); fails after 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting");
			Thread.sleep(20);
		}
	}
}
