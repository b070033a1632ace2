/*
 * Drives the shop's role admin as zhangsan: giving a new user a role, changing it, removing the
 * user, and adding a role with chosen modules. modules asks BusCenter, as the platform tab does,
 * for a user's module rights and reduces them to their mkid list. Each role change is therefore
 * checked by the rights it grants, not only by the stored jsid.
 */
package com.bravara.water;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.bravara.main.pingtai.dsfw.RoleManageActivity;
import com.bravara.main.pingtai.dsfw.UserModifyActivity;
import com.bravara.main.pingtai.dsfw.adapter.UserListAdapter;
import com.bravara.main.pingtai.dsfw.bean.Module;
import com.bravara.main.pingtai.dsfw.net.BusCenter;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** P7, P8: roles with their modules, and which role each user has. */
public class RolesTest extends WaterBase {

	/** The module rights the platform tab reads for a user (its mkid values). */
	private String modules(String userid) throws Exception {
		// A one-slot array lets the handler, an inner class, hand the body out.
		final String[] body = new String[1];
		// The reply comes through a Handler on the main looper, and its message object is the
		// response body.
		BusCenter.getInstance().getModulePromission(userid, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				body[0] = String.valueOf(msg.obj);
			}
		});
		waitFor(() -> body[0] != null);
		// The body's data array is parsed into Module objects.
		List<Module> list = new Gson().fromJson(new JSONObject(body[0]).getJSONArray("data").toString(),
				new TypeToken<ArrayList<Module>>() {
				}.getType());
		List<Integer> ids = new ArrayList<Integer>();
		for (Module m : list) ids.add(m.getMkid());
		// List.toString gives the form asserted below, such as [2] or [1, 2, 3, 4, 5, 6].
		return ids.toString();
	}

	@Test
	public void userIsGivenARoleThenChangedAndRemoved() throws Exception {
		signIn("zhangsan");
		ActivityController<RoleManageActivity> c = start(RoleManageActivity.class, intent(RoleManageActivity.class));
		final RoleManageActivity roles = c.get();
		final ListView list = (ListView) roles.findViewById(R.id.ds_role_list);
		// The user list starts with two users.
		waitFor(() -> rows(list) == 2);

		roles.findViewById(R.id.title_right).performClick();
		final UserModifyActivity add = open(UserModifyActivity.class, next(roles));
		final Spinner role = (Spinner) add.findViewById(R.id.user_choose_role);
		// The role spinner is ready once both roles have been fetched.
		waitFor(() -> role.getAdapter() != null && role.getAdapter().getCount() == 2);
		((EditText) add.findViewById(R.id.user_modify_name)).setText("赵六");
		((EditText) add.findViewById(R.id.user_modify_loginId)).setText("zhaoliu");
		role.setSelection(1); // 派送员
		tap(add.findViewById(R.id.user_modify_save));
		waitFor(() -> add.isFinishing());
		JsonObject u = server.find("water_user_role", "userid", "zhaoliu");
		// Choosing index 1 stores jsid 2, whose rights are module 2 alone.
		assertEquals("2", u.get("jsid").getAsString());
		assertEquals("[2]", modules("zhaoliu")); // the platform tab's rights: 派送管理 only

		c.pause().resume();
		// Pausing and resuming reloads the list with the new user.
		waitFor(() -> rows(list) == 3);
		// Position 2, the third row of this list, is the new user.
		tap(list, 2);
		Intent edit = next(roles);
		final UserModifyActivity change = open(UserModifyActivity.class, edit);
		final Spinner role2 = (Spinner) change.findViewById(R.id.user_choose_role);
		// The edit form opens with the user's current role, index 1, selected.
		waitFor(() -> role2.getAdapter() != null && role2.getSelectedItemPosition() == 1);
		role2.setSelection(0); // 管理员
		tap(change.findViewById(R.id.user_modify_save));
		waitFor(() -> change.isFinishing());
		// u is read again without a new lookup; index 0 stores jsid 1, which grants all six
		// modules.
		assertEquals("1", u.get("jsid").getAsString());
		assertEquals("[1, 2, 3, 4, 5, 6]", modules("zhaoliu"));

		// The long-click handler is called directly on position 2, its confirmation is accepted,
		// and the user is removed.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		confirm();
		waitFor(() -> rows(list) == 2);
		assertNull(server.find("water_user_role", "userid", "zhaoliu"));
	}

	@Test
	public void roleIsAddedWithItsModules() throws Exception {
		signIn("zhangsan");
		final RoleManageActivity roles = open(RoleManageActivity.class, intent(RoleManageActivity.class));
		final ListView list = (ListView) roles.findViewById(R.id.ds_role_list);
		waitFor(() -> rows(list) == 2);
		roles.findViewById(R.id.ds_role_role).performClick();
		// The role tab swaps in another adapter, so the wait is for that adapter with its two
		// roles.
		waitFor(() -> !(data(list) instanceof UserListAdapter) && rows(list) == 2);
		assertEquals("管理员", text(row(list, 0), R.id.name));

		roles.findViewById(R.id.title_right).performClick();
		// The add button opens a popup window, taken here as the latest one the application shows.
		PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View root = pop.getContentView();
		((EditText) root.findViewById(R.id.role_pop_name)).setText("统计员");
		((CheckBox) root.findViewById(R.id.power_1)).setChecked(true);
		((CheckBox) root.findViewById(R.id.power_3)).setChecked(true);
		root.findViewById(R.id.role_pop_save).performClick();
		waitFor(() -> rows(list) == 3);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JsonObject r = server.find("water_role", "jsmc", "统计员");
		// The two checked boxes are stored as module ids 1 and 3.
		assertEquals("[1,3]", r.get("mkids").toString());
		assertEquals("查询统计", text(row(list, 2), R.id.two));
	}
}
