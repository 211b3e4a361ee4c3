package com.raltetor.base.common.utils.imageCompression;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Compresses a picture before upload: it is scaled down to fit maxWidth x maxHeight (keeping
 * its aspect ratio), turned upright from its EXIF orientation and written as JPEG of the given
 * quality into the app's cache directory "compress". getDefault gives 720 x 1280 at quality 80.
 */
public class CompressHelper {

    /**
     * Must stay volatile for the double-checked locking in getDefault, so that another thread
     * never sees a half-built instance.
     */
    private static volatile CompressHelper INSTANCE;

    private final Context context;
    private float maxWidth = 720f;
    private float maxHeight = 1280f;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private int quality = 80;
    private String destinationDirectoryPath;

    private CompressHelper(Context context) {
        // Only the application context is kept, so this shared helper never holds on to an
        // Activity.
        this.context = context.getApplicationContext();
        File cacheDir = this.context.getCacheDir();
        destinationDirectoryPath = cacheDir.getPath() + File.separator + "compress";
    }

    /**
     * The shared helper with the default settings.
     */
    public static CompressHelper getDefault(Context context) {
        if (INSTANCE == null) {
            synchronized (CompressHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CompressHelper(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Writes the compressed copy of file and returns it. When the source is missing the returned
     * file does not exist (callers check exists()); when the source cannot be decoded as a
     * picture, the source itself is returned so that it is sent unchanged.
     */
    public File compressToFile(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Only the last extension is dropped ("a.b.png" gives "a.b"). A name starting with a dot,
        // such as ".x", stays whole because dot is 0.
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = compressFormat == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
        // The millisecond time keeps repeated compressions of one file from overwriting each
        // other.
        File target = new File(destinationDirectoryPath, "compress_" + System.currentTimeMillis() + "_" + base + ext);
        if (!file.exists()) {
            // Nothing is written, so the returned file does not exist.
            return target;
        }
        File result = FileUtil.compressImage(file, target, maxWidth, maxHeight, compressFormat, quality);
        return result != null ? result : file;
    }
}
