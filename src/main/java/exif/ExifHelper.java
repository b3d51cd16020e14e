package exif;

import android.media.ExifInterface;

/**
 * Reads the rotation a camera stored in a JPEG's EXIF data.
 */
public final class ExifHelper {

    /**
     * Returns 90, 180 or 270 for a rotated image, 0 otherwise or when the file has no readable
     * EXIF data.
     */
    public static int getRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
