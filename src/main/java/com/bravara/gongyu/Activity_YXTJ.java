/*
 * Shows a statistics list of counts that can be filtered by three pickers: building, grade and
 * sex. init2 puts one "全部" entry with an empty id into each option list and asks for the counts
 * with all three filters empty. Each button loads its option list from the server the first time
 * it is clicked; successHandle adds the results and opens the picker. Picking an item stores its
 * id in lyid, nianji or xingbie and asks for the counts again with all three current filters. The
 * option lists and the three filter strings are shared by the click handler, successHandle and the
 * dialog listener.
 */
package com.bravara.gongyu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.example.fragmenttabhost_njlg.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravara.gongyu.adapter.GradeSumAdapter;
import com.bravara.gongyu.bean.Building;
import com.bravara.gongyu.bean.GongYuMsg;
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

@ContentView(R.layout.activity_yxtj)
public class Activity_YXTJ extends BaseActivity {

    @ViewInject(R.id.list)
    private ListView list;

    @ViewInject(R.id.louyu)
    private Button build;
    @ViewInject(R.id.nianji)
    private Button grade;
    @ViewInject(R.id.xingbie)
    private Button sex;
    /**
     * Request codes given to each ResultHandler; successHandle switches on them as netNum to tell
     * which response arrived.
     */
    private static final int DEPT_COUNT = 101;
    private static final int BUILD_LIST = 102;
    private static final int GRADE_LIST = 103;
    private static final int SEX_LIST = 104;
    private GradeSumAdapter adapter;

    /**
     * Each list starts with only its "全部" seed entry, so a size of 1 means the options have not
     * been loaded yet.
     */
    private List<Building> builds = new ArrayList<Building>();
    private List<Normal> grades = new ArrayList<Normal>();
    private List<Normal> sexs = new ArrayList<Normal>();
    /**
     * Current filter ids sent with every count request; they start empty, the same as the seed
     * entries' ids, so choosing "全部" later brings back the first request.
     */
    private String lyid = "";
    private String xingbie = "";
    private String nianji = "";

    @Override
    protected void init2() {
        Loading.getdialog(this);
        setTitleImg(R.drawable.back_huise, "院系统计", 0);
        adapter = new GradeSumAdapter(this);
        list.setAdapter(adapter);
        list.setSelected(false);

        // The seeds are added before any fetch so they stay at index 0, and the size == 1 checks
        // in btnClick depend on them.
        builds.add(new Building("", "全部"));
        grades.add(new Normal("", "全部"));
        sexs.add(new Normal("", "全部"));
        BusCenter.getInstance().deptSelect(lyid, xingbie, nianji, new ResultHandler(DEPT_COUNT));
    }

    @Event(value = {R.id.louyu, R.id.nianji, R.id.xingbie})
    private void btnClick(View v) {
        switch (v.getId()) {
            case R.id.louyu:                    //楼宇
                // Only the seed is present, so fetch the list; successHandle opens the picker once
                // the reply arrives, and later clicks reuse the cached list.
                if (builds.size() == 1) {
                    BusCenter.getInstance().getBuildList(new ResultHandler(BUILD_LIST));
                } else showDig(0);
                break;
            case R.id.nianji:                    //年级
                if (grades.size() == 1) {
                    BusCenter.getInstance().getGradeList(new ResultHandler(GRADE_LIST));
                } else showDig(1);
                break;
            case R.id.xingbie:                    //性别
                if (sexs.size() == 1) {
                    BusCenter.getInstance().getSexList(new ResultHandler(SEX_LIST));
                } else showDig(2);
                break;
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        String result = (String) obj;
        // A null or empty reply is dropped for every request code, before any parsing.
        if (result == null || result.length() == 0)
            return;
        switch (netNum) {
            case DEPT_COUNT:
                Loading.dismiss();
                GongYuMsg msg = new Gson().fromJson(result, GongYuMsg.class);
                List<GongYuMsg.DataBean> data = msg.getData();
                if (data != null) {
                    // Appends a total row to the parsed list before giving it to the adapter; for
                    // example, a count of 250 adds the last row ("总计", "250").
                    GongYuMsg.DataBean lastItem = new GongYuMsg.DataBean("总计", "" + msg.getCount().getConntNum());
                    data.add(lastItem);
                    adapter.setData(data);
                } else {
                    // No data array: the adapter is cleared so rows from an earlier filter are not
                    // left on screen.
                    ToastUtil.show("无数据");
                    adapter.cleanData();
                }
                break;
            case BUILD_LIST:
                List<Building> tmp = new Gson().fromJson(result, new TypeToken<ArrayList<Building>>() {
                }.getType());
                // Only a non-empty list is added and shown; an empty array leaves builds at size
                // 1, so the next click requests it again.
                if (tmp.size() > 0) {
                    builds.addAll(tmp);
                    showDig(0);
                }
                break;
            case GRADE_LIST:
                List<Normal> tmp1 = new Gson().fromJson(result, new TypeToken<ArrayList<Normal>>() {
                }.getType());
                if (tmp1.size() > 0) {
                    grades.addAll(tmp1);
                    showDig(1);
                }
                break;
            case SEX_LIST:
                List<Normal> tmp2 = new Gson().fromJson(result, new TypeToken<ArrayList<Normal>>() {
                }.getType());
                if (tmp2.size() > 0) {
                    sexs.addAll(tmp2);
                    showDig(2);
                }
                break;

        }
    }

    /**
     * type 0, 1 and 2 select builds, grades and sexs; labels are copied in list order, so the
     * listener's which is an index into this array.
     */
    private void showDig(final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        String[] data = new String[1];
        switch (type) {
            case 0:
                data = new String[builds.size()];
                for (int i = 0; i < data.length; i++)
                    data[i] = builds.get(i).getLymc();
                break;
            case 1:
                data = new String[grades.size()];
                for (int i = 0; i < data.length; i++)
                    data[i] = grades.get(i).getLabel();
                break;
            case 2:
                data = new String[sexs.size()];
                for (int i = 0; i < data.length; i++)
                    data[i] = sexs.get(i).getLabel();
                break;
        }
        // A final copy is needed so the anonymous listener can capture the labels.
        final String[] cities = data.clone();
        builder.setItems(cities, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (type) {
                    case 0:
                        // The entry is found by matching its label, not by index, and the loop
                        // does not stop at the first match; if two buildings share a name, the
                        // last one's lyid wins.
                        for (Building bd : builds) {
                            if (bd.getLymc().equals(cities[which])) {
                                // The seed entry puts back the button's default caption instead of
                                // showing its own label.
                                if (bd.getLymc().equals("全部"))
                                    build.setText("楼宇\u2228");
                                else build.setText(bd.getLymc() + "\u2228");
                                lyid = bd.getLyid();
                            }
                        }
                        break;
                    case 1:
                        for (Normal bd : grades) {
                            if (bd.getLabel().equals(cities[which])) {
                                if (bd.getLabel().equals("全部"))
                                    grade.setText("年级\u2228");
                                else grade.setText(bd.getLabel() + "\u2228");
                                nianji = bd.getValue();
                            }
                        }
                        break;
                    case 2:
                        for (Normal bd : sexs) {
                            if (bd.getLabel().equals(cities[which])) {
                                if (bd.getLabel().equals("全部"))
                                    sex.setText("性别\u2228");
                                else sex.setText(bd.getLabel() + "\u2228");
                                xingbie = bd.getValue();
                            }
                        }
                        break;
                }
                // Every pick, even of the current value, asks for the counts again with all three
                // filters, not only the one that changed.
                BusCenter.getInstance().deptSelect(lyid, xingbie, nianji, new ResultHandler(DEPT_COUNT));
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
