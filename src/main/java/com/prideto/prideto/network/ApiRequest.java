/*
 * Sends one HTTP request through loopj's AsyncHttpClient as soon as it is constructed and reports
 * the outcome to the caller's ResultCallback. A successful body goes through parseResponse to
 * ApiResponseParser, which reports back through a ResultForwarder that wraps this request. A
 * failure skips parsing. The handlers read the package-private callback field, so with a null
 * callback the outcome is dropped.
 */
package com.prideto.prideto.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import com.prideto.prideto.response.ApiResponseParser;

public class ApiRequest {
	/**
	 * Package-private so the handlers and ResultForwarder can check it for null and call it.
	 */
	ResultCallback callback;
	
	private Context context;
	private ApiAction action;
	private String url;
	private RequestParams params;

	private int timeoutMillis = 30000;
	private AsyncHttpClient client;
	
	
	public ApiRequest(Context context, ApiAction action, String url, int timeoutMillis, int method, RequestParams params, ResultCallback callback) {
		super();
		this.context = context;
		this.action = action;
		this.url = url;
		this.callback = callback;
		// Set before sending because sendGet reads it when configuring the client.
		this.timeoutMillis = timeoutMillis;

		// 1 sends a GET request, any other value a POST with the given params
		if(method == 1){
			sendGet();
		}else{
			// The params are stored only for POST; GET ignores them.
			this.params = params;
			sendPost();
		}
		
	}

	private void sendGet() {
		client = new AsyncHttpClient();
		client.setTimeout(timeoutMillis);
		client.addHeader("CLIENT-ID", "YOUR_CLIENT_ID");
		client.addHeader("Content-Type", "application/json; charset=utf-8");
		
		client.get(url, new GetResponseHandler(this));
	}
	
	/**
	 * Called by both response handlers on success; the parser's result arrives through the
	 * ResultForwarder rather than a return value.
	 */
	final void parseResponse(String results){
		new ApiResponseParser(results, action, context, new ResultForwarder(this));
	}
	
	private void sendPost(){
		String mimeType = "application/json; charset=utf-8";
		// Photo uploads replace the JSON content type with image/jpg.
		if(action == ApiAction.UPLOAD_PHOTO){
			mimeType = "image/jpg";
		}
		
		client = new AsyncHttpClient();
		client.addHeader("Content-Type", mimeType);
		client.addHeader("CLIENT-ID", "YOUR_CLIENT_ID");
		
		client.post(url, params, new PostResponseHandler(this));
	}
	
}
