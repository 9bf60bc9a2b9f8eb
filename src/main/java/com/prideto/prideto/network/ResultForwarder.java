/*
 * Passes the parser's results, messages and code unchanged to the request's ResultCallback, and
 * drops them when the request has no callback.
 */
package com.prideto.prideto.network;

import java.util.ArrayList;

import com.prideto.prideto.response.ResponseCallback;

class ResultForwarder implements ResponseCallback {

	final ApiRequest request;

	ResultForwarder(ApiRequest request) {
        this.request = request;
    }
	
	@Override
	public void onResponse(ArrayList<?> results, String messages, double code) {
		if(request.callback != null)
			request.callback.onResult(results, messages, code);
	}
}
