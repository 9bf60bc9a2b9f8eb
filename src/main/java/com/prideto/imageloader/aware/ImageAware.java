package com.prideto.imageloader.aware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.imageloader.lib.core.scale.ImageScaleType;

/**
 * A view that an image can be shown in. Sizes are in pixels, and 0 means unknown.
 */
public interface ImageAware {
    int getWidth();

    int getHeight();

    ImageScaleType getScaleType();

    View getWrappedView();

    boolean isCollected();

    int getIdentityHash();

    boolean setImageDrawable(Drawable drawable);

    boolean setImageBitmap(Bitmap bitmap);
}
