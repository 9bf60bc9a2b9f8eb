/*
 * Shows the page named by the "url" intent extra in a full-screen WebView, with JavaScript enabled
 * and caching off, and reports activity start and stop to analytics. onCreate sets the content
 * view before calling setupWebView, because that method looks up the spinner and the WebView by
 * id.
 */
package com.prideto.prideto;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;

public class InternalWebBrowser extends BaseFragmentActivity {

	ProgressBar spinner;

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		final Intent intent = getIntent();
		final String url = intent.getStringExtra("url");

		spinner = (ProgressBar)findViewById(R.id.spinner);
		// The spinner is shown before loading starts. Nothing in this class hides it again; the
		// web view client receives this activity.
		spinner.setVisibility(View.VISIBLE);

		WebView myWebView = (WebView) this.findViewById(R.id.webView);

		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		myWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		myWebView.setWebViewClient( new InternalWebBrowserClient(this) );
		myWebView.loadUrl(url);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.internal_web_browser);
		setupWebView();
	}


	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(getApplicationContext()).activityStart(this);
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(getApplicationContext()).activityStop(this);
		super.onStop();
	}
}
