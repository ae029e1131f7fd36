/* Stand-in for Android-Image-Cropper's CropImageView (a library that is not served): only the crop shapes CropHelper asks for. */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum CropShape {
        OVAL
    }
}
