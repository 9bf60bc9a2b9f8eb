package com.prideto.prideto;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class FadeInImageListener extends com.d.a.b.a.m {

    /**
     * Shared by all instances and synchronized. URLs are never removed, so each one takes the
     * first-display path only once per process.
     */
    final static List<String> displayedImageUrls = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !displayedImageUrls.contains(imageUri);
            // Runs only on a URI's first non-null load.
            if (firstDisplay) {
                com.d.a.b.c.b_2.a(imageView, 500);
                displayedImageUrls.add(imageUri);
            }
        }
    }
}
