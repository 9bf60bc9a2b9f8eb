/*
 * Wraps an ImageView behind a weak reference so an image loader can size, identify and fill it
 * without keeping the view alive. Width and height each fall back from the measured size, to the
 * layout params, to the view's private max size read by reflection. Every method reads the
 * reference again, so once the view is collected the methods return 0, null or false, or the
 * wrapper's own hash.
 */
package com.prideto.imageloader.aware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.utils.L;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ImageViewAware implements ImageAware {

    protected Reference<ImageView> viewReference;
    /**
     * When true, the measured size is tried first, but not for a dimension whose layout param is
     * WRAP_CONTENT.
     */
    protected boolean checkActualSize;

    public ImageViewAware(ImageView imageView) {
        this(imageView, true);
    }

    public ImageViewAware(ImageView imageView, boolean checkActualSize) {
        this.viewReference = new WeakReference<ImageView>(imageView);
        this.checkActualSize = checkActualSize;
    }

    @Override
    public int getWidth() {
        ImageView imageView = viewReference.get();
        if (imageView != null) {
            final ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // 0 marks the width as still unknown; each step below runs only while the value is
            // still 0 or less.
            int width = 0;
            // Check actual view width if it is aware
            if (checkActualSize && params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                width = imageView.getWidth(); // Get actual view width
            }
            // Before layout the measured width is 0, and MATCH_PARENT (-1) is also not positive,
            // so both of these cases go on to the max-width lookup.
            if (width <= 0 && params != null) width = params.width; // Get layout width parameter
            // An unbounded max width is Integer.MAX_VALUE, which readIntFieldValue turns into 0,
            // so a result of 0 means no usable size was found.
            if (width <= 0) width = readIntFieldValue(imageView, "mMaxWidth");
            return width;
        }
        return 0;
    }

    @Override
    public int getHeight() {
        ImageView imageView = viewReference.get();
        if (imageView != null) {
            final ViewGroup.LayoutParams params = imageView.getLayoutParams();
            int height = 0;
            // Check actual view height if it is aware
            if (checkActualSize && params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                // Same order as getWidth: measured height, then params.height, then mMaxHeight.
                height = imageView.getHeight(); // Get actual view height
            }
            if (height <= 0 && params != null) height = params.height; // Get layout height parameter
            if (height <= 0) height = readIntFieldValue(imageView, "mMaxHeight");
            return height;
        }
        return 0;
    }

    // Reads a private int field of ImageView by reflection; 0 if missing or out of range
    private static int readIntFieldValue(Object object, String fieldName) {
        int value = 0;
        try {
            // The field is looked up on ImageView.class, not on the object's class, so subclasses
            // still find the field they inherit.
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            // If the field is missing or can't be read, the exception is logged and 0 is returned.
            int fieldValue = (Integer) field.get(object);
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
            }
        } catch (Exception e) {
            L.e(e);
        }
        return value;
    }

    @Override
    public ViewScaleType getScaleType() {
        ImageView imageView = viewReference.get();
        // Returns null once the view has been collected.
        return imageView != null ? ViewScaleType.fromImageView(imageView) : null;
    }

    @Override
    public View getWrappedView() {
        return getImageView();
    }

    @Override
    public boolean isCollected() {
        return viewReference.get() == null;
    }

    @Override
    public int getId() {
        ImageView imageView = viewReference.get();
        // After collection this falls back to the wrapper's own identity hash, so the id changes
        // once the view is gone.
        return imageView == null ? super.hashCode() : imageView.hashCode();
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) {
        ImageView imageView = viewReference.get();
        if (imageView != null) {
            // True tells the caller the view was still alive and took the image.
            imageView.setImageDrawable(drawable);
            return true;
        }
        return false;
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        ImageView imageView = viewReference.get();
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
            return true;
        }
        return false;
    }

    public ImageView getImageView() {
        return viewReference.get();
    }

}
