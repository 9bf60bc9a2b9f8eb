package com.prideto.prideto;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Fades each image in over 500 ms the first time its URI finishes loading in this process; later
 * loads of the same URI show without the animation.
 */
class FadeInImageListener extends SimpleImageLoadingListener {

    /**
     * Static and synchronized, so every listener instance shares one record of shown URIs; entries
     * are never removed here.
     */
    final static List<String> displayedImageUrls = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !displayedImageUrls.contains(imageUri);
            if (firstDisplay) {
                FadeInBitmapDisplayer.animate(imageView, 500);
                displayedImageUrls.add(imageUri);
            }
        }
    }
}
