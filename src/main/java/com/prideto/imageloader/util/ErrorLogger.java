package com.prideto.imageloader.util;

import android.util.Log;

/**
 * Logs image loading errors under one tag.
 */
public final class ErrorLogger {
    private static final String TAG = "ImageLoader";

    private ErrorLogger() {
    }

    public static void error(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
    }
}
