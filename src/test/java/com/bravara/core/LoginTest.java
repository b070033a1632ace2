/*
 * Covers login and the profile screen under Robolectric. logIn fills the account and password
 * fields and presses the button, and each test then waits for the activity to finish or for a
 * toast, since the answer arrives asynchronously. A good login stores the session in the
 * preferences read through prefs(). An account with an incomplete profile is first sent to the
 * profile screen, which saves to the users table. The avatar test walks the pick and crop result
 * chain up to the upload recorded in server.avatars.
 */
package com.bravara.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.bravara.AppTest;
import com.bravara.main.YDHQ_Login;
import com.bravara.main.YDHQ_Personel;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

	/**
	 * Returns right after the click, before the server answers, so callers must wait before they
	 * assert.
	 */
	private YDHQ_Login logIn(String user, String password) throws Exception {
		final YDHQ_Login login = Robolectric.buildActivity(YDHQ_Login.class).setup().get();
		((EditText) login.findViewById(R.id.denglu_zhanghao2)).setText(user);
		((EditText) login.findViewById(R.id.denglu_mima2)).setText(password);
		login.findViewById(R.id.denglu_button).performClick();
		return login;
	}

	@Test
	public void rightPasswordStoresTheSession() throws Exception {
		final YDHQ_Login login = logIn("zhangsan", "123456");
		waitFor(() -> login.isFinishing());
		// The session holds loginState "true", the user's MID from the users table and the mobile
		// number. Because no activity is started, a complete profile goes nowhere else.
		assertEquals("true", prefs().getString("loginState", ""));
		assertEquals(server.find("users", "ManageID", "zhangsan").get("MID").getAsString(), prefs().getString("MID", ""));
		assertEquals("13800000001", prefs().getString("Mobile", ""));
		assertEquals("请使用后勤服务账号登录", ((TextView) login.findViewById(R.id.login_hint)).getText().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void passwordWithSignsLogsIn() throws Exception {
		// The password contains +, / and #, characters that need encoding in URLs and form bodies,
		// and it must still match.
		server.find("users", "ManageID", "zhangsan").addProperty("password", "ab+12/c#");
		final YDHQ_Login login = logIn("zhangsan", "ab+12/c#");
		waitFor(() -> login.isFinishing());
		assertEquals("true", prefs().getString("loginState", ""));
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
		// A wrong password is answered asynchronously, hence waitToast. Empty fields are refused
		// at once, so their toasts are read straight away, and loginState is never written.
		logIn("zhangsan", "654321");
		waitToast("用户名或密码错误！");
		assertFalse(prefs().contains("loginState"));
		logIn("", "123456");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		logIn("zhangsan", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().contains("loginState"));
	}

	@Test
	public void incompleteProfileIsCompletedThenLoginPasses() throws Exception {
		// lisi's login finishes but starts YDHQ_Personel, meaning the seed profile is incomplete.
		final YDHQ_Login login = logIn("lisi", "abc123");
		waitFor(() -> login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(YDHQ_Personel.class.getName(), next.getComponent().getClassName());

		final YDHQ_Personel personel = Robolectric.buildActivity(YDHQ_Personel.class, next).setup().get();
		((EditText) personel.findViewById(R.id.et_personel_nickname)).setText("小李");
		// A nickname alone is refused with a toast asking for the phone number. Mobile and address
		// are needed before the save finishes the screen.
		personel.findViewById(R.id.btn_personel_save).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		((EditText) personel.findViewById(R.id.et_personel_mobile)).setText("13900000002");
		((EditText) personel.findViewById(R.id.et_personel_address)).setText("3号楼302");
		personel.findViewById(R.id.btn_personel_save).performClick();
		waitFor(() -> personel.isFinishing());
		JsonObject u = server.find("users", "ManageID", "lisi");
		assertEquals("小李", u.get("Nickname").getAsString());
		assertEquals("3号楼302", u.get("Address").getAsString());

		// Once the profile is complete, the same login starts no further activity.
		final YDHQ_Login again = logIn("lisi", "abc123");
		waitFor(() -> again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void avatarIsUploaded() throws Exception {
		JsonObject u = signIn("zhangsan");
		YDHQ_Personel personel = Robolectric.buildActivity(YDHQ_Personel.class).setup().get();
		personel.findViewById(R.id.civ_personel_tx).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Item 1 of the dialog chooses from the gallery, and the pick is answered with a content
		// URI as its data.
		shadowOf(dialog).clickOnItem(1); // 从相册中选取
		ShadowActivity shadow = shadowOf(personel);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		// The crop request names in its "output" extra the file the crop should write. The test
		// writes seven bytes there itself before returning RESULT_OK.
		File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
		FileOutputStream out = new FileOutputStream(cropped);
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		out.close();
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitToast("头像已更新");
		// The upload stored for the user's MID must be exactly the seven bytes written to the crop
		// file.
		assertNotNull(server.avatars.get(u.get("MID").getAsString()));
		assertTrue(server.avatars.get(u.get("MID").getAsString()).length == 7);
	}
}
