package com.bravara;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stub server, signing in as the login screen does, waiting for the network, and
 * the steps the tests share: clicks, screens, lists, dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** The MIDs of the stub's users zhangsan and lisi. */
	protected static final String ZHANGSAN = "8f14e45f-ceea-467a-9a36-dedd4bea2543";
	protected static final String LISI = "c9f0f895-fb98-4b91-9a7d-0d1a2c3b4e5f";

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		StubServer.ensureStarted();
		server = StubServer.get();
		if (server != null) server.reset();
	}

	/** The app's session store, which the login screen writes. */
	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("passwordFile", 0);
	}

	/** Writes the session the login screen writes for this account of the stub's users table. */
	protected JsonObject signIn(String manageId) {
		JsonObject u = server.find("users", "ManageID", manageId);
		SharedPreferences.Editor e = prefs().edit();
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

	/**
	 * Runs the main looper until the condition holds (network callbacks arrive from other threads); fails after 10 s,
	 * telling what the screen said last.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
			Thread.sleep(20);
		}
	}

	/** Waits until this is the latest toast. */
	protected static void waitToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs the main looper for this long (for answers that change nothing a test could wait for). */
	protected static void idleFor(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** xUtils drops an @Event click that comes within 300 ms of the one before: wait that out first. */
	protected static void settle() throws InterruptedException {
		Thread.sleep(350);
	}

	/** A click on a view whose listener xUtils bound (@Event). */
	protected static void tap(View v) throws InterruptedException {
		settle();
		v.performClick();
	}

	/** Taps the view until the screen starts another (it does nothing before an answer arrives); the intent it started. */
	protected static Intent tapUntilStarted(Activity a, int id) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(() -> {
			tap(a.findViewById(id));
			return (started[0] = next(a)) != null;
		});
		return started[0];
	}

	protected static Intent intent(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	/** The screen built, started and shown. */
	protected static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The intent of the screen the activity started last (null when none). */
	protected static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Builds the screen the app started last, checking its class. */
	protected static <T extends Activity> T openNext(Class<T> c) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return open(c, intent);
	}

	/** The device without a network, as ConnectivityManager tells the app. */
	protected static void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** The text colour that the layout itself gives the view, before the screen's code sets any. */
	protected static int layoutTextColor(Activity a, int layout, int id) {
		return ((TextView) LayoutInflater.from(a).inflate(layout, null).findViewById(id)).getCurrentTextColor();
	}

	/** Answers the latest dialog with its positive button. */
	protected static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The list's own adapter (without the header and footer rows a list wraps it with), or null before it is set. */
	protected static ListAdapter data(AdapterView<?> l) {
		Adapter a = l.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : (ListAdapter) a;
	}

	/** The rows of the list's own adapter, or -1 before it has one. */
	protected static int rows(AdapterView<?> l) {
		return data(l) == null ? -1 : data(l).getCount();
	}

	/** Row i of the list's own adapter, as the adapter makes it (its buttons work like the shown row's). */
	protected static View row(AdapterView<?> l, int i) {
		return data(l).getView(i, null, l);
	}

	/** The text of a view in the row at this position of the list (its header rows count), as the adapter draws it. */
	protected static String rowText(AdapterView<?> l, int position, int id) {
		return text(l.getAdapter().getView(position, null, l), id);
	}

	/** Taps the list's item at this position (its header rows count) as the user does: with the row view the adapter builds. */
	protected static void clickItem(AdapterView<?> l, int position) {
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
	}

	/** Answers the image picker the activity started last with one picture file of this content, which it returns. */
	protected static File pickPicture(Activity a, byte[] content) throws Exception {
		Intent picker = next(a);
		File f = File.createTempFile("pic", ".jpg");
		Files.write(f.toPath(), content);
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("mSelectedImage", new ArrayList<String>(Arrays.asList(f.getPath()))));
		return f;
	}
}
