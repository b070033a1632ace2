/*
 * Helpers that read what the Robolectric shadows recorded: the last HTML a WebView loaded, the
 * latest popup's content, and a depth-first search of a view tree by class.
 */
package com.bravara.newstudents;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.bravara.AppTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/** What the new-student screens' tests share: the pages' HTML, the popup's view, finding a view by its class. */
abstract class WelcomeTest extends AppTest {

	static String html(WebView web) {
		ShadowWebView.LoadDataWithBaseURL d = shadowOf(web).getLastLoadDataWithBaseURL();
		// An empty string rather than null before any load lets callers poll with contains without
		// a null check.
		return d == null ? "" : d.data;
	}

	static View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Fails with a NullPointerException if no popup has been shown, so the click that opens it
		// must come first.
		return p.getContentView();
	}

	/**
	 * Searches depth-first in child order, the root included, and returns the first match, or null
	 * when nothing in the tree matches.
	 */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) return type.cast(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T t = find(((ViewGroup) root).getChildAt(i), type);
				if (t != null) return t;
			}
		}
		return null;
	}
}
