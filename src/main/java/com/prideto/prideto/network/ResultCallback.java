/*
 * Caller's sink for a request outcome: results, a message and a numeric code.
 */
package com.prideto.prideto.network;

import java.util.ArrayList;

public interface ResultCallback {
	public void onResult(ArrayList<?> results, String messages, double code);
}
