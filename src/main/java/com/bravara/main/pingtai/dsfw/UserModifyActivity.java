/*
 * Provides a form to add or edit a user with a name, a login id and a role picked from a spinner.
 * When a User arrives as the "USER" extra, the fields are prefilled and the title switches to edit
 * mode. onCreate requests the role list; its response comes back through successHandle under
 * LOAD_ROLE, which fills the spinner and preselects the user's role. A save click runs valueCheck,
 * which builds or updates the User. The click then calls userAdd when the id is null and
 * userModify otherwise, and both replies are parsed as Operate.
 */
package com.bravara.main.pingtai.dsfw;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.example.fragmenttabhost_njlg.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravara.main.pingtai.dsfw.adapter.MySpinnerAdapter;
import com.bravara.main.pingtai.dsfw.bean.Operate;
import com.bravara.main.pingtai.dsfw.bean.RoleModule;
import com.bravara.main.pingtai.dsfw.bean.User;
import com.bravara.main.pingtai.dsfw.net.BusCenter;
import com.bravara.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.pingtai_dsfw_user_modify)
public class UserModifyActivity extends BaseActivity {

	@ViewInject(R.id.user_choose_role)
	private Spinner role;
	@ViewInject(R.id.user_modify_name)
	private EditText e_name;
	@ViewInject(R.id.user_modify_loginId)
	private EditText e_lgId;
	@ViewInject(R.id.user_modify_save)
	private Button save;

	/**
	 * Hold the last trimmed form values; valueCheck overwrites them on each save attempt.
	 */
	private String name;
	private String userId;
	/**
	 * Null in add mode until valueCheck builds one from the form; in edit mode it is the object
	 * received from the intent.
	 */
	private User user;

	private MySpinnerAdapter adapter;

	/**
	 * Given to each ResultHandler; successHandle switches on the same values to choose how to
	 * parse the reply.
	 */
	private static final int LOAD_ROLE = 101;
	private static final int SAVE_UPATE = 102;
	private static final int SAVE_ADD = 103;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the extra is absent, the screen stays in add mode with empty fields.
		user = (User) getIntent().getSerializableExtra("USER");
		String title = "新增用户";
		if (user != null) {
			title = "修改用户";
			name = user.getXm();
			userId = user.getUserid();
			e_name.setText(name);
			e_lgId.setText(userId);
		}
		setTitleImg(0, title, 0);
		setTitleBg(R.color.bg_blue, com.jingchen.pulltorefresh.R.color.white);
		// The adapter is created now but is attached to the spinner only after a non-empty role
		// list arrives.
		adapter = new MySpinnerAdapter(this);
		BusCenter.getInstance().getRoleList(new ResultHandler(LOAD_ROLE));
	}

	@Event(R.id.user_modify_save)
	private void btnClick(View v) {
		// valueCheck returns true only after it has made user non-null, so getId below cannot hit
		// a null user.
		if (valueCheck()) {
			if (user.getId() == null)
				BusCenter.getInstance().userAdd(user, new ResultHandler(SAVE_ADD));
			else
				BusCenter.getInstance().userModify(user, new ResultHandler(SAVE_UPATE));
		}
	}

	/**
	 * Checks the fields in order: name, then login id, then role. At the first empty one it shows
	 * a toast and returns false, so a failed check leaves user untouched. For example, a name of "
	 * " trims to "" and stops at the first check.
	 */
	private boolean valueCheck() {
		name = e_name.getText().toString().trim();
		if (name.length() == 0) {
			ToastUtil.show("姓名不能为空!");
			return false;
		}
		userId = e_lgId.getText().toString().trim();
		if (userId.length() == 0) {
			ToastUtil.show("工号不能为空!");
			return false;
		}
		// The selection is null while the spinner has no adapter, for example when the role list
		// has not loaded or came back empty.
		RoleModule role_module = (RoleModule) role.getSelectedItem();
		if (role_module == null) {
			ToastUtil.show("角色不能为空!");
			return false;
		}
		// In edit mode the same object is updated in place, so it keeps its id and the save goes
		// through userModify.
		if (user == null)
			user = new User(name, role_module.getJsid(), userId);
		else {
			user.setUserid(userId);
			user.setXm(name);
			user.setJsid(role_module.getJsid());
		}
		return true;
	}

	@Override
	protected void successHandle(Object result, int i) {
		String res = (String) result;
		// A null or empty reply is ignored for every request code.
		if (res == null || res.length() == 0)
			return;
		JSONObject obj;
		JSONArray array;
		List<RoleModule> roles;
		String roleId;
		Operate op;
		switch (i) {
		case LOAD_ROLE:
			try {
				obj = new JSONObject(res);
				array = obj.getJSONArray("data");
				roles = new Gson().fromJson(array.toString(), new TypeToken<ArrayList<RoleModule>>() {
				}.getType());
				// An empty role list leaves the spinner without an adapter, so every save then
				// fails the role check.
				if (roles != null && roles.size() > 0) {
					role.setAdapter(adapter);
					adapter.setData(roles);
					if (user != null) {
						roleId = user.getJsid();
						// Selects the first role whose jsid matches the user's; when none matches,
						// the spinner keeps its default first item.
						for (int j = 0; j < roles.size(); j++) {
							if (roleId != null && roleId.equals(roles.get(j).getJsid())) {
								role.setSelection(j);
								break;
							}
						}
					}
				}

			} catch (JSONException e) {
				// Malformed JSON or a missing "data" key is only logged, and the spinner stays as
				// it was.
				e.printStackTrace();
			}
			break;
		case SAVE_UPATE:
			op = new Gson().fromJson(res, Operate.class);
			// On success the server message is shown and the screen closes; on failure only the
			// message is shown, so the user can edit and retry.
			if (op.getCode()) {
				ToastUtil.show(op.getMessage());
				finish();
			} else {
				ToastUtil.show(op.getMessage());
			}
			break;
		case SAVE_ADD:
			op = new Gson().fromJson(res, Operate.class);
			if (op.getCode()) {
				ToastUtil.show(op.getMessage());
				this.finish();
			} else {
				ToastUtil.show(op.getMessage());
			}
			break;
		default:
			break;
		}
	}
}
