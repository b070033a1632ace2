/*
 * Lets a user rate an order on five items, write a text review and attach up to five pictures, or
 * lets a manager view a submitted review and post a reply. onCreate picks the mode from the "TYPE"
 * extra and starts one network load. Each BusCenter call is paired with a ResultHandler carrying a
 * request tag, and every reply is routed through successHandle by that tag. A user submission runs
 * in order: optional picture upload (UPLOAD_IMG), then save (SAVE_ASSESS), then finish. picList is
 * shared by the grid adapter, the picker result and the submit path.
 */
package com.bravara.main.dating.dc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.main.dating.dc.bean.AssessBean;
import com.bravara.main.dating.dc.bean.AssessDetail;
import com.bravara.main.dating.dc.bean.UploadImgBean;
import com.bravara.main.pingtai.dsfw.BaseActivity;
import com.bravara.main.pingtai.dsfw.net.BusCenter;
import com.bravara.utils.Loading;
import com.bravara.utils.MyGridView;
import com.bravara.utils.MyImageLoader;
import com.bravara.utils.PublicUtils;
import com.bravara.utils.ToastUtil;

import java.util.ArrayList;

import library.imgsel.ImgSelActivity;
import library.imgsel.ImgSelConfig;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.dc_orderassess)
public class LD_OrderAssessActivity extends BaseActivity {
	/**
	 * Request tags passed to ResultHandler so that successHandle can tell which network call a
	 * result belongs to.
	 */
	private static final int LOAD_ASSESS_ITEM = 1001;
	private static final int UPLOAD_IMG = 1002;
	private static final int SAVE_ASSESS = 1003;
	private static final int LOAD_ASSESS_DETAIL = 1004;
	private static final int MANAGER_REPLY = 1005;

	@ViewInject(R.id.orderassess_item1)
	private TextView item1;
	@ViewInject(R.id.orderassess_item2)
	private TextView item2;
	@ViewInject(R.id.orderassess_item3)
	private TextView item3;
	@ViewInject(R.id.orderassess_item4)
	private TextView item4;
	@ViewInject(R.id.orderassess_item5)
	private TextView item5;
	@ViewInject(R.id.orderassess_rating1)
	private RatingBar rating1;
	@ViewInject(R.id.orderassess_rating2)
	private RatingBar rating2;
	@ViewInject(R.id.orderassess_rating3)
	private RatingBar rating3;
	@ViewInject(R.id.orderassess_rating4)
	private RatingBar rating4;
	@ViewInject(R.id.orderassess_rating5)
	private RatingBar rating5;
	@ViewInject(R.id.order_assess_desc1)
	private TextView assDesc1;
	@ViewInject(R.id.order_assess_desc2)
	private TextView assDesc2;
	@ViewInject(R.id.order_assess_desc3)
	private TextView assDesc3;
	@ViewInject(R.id.order_assess_desc4)
	private TextView assDesc4;
	@ViewInject(R.id.order_assess_desc5)
	private TextView assDesc5;
	@ViewInject(R.id.assess_second_title)
	private TextView sTitle;
	@ViewInject(R.id.assess_content_title)
	private TextView cTitle;
	@ViewInject(R.id.assess_desc_input)
	private EditText content;

	@ViewInject(R.id.assess_picter_list)
	private MyGridView list;
	@ViewInject(R.id.assess_desc_content)
	private TextView userMemo;
	@ViewInject(R.id.reply_input)
	private EditText reply_input;
	@ViewInject(R.id.reply_text)
	private TextView reply_text;
	//评价管理员回复模块
	@ViewInject(R.id.manage_reply)
	private LinearLayout manager_replay;
	
	private LayoutInflater inflater;
	private MyAdapter adapter;
	/**
	 * Request code for the picture picker; onActivityResult only handles results carrying this
	 * code.
	 */
	private static final int REQUEST_CODE = 101;
	/**
	 * Last selection returned by the picker; genConfig passes it back as the preselected images.
	 */
	private ArrayList<String> mSelectPath = new ArrayList<>();
	private ImgSelConfig config;
	/**
	 * Backing list of the grid adapter: local paths plus a trailing placeholder entry in user
	 * mode, and remote URLs in manager mode.
	 */
	private ArrayList<String> picList = new ArrayList<String>();
	// 本地缓存图片路径
	private String imageSavePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/ydhq/cypic";
	/**
	 * Item names from LOAD_ASSESS_ITEM; stays null until that call succeeds, which rightClick
	 * checks before building a submission.
	 */
	private AssessBean assess;
	private String userName,mid;// 保存用户数据
	private String orderNum,type;
	/**
	 * Set in rightClick before any call to genAssessDetail, which reads it as the review text.
	 */
	private String userInput;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mid = PublicUtils.getUserData("MID", "passwordFile");
		userName = PublicUtils.getUserData("UserName", "passwordFile");
		orderNum = getIntent().getStringExtra("NO");
		type = getIntent().getStringExtra("TYPE");
		inflater = LayoutInflater.from(this);
		adapter = new MyAdapter();
		// Manager mode is read-only for ratings and text: the bars only display, and the review
		// shows in userMemo instead of the input box.
		if(type != null && type.equals("MANAGER")){
			setTitleImg(0, "评价详情", 0);
			rating1.setIsIndicator(true);
			rating2.setIsIndicator(true);
			rating3.setIsIndicator(true);
			rating4.setIsIndicator(true);
			rating5.setIsIndicator(true);
			sTitle.setVisibility(View.GONE);
			cTitle.setText("评价内容");
			content.setVisibility(View.GONE);
			userMemo.setVisibility(View.VISIBLE);
			manager_replay.setVisibility(View.VISIBLE);
			//加载评价详情
			BusCenter.getInstance().loadAssessDetail(orderNum,
					new ResultHandler(LOAD_ASSESS_DETAIL));
		}else{
			type = "USER";
			setTitleImg(0, "订单评价", 0);
			setRightText("提交", com.jingchen.pulltorefresh.R.color.white);
			// 末尾的添加图片按钮
			picList.add("drawable://2130837937");
			BusCenter.getInstance().loadAssessItem(
					new ResultHandler(LOAD_ASSESS_ITEM));
		}
		list.setAdapter(adapter);
		setTitleBg(R.color.red, com.jingchen.pulltorefresh.R.color.white);
	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		Loading.dismiss();
		String result = (String) obj;
		if (result == null || result.length() == 0) {
			return;
		}
		switch (netNum) {
		case LOAD_ASSESS_ITEM:
			assess = new Gson().fromJson(result, AssessBean.class);
			item1.setText(assess.getE1());
			item2.setText(assess.getE2());
			item3.setText(assess.getE3());
			item4.setText(assess.getE4());
			item5.setText(assess.getE5());
			break;
		case LOAD_ASSESS_DETAIL:
			AssessDetail detail = new Gson().fromJson(result, AssessDetail.class);
			item1.setText(detail.getE1());
			item2.setText(detail.getE2());
			item3.setText(detail.getE3());
			item4.setText(detail.getE4());
			item5.setText(detail.getE5());
			// Server scores are on a 0 to 100 scale and are shown as stars by dividing by 20, so
			// 70 becomes 3.5 stars.
			rating1.setRating((float) (detail.getS1() / 20.0));
			rating2.setRating((float) (detail.getS2() / 20.0));
			rating3.setRating((float) (detail.getS3() / 20.0));
			rating4.setRating((float) (detail.getS4() / 20.0));
			rating5.setRating((float) (detail.getS5() / 20.0));
			String pjUrl = detail.getPjUrl();
			// pjUrl is a comma-separated list; empty pieces are skipped and relative paths are
			// prefixed with the server base, so the adapter loads them through its http branch.
			for(String url : pjUrl == null ? new String[0] : pjUrl.split(",")){
				if(url.length() == 0){
					continue;
				}
				if(!url.startsWith("http://")){
					url = "http://ehqpc.example/cyfw/" + url;
				}
				picList.add(url);
			}
			adapter.notifyDataSetChanged();
			userMemo.setText(detail.getPjDesc());
			// An existing audit memo is shown read-only; only when there is none does a manager
			// get the reply box and the submit button.
			if (detail.getAuditMemo() !=null && detail.getAuditMemo().length() > 0) {
				manager_replay.setVisibility(View.VISIBLE);
				reply_input.setVisibility(View.GONE);
				reply_text.setVisibility(View.VISIBLE);
				reply_text.setText(detail.getAuditMemo());
			} else {
				if (type.equals("MANAGER")) {
					setRightText("提交", com.jingchen.pulltorefresh.R.color.white);
					reply_input.setVisibility(View.VISIBLE);
					reply_text.setVisibility(View.GONE);
				}
			}
			break;
		case UPLOAD_IMG:
			//发送评价
			UploadImgBean upImg = new Gson().fromJson(result, UploadImgBean.class);
			if(upImg.getErrcode() == 0){
				AssessDetail data = genAssessDetail();
				data.setPjUrl(upImg.getPicurl());
				BusCenter.getInstance().saveAssessData(data, new ResultHandler(SAVE_ASSESS));
			}else{
				ToastUtil.show("图片上传失败,请重试");
			}
			break;
		case SAVE_ASSESS:
			// The server wraps its answer in a serialized XML string, so success means an exact
			// match; any other reply keeps the page open so the user can resubmit.
			if (result
					.equals("<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">ok</string>")) {
				ToastUtil.show("评价成功!");
				finish();
			} else {
				ToastUtil.show("评价失败,请重新提交");
			}
			break;
		case MANAGER_REPLY :
			if(result.equals("<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">ok</string>")){
				ToastUtil.show("回复成功!");
				finish();
			}else{
				ToastUtil.show("回复失败,请重新提交");
			}
		default:
			break;
		}
	}

	@Override
	protected void faieldHandle(Message obj, int netNum) {
		// Also closes the loading dialog on failure, otherwise it would stay up after a failed
		// request.
		super.faieldHandle(obj, netNum);
		Loading.dismiss();
	}

	@Override
	protected void rightClick() {
		if(type.equals("USER")){
			userInput = content.getText().toString();
			if (userInput.length() < 10) {
				ToastUtil.show("请输入至少10个字的评价");
			} else if (assess == null) {
				ToastUtil.show("评价项目加载失败,请稍后重试");
				BusCenter.getInstance().loadAssessItem(
						new ResultHandler(LOAD_ASSESS_ITEM));
			} else {
				Loading.getdialog1(this, "提交中...");
				// The placeholder is taken out so it is not uploaded; with no real pictures left,
				// the review is saved directly without an upload.
				picList.remove("drawable://2130837937");
				if (picList.size() == 0) {
					AssessDetail data = genAssessDetail();
					BusCenter.getInstance().saveAssessData(data,
							new ResultHandler(SAVE_ASSESS));
				} else {
					BusCenter.getInstance().uploadMutiImg(picList,
							new ResultHandler(UPLOAD_IMG));
				}
			}
		}else{
			// Manager mode sends the reply text together with the stored user name and the order
			// number.
			String reply = reply_input.getText().toString();
				if (reply.length() == 0) {
					ToastUtil.show("请输入回复内容...");
				} else {
					Loading.getdialog1(this, "提交中...");
					//管理员回复评价
					BusCenter.getInstance().assessManagerReply(reply,userName,orderNum,new ResultHandler(MANAGER_REPLY));
				}
		}
	}

	@NonNull
	private AssessDetail genAssessDetail() {
		AssessDetail data = new AssessDetail();
		data.setBookID(orderNum);
		data.setPjDesc(userInput);
		data.setUserName(userName);
		data.setMID(mid);
		data.setE1(assess.getE1());
		data.setE2(assess.getE2());
		data.setE3(assess.getE3());
		data.setE4(assess.getE4());
		data.setE5(assess.getE5());
		data.setS1((int) (rating1.getRating() * 20));
		data.setS2((int) (rating2.getRating() * 20));
		data.setS3((int) (rating3.getRating() * 20));
		data.setS4((int) (rating4.getRating() * 20));
		data.setS5((int) (rating5.getRating() * 20));
		return data;
	}

	private void genConfig() {
		// Built again on every picker launch so that setImgList reflects the latest mSelectPath.
		config = new ImgSelConfig.Builder(new MyImageLoader())
				// 是否多选
				.multiSelect(true)
				// 确定按钮背景色
				.btnBgColor(Color.GRAY)
				// 确定按钮文字颜色
				.btnTextColor(Color.BLUE)
				// 状态栏颜色
				.statusBarColor(Color.parseColor("#3F51B5"))
				// 返回图标ResId
				.backResId(R.drawable.back)
				.title("图片")
				.titleColor(Color.WHITE)
				.titleBgColor(Color.parseColor("#3F51B5"))
				// 第一个是否显示相机
				.needCamera(true)
				// 最大选择图片数量
				.maxNum(5)
				// 是否裁剪
				.needCrop(true)
				.cropSize(1, 1, 200, 200)
				// 设置默认选中
				.setImgList(mSelectPath)
				// 保存路径
				.filePath(imageSavePath)
				// 构造
				.build();
	}

	private void pictureSelect() {
		genConfig();
		ImgSelActivity.startActivity(this, config, REQUEST_CODE);
	}

	@Event(type = RatingBar.OnRatingBarChangeListener.class, value = {
			R.id.orderassess_rating1, R.id.orderassess_rating2,
			R.id.orderassess_rating3, R.id.orderassess_rating4,
			R.id.orderassess_rating5 })
	private void ratBtnClick(RatingBar ratingbar, float rating, boolean user) {
		String showText = rating + "分";
		switch (ratingbar.getId()) {
		case R.id.orderassess_rating1:
			assDesc1.setText(showText);
			break;
		case R.id.orderassess_rating2:
			assDesc2.setText(showText);
			break;
		case R.id.orderassess_rating3:
			assDesc3.setText(showText);
			break;
		case R.id.orderassess_rating4:
			assDesc4.setText(showText);
			break;
		case R.id.orderassess_rating5:
			assDesc5.setText(showText);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			if (data != null && resultCode == Activity.RESULT_OK) {
				mSelectPath = data.getStringArrayListExtra("result");
				picList.clear();
				picList.addAll(mSelectPath);
				if (picList.size() < 5)
					picList.add("drawable://2130837937");
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * After confirmation, removes the entry at position from both lists. The placeholder is
	 * appended again when mSelectPath drops to 4, below the maximum of 5.
	 */
	private void rmPicDialog(final int position){
		 AlertDialog.Builder builder = new AlertDialog.Builder(LD_OrderAssessActivity.this);
	        builder.setMessage("确认移除已添加图片吗？");
	        builder.setTitle("提示");
	        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	                picList.remove(position);
	        		mSelectPath.remove(position);
	        		if (mSelectPath.size() == 4)
	        			picList.add("drawable://2130837937");
	        		adapter.notifyDataSetChanged();
	            }
	        });
	        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	        });
	        builder.create().show();
	}
	/**
	 * Grid adapter over picList; each cell shows one picture or the placeholder.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return picList.size();
		}

		@Override
		public Object getItem(int position) {
			return picList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.dc_orderassess_item,
						null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.assess_picture);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// User mode: the placeholder in the last cell opens the picker and any other cell asks
			// to remove that picture. Manager mode opens the picture full screen.
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						final String url = picList.get(position);
						if(type.equals("USER")){
							if (position+1 == picList.size() && url.startsWith("drawable"))
								pictureSelect();
							else 
								rmPicDialog(position);
						}else{
							Intent it = new Intent(ctx, ImageDisplayActivity.class);
							it.putExtra("url", url);
							startActivity(it);
						}
					
				}
			});
			// A picture is loaded only when the position equals the parent's child count. The URL
			// kept in the view's tag skips reloading when a reused view already shows that URL.
			if (parent.getChildCount() == position) {
				String url = picList.get(position);
				if (!url.equals(holder.img.getTag())) {
					holder.img.setTag(url);
					if (url.startsWith("http://")) {
						ImageLoader.getInstance().displayImage(url, holder.img,
								PublicUtils.buildImageLoader(R.drawable.shibai_huanong));
						}
					else if (url.startsWith("drawable://")) {
						holder.img.setImageDrawable(getDrawable(R.drawable.selector_image_pickup));
					}else {
						ImageLoader.getInstance().displayImage("file://" + url,
								holder.img,
								PublicUtils.buildImageLoader(R.drawable.shibai_huanong));
					}
						
				}
			}

			return convertView;
		}

	}

	/**
	 * Caches the cell's ImageView in the view tag so that recycled views skip findViewById.
	 */
	static class ViewHolder {
		public ImageView img;
	}

}
