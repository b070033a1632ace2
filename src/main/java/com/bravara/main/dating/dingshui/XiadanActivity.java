/*
 * Builds and submits a water order from a cart. The cart is stored in a local NoteDao table and
 * mirrored in memory as mlList. onCreate loads the cart, wires the views, fetches the user's
 * default delivery address and computes the running total hejijiage, which the add, remove and
 * quantity handlers then adjust. Picking a delivery date fetches that date's time slots from the
 * server, and other screens return a new product (result code 1) or an address (request code 2).
 * Submitting validates the form, rewrites the cart table from mlList and posts the order on a
 * worker thread, after which the myhand handler routes to the payment or order screen by zffs.
 */
package com.bravara.main.dating.dingshui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;
import com.bravara.main.pingtai.dsfw.BaseActivity;
import com.bravara.sqlite.water.Note;
import com.bravara.sqlite.water.NoteDao;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.NoScrollListview;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for its own buttons and as item listener for the product list;
 * onItemClick is empty, so tapping a row does nothing.
 */
public class XiadanActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private SharedPreferences sp;
	private String ManageID;
	NoScrollListview mListview;
	TextView zaixianzhifu_img,shangpintishi,zongjishangpin, dizhi, lianxiren, dianhua, shangpinmingxi,
			heji, xianjinzhifu_img, shuipiaozhifu_img, shangpinxuanze;
	EditText kehuliuyan;
	ImageView back;
	Button xiadantijiao;
	RelativeLayout dizhihedianhua;
	Spinner yusongshijian,yusongshijianduan;
	private String orderId;
	myhand hand;
	private String result;
	String panduan;
	private FlippingLoadingDialog fld;
	
	/**
	 * Snapshot of the cart table, reloaded from NoteDao before each use that depends on it.
	 */
	ArrayList<Note> notes = new ArrayList<Note>();
	int bbb = 1;
	/**
	 * Each map holds img, qvshui, songshui (the unit price used in every total), name, cpid and sl
	 * (the quantity as a decimal string); the list index is the adapter position.
	 */
	ArrayList<HashMap<String, String>> mlList = new ArrayList<HashMap<String, String>>();
	/**
	 * Scratch value the row buttons overwrite with the quantity currently shown in their row.
	 */
	int aaa = 1;
	/**
	 * Running order total, changed step by step on each add, remove or quantity change rather than
	 * recomputed from mlList.
	 */
	Double hejijiage = 0.0;
	String listArray[];
	/**
	 * Filled in setview with the next five dates as yyyy-MM-dd, today first; the index matches the
	 * date spinner position.
	 */
	String[] shijian = new String[] { "", "", "", "", "" };
	/**
	 * zffs is the payment method code sent with the order. Only "3" can be set on this screen, "1"
	 * is rejected in panduandingdan, and the handler branches on 1, 2 and 3. num comes back from
	 * the address screen, is passed to it again as extra "aaa", and "-1" changes psfs.
	 */
	String num="",cpid="",zffs="3";
	/**
	 * lyid, qyid and dizhi_id identify the delivery address and come either from the default
	 * address or from the address screen; MID and username are sent as userid and xm.
	 */
	String lyid, qyid,MID,dizhi_id,username;
	int shuliang_shui=1;
	Myadapter aMyadapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingshui_dingdanqueren);
		sp = getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		ManageID = sp.getString("ManageID", "");
		hand = new myhand();
		// MID holds the same stored value as ManageID; ManageID drives the address lookup and MID
		// becomes the order's userid.
		sp = getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		MID = sp.getString("ManageID", "");
		username = sp.getString("username", "");
		
		// Rebuilds mlList from the stored cart so products chosen earlier are still there when the
		// screen is reopened.
		NoteDao dao = new NoteDao(XiadanActivity.this);
		notes = dao.queryAll();
		System.out.println("==============shuliang================"+notes.size());
		for (int i = 0; i < notes.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", notes.get(i).getImg());
			map.put("qvshui", notes.get(i).getQvshui());
			map.put("songshui", notes.get(i).getSongshui());
			map.put("name", notes.get(i).getName());
			map.put("cpid", notes.get(i).getCpid());
			map.put("sl",notes.get(i).getCpsl());
			System.out.println("===========notes.get(i).getCpid()============"+notes.get(i).getCpid());
			mlList.add(map);
		}
		// setview must run first, because the address callback, the listener wiring and the
		// adapter below all use the views it looks up.
		setview();
		getUserDCAddress();
		adddianjishijian();
		aMyadapter = new Myadapter();
		mListview.setAdapter(aMyadapter);
		if(mlList.size()>0){
			shangpintishi.setVisibility(View.GONE);
		}else {
			shangpintishi.setVisibility(View.VISIBLE);
		}
		zongjishangpin.setText("总共" + mlList.size() + "种商品");
		// The starting total is the sum of unit price times quantity. For example, items at "12.5"
		// x "2" and "3" x "1" reach 28.0, shown as "28.00". heji is set on every pass, so the last
		// pass shows the full sum; with an empty cart heji keeps its layout text.
		for (int i = 0; i < mlList.size(); i++) {
			hejijiage = hejijiage +Double.parseDouble(mlList.get(i).get("songshui"))*Integer.parseInt(mlList.get(i).get("sl"));
			DecimalFormat df = new DecimalFormat("0.00");
			String db = df.format(hejijiage);
			heji.setText(db);
		}
	}
	/**
	 * Loads delivery time slots for the date at shijian[index]. The response's data array is
	 * parsed into timelist, each entry's pssdtext label goes into listArray, and message 100 asks
	 * hand to rebuild the slot spinner through jiazai. Failures are ignored, so the previous slots
	 * stay in place.
	 */
	private void getTime(int index){
		String url_address = "http://service.campus.example:88/smart/pssd/find?pssdDate=";
		url_address = url_address+shijian[index];
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url_address, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				try {
					String data = new JSONObject(result).getString("data");
					timelist = ParseUtil.parseJsonstrToList(data, null);
					ArrayList<String> mlist=new ArrayList<String>();
					for (int i = 0; i < timelist.size(); i++) {
						mlist.add(timelist.get(i).get("pssdtext"));
					}
					listArray =mlist.toArray(new String[mlist.size()]);
					 System.out.println("================" + listArray.toString());
					Message msg=new Message();
					msg.what=100;
					hand.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}  
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			}
		});
	}
	
	/**
	 * Rebinds the slot spinner to the current listArray; it is called only from the handler after
	 * a successful slot fetch.
	 */
	private void jiazai(){
		ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(
				XiadanActivity.this, android.R.layout.simple_spinner_item,
				listArray);
		// 设置下拉列表的风格
		_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yusongshijianduan.setAdapter(_Adapter);
	}
	@TargetApi(16)
	public void setview() {
		zongjishangpin = (TextView) findViewById(R.id.jizongshangpin);
		shangpintishi=(TextView)findViewById(R.id.shangpintishi);
		kehuliuyan = (EditText) findViewById(R.id.kehuliuyan);
		lianxiren = (TextView) findViewById(R.id.lianxiren);
		xiadantijiao = (Button) findViewById(R.id.xiadantijiao);
		yusongshijian = (Spinner) findViewById(R.id.yuyueshijian);
		// Each pass takes a fresh Calendar, so every date is offset from now and not from the
		// previous entry: index 0 is today and index 4 is four days later.
		for (int i = 0; i < 5; i++) {
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			System.out.println("当前日期：               " + sf.format(c.getTime()));
			c.add(Calendar.DATE, i);
			System.out.println("增加一天后日期 ：  " + sf.format(c.getTime()));
			shijian[i] = sf.format(c.getTime());
		}
		// Each date selection triggers a slot fetch for that date; a Spinner also reports its
		// initial selection once laid out, so today's slots load without a tap.
		yusongshijian.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				getTime(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(
				XiadanActivity.this, android.R.layout.simple_spinner_item,
				shijian);
		// 设置下拉列表的风格
		_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yusongshijian.setAdapter(_Adapter);
		zaixianzhifu_img=(TextView)findViewById(R.id.zaixianzhifu_weixuan);
		xianjinzhifu_img=(TextView)findViewById(R.id.xianjinzhifu_weixuan);
		shuipiaozhifu_img=(TextView)findViewById(R.id.shuipiaozhifu_weixuan);
		// One-card payment starts highlighted to match the default zffs of "3".
		shuipiaozhifu_img.setBackground(getResources().getDrawable(R.drawable.spinner_chengse));
		shuipiaozhifu_img.setTextColor(getResources().getColor(R.color.chengse));
		shuipiaozhifu_img.setText("√ 一卡通支付");
		yusongshijianduan=(Spinner)findViewById(R.id.yuyueshijianduan);

		dizhihedianhua = (RelativeLayout) findViewById(R.id.dizhihedianhua);
		dizhi = (TextView) findViewById(R.id.dizhi);
		dianhua = (TextView) findViewById(R.id.dianhua);
		heji = (TextView) findViewById(R.id.heji);
		shangpinmingxi = (TextView) findViewById(R.id.shangpinmingxi);
		shangpinxuanze = (TextView) findViewById(R.id.shangpinxuanze);
		back = (ImageView) findViewById(R.id.back);
		mListview = (NoScrollListview) findViewById(R.id.dingdanlistview);
	}
	private List<Map<String, String>> mAddress = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> timelist = new ArrayList<Map<String, String>>();
	String name="",dianhua_moren="",dizhi_moren="";
	/**
	 * Fetches the user's saved addresses and takes the first one whose dzzt is "1" as the default.
	 * From it come the contact name, the address text with every '#' removed and trimmed, the
	 * phone, and the dzid, qyid and lyid sent with the order. With no default entry the three
	 * fields are cleared, so panduandingdan blocks submission until an address is chosen.
	 */
	private void getUserDCAddress() {
		String url_address = "http://service.campus.example:88/smart/dddz/findbyid?userid="+ManageID;
		System.out.println("+++++++++++++++++++++++++++++++++结果+++++++++"+url_address);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url_address, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				try {
					String data = new JSONObject(result).getString("data");
					mAddress = ParseUtil.parseJsonstrToList(data, null);
					boolean morenAdress = false;
					for (int i = 0; i < mAddress.size(); i++) {
						if (mAddress.get(i).get("dzzt").equals("1")) {// 是默认地址
							name=mAddress.get(i).get("lxrxm");
							dizhi_moren = mAddress.get(i).get("dzxq").replace("#", "").trim();
							dianhua_moren = mAddress.get(i).get("lxdh");
							dizhi_id=mAddress.get(i).get("dzid");
							qyid= mAddress.get(i).get("qyid");
							lyid= mAddress.get(i).get("lyid");
							
							lianxiren.setText("联系人："+name);
							dianhua.setText(dianhua_moren);
							dizhi.setText(dizhi_moren);
							morenAdress = true;
							break;
						}
					}
					if (!morenAdress) {
						lianxiren.setText("联系人：");
						dianhua.setText("");
						dizhi.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			}
		});
	}

	/**
	 * onClick dispatches on view id, so every view registered here needs a case there or it falls
	 * to default.
	 */
	public void adddianjishijian() {
		xiadantijiao.setOnClickListener(this);
		zaixianzhifu_img.setOnClickListener(this);
		xianjinzhifu_img.setOnClickListener(this);
		shuipiaozhifu_img.setOnClickListener(this);
		dizhihedianhua.setOnClickListener(this);
		shangpinxuanze.setOnClickListener(this);
		back.setOnClickListener(this);
		mListview.setOnItemClickListener(this);
	}

	@TargetApi(16)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Request code 1; onActivityResult recognises the product screen's answer by result code
		// 1, not by this request code.
		case R.id.shangpinxuanze:
			Intent intent = new Intent(XiadanActivity.this, ShangpinxuanzeActivity.class);
			startActivityForResult(intent, 1);
			break;
		// Request code 2, with the current num passed as extra "aaa"; the reply is handled under
		// result code 0.
		case R.id.dizhihedianhua:
			Intent intent2 = new Intent(XiadanActivity.this,dingshui_ManagerAddress.class);
			intent2.putExtra("aaa", num);
			startActivityForResult(intent2, 2);
			break;
		// Online and cash payment only show a "not yet open" toast and leave zffs unchanged.
		case R.id.zaixianzhifu_weixuan:		
			ToastUtil.show("暂未开放!");
			break;
		case R.id.xianjinzhifu_weixuan:			
			ToastUtil.show("暂未开放!");
			break;
		// Resets the other two payment views to the unselected look, marks one-card payment and
		// sets zffs to "3".
		case R.id.shuipiaozhifu_weixuan:
			zaixianzhifu_img.setBackground(getResources().getDrawable(R.drawable.spinner));
			zaixianzhifu_img.setTextColor(getResources().getColor(R.color.zongse));
			zaixianzhifu_img.setText("在线支付");
			xianjinzhifu_img.setBackground(getResources().getDrawable(R.drawable.spinner));
			xianjinzhifu_img.setTextColor(getResources().getColor(R.color.zongse));
			xianjinzhifu_img.setText("现金支付");
			shuipiaozhifu_img.setBackground(getResources().getDrawable(R.drawable.spinner_chengse));
			shuipiaozhifu_img.setTextColor(getResources().getColor(R.color.chengse));
			shuipiaozhifu_img.setText("√ 一卡通支付");
			zffs="3";
			break;
		case R.id.xiadantijiao:
			panduandingdan();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode rather than requestCode: 1 means a product was picked, and 0 (the
		// value of RESULT_CANCELED) means the address screen returned.
		switch (resultCode) {
		case 1:
			String name = "", img = "", qvshui = "",songshui="";
			HashMap<String, String> map = new HashMap<String, String>();
			boolean aaa = false;
			if (data != null) {
				Bundle bundle = data.getExtras();
				name = bundle.getString("name");
				img = bundle.getString("img");
				qvshui = bundle.getString("ziqv");
				songshui=bundle.getString("songshui");
				cpid=bundle.getString("cpid");
				System.out.println("======== cpid ==============="+cpid);
				map.put("name", name);
				map.put("img", img);
				map.put("qvshui", qvshui);
				map.put("songshui", songshui);
				map.put("cpid", cpid);
				map.put("sl", "1");
			}

			// A product whose name already appears in mlList is refused with a toast. Otherwise it
			// is appended with quantity 1, its unit price is added once to the total, and a
			// matching Note with cpsl "1" is stored so the table keeps the same order as mlList.
			if (mlList.size() > 0) {
				for (int i = 0; i < mlList.size(); i++) {
					if (name.equals(mlList.get(i).get("name"))) {
						aaa = true;
					}
				}
				if (aaa) {
					Toast.makeText(XiadanActivity.this, "已有该商品", 0).show();
				} else {
					mlList.add(map);
					zongjishangpin.setText("总共" + mlList.size() + "种商品");
					if(mlList.size()>0){
						shangpintishi.setVisibility(View.GONE);
					}else {
						shangpintishi.setVisibility(View.VISIBLE);
					}
					aMyadapter.notifyDataSetChanged();
					hejijiage = hejijiage +Double.parseDouble(songshui);
					DecimalFormat df = new DecimalFormat("0.00");
					String db = df.format(hejijiage);
					System.out.println("+=======heji==========" + db);
					heji.setText(db);
					Note note = new Note();
					note.setImg(img);
					note.setSongshui(songshui);
					note.setQvshui(qvshui);
					note.setName(name);
					note.setCpid(cpid);
					note.setCpsl("1");
					NoteDao dao = new NoteDao(XiadanActivity.this);
					dao.add(note);
				}
			} else {
				// The empty-cart branch does the same append, total update and store as the
				// non-duplicate case above.
				mlList.add(map);
				zongjishangpin.setText("总共" + mlList.size() + "种商品");
				if(mlList.size()>0){
					shangpintishi.setVisibility(View.GONE);
				}else {
					shangpintishi.setVisibility(View.VISIBLE);
				}
				aMyadapter.notifyDataSetChanged();
				hejijiage = hejijiage + Double.parseDouble(songshui);
				DecimalFormat df = new DecimalFormat("0.00");
				String db = df.format(hejijiage);
				System.out.println("+=======heji==========" + db);
				heji.setText(db);
				Note note = new Note();
				note.setImg(img);
				note.setSongshui(songshui);
				note.setQvshui(qvshui);
				note.setName(name);
				note.setCpid(cpid);
				note.setCpsl("1");
				NoteDao dao = new NoteDao(XiadanActivity.this);
				dao.add(note);
			}
			break;
		case 0:
			// Only the address screen's reply is handled here; other requests that finish with
			// result 0 are ignored.
			if (requestCode != 2) {
				break;
			}
			// With extras present, the chosen address, its '#'-stripped text and its ids replace
			// the shown ones; without data the default address is fetched again.
			if (data != null) {
				String dizhi_back = data.getExtras().getString("Address");
				String dianhua_back = data.getExtras().getString("UserTel");
				String lxrxm =data.getExtras().getString("lxrxm");
				
				lyid=data.getExtras().getString("lyid");
				qyid=data.getExtras().getString("qyid");
				dizhi_id=data.getExtras().getString("dzid");
				num=data.getExtras().getString("num");
				System.out.println("==========="+"dsfhsdf"+"=============="+dianhua_back+dianhua_back+lyid+"============"+qyid);
				dizhi.setText(dizhi_back.replace("#", "").trim());
				dianhua.setText(dianhua_back);
				lianxiren.setText("联系人："+(lxrxm == null ? "" : lxrxm));
			}else {
				getUserDCAddress();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows one row per mlList entry with name, image, unit price and quantity, plus delete, plus
	 * and minus buttons. Their listeners are attached again on every getView so they capture the
	 * current position and row holder.
	 */
	class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mlList.size();
		}

		@Override
		public Object getItem(int position) {
			return mlList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Freshly inflated rows keep their child views in a ViewHolder tag, so recycled rows
			// skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(XiadanActivity.this).inflate(R.layout.dingshui_querendingdan_item,null);
				holder.name = (TextView) convertView.findViewById(R.id.mingzi);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.jiage = (TextView) convertView.findViewById(R.id.jiage);
				holder.shuliang = (TextView) convertView.findViewById(R.id.shuliang);
				holder.jianhao = (ImageView) convertView.findViewById(R.id.jianhao);
				holder.jiahao = (ImageView) convertView.findViewById(R.id.jiahao);
				holder.shanchu = (ImageView) convertView.findViewById(R.id.shanchu);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(mlList.get(position).get("name"));
			ImageLoader.getInstance().displayImage(mlList.get(position).get("img"), holder.img);
			holder.shuliang.setText(mlList.get(position).get("sl"));
			holder.jiage.setText(mlList.get(position).get("songshui"));
			int aa = Integer.parseInt(holder.shuliang.getText().toString());
			System.out.println("====价格========" + mlList.get(position).get("songshui"));
			final ViewHolder holder1 = holder;
			// Delete subtracts unit price times the shown quantity from the total. It then removes
			// the stored Note at the same index of queryAll and the mlList entry, which keeps both
			// aligned only while the table's order matches mlList.
			holder.shanchu.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					aaa = Integer.parseInt(holder1.shuliang.getText().toString());
					hejijiage = hejijiage - Double.parseDouble(mlList.get(position).get("songshui"))*aaa;
					DecimalFormat df = new DecimalFormat("0.00");
					String db = df.format(hejijiage);
					heji.setText(db);
					NoteDao dao = new NoteDao(XiadanActivity.this);
					notes = dao.queryAll();
					Note note = notes.get(position);
					dao.delete(note.getId());
					mlList.remove(position);
					// With the list empty, the total is forced to exactly 0.00 rather than
					// whatever remains after repeated double additions and subtractions.
					if (getCount() == 0) {
						hejijiage = 0.0;
						heji.setText(df.format(hejijiage));
					}
					zongjishangpin.setText("总共" + mlList.size() + "种商品");
					if(mlList.size()>0){
						shangpintishi.setVisibility(View.GONE);
					}else {
						shangpintishi.setVisibility(View.VISIBLE);
					}
					aMyadapter.notifyDataSetChanged();
				}
			});
			// Plus raises both the shown quantity and sl by one and adds one unit price; for
			// example, sl "2" at "12.5" becomes "3" and the total grows by 12.5. The stored Note
			// keeps its old quantity until tijiaodingdan rewrites the table.
			holder.jiahao.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					aaa = Integer.parseInt(holder1.shuliang.getText().toString());
					shuliang_shui=Integer.parseInt(mlList.get(position).get("sl"));
					aaa++;
					shuliang_shui++;
					mlList.get(position).put("sl", shuliang_shui+"");
					holder1.shuliang.setText(aaa + "");
					hejijiage = hejijiage + Double.parseDouble(mlList.get(position).get("songshui"));
					DecimalFormat df = new DecimalFormat("0.00");
					String db = df.format(hejijiage);
					heji.setText(db);
				}
			});
			// Minus mirrors plus but keeps the quantity at 1 or more; at 1 it only shows a toast.
			holder.jianhao.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					aaa = Integer.parseInt(holder1.shuliang.getText().toString());
					shuliang_shui=Integer.parseInt(mlList.get(position).get("sl"));
					if (aaa > 1) {
						aaa--;
						shuliang_shui--;
						mlList.get(position).put("sl", shuliang_shui+"");
						holder1.shuliang.setText(aaa + "");
						hejijiage = hejijiage -	Double.parseDouble(mlList.get(position).get("songshui"));
						DecimalFormat df = new DecimalFormat("0.00");
						String db = df.format(hejijiage);
						heji.setText(db);
					} else {
						Toast.makeText(XiadanActivity.this, "最少是一个哦！", 0).show();
					}
				}
			});

			return convertView;
		}
	}
	static class ViewHolder {
		public ImageView img, jianhao, jiahao, shanchu;
		public TextView name, jiage, shuliang;
	}
	
	/**
	 * Checks run in order: a non-empty cart, a shown address, a shown phone, then a payment method
	 * other than 1. The first failure shows its message and nothing is sent.
	 */
	public void panduandingdan() {
		if (mlList.size() <= 0) {
			Toast.makeText(XiadanActivity.this, "请选择商品", 0).show();
		} else if (dizhi.getText().toString().equals("")) {
			Toast.makeText(XiadanActivity.this, "请选择地址和电话", 0).show();
		} else if (dianhua.getText().toString().equals("")) {
			Toast.makeText(XiadanActivity.this, "请选择地址和电话", 0).show();
		}else if(Integer.valueOf(zffs)==1) {
			ToastUtil.show("暂未开放在线支付");
		}
		else {
			tijiaodingdan();
		}
	}

	/**
	 * Shows the loading dialog and replaces every stored Note with one per mlList entry, so stored
	 * quantities match the screen. It then builds and posts the order off the main thread.
	 */
	public void tijiaodingdan() {
		fld = new FlippingLoadingDialog(XiadanActivity.this, "正在加载，请稍后...");
		fld.show();
		NoteDao dao = new NoteDao(XiadanActivity.this);
		notes = dao.queryAll();
		for (int i = 0; i < notes.size(); i++) {
			Note note = notes.get(i);
			dao.delete(note.getId());
		}
		for (int i = 0; i < mlList.size(); i++) {
			Note note = new Note();
			note.setImg(mlList.get(i).get("img"));
			note.setSongshui(mlList.get(i).get("songshui"));
			note.setQvshui(mlList.get(i).get("qvshui"));
			note.setName(mlList.get(i).get("name"));
			note.setCpid(mlList.get(i).get("cpid"));
			note.setCpsl(mlList.get(i).get("sl"));
			new NoteDao(XiadanActivity.this);
			dao.add(note);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each list element carries cpid, cpsl taken from sl, and cpdj as the unit price
				// formatted to two decimals, e.g. "12.5" becomes "12.50".
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < mlList.size(); i++) {
					Double aaa = Double.parseDouble(mlList.get(i).get("songshui"));
					DecimalFormat df = new DecimalFormat("0.00");
					String db = df.format(aaa);
					Map<Object, Object> map1 = new LinkedHashMap<Object, Object>();
					map1.put("cpid", mlList.get(i).get("cpid"));
					map1.put("cpsl", mlList.get(i).get("sl"));
					map1.put("cpdj", db);
					JSONObject jsonObject1 = new JSONObject(map1);
					System.out.println("============jsonObject1================"+ jsonObject1.toString());
					jsonArray.put(jsonObject1);
				}
				Map<Object, Object> map = new LinkedHashMap<Object, Object>();
				map.put("dddz", dizhi_id);
				map.put("psrq", yusongshijian.getSelectedItem().toString());
				// When no slots have been loaded, the slot spinner has no selection and pssd is
				// sent empty.
				map.put("pssd", yusongshijianduan.getSelectedItem() == null ? "" : yusongshijianduan.getSelectedItem().toString());
				map.put("khly", kehuliuyan.getText().toString().trim());
				map.put("zffs", zffs);
				map.put("userid", MID);
				map.put("psfs", "-1".equals(num) ? "2" : "1");// 自取（num 为 -1）时配送方式为 2
				map.put("xm", username);
				map.put("list", jsonArray);
				map.put("lyid", lyid);
				map.put("qyid", qyid);
				
				// LinkedHashMap keeps the keys in insertion order in the posted JSON.
				JSONObject jsonObject = new JSONObject(map);
				System.out.println("=======传入的json=========" + jsonObject.toString());
				try {
					// The body is encoded as UTF-8, so Chinese text in khly and xm is sent
					// byte-for-byte as typed.
					StringEntity entity = new StringEntity(jsonObject.toString(),"UTF-8");
					result = HttpUtil.sendPost("http://service.campus.example:88/smart/ddgl/save", entity);
					fld.dismiss();
					System.out.println("=======result========" + result);
					JSONObject jsObject = new JSONObject(result);

					// The reply's message decides success in the handler, and ddid becomes the
					// order id passed on to payment; message 200 hands both to the main thread.
					panduan = jsObject.get("message").toString();
					orderId = jsObject.get("ddid").toString();
					Message msg = new Message();
					msg.what = 200;
					hand.sendMessage(msg);
				} catch (UnsupportedEncodingException | JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Created in onCreate on the main thread, so its messages run there: 100 rebuilds the slot
	 * spinner after a slot fetch, and 200 finishes an order after the post.
	 */
	class myhand extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int num = msg.what;	
			if(num==100){
				System.out.println("================"+num);
				jiazai();
			}else if (num == 200) {
				// Only the exact message "添加成功" counts as success. After that, zffs 2 opens
				// My_dingshui_Activity, and zffs 3 opens OrderPayActivity with the order id and
				// FROM "DO_ORDER"; every case closes this screen.
				if (panduan.equals("添加成功")) {
					// 下单成功后清空购物车
					NoteDao dao = new NoteDao(XiadanActivity.this);
					for (Note note : dao.queryAll()) {
						dao.delete(note.getId());
					}
					switch (Integer.valueOf(zffs)) {
					case 1:
						XiadanActivity.this.finish();
						break;
					case 2:
						Intent it1 = new Intent(XiadanActivity.this,My_dingshui_Activity.class);
						startActivity(it1);
						XiadanActivity.this.finish();
						break;
					case 3:
						Intent it = new Intent(XiadanActivity.this,OrderPayActivity.class);
						it.putExtra("ORDER_ID", orderId);
						it.putExtra("FROM", "DO_ORDER");
						startActivity(it);
						XiadanActivity.this.finish();
						break;
					default:
						break;
					}
				} else {
					Toast.makeText(XiadanActivity.this, "下单失败", 0).show();
				}
			}
		}
	}
}
