package com.raltetor.base.common.utils.imageCompression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;

import com.raltetor.base.common.utils.JLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Picture files: scaling and writing them, saving bitmaps, deleting files.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * Deletes a file, or a directory with everything in it. Returns false if something could not
     * be deleted; a missing path counts as deleted.
     */
    public static boolean deleteFiles(String path) {
        // An empty path returns false, unlike a path that does not exist, which counts as deleted.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        if (!file.exists()) {
            return true;
        }
        boolean ok = true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles gives null when the directory cannot be read. The directory's own delete
            // below then fails.
            if (children != null) {
                for (File child : children) {
                    // &= does not short-circuit, so every child is tried even after one fails.
                    ok &= deleteFile(child);
                }
            }
        }
        // delete() goes first so it is tried even when a child failed. A directory that still has
        // children fails to delete and so returns false.
        return file.delete() && ok;
    }

    /**
     * Saves the bitmap at full quality as JPEG into the app's external files directory (the one
     * AddVideoGridView cleans up), under fileName or, if that is empty, a name made from the time.
     * Returns the file path, or "" if it could not be written.
     */
    public static String saveSrcBitmap(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return "";
        }
        // getExternalFilesDir returns null when external storage is not available. The app's
        // internal files directory is used then.
        File dir = context.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath());
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (TextUtils.isEmpty(fileName)) {
            // The name is precise to the millisecond. Two saves in the same millisecond write the
            // same file, and the later one replaces the earlier.
            fileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        }
        File file = new File(dir, fileName);
        return writeBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 100) ? file.getAbsolutePath() : "";
    }

    /**
     * Decodes source scaled to fit maxWidth x maxHeight, turns it upright from its EXIF
     * orientation and writes it to target. Returns target, or null if the source is no picture
     * or the file cannot be written.
     */
    static File compressImage(File source, File target, float maxWidth, float maxHeight,
                              Bitmap.CompressFormat format, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        int width = options.outWidth;
        int height = options.outHeight;
        // A bounds-only decode of something that is not a picture leaves the sizes unset, at -1.
        if (width <= 0 || height <= 0) {
            return null;
        }
        int degree = readDegree(source.getAbsolutePath());
        float boxWidth = maxWidth;
        float boxHeight = maxHeight;
        // Rotation is applied after scaling, so after a quarter turn the stored width becomes the
        // shown height. The box is swapped to match.
        if (degree == 90 || degree == 270) {
            boxWidth = maxHeight;
            boxHeight = maxWidth;
        }
        // Decode with a power-of-two sample size first, then scale exactly.
        float ratio = Math.min(1f, Math.min(boxWidth / width, boxHeight / height));
        // ratio is at most 1, so pictures are never enlarged. The sample size doubles only while
        // the halved size still reaches the target, so the exact scale below only shrinks.
        // Example: 4000x3000 into a 1280x1280 box gives ratio 0.32 and a target of 1280x960.
        // Sample 2 decodes 2000x1500; sample 4 would give a width of 1000, under 1280.
        int inSampleSize = 1;
        while (width / (inSampleSize * 2) >= width * ratio && height / (inSampleSize * 2) >= height * ratio) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        } catch (OutOfMemoryError e) {
            JLog.e(TAG, e.toString());
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        // Each side is at least one pixel, since a very small ratio can round to 0.
        int targetWidth = Math.max(1, Math.round(width * ratio));
        int targetHeight = Math.max(1, Math.round(height * ratio));
        Matrix matrix = new Matrix();
        // The scale is taken from the decoded, already sampled size, so the result hits the exact
        // target.
        matrix.postScale((float) targetWidth / bitmap.getWidth(), (float) targetHeight / bitmap.getHeight());
        if (degree != 0) {
            matrix.postRotate(degree);
        }
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        boolean ok = writeBitmap(scaled, target, format, quality);
        // createBitmap can hand back the same bitmap when the matrix changes nothing, so that
        // bitmap is recycled only once.
        if (scaled != bitmap) {
            scaled.recycle();
        }
        bitmap.recycle();
        return ok ? target : null;
    }

    /**
     * Mirrored or transposed EXIF orientations, and EXIF that cannot be read, count as 0 degrees.
     */
    private static int readDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static boolean writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The result of compress decides the return value. A failing open or flush ends in the
            // catch and returns false.
            boolean written = bitmap.compress(format, quality, out);
            out.flush();
            return written;
        } catch (IOException e) {
            JLog.e(TAG, e.toString());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
