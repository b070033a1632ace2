/*
 * Shows a paged list of comparison entries fetched through BusCenter, filtered by a year and month
 * picked from a dialog. init2 sets up the list, the picker and a first request whose year and
 * month are still empty. Choosing a month resets paging and reloads, and scrolling to the bottom
 * requests the next page while hasNext holds. successHandle parses each response by its request
 * code: a first page replaces the adapter's rows and a further page appends to them. Tapping a row
 * opens a detail screen.
 */
package com.bravara.gongyu;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.Gson;
import com.bravara.gongyu.adapter.CompareAdapter;
import com.bravara.gongyu.bean.CompareSeq;
import com.bravara.gongyu.net.BusCenter;
import com.bravara.main.pingtai.dsfw.BaseActivity;
import com.bravara.utils.Loading;
import com.bravara.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import library.view.XListView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_wmpb)
public class Activity_WMPB extends BaseActivity {
	/**
	 * Request codes that tell successHandle whether to replace the rows or append to them.
	 */
	private static final int LOAD_COMPARE = 101;
	private static final int MORE_COMPARE = 102;

	@ViewInject(R.id.list)
	private XListView list;
	@ViewInject(R.id.nianfen)
	private TextView year;
	private CompareAdapter compareAdapter;
	private TimePickerView pvTime;
	/**
	 * Month and year strings, empty until the picker is used, so the first request goes out with
	 * both empty.
	 */
	private String yf = "";
	private String nf = "";
	private int pageNo = 1;
	/**
	 * Copied from the hasNextPage flag of the latest parsed response.
	 */
	private boolean hasNext;

	@Override
	protected void init2() {
		Loading.getdialog(this);
		setTitleImg(R.drawable.back_huise, "文明评比", 0);

		compareAdapter = new CompareAdapter(this);
		list.setAdapter(compareAdapter);
		list.setPullLoadEnable(true);
		list.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh only stops its indicator and fetches nothing.
				list.stopRefresh();
			}

			@Override
			public void onLoadMore() {
				if (hasNext) {
					// The page number is raised before the request, so the request asks for the
					// following page.
					pageNo++;
					BusCenter.getInstance().getCompareSeq(nf, yf, pageNo,
							new ResultHandler(MORE_COMPARE));
				} else {
					list.stopLoadMore();
				}
			}
		});

		pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH);
		pvTime.setTime(new Date());
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// The "yyyy-MM" text splits at the hyphen into a four-digit year and a two-digit
				// month.
				String[] tmp = getTime(date).split("-");
				nf = tmp[0];
				yf = tmp[1];
				String display = nf + "年 |" + yf + "月 v";
				year.setText(display);
				// Paging restarts, so the next load-more asks for page 2 of the newly chosen
				// month.
				pageNo = 1;
				BusCenter.getInstance().getCompareSeq(nf, yf, pageNo,
						new ResultHandler(LOAD_COMPARE));
			}
		});

		BusCenter.getInstance().getCompareSeq(nf, yf, pageNo,
				new ResultHandler(LOAD_COMPARE));
	}

	@Event({ R.id.nianfen })
	private void tvClick(View v) {
		pvTime.show();
	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		String result = (String) obj;

		// A null or empty reply only stops the load-more indicator and leaves the rows and hasNext
		// unchanged.
		if (result == null || result.length() == 0) {
			list.stopLoadMore();
			return;
		}

		switch (netNum) {
		case LOAD_COMPARE:
			Loading.dismiss();

			CompareSeq tmp = new Gson().fromJson(result, CompareSeq.class);

			hasNext = tmp.isHasNextPage();
			if (tmp.getList().size() > 0) {
				compareAdapter.setData(tmp.getList());
			} else {
				ToastUtil.show("无数据");
				// An empty first page clears the rows left from the previous month.
				compareAdapter.cleanData();
			}
			break;

		case MORE_COMPARE:
			list.stopLoadMore();
			CompareSeq tmp1 = new Gson().fromJson(result, CompareSeq.class);

			hasNext = tmp1.isHasNextPage();
			if (tmp1.getList().size() > 0) {
				compareAdapter.addDate(tmp1.getList());
			} else {
				ToastUtil.show("无数据");
			}
			break;
		}
	}

	/**
	 * 将日期格式化为 "yyyy-MM"
	 */
	private String getTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
		return format.format(date);
	}

	@Event(type = AdapterView.OnItemClickListener.class, value = R.id.list)
	private void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only positions from 2 up to the adapter's count open a detail screen.
		if (position > 1 && position <= compareAdapter.getCount()) {
			Intent it = new Intent(this, Activity_CompareDetail.class);
			// 列表带有下拉刷新头部，位置需减一
			CompareSeq.ListBean seq = (CompareSeq.ListBean) compareAdapter
					.getItem(position - 1);
			// The detail screen receives the entry's id and name under the keys "PCID" and "PCMC".
			it.putExtra("PCID", seq.getPcid());
			it.putExtra("PCMC", seq.getPcmc());
			startActivity(it);
		}
	}
}
