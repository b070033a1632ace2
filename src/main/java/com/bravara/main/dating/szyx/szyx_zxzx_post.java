/*
 * Lets the user write a post title and body and submit them. Tapping the send button calls get,
 * which checks that both fields are non-empty. It then builds a GET URL carrying the title, body,
 * user ID and user name as escaped path segments and sends it asynchronously. A response body
 * containing "ok" counts as success and closes the screen. Any other body, or a failed request,
 * shows a failure toast and leaves the input in place.
 */
package com.bravara.main.dating.szyx;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.UserInfo;

import org.apache.http.Header;

public class szyx_zxzx_post extends Activity {
	private ImageView szyx_zxzx_post_back;
	private EditText szyx_zxzx_post_bt;
	private EditText szyx_zxzx_post_nr;
	private Button szyx_zxzx_post_btn;

	/**
	 * Rebuilt on every submit attempt that passes the empty-field checks.
	 */
	private String POST_URL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.szyx_zxzx_post);

		setupView();
		initData();
		addListener();
	}

	private void setupView() {
		szyx_zxzx_post_back = (ImageView) findViewById(R.id.szyx_zxzx_post_back);
		szyx_zxzx_post_bt = (EditText) findViewById(R.id.szyx_zxzx_post_bt);
		szyx_zxzx_post_nr = (EditText) findViewById(R.id.szyx_zxzx_post_nr);
		szyx_zxzx_post_btn = (Button) findViewById(R.id.szyx_zxzx_post_btn);

	}

	private void initData() {

	}

	private void addListener() {
		szyx_zxzx_post_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		szyx_zxzx_post_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				get();
			}
		});

	}

	private void get() {
		// EditText text is never null, so only the empty string is rejected; whitespace-only input
		// passes the checks.
		String str_szyx_zxzx_post_bt = szyx_zxzx_post_bt.getText().toString();
		String str_szyx_zxzx_post_nr = szyx_zxzx_post_nr.getText().toString();

		// The title is checked first, so when both fields are empty only the title message
		// appears.
		if (str_szyx_zxzx_post_bt == null
				|| str_szyx_zxzx_post_bt.equals(""))
			Toast.makeText(this, "帖子标题不能为空", Toast.LENGTH_SHORT).show();
		else if (str_szyx_zxzx_post_nr == null
				|| str_szyx_zxzx_post_nr.equals(""))
			Toast.makeText(this, "帖子内容不能为空", Toast.LENGTH_SHORT).show();
		else {
			// Provides the poster's ID and name, which are sent as the last two path segments.
			UserInfo mUserInfo = new UserInfo(this);
			// Title and content are path segments, so characters like '/' or '?' must be escaped
			POST_URL = "http://portal.school.example/welcomewcf/" + "savezx"
					+ "/" + Uri.encode(str_szyx_zxzx_post_bt)
					+ "/" + Uri.encode(str_szyx_zxzx_post_nr) + "/" + Uri.encode(mUserInfo.getUserID())
					+ "/" + Uri.encode(mUserInfo.getUserName());
			AsyncHttpClient client_post = new AsyncHttpClient();
			// the URL is already encoded; letting the client decode it again would turn %2F back into '/'
			client_post.setURLEncodingEnabled(false);
			client_post.get(POST_URL, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Decoded with the platform default charset; the check is a substring test, so
					// any body containing "ok" counts as success.
					String str_result = new String(responseBody);
					if (str_result.contains("ok")) {
						Toast.makeText(szyx_zxzx_post.this, "发帖成功",
								Toast.LENGTH_SHORT).show();
						// Closing returns to the list screen, whose onResume refetches the list so
						// the new post can show.
						finish();
					} else
						Toast.makeText(szyx_zxzx_post.this, "发帖失败",
								Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					// Network errors and non-2xx statuses arrive here; the screen stays open with
					// the input intact so the user can retry.
					Toast.makeText(szyx_zxzx_post.this, "发帖失败",
							Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

}
