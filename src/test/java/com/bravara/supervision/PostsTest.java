/*
 * Tests the user side of service supervision against the stub server's ssp tables. It covers
 * browsing a type list and reading a post's photos and replies, then replying, paging replies, and
 * praising, collecting and deleting posts and replies. It also covers editing and copying a reply,
 * a manager opening the poster's profile, moving a post to another department, and the help guide.
 * The tests open posts through the base class helpers and read the server tables directly to check
 * what each action stored. Popup choices go by index: 0 praises, 1 collects a post or edits a
 * reply, and 2 deletes.
 */
package com.bravara.supervision;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bravara.main.dating.fwjd.FWJD_Edit;
import com.bravara.main.dating.fwjd.FWJD_Reply;
import com.bravara.main.dating.fwjd.YDHQ_FWJD;
import com.bravara.main.pingtai.fwjd.InFoActivity;
import com.bravara.main.pingtai.fwzn.YDHQ_FWZN;
import com.bravara.woyao.SSPDeptListActivity;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import library.picturesbrowser.ImagePagerActivity;
import library.view.XListView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** User side of service supervision: browse, read, reply, praise, collect, delete, edit, copy, profile, transfer, guide. */
public class PostsTest extends SupervisionBase {

	@Test
	public void browseByTypeAndOpenAPost() throws Exception {
		final YDHQ_FWJD list = open(YDHQ_FWJD.class, intent(YDHQ_FWJD.class).putExtra("fwlx", "01"));
		final XListView lv = (XListView) list.findViewById(R.id.ydhq_fwjd_listview);
		waitFor(() -> rows(lv) == 2);
		View first = row(lv, 0);
		assertEquals("二食堂餐桌不干净", text(first, R.id.jyxc_item_bt));
		// Without a sign-in the poster is shown masked as 李**, whereas a manager sees the full
		// name 李四.
		assertEquals("李**", text(first, R.id.jyxc_item_ftr));
		clickRow(lv, 0);
		Intent i = next(list);
		assertEquals(FWJD_Reply.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("InfoID"));
	}

	@Test
	public void readAPostWithPhotosAndReplies() throws Exception {
		FWJD_Reply a = post("1");
		assertEquals("[投诉]二食堂餐桌不干净", text(a, R.id.tv_fwjd_reply_title));
		assertEquals("服务项目：食堂卫生", text(a, R.id.fuwujiandumingcheng));
		assertEquals("阅读 4", text(a, R.id.tv_fwjd_reply_clicks));
		assertEquals("李**", text(a, R.id.tv_fwjd_louzhu));
		waitFor(() -> a.findViewById(R.id.iv_fwjd_reply_img2).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.iv_fwjd_reply_img2).performClick();
		Intent i = next(a);
		assertEquals(ImagePagerActivity.class.getName(), i.getComponent().getClassName());
		assertArrayEquals(new String[]{"http://service.example/ssp/upload/1-a.jpg", "http://service.example/ssp/upload/1-b.jpg"},
				i.getStringArrayExtra("image_urls"));
		// Tapping the second photo opens the pager with both URLs and index 1, so the viewer
		// starts at the tapped photo.
		assertEquals(1, i.getIntExtra("image_index", 0));

		final FWJD_Reply b = post("2");
		final ListView replies = (ListView) b.findViewById(R.id.lv_fwjd_reply_gt);
		waitFor(() -> rows(replies) == 2);
		assertEquals("回复 2", text(b, R.id.tv_fwjd_reply_gt_count));
		View official = row(replies, 0);
		// The first reply is post 2's official reply, and only it shows the official badge.
		assertEquals(View.VISIBLE, official.findViewById(R.id.iv_fwjd_official).getVisibility());
	}

	@Test
	public void replyNeedsThreeCharactersThenAppears() throws Exception {
		signIn("lisi");
		final FWJD_Reply a = post("1");
		a.findViewById(R.id.tv_reply_louzhu).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_reply_bar).getVisibility());
		EditText et = (EditText) a.findViewById(R.id.et_reply);
		et.setText("脏");
		a.findViewById(R.id.tv_reply_ok).performClick();
		// A one-character reply is refused with the 3-600 character toast, and only the longer
		// reply is sent and listed.
		assertEquals("回帖请输入3-600个字符哦", ShadowToast.getTextOfLatestToast());
		et.setText("能否安排专人清理？");
		a.findViewById(R.id.tv_reply_ok).performClick();
		final ListView replies = (ListView) a.findViewById(R.id.lv_fwjd_reply_gt);
		waitFor(() -> rows(replies) == 1);
		assertEquals("能否安排专人清理？", text(row(replies, 0), R.id.jyxc_hf_item_content));
		// A user's reply is stored with Officialreply -1 and leaves post 1's IsCheck at 0, while a
		// staff reply in StaffTest stores 0 and sets IsCheck to 2.
		assertEquals("-1", server.find("ssp_reply", "CommentDes", "能否安排专人清理？").get("Officialreply").getAsString());
		assertEquals("0", server.find("ssp_post", "InfoID", "1").get("IsCheck").getAsString());
	}

	@Test
	public void loadMoreAppendsTheNextPageOfReplies() throws Exception {
		// Ten copies of reply 2, with CIDs 100 to 109, give post 2 twelve replies: the first page
		// shows ten, and ll_more must append the other two.
		for (int i = 0; i < 10; i++) {
			com.google.gson.JsonObject c = server.find("ssp_reply", "CID", "2").deepCopy();
			c.addProperty("CID", "10" + i);
			server.table("ssp_reply").add(c);
		}
		final FWJD_Reply a = postWithReplies("2");
		final ListView replies = (ListView) a.findViewById(R.id.lv_fwjd_reply_gt);
		assertEquals(10, rows(replies));
		a.findViewById(R.id.ll_more).performClick();
		waitFor(() -> rows(replies) == 12);
	}

	@Test
	public void praiseCollectAndDeletePosts() throws Exception {
		signIn("lisi");
		final FWJD_Reply other = post("3");
		other.findViewById(R.id.iv_fwjd_reply_comment).performClick();
		popup(other, 0);
		waitFor(() -> {
			// The main looper is advanced 100 ms inside each poll, so posted UI work such as the
			// praise count update can run between checks.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return "赞 1".equals(text(other, R.id.tv_fwjd_reply_dz_count));
		});
		assertEquals("1", server.find("ssp_post", "InfoID", "3").get("Priase").getAsString());
		popup(other, 0);
		waitToast("亲`您已点赞，不可重复点赞哦");
		popup(other, 1);
		waitToast("收藏帖子成功");
		popup(other, 2);
		assertEquals("亲`你没有权限删除别人帖子哦", ShadowToast.getTextOfLatestToast());

		final FWJD_Reply old = post("5");
		// Delete is tapped only once dellimitmin holds 30, because the refusal for post 5 depends
		// on that limit having been loaded.
		waitFor(() -> "30".equals(prefs().getString("dellimitmin", "")));
		old.findViewById(R.id.iv_fwjd_reply_comment).performClick();
		popup(old, 2);
		assertEquals("抱歉，30分钟之内可以删除", ShadowToast.getTextOfLatestToast());

		final FWJD_Reply mine = post("1");
		mine.findViewById(R.id.iv_fwjd_reply_comment).performClick();
		popup(mine, 0);
		// Praising one's own post is refused, but deleting it works: the deleted marker shows and
		// the row leaves ssp_post.
		waitToast("亲`不能对自己点赞哦");
		popup(mine, 2);
		waitFor(() -> mine.findViewById(R.id.tv_already_del).getVisibility() == View.VISIBLE);
		assertNull(server.find("ssp_post", "InfoID", "1"));
	}

	@Test
	public void praiseEditCopyAndDeleteReplies() throws Exception {
		signIn("lisi");
		final FWJD_Reply a = postWithReplies("2");
		final ListView replies = (ListView) a.findViewById(R.id.lv_fwjd_reply_gt);
		// Replies are reached as child views, so both must be laid out before getChildAt is used;
		// editlimitmin is awaited too before the edit below.
		waitFor(() -> replies.getChildCount() == 2 && prefs().contains("editlimitmin"));
		// The reply popup is reached through the list's adapter rather than the activity, so popup
		// is given the adapter.
		Object adapter = data(replies);

		View official = replies.getChildAt(0);
		official.findViewById(R.id.hf_comment).performClick();
		popup(adapter, 0);
		waitFor(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return "赞 2".equals(text(official, R.id.jyxc_hf_item_praise));
		});
		// Praising the official reply raises its Priase from 1 to 2, matching the 赞 2 label.
		assertEquals("2", server.find("ssp_reply", "CID", "1").get("Priase").getAsString());
		popup(adapter, 2);
		assertEquals("亲`你没有权限删除别人帖子哦", ShadowToast.getTextOfLatestToast());

		View mine = replies.getChildAt(1);
		mine.findViewById(R.id.jyxc_hf_item_content).performLongClick();
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("谢谢老师！", cm.getText().toString());
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());

		mine.findViewById(R.id.hf_comment).performClick();
		popup(adapter, 1);
		// The edit choice only starts FWJD_Edit with cid 2; the test opens that Intent itself, and
		// saving stores the new text as CommentDes.
		Intent edit = next(a);
		assertEquals("2", edit.getStringExtra("cid"));
		final FWJD_Edit e = open(FWJD_Edit.class, edit);
		assertEquals("谢谢老师！", text(e, R.id.fwjd_edit_content));
		((EditText) e.findViewById(R.id.fwjd_edit_content)).setText("谢谢老师，已经吃到了！");
		e.findViewById(R.id.fwjd_edit_ok).performClick();
		waitFor(() -> e.isFinishing());
		assertEquals("谢谢老师，已经吃到了！", server.find("ssp_reply", "CID", "2").get("CommentDes").getAsString());

		mine.findViewById(R.id.hf_comment).performClick();
		popup(adapter, 2);
		// Deleting lisi's own reply removes it from the list and from ssp_reply, and only the
		// official reply is left.
		waitFor(() -> rows(replies) == 1);
		assertNull(server.find("ssp_reply", "CID", "2"));
	}

	@Test
	public void managerSeesThePostersProfile() throws Exception {
		signIn("zhangsan");
		FWJD_Reply a = post("1");
		assertEquals("李四", text(a, R.id.tv_fwjd_louzhu));
		a.findViewById(R.id.iv_fwjd_louzhu).performClick();
		Intent i = next(a);
		// The avatar passes the poster's id LISI to InFoActivity, which loads the name, department
		// and account.
		assertEquals(LISI, i.getStringExtra("id"));
		final InFoActivity info = open(InFoActivity.class, i);
		waitFor(() -> text(info, R.id.name).endsWith("李四"));
		assertEquals("院系专业：计算机学院", text(info, R.id.zhuanye));
		assertEquals("账       号：lisi", text(info, R.id.zhanghao));
	}

	@Test
	public void staffTransfersAPostToAnotherDepartment() throws Exception {
		signIn("zhangsan");
		final FWJD_Reply a = post("1");
		waitFor(() -> a.findViewById(R.id.tv_zhuandan).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.tv_zhuandan).performClick();
		final SSPDeptListActivity depts = open(SSPDeptListActivity.class, next(a));
		final ListView lv = (ListView) depts.findViewById(R.id.fwjd_menu_list);
		// Three departments are listed, and clicking position 1 moves post 1 to D02 and finishes
		// the picker.
		waitFor(() -> rows(lv) == 3);
		lv.performItemClick(null, 1, 1);
		waitFor(() -> depts.isFinishing());
		assertEquals("转单成功", ShadowToast.getTextOfLatestToast());
		assertEquals("D02", server.find("ssp_post", "InfoID", "1").get("Dept_Serial").getAsString());
	}

	@Test
	public void helpOpensTheServiceGuide() throws Exception {
		FWJD_Reply a = post("3");
		a.findViewById(R.id.iv_fwjd_reply_help).performClick();
		Intent i = next(a);
		assertEquals("ssp", i.getStringExtra("lx"));
		final YDHQ_FWZN guide = open(YDHQ_FWZN.class, i);
		final ListView lv = (ListView) guide.findViewById(R.id.fwjd_menu_list);
		waitFor(() -> rows(lv) == 2);
		assertTrue(data(lv).getItem(0).toString().contains("如何发帖"));
	}
}
