package com.lorlaren.dyrs.life.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lorlaren.dyrs.life.callback.FileDownloadCallback;
import com.lorlaren.dyrs.life.net.DownloadBiz;
import com.raltetor.base.common.widget.ToastView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves pictures and files to the phone's public folders (Pictures/dyrs and Download/dyrs),
 * downloading them through DownloadBiz, and reads a photo's EXIF camera and place.
 */
public class ImageFileUtil {

    private static final String FOLDER = "dyrs";

    /**
     * Saves a picture, given by web address or local path, into Pictures/dyrs and into the
     * gallery; a toast tells how it went.
     */
    public static void saveImage(final Activity activity, String urlOrPath) {
        // A null activity or empty address does nothing, not even a toast.
        if (activity == null || TextUtils.isEmpty(urlOrPath)) {
            return;
        }
        File dir = publicDir(Environment.DIRECTORY_PICTURES);
        String name = fileName(urlOrPath);
        // A name without a dot gets ".jpg", e.g. "abc" becomes "abc.jpg".
        if (name.indexOf('.') < 0) {
            name = name + ".jpg";
        }
        final File saveTo = new File(dir, name);
        // Web addresses are downloaded straight into saveTo, and the callback toasts the result.
        if (urlOrPath.startsWith("http://") || urlOrPath.startsWith("https://")) {
            DownloadBiz.getInstance(activity.getApplicationContext()).downloadFile(urlOrPath, saveTo,
                    toastCallback(activity, "图片已保存到" + saveTo.getParent(), "图片保存失败"));
            return;
        }
        String path = urlOrPath.startsWith("file://") ? urlOrPath.substring("file://".length()) : urlOrPath;
        if (copy(new File(path), saveTo)) {
            try {
                ContentValues values = new ContentValues();
                values.put("_data", saveTo.getAbsolutePath());
                // The gallery entry is always typed image/jpeg, whatever the extension.
                values.put("mime_type", "image/jpeg");
                activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                // the file is saved even when the gallery does not take it
            }
            // The scan broadcast lets the media scanner pick up the new file.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveTo)));
            ToastView.showAutoDismiss(activity, "图片已保存到" + saveTo.getParent());
        } else {
            ToastView.showAutoDismiss(activity, "图片保存失败");
        }
    }

    /**
     * Downloads a file into Download/dyrs under the given name (the address's own name when
     * empty) without opening it; a toast tells how it went.
     */
    public void downloadFileWithoutOpen(final Activity activity, String url, String fileName) {
        // Unlike saveImage, this needs an ImageFileUtil instance.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // An empty fileName takes the address's own name, with query and "!" suffix cut.
        String name = TextUtils.isEmpty(fileName) ? fileName(url) : fileName;
        final File saveTo = new File(publicDir(Environment.DIRECTORY_DOWNLOADS), name);
        ToastView.showAutoDismiss(activity, "开始下载");
        DownloadBiz.getInstance(activity.getApplicationContext()).downloadFileToChache(url, saveTo,
                toastCallback(activity, "文件已保存到" + saveTo.getAbsolutePath(), "文件下载失败"));
    }

    /**
     * The camera maker (and model) a photo's EXIF names, e.g. "HUAWEI ELE-AL00"; null when the
     * photo has none or cannot be read.
     */
    public static String getExifTagMake(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            String make = exif.getAttribute(ExifInterface.TAG_MAKE);
            String model = exif.getAttribute(ExifInterface.TAG_MODEL);
            if (TextUtils.isEmpty(make)) {
                return TextUtils.isEmpty(model) ? null : model;
            }
            // make "HUAWEI" with model "ELE-AL00" gives "HUAWEI ELE-AL00"; only a model gives the
            // model, and neither gives null.
            return TextUtils.isEmpty(model) ? make : make + " " + model;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The latitude and longitude a photo's EXIF records, as {lat, lng}; null when it has none.
     */
    public static double[] getExifLatLong(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            float[] latLong = new float[2];
            // getLatLong answers false when the photo has no GPS tags; the floats are widened to
            // double.
            if (exif.getLatLong(latLong)) {
                return new double[]{latLong[0], latLong[1]};
            }
        } catch (IOException e) {
            // no position
        }
        return null;
    }

    /**
     * Both messages go through show, which posts to the UI thread, so the callbacks may be called
     * from any thread.
     */
    private static FileDownloadCallback toastCallback(final Activity activity, final String done, final String failed) {
        return new FileDownloadCallback() {
            @Override
            public void onDone() {
                show(activity, done);
            }

            @Override
            public void onFailure() {
                show(activity, failed);
            }
        };
    }

    private static void show(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastView.showAutoDismiss(activity, message);
            }
        });
    }

    /**
     * A failed mkdirs is not checked here; for a local picture it shows up later as a failed copy
     * and its toast.
     */
    private static File publicDir(String type) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(type), FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The last path segment of an address or path, without its query; a time stamp when empty. */
    private static String fileName(String urlOrPath) {
        // "img/cover.jpg!l?w=100" gives "img/cover.jpg!l" here, then "cover.jpg!l", then
        // "cover.jpg".
        String path = urlOrPath;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        // Image addresses may carry a style suffix, e.g. "cover.jpg!l".
        int bang = name.indexOf('!');
        // bang > 0 keeps a name that starts with "!" whole.
        if (bang > 0) {
            name = name.substring(0, bang);
        }
        // An address ending in "/" has an empty name and gets the current milliseconds instead.
        return TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name;
    }

    private static boolean copy(File from, File to) {
        // A missing source, or one that is a directory, fails the copy.
        if (!from.isFile()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            // Copying a file onto itself would empty it, as FileOutputStream truncates on open, so
            // this counts as done.
            if (from.getCanonicalFile().equals(to.getCanonicalFile())) {
                return true;
            }
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            // read gives -1 at the end of the file, which stops the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                // closing failed; the copy result stands
            }
        }
    }
}
