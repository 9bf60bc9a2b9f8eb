/*
 * Keeps navigation inside the browser's WebView and ties the owning InternalWebBrowser's spinner
 * to page loading: shown when a page starts, hidden when it finishes.
 */
package com.prideto.prideto;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class InternalWebBrowserClient extends WebViewClient {

	final InternalWebBrowser browser;
	
	InternalWebBrowserClient(InternalWebBrowser browser) {
		super();
		this.browser = browser;
	}
	
    // Do not open links in external web browser
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading in the same view and returning true keeps the system from handing the link to
        // another app.
        view.loadUrl(url);
        return true;
    }

	@Override
	public void onPageFinished(WebView view, String address) {
		super.onPageFinished(view, address);
		browser.spinner.setVisibility(View.GONE);				
	}

	@Override
	public void onPageStarted(WebView view, String address, Bitmap icon) {
		super.onPageStarted(view, address, icon);
		browser.spinner.setVisibility(View.VISIBLE);
	}
}
