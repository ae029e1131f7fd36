/*
 * Reads a picture (such as an album cover) from a content Uri.
 */
package com.lanrilor.bassbooster.visualizer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * The decoded picture, or null when the Uri has no picture behind it.
     */
    public static Bitmap loadBitmapFromUri(Context context, Uri uri, BitmapFactory.Options options) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(inputStream, null, options);
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
