/*
 * Makes bitmaps for display: getImageThumbBitmap reads the file's size, decodes at a power-of-two
 * sample and then scales once so both sides fit; rotateBitmap turns a bitmap about its centre.
 */
package com.samsung.sec.android.inputmethod.axt9.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class ImageUtil {
    /**
     * Decodes the image file scaled down to fit maxWidth x maxHeight, keeping its aspect ratio.
     * For example, 3000x1500 with 1024x1024 is decoded at half size (1500x750) and scaled to
     * 1024x512; 800x600 is returned as decoded. Returns null if the file can't be decoded.
     */
    public static Bitmap getImageThumbBitmap(String path, int maxWidth, int maxHeight) {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the size is read in this pass, not the pixels; an unreadable file leaves outWidth
        // and outHeight non-positive, which returns null.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }

        // Halving is done while the halved image would still reach the bounds in one direction, so
        // the decoded image is never smaller than the thumbnail.
        int sample = 1;
        // For 3000x1500 into 1024x1024: 1500 >= 1024 doubles sample to 2; then 750 and 375 are
        // both under 1024, so sample stays 2.
        while (opts.outWidth / (sample * 2) >= maxWidth || opts.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        final Bitmap bm = BitmapFactory.decodeFile(path, opts);
        if (bm == null) {
            return null;
        }

        final float scale = Math.min((float) maxWidth / bm.getWidth(), (float) maxHeight / bm.getHeight());
        if (scale >= 1) {
            return bm;
        }
        // Math.max(1, ...) keeps a very thin image from rounding to a zero-pixel side.
        final Bitmap thumb = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)),
                Math.max(1, Math.round(bm.getHeight() * scale)), true);
        // createScaledBitmap can return bm itself, and that bitmap must then not be recycled.
        if (thumb != bm) {
            bm.recycle();
        }
        return thumb;
    }

    /**
     * Returns src turned clockwise by degrees; src itself when that is a whole turn.
     */
    public static Bitmap rotateBitmap(Bitmap src, int degrees) {
        // Java's % keeps the sign, so -360 and 720 also give 0 and return src unchanged.
        if (degrees % 360 == 0) {
            return src;
        }
        final Matrix m = new Matrix();
        m.setRotate(degrees, src.getWidth() / 2f, src.getHeight() / 2f);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
    }
}
