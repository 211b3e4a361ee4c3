package com.lorlaren.dyrs.life.pages.work.file;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.raltetor.base.common.widget.ToastView;

import java.io.File;
import java.util.Locale;

/**
 * Opens a local file with another app, chosen by the file's type (from its extension).
 */
public class OpenFilesUtils {

    /** The app's FileProvider, declared in the manifest over xml/file_paths. */
    private static final String AUTHORITY = "com.lorlaren.dyrs.life.provider";

    public static void openFileBySystemApp(Context context, File file) {
        // Returns without any message for a null context or a missing file.
        if (context == null || file == null || !file.exists()) {
            return;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the chosen app read the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, getMimeType(file));
        try {
            Intent chooser = Intent.createChooser(intent, "选择打开方式");
            // The chooser is a new intent, so it needs its own NEW_TASK flag.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            ToastView.showAutoDismiss(context, "没有可以打开此文件的应用");
        }
    }

    /** The MIME type of the file's extension, e.g. "application/pdf"; any type when unknown. */
    static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            // Lower-cased with Locale.ROOT so "PDF" matches too, and so no locale's own case rules
            // change the letters.
            String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (type != null) {
                return type;
            }
        }
        return "*/*";
    }
}
