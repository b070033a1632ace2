/*
 * Runs a scoring screen around one batch id. init2 loads every room (an empty lyid means all
 * buildings), and the building picker narrows that list. Each request carries a ResultHandler
 * built with one of the numeric constants, and successHandle switches on that number, so network
 * replies drive the dialogs. Tapping a room opens a dialog whose checked items and the photo
 * reference in fj are sent on save; a successful save reloads the list. Photo picking goes through
 * PicSelectUtils and onActivityResult, and viewing the photo goes through Activity_showImg.
 */
package com.bravara.gongyu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravara.gongyu.adapter.CompareAdapter;
import com.bravara.gongyu.adapter.ScoreItemAdapter;
import com.bravara.gongyu.bean.Building;
import com.bravara.gongyu.bean.JudgeItem;
import com.bravara.gongyu.bean.JudgeScore;
import com.bravara.gongyu.bean.RoomScore;
import com.bravara.gongyu.net.BusCenter;
import com.bravara.main.pingtai.dsfw.BaseActivity;
import com.bravara.utils.Loading;
import com.bravara.utils.PicSelectUtils;
import com.bravara.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 文明评比批次详情：按楼宇查看各房间总分，点房间勾选扣分项、附照片后保存评分。
 */
@ContentView(R.layout.activity_comparedetail)
public class Activity_CompareDetail extends BaseActivity {
	/**
	 * Request numbers; each one comes back as netNum in successHandle, where it selects the branch
	 * that handles that reply.
	 */
	private static final int LOAD_ROOM = 101;
	private static final int BUILD_LIST = 102;
	private static final int ITEM_LIST = 103;
	private static final int UPLOAD_IMG = 104;
	private static final int SAVE_SCORE = 105;
	// PicSelectUtils 的请求码：0 相册，1 拍照，2 裁剪
	private static final int SHOW_IMG = 3;

	@ViewInject(R.id.list)
	private ListView list;
	@ViewInject(R.id.louyu)
	private TextView build;

	private CompareAdapter adapter;
	private ScoreItemAdapter itemAdapter;
	/**
	 * Index 0 is always the 全部 placeholder added in init2, so a size of 1 means the building list
	 * has not been fetched yet.
	 */
	private List<Building> builds = new ArrayList<Building>();
	private String pcid;
	/**
	 * Empty means all buildings; every room-list request sends it, so reloads after a save stay on
	 * the chosen building.
	 */
	private String lyid = "";
	/**
	 * The row last tapped; the dialog title and the saved score both read it.
	 */
	private RoomScore room;
	/**
	 * Holds the string the upload returned, or "" when there is no photo; it is cleared each time
	 * the dialog opens and is sent with the score.
	 */
	private String fj = "";

	private Dialog scoreDialog;
	private TextView scoreRoom;
	private ImageView scoreImg;
	private PicSelectUtils picSelect;

	@Override
	protected void init2() {
		Loading.getdialog(this);
		pcid = getIntent().getStringExtra("PCID");
		setTitleImg(R.drawable.back_huise, getIntent().getStringExtra("PCMC"), 0);
		adapter = new CompareAdapter(this);
		list.setAdapter(adapter);
		itemAdapter = new ScoreItemAdapter(this);
		picSelect = new PicSelectUtils(this);
		builds.add(new Building("", "全部"));
		initScoreDialog();
		BusCenter.getInstance().getCpRoomListScore(lyid, pcid, new ResultHandler(LOAD_ROOM));
	}

	private void initScoreDialog() {
		scoreDialog = new Dialog(this);
		scoreDialog.setContentView(R.layout.gongyu_wmpb_pop);
		scoreRoom = (TextView) scoreDialog.findViewById(R.id.score_room);
		scoreImg = (ImageView) scoreDialog.findViewById(R.id.score_img);
		((ListView) scoreDialog.findViewById(R.id.score_list)).setAdapter(itemAdapter);
		scoreDialog.findViewById(R.id.score_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picSelect.dialog();
			}
		});
		scoreImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(Activity_CompareDetail.this, Activity_showImg.class);
				it.putExtra("URL", imgUrl());
				startActivityForResult(it, SHOW_IMG);
			}
		});
		scoreDialog.findViewById(R.id.score_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the checked items at the moment of saving; the list is reloaded only after
				// the server's reply arrives in SAVE_SCORE.
				JudgeScore score = new JudgeScore(pcid, room.getFjid(), itemAdapter.getCheckItem(), fj);
				BusCenter.getInstance().doJudgeScore(score, new ResultHandler(SAVE_SCORE));
			}
		});
	}

	/**
	 * Prefixes fj with a fixed server base, so when fj is empty the result is the base alone.
	 */
	private String imgUrl() {
		return "http://campus-api.example:8080/" + fj;
	}

	@Event({R.id.louyu})
	private void tvClick(View v) {
		// Buildings are fetched only once: the first tap requests them and the BUILD_LIST branch
		// then opens the picker, while later taps open it directly.
		if (builds.size() == 1) {
			BusCenter.getInstance().getBuildList(new ResultHandler(BUILD_LIST));
		} else {
			showDig();
		}
	}

	@Event(type = AdapterView.OnItemClickListener.class, value = R.id.list)
	private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 第 0 行是表头
		if (position > 0) {
			room = (RoomScore) adapter.getItem(position);
			// Deduction items load on the first room tap and the ITEM_LIST branch then calls
			// showScore, so both paths end in the same dialog.
			if (itemAdapter.getCount() == 0) {
				BusCenter.getInstance().getJudgeItemList(new ResultHandler(ITEM_LIST));
			} else {
				showScore();
			}
		}
	}

	private void showScore() {
		// Clears the previous room's checks and photo so nothing carries over between rooms.
		itemAdapter.cleanCheck();
		fj = "";
		scoreImg.setVisibility(View.GONE);
		scoreRoom.setText(room.getLymc() + room.getFjmc());
		scoreDialog.show();
	}

	private void showDig() {
		final String[] names = new String[builds.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = builds.get(i).getLymc();
		}
		new AlertDialog.Builder(this, R.style.dialog).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				lyid = builds.get(which).getLyid();
				// Choice 0 is the placeholder, so the label reverts to the generic heading;
				// choosing index 2, for example, shows names[2] plus ∨ and sends builds[2]'s lyid.
				build.setText(which == 0 ? "楼宇∨" : names[which] + "∨");
				BusCenter.getInstance().getCpRoomListScore(lyid, pcid, new ResultHandler(LOAD_ROOM));
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		String result = (String) obj;
		// A null or empty reply returns here, so none of the branches below runs for it.
		if (result == null || result.length() == 0)
			return;
		switch (netNum) {
			case LOAD_ROOM:
				Loading.dismiss();
				List<RoomScore> rooms = new Gson().fromJson(result, new TypeToken<ArrayList<RoomScore>>() {
				}.getType());
				// An empty result clears the adapter instead of leaving the previous building's
				// rooms on screen.
				if (rooms.size() > 0) {
					adapter.setData2(rooms);
				} else {
					ToastUtil.show("无数据");
					adapter.cleanData2();
				}
				break;
			case BUILD_LIST:
				List<Building> tmp = new Gson().fromJson(result, new TypeToken<ArrayList<Building>>() {
				}.getType());
				// When no buildings come back, builds keeps only the placeholder and the next tap
				// requests them again.
				if (tmp.size() > 0) {
					builds.addAll(tmp);
					showDig();
				}
				break;
			case ITEM_LIST:
				List<JudgeItem> items = new Gson().fromJson(result, new TypeToken<ArrayList<JudgeItem>>() {
				}.getType());
				itemAdapter.setData(items);
				showScore();
				break;
			case UPLOAD_IMG:
				// The reply string becomes fj, and the thumbnail then shows imgUrl().
				fj = result;
				scoreImg.setVisibility(View.VISIBLE);
				x.image().bind(scoreImg, imgUrl());
				break;
			case SAVE_SCORE:
				ToastUtil.show("评分已保存");
				scoreDialog.dismiss();
				// Reloads with the current lyid so the new total appears for the same building.
				BusCenter.getInstance().getCpRoomListScore(lyid, pcid, new ResultHandler(LOAD_ROOM));
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
			// A gallery pick is cropped first, and the crop comes back as code 2.
			case 0:
				picSelect.cropImageUriByTakePhoto(data.getData());
				break;
			case 1:
			// Camera and crop results both upload picSelect.getFile() without a further crop step.
			case 2:
				BusCenter.getInstance().uploadImg(picSelect.getFile(), new ResultHandler(UPLOAD_IMG));
				break;
			case SHOW_IMG:
				// Activity_showImg reports a deletion through DEL, and only then is the photo
				// dropped from the pending score.
				if (data.getBooleanExtra("DEL", false)) {
					fj = "";
					scoreImg.setVisibility(View.GONE);
				}
				break;
		}
	}
}
