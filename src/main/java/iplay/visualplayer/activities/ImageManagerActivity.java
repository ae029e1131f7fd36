/*
 * Gets an effect its custom logo: the user picks an image, it is cropped to a round PNG in the
 * effect's file (CropHelper), and the effect's listener hears the file's Uri, or null when the crop
 * fails. It shows nothing of its own: the picker and the crop screen do.
 */
package iplay.visualplayer.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import iplay.visualplayer.utils.CropHelper;

public class ImageManagerActivity extends Activity {
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CROP = 2;
    private static final int LOGO_SIZE = 512;

    /**
     * The request being served; its listener cannot travel in the Intent.
     */
    private static ImageItem item;

    public static void pickImage(Context context, ImageItem imageItem) {
        item = imageItem;
        context.startActivity(new Intent(context, ImageManagerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
            startActivityForResult(CropHelper.createCropIntent(this, data.getData(), item.fileName,
                    Bitmap.CompressFormat.PNG, LOGO_SIZE, LOGO_SIZE, true), REQUEST_CROP);
            return;
        }
        // A picker closed without a choice tells the effect nothing.
        if (requestCode == REQUEST_CROP) {
            item.listener.onImageSelected(resultCode == RESULT_OK
                    ? Uri.fromFile(CropHelper.getImageFile(this, item.fileName)).toString() : null);
        }
        finish();
    }

    public interface OnImageSelectedListener {
        void onImageSelected(String imageUri);
    }

    /**
     * One image to get: the file in the app's files folder it is saved as, and who hears of it.
     */
    public static class ImageItem {
        public final String fileName;
        public final OnImageSelectedListener listener;

        public ImageItem(String fileName, OnImageSelectedListener listener) {
            this.fileName = fileName;
            this.listener = listener;
        }
    }
}
