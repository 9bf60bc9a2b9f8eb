/*
 * Decodes image files from storage at reduced size: each decoder first reads only the bounds to
 * choose a sample size, then decodes the pixels with it. decodeRotatedBitmap also applies the EXIF
 * orientation, and scaleImageFile rewrites a file in place at exact dimensions.
 */
package com.prideto.prideto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

	public static Bitmap decodeSampledBitmap(String path,
			int requestedWidth, int requestedHeight) {
		int inSampleSize = 1;
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPurgeable = true;
		options.inInputShareable = true;
		BitmapFactory.decodeFile(path, options);
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Height sets the first factor by rounding the ratio: a 3000 px tall image asked for 600
		// gives 5, and 1000 asked for 600 gives 2.
		if (height > requestedHeight) {
			inSampleSize = Math.round((float)height / (float)requestedHeight);
		}
		int expectedWidth = width / inSampleSize;
		// Width raises the factor only when the height-based one still leaves the image too wide;
		// for 4000x3000 into 800x600, 4000/5 is exactly 800, so 5 stays.
		if (expectedWidth > requestedWidth && Math.round((float)width / (float)requestedWidth) > inSampleSize) {
			inSampleSize = Math.round((float)width / (float)requestedWidth);
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(path, options);
	}
	
	public static Bitmap decodeRotatedBitmap(String path, int width, int height) {
		if (path == null) {
			return null;
		}
		Bitmap bp = null;
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
	
			int implied_width = options.outWidth;
			int implied_height = options.outHeight;
	
			// The factor starts at 4 and grows by one, not by doubling, for each halving that
			// keeps both sides at or above the target: 4000x3000 into 1000x750 halves twice,
			// giving 6.
			int sampleSize = 4;
			while (implied_width / 2 >= width && implied_height / 2 >= height) {
				implied_width /= 2;
				implied_height /= 2;
				sampleSize++;
			}
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inSampleSize = sampleSize;
			bp = BitmapFactory.decodeFile(path, bitmapOptions);
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif
				.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
			Log.e("orientation", "" + orientation);
			Matrix m = new Matrix();			
			// Only the 90, 180 and 270 degree tags rotate; any other tag returns the decoded
			// bitmap unrotated.
			if ((orientation == ExifInterface.ORIENTATION_ROTATE_180)) {
				m.postRotate(180);
				Log.e("in orientation", "" + orientation);
				bp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(),
						bp.getHeight(), m, true);
				return bp;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				m.postRotate(90);
				Log.e("in orientation", "" + orientation);
				bp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(),
						bp.getHeight(), m, true);
				return bp;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				m.postRotate(270);
				Log.e("in orientation", "" + orientation);
				bp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(),
						bp.getHeight(), m, true);
				return bp;
			}
		} catch (Exception e) {
			// Any failure, including unreadable EXIF data, returns null rather than the unrotated
			// bitmap.
			bp = null;
		}		
		return bp;
	}
	
	public static void scaleImageFile(String path, int width, int height) {
		File file = new File(path);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // Scales to exactly width by height without keeping the aspect ratio, then overwrites the
        // source file as JPEG at quality 100; write errors are swallowed.
        Bitmap result = Bitmap.createScaledBitmap(bitmap, width, height, false);
        try {
            FileOutputStream fout = new FileOutputStream(file);
            result.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
            bitmap.recycle();
            result.recycle();
        } catch (Exception e) {} 
	}
}
