/*
 * File and path helpers for app storage. createNewFile and createImageFile each record the path
 * they produce in a static field, which getLastPath and getCurrentPhotoPath read later. These
 * fields are shared by every caller and keep only the most recent result. getPath, openFile and
 * getFileNameWithoutExtension only build paths or names from strings and never touch the disk.
 */
package ch.clientcard.android.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import ch.clientcard.android.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class PathUtil {
    private static String mLastPath;
    private static String mCurrentPhotoPath;

    private PathUtil(){

    }

    /**
     * Names the file "<millis>_<random>.<extension>" in the app's external files dir, retrying
     * with a new name while it exists. The path is recorded for getLastPath.
     */
    public static File createNewFile(final Context context, final String extension) {
        // The clock seed plus the millisecond prefix make name clashes rare, but the loop still
        // retries on an existing name.
        final Random rand = new Random(System.currentTimeMillis());

        File result = null;

        while (result == null) {
            final String fileName = System.currentTimeMillis() + "_"
                    + Math.abs(rand.nextInt()) + "." + extension;
            final File dir = new File(context.getExternalFilesDir(null).getPath());

            if (!dir.exists()) {
                // mkdir creates only the last directory level, not missing parents.
                dir.mkdir();
            }

            result = new File(dir, fileName);

            // An existing file resets result to null so the loop draws a new name. A failed
            // createNewFile is only logged, and that File is still returned.
            if (result.exists()) {
                result = null;
            } else {
                try {
                    boolean success = result.createNewFile();
                    if (success) {
                        Log.i(PathUtil.class.getSimpleName(), "file created");
                    }
                } catch (IOException e) {
                    Log.e(PathUtil.class.getSimpleName(), e.getMessage(), e);
                }
            }
        }
        mLastPath = result.getPath();
        return result;
    }

    public static File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = new File(storageDir,
                imageFileName +  /* prefix */
                        ".jpg");

        // Stored as a "file:" URI string, unlike the plain path that getLastPath returns.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    public static String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    public static String getPath(final Context context,
                                 final String folder) {
        // The result ends with a separator and has the form external storage root / app name /
        // folder /.
        String result = Environment.getExternalStorageDirectory() + File.separator
                + context.getResources().getString(R.string.app_name)
                + File.separator + folder + File.separator;
        return result;
    }

    public static File openFile(final Context context, final String fileName) {
        // The subfolder is the text after the first dot, so fileName must contain one, e.g.
        // "photo.jpg" maps to <external files dir>/jpg/photo.jpg.
        final String[] tokens = fileName.split("\\.");

        File result = new File(context.getExternalFilesDir(null) + File.separator + tokens[1] + File.separator + fileName);
        return result;
    }

    public static String getFileNameWithoutExtension(final File file) {
        String result = file.getName();
        // Cuts at the last dot, so "a.b.txt" gives "a.b", and a name without a dot comes back
        // unchanged.
        if (result.indexOf('.') != -1) {
            result = result.substring(0, result.lastIndexOf('.'));
        }
        return result;
    }

    public static String getLastPath() {
        return mLastPath;
    }
}
