package com.imageloader.lib.core.scale;

import android.widget.ImageView;

/**
 * How an image is fitted into its view: FIT_INSIDE scales it to lie fully inside, CROP scales it
 * to fill the view and crops the rest.
 */
public enum ImageScaleType {
    FIT_INSIDE, CROP;

    public static ImageScaleType fromImageView(ImageView imageView) {
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;
            default:
                return CROP;
        }
    }
}
