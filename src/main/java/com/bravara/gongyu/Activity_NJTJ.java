/*
 * Shows per-grade student totals, filtered by department, building and sex. init2 seeds each
 * filter list with one "全部" entry and requests the totals with no filter. A filter click fetches
 * that list the first time, while only the seed entry is present, and later reuses the cached
 * entries. successHandle routes each reply by its request code, and a dialog choice sets one
 * filter id and requests the totals again with all three current ids.
 */
package com.bravara.gongyu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravara.gongyu.adapter.GradeSumAdapter;
import com.bravara.gongyu.bean.Academy;
import com.bravara.gongyu.bean.Building;
import com.bravara.gongyu.bean.GradeSum;
import com.bravara.gongyu.bean.Normal;
import com.bravara.gongyu.net.BusCenter;
import com.bravara.main.pingtai.dsfw.BaseActivity;
import com.bravara.utils.Loading;
import com.bravara.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_njtj)
public class Activity_NJTJ extends BaseActivity {
	/**
	 * Request codes are given to ResultHandler and come back as netNum in successHandle to select
	 * the parsing branch.
	 */
	private static final int LOAD_GRADE = 101;
	private static final int BUILD_LIST = 102;
	private static final int DEPT_LIST = 103;
	private static final int SEX_LIST = 104;
	@ViewInject(R.id.yuanxi)
	private TextView dept;
	@ViewInject(R.id.louyu)
	private TextView build;
	@ViewInject(R.id.xingbie)
	private TextView sex;
	@ViewInject(R.id.list)
	private ListView list;

	private GradeSumAdapter adapter;
	/**
	 * Empty means no filter. The ids stay set between requests, so each new query combines all
	 * three choices.
	 */
	private String yxid = "";
	private String lyid = "";
	private String xb = "";
	private List<Building> builds = new ArrayList<>();
	private List<Normal> sexs = new ArrayList<>();
	private List<Academy> depts = new ArrayList<>();

	
	@Override
	protected void init2() {
		Loading.getdialog(this);
		setTitleImg(R.drawable.back_huise, "年级统计", 0);
		adapter = new GradeSumAdapter(this);
		list.setAdapter(adapter);
		// The seed entries make a size of 1 mean "not loaded yet" in txClick.
		builds.add(new Building("", "全部"));
		depts.add(new Academy("全部", ""));
		sexs.add(new Normal("", "全部"));
		BusCenter.getInstance().GradeSelect(yxid, lyid, xb,
				new ResultHandler(LOAD_GRADE));
	}

	@Event({R.id.yuanxi, R.id.louyu, R.id.xingbie})
	private void txClick(View v) {
		switch (v.getId()) {
		case R.id.yuanxi:
			// Fetches the list once and lets the reply open the dialog. If the server returns an
			// empty list, the size stays 1 and the next click fetches again.
			if (depts.size() == 1) {
				BusCenter.getInstance().getDeptList(new ResultHandler(DEPT_LIST));
			} else {
				showDig(1);
			}
			break;
		case R.id.louyu:
			if (builds.size() == 1) {
				BusCenter.getInstance().getBuildList(new ResultHandler(BUILD_LIST));
			} else {
				showDig(0);
			}
			break;
		case R.id.xingbie:
			if (sexs.size() == 1) {
				BusCenter.getInstance().getSexList(new ResultHandler(SEX_LIST));
			} else {
				showDig(2);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		String result = (String) obj;
		if (result == null || result.length() == 0) {
			return;
		}
		switch (netNum) {
			case LOAD_GRADE:
				Loading.dismiss();
				GradeSum msg = new Gson().fromJson(result,GradeSum.class);
				List<GradeSum.DataBean> data = msg.getData();
				if (data != null) {
					// Appends a "总计" row carrying count.conntNum, so the adapter shows the total
					// last.
					GradeSum.DataBean lastItem = new GradeSum.DataBean(msg.getCount().getConntNum()+"","总计");
					data.add(lastItem);
					adapter.setData2(data);
				} else {
					ToastUtil.show("无数据");
					adapter.cleanData2();
				}
				break;
			case BUILD_LIST:
				List<Building> tmp = new Gson().fromJson(result,new TypeToken<ArrayList<Building>>() {
						}.getType());
				// The fetched entries are appended after the seed, and the dialog opens only when
				// the server returned at least one entry.
				if (tmp.size()>0){
					builds.addAll(tmp);
					showDig(0);
				}
				break;
			case DEPT_LIST:
				List<Academy> tmp1 = new Gson().fromJson(result,new TypeToken<ArrayList<Academy>>() {
						}.getType());
				if (tmp1.size()>0){
					depts.addAll(tmp1);
					showDig(1);
				}
				break;
			case SEX_LIST:
				List<Normal> tmp2 = new Gson().fromJson(result,new TypeToken<ArrayList<Normal>>() {
						}.getType());
				if (tmp2.size()>0){
					sexs.addAll(tmp2);
					showDig(2);
				}
				break;
		}
	}

	/**
	 * type 0 is buildings, 1 is departments and 2 is sexes. It builds the label array from the
	 * matching list, in list order.
	 */
	private void showDig(final int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				R.style.dialog);
		String[] data = new String[1];
		switch (type) {
		case 0:
			data = new String[builds.size()];
			for (int i = 0; i < data.length; i++) {
				data[i] = builds.get(i).getLymc();
			}
			break;
		case 1:
			data = new String[depts.size()];
			for (int i = 0; i < data.length; i++) {
				data[i] = depts.get(i).getYxmc();
			}
			break;
		case 2:
			data = new String[sexs.size()];
			for (int i = 0; i < data.length; i++) {
				data[i] = sexs.get(i).getLabel();
			}
			break;
	}
	final String[] cities = data.clone();
		builder.setItems(cities, new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (type) {
			case 0:
				// Matches by label text rather than by index. Every entry with that label sets
				// lyid, so the last match wins.
				for (Building bd : builds) {
					if (bd.getLymc().equals(cities[which])) {
						if (bd.getLymc().equals("全部")) {
							build.setText("楼宇∨");
						} else {
							// Drops "学生公寓" from the building name to keep the header label short.
							String show = bd.getLymc().replace("学生公寓", "") + "∨";
							build.setText(show);
						}
						lyid = bd.getLyid();
					}
				}
				break;
			case 1:
				for (Academy bd : depts) {
					if (bd.getYxmc().equals(cities[which])) {
						if (bd.getYxmc().equals("全部")) {
							dept.setText("院系∨");
						} else {
							String dName = bd.getYxmc().substring(0, 2) + "∨";
							dept.setText(dName);
						}
						yxid = bd.getYxid();
					}
				}
				break;
			case 2:
				for (Normal bd : sexs) {
					if (bd.getLabel().equals(cities[which])) {
						if (bd.getLabel().equals("全部")) {
							sex.setText("性别∨");
						} else {
							sex.setText(bd.getLabel() + "∨");
						}
						xb = bd.getValue();
					}
				}
				break;
	}
			// Requests new totals with all three current ids, so earlier choices in the other
			// filters stay in effect.
			BusCenter.getInstance().GradeSelect(yxid, lyid, xb,
					new ResultHandler(LOAD_GRADE));
			dialog.dismiss();
		}
	});
		builder.show();
	}

}
