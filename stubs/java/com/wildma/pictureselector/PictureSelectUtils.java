// Stand-in for PictureSelector's PictureSelectUtils: picks a picture through the system's gallery
// (ACTION_PICK) or camera (ACTION_IMAGE_CAPTURE) intents, started from the activity given, and
// gives back its path from onActivityResult. Cropping is done here, without a crop screen: the
// centre of the picture is cut to aspectX:aspectY and scaled to width x height (a 0 leaves that
// part alone).
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Gallery and camera picking.
 */
public class PictureSelectUtils {

    public static final int GET_BY_ALBUM = 0x11;
    public static final int GET_BY_CAMERA = 0x12;

    /** Where the camera was told to write the last photo. */
    private static String cameraPath;

    /** Opens the gallery; the result comes to the activity with GET_BY_ALBUM. */
    public static void getByAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        }
        activity.startActivityForResult(intent, GET_BY_ALBUM);
    }

    /** Opens the camera, writing into a new file; the result comes with GET_BY_CAMERA. */
    public static void getByCamera(Activity activity) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        dir.mkdirs();
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        cameraPath = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, GET_BY_CAMERA);
    }

    /**
     * The path of the picture picked by getByAlbum or getByCamera, cropped when cropEnabled; ""
     * for other request codes, a cancel, or a picture that cannot be read.
     */
    public static String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
                                          boolean cropEnabled, int width, int height, int aspectX, int aspectY) {
        if (resultCode != Activity.RESULT_OK) {
            return "";
        }
        String path = null;
        if (requestCode == GET_BY_ALBUM && data != null) {
            path = FileUtils.getRealFilePathFromUri(activity, data.getData());
        } else if (requestCode == GET_BY_CAMERA && cameraPath != null) {
            File file = new File(cameraPath);
            path = file.exists() && file.length() > 0 ? cameraPath : null;
        }
        if (path == null) {
            return "";
        }
        if (cropEnabled && ((aspectX > 0 && aspectY > 0) || (width > 0 && height > 0))) {
            String cropped = crop(activity, path, width, height, aspectX, aspectY);
            return cropped != null ? cropped : "";
        }
        return path;
    }

    /** Cuts the centre of the picture to the aspect, scales it, and writes a JPEG to the cache. */
    private static String crop(Activity activity, String path, int width, int height, int aspectX, int aspectY) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return null;
        }
        if (aspectX <= 0 || aspectY <= 0) {
            aspectX = width;
            aspectY = height;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int cropW = w;
        int cropH = (int) ((long) w * aspectY / aspectX);
        if (cropH > h) {
            cropH = h;
            cropW = (int) ((long) h * aspectX / aspectY);
        }
        Bitmap result = Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, Math.max(1, cropW), Math.max(1, cropH));
        if (width > 0 && height > 0) {
            result = Bitmap.createScaledBitmap(result, width, height, true);
        }
        File out = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            result.compress(Bitmap.CompressFormat.JPEG, 90, os);
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
