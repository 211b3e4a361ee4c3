package com.lorlaren.dyrs.life.utils;

import java.io.File;
import java.io.IOException;

/**
 * File helpers for downloads.
 */
public class FileUtil {

    /**
     * Makes an empty file at the path, creating missing parent folders and replacing a file that
     * is already there. Returns the file, or null when it cannot be made.
     */
    public static File createNewFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is unchecked. A failure surfaces as an IOException from
            // createNewFile, which gives null.
            parent.mkdirs();
        }
        try {
            if (file.exists()) {
                // The result of delete is ignored. If the old file stays, createNewFile returns
                // false and the method returns null.
                file.delete();
            }
            return file.createNewFile() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }
}
