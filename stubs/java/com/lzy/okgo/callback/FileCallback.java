// Stand-in for okgo's FileCallback: saves the response body as a file in the given folder under the
// given name.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * The body is written to "name.tmp" first and renamed when complete, so a file with the final name
 * is always a whole download.
 */
public abstract class FileCallback implements Callback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response, ProgressReporter reporter) throws IOException {
        // A null folder or name throws here. okgo instead falls back to its download folder and a
        // file name taken from the response or URL.
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create folder " + dir);
        }
        File file = new File(dir, destFileName);
        File partial = new File(dir, destFileName + ".tmp");
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("Empty response body");
        }
        long total = body.contentLength();
        long current = 0;
        byte[] buffer = new byte[8192];
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(partial);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                reporter.report(current, total);
            }
        } finally {
            out.close();
            body.close();
        }
        if (file.exists() && !file.delete() || !partial.renameTo(file)) {
            partial.delete();
            throw new IOException("Cannot save " + file);
        }
        return file;
    }

    @Override
    public void onError(Response<File> response) {
    }

    @Override
    public void downloadProgress(Progress progress) {
    }
}
