/*
 * Receives each parsed list with the server message and status code.
 */
package com.prideto.prideto.response;

import java.util.ArrayList;

public interface ResponseCallback {
    public void onResponse(ArrayList<?> list, String message, double statusCode);
}
