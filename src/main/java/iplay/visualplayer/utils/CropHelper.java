/*
 * Builds an image-cropper intent whose output is saved to a named file in the app's internal files
 * directory, and later decodes that same file back into a Bitmap. getImageFile is the one place
 * both sides derive the path from, so a crop saved under a name is read back under that name.
 */
package iplay.visualplayer.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

public class CropHelper {
    public static Intent createCropIntent(Context context, Uri uri, String filename, Bitmap.CompressFormat type, int width, int height, boolean isCircle){
        // The same width and height fix the crop's aspect ratio and the requested output size, so
        // the output matches that shape.
        CropImage.ActivityBuilder cropIntent = CropImage.activity(uri).setFixAspectRatio(true).setAspectRatio(width, height).setOutputCompressFormat(type).setRequestedSize(width, height).setOutputUri(Uri.fromFile(getImageFile(context, filename)));
        if(isCircle)
            cropIntent.setCropShape(CropImageView.CropShape.OVAL);
        return cropIntent.getIntent(context);
    }

    public static Bitmap loadBitmap(Context context, String filename){
        File file = getImageFile(context, filename);
        // Returns null when no crop has been saved under this name yet.
        if(!file.exists())
            return null;
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static File getImageFile(Context context, String filename){
        return new File(context.getFilesDir(), filename);
    }

}
