/*
 * Handles loopj callbacks for a GET. A successful body is decoded with the platform default
 * charset and parsed through the request. A failure reports null results, the error's localized
 * message and code -1.
 */
package com.prideto.prideto.network;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class GetResponseHandler extends AsyncHttpResponseHandler {
	
	final ApiRequest request;

	GetResponseHandler(ApiRequest request) {
        super();
        this.request = request;
    }
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if(request.callback != null)
			request.parseResponse(new String(responseBody));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		if(request.callback != null)
			request.callback.onResult(null, error.getLocalizedMessage(), -1);
	}
}
