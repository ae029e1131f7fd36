/* Stand-in for Android-Image-Cropper's crop screen (a library that is not served): crops the source image's centre to the requested aspect ratio, scales it to the requested size, optionally to an oval, writes it to the output Uri and returns RESULT_OK (RESULT_CANCELED when it cannot). */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        try {
            Bitmap source = load((Uri) request.getParcelableExtra(CropImage.EXTRA_SOURCE));
            Bitmap cropped = crop(source, request.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false),
                    request.getIntExtra(CropImage.EXTRA_ASPECT_X, 1), request.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1));
            Bitmap result = Bitmap.createScaledBitmap(cropped, request.getIntExtra(CropImage.EXTRA_WIDTH, 0),
                    request.getIntExtra(CropImage.EXTRA_HEIGHT, 0), true);
            if (request.getSerializableExtra(CropImage.EXTRA_SHAPE) == CropImageView.CropShape.OVAL) {
                result = toOval(result);
            }
            OutputStream out = getContentResolver().openOutputStream((Uri) request.getParcelableExtra(CropImage.EXTRA_OUTPUT));
            result.compress((Bitmap.CompressFormat) request.getSerializableExtra(CropImage.EXTRA_FORMAT), 90, out);
            out.close();
            setResult(RESULT_OK);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Bitmap load(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        return bitmap;
    }

    /**
     * The largest centred part of the image with the aspect ratio aspectX : aspectY, e.g. the
     * middle 600 x 600 of an 800 x 600 image for 1 : 1; the whole image when the ratio is free.
     */
    private static Bitmap crop(Bitmap bitmap, boolean fixAspectRatio, int aspectX, int aspectY) {
        if (!fixAspectRatio) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width * aspectY > height * aspectX) {
            width = height * aspectX / aspectY;
        } else {
            height = width * aspectY / aspectX;
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }

    /**
     * Keeps the oval inscribed in the image; the corners become transparent.
     */
    private static Bitmap toOval(Bitmap bitmap) {
        Bitmap oval = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(oval);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawOval(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return oval;
    }
}
