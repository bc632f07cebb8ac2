/*
 * Screen that shows one web page in a BWebView, with the address passed in through the URL intent
 * extra. initAfter builds the layout, wires the back bar to finish(true) and loads the page. When
 * the extra is missing or empty it closes at once with finish(false). The screen requests no
 * permissions.
 */
package com.framework.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.allavex.BaseActivity;
import com.allavex.BaseBackActivity;
import com.framework.R;
import com.ui.webview.BWebView;

public class WebViewActivity extends BaseBackActivity {

	public static final String URL = "url";

	/**
	 * Static entry point: it puts the address under the URL key and starts this screen through the
	 * caller's toActivity, passing 0 as the second argument.
	 */
	public static void startUrl(BaseActivity con, String url) {
		Intent it = new Intent(con, WebViewActivity.class);
		it.putExtra(URL, url);
		con.toActivity(it, 0);
	}

	BWebView webView;
	LinearLayout backLayout;
	private String url = "";

	@Override
	protected void initAfter() {
		setContentView(R.layout.activity_webview);
		webView = (BWebView) findViewById(R.id.webView);
		backLayout = (LinearLayout) findViewById(R.id.backLayout);

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(true);
			}
		});

		url = getIntent().getStringExtra(URL);
		if (url != null && !"".equals(url)) {

			webView.loadUrl(url);
		} else {
			finish(false);
		}

	}

	@Override
	public String[] getPermissions() {
		return new String[0];
	}

	@Override
	public void requestPermissionSuccess() {

	}
}
