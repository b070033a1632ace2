/*
 * Tests the question screens. The FAQ list szyx_cjwt opens a question with numbered answers. The
 * consultation list szyx_zxzx, used by a signed-in student, opens threads, and its add button
 * opens szyx_zxzx_post. A post saves to the stub server's szyx_question table and shows at the top
 * of the list after resume. Empty title or content is refused before anything is sent.
 */
package com.bravara.newstudents;

import android.widget.EditText;
import android.widget.ListView;

import com.bravara.main.dating.szyx.szyx_cjwt;
import com.bravara.main.dating.szyx.szyx_cjwt_details;
import com.bravara.main.dating.szyx.szyx_zxzx;
import com.bravara.main.dating.szyx.szyx_zxzx_details;
import com.bravara.main.dating.szyx.szyx_zxzx_post;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class QuestionsTest extends WelcomeTest {

	@Test
	public void faqOpensTheQuestionWithItsNumberedAnswers() throws Exception {
		szyx_cjwt faq = Robolectric.buildActivity(szyx_cjwt.class).setup().get();
		final ListView list = (ListView) faq.findViewById(R.id.szyx_cjwt_list);
		// Three rows are reported, and the one read and clicked at position 2 is the third seeded
		// question.
		waitFor(() -> rows(list) == 3);
		assertEquals("报到需要带哪些材料？", rowText(list, 2, R.id.szyx_cjwt_item_title));
		list.performItemClick(null, 2, 2);
		szyx_cjwt_details details = openNext(szyx_cjwt_details.class);
		assertEquals("主题：报到需要带哪些材料？", text(details, R.id.szyx_cjwt_detail_head_name));
		final ListView answers = (ListView) details.findViewById(R.id.szyx_cjwt_listview);
		waitFor(() -> rows(answers) == 2);
		// Answers are read from position 1, and each name carries its floor number, "1F", "2F",
		// followed by two spaces.
		assertEquals("1F  招生办", rowText(answers, 1, R.id.szyx_cjwt_detail_list_item_name));
		assertEquals("2F  学生处", rowText(answers, 2, R.id.szyx_cjwt_detail_list_item_name));
	}

	@Test
	public void consultationThreadAndAPostedQuestionThatShowsInTheList() throws Exception {
		signIn("lisi");
		ActivityController<szyx_zxzx> c = Robolectric.buildActivity(szyx_zxzx.class).setup();
		final szyx_zxzx consult = c.get();
		final ListView list = (ListView) consult.findViewById(R.id.szyx_zxzx_list);
		// The consultation list is loaded for the signed-in student and holds one thread at first.
		waitFor(() -> rows(list) == 1);
		list.performItemClick(null, 0, 0);
		szyx_zxzx_details thread = openNext(szyx_zxzx_details.class);
		final ListView answers = (ListView) thread.findViewById(R.id.szyx_zxzx_listview);
		waitFor(() -> rows(answers) == 1);
		assertEquals("1F  后勤处", rowText(answers, 1, R.id.szyx_zxzx_detail_list_item_name));

		consult.findViewById(R.id.szyx_zxzx_add).performClick();
		final szyx_zxzx_post post = openNext(szyx_zxzx_post.class);
		((EditText) post.findViewById(R.id.szyx_zxzx_post_bt)).setText("宿舍/食堂 几点开门? #新生");
		((EditText) post.findViewById(R.id.szyx_zxzx_post_nr)).setText("请问 100% 准时吗?");
		post.findViewById(R.id.szyx_zxzx_post_btn).performClick();
		// The post screen finishes only after a successful save, so the toast and the server row
		// are checked once it is finishing.
		waitFor(() -> post.isFinishing());
		assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
		JsonObject saved = server.find("szyx_question", "title", "宿舍/食堂 几点开门? #新生");
		assertEquals("请问 100% 准时吗?", saved.get("contents").getAsString());
		// authorname is never typed; it comes from the signed-in user.
		assertEquals("李四", saved.get("authorname").getAsString());

		// Resuming the list reloads it, and the new question comes first, at position 0.
		c.pause().resume();
		waitFor(() -> rows(list) == 2);
		assertEquals("宿舍/食堂 几点开门? #新生", rowText(list, 0, R.id.szyx_zxzx_item_title));
	}

	@Test
	public void postNeedsTitleAndContent() throws Exception {
		signIn("lisi");
		szyx_zxzx_post post = Robolectric.buildActivity(szyx_zxzx_post.class).setup().get();
		((EditText) post.findViewById(R.id.szyx_zxzx_post_nr)).setText("内容");
		post.findViewById(R.id.szyx_zxzx_post_btn).performClick();
		// The title is checked before the content, so this message appears even though content is
		// filled.
		assertEquals("帖子标题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.szyx_zxzx_post_bt)).setText("标题");
		((EditText) post.findViewById(R.id.szyx_zxzx_post_nr)).setText("");
		post.findViewById(R.id.szyx_zxzx_post_btn).performClick();
		assertEquals("帖子内容不能为空", ShadowToast.getTextOfLatestToast());
		// Neither refused attempt closes the screen or adds a row, so the table keeps its seeded 4
		// questions.
		assertFalse(post.isFinishing());
		assertEquals(4, server.table("szyx_question").size());
	}
}
