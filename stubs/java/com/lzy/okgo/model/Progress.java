// Stand-in for okgo's Progress: how far a download has got.
package com.lzy.okgo.model;

/**
 * Bytes written so far and the expected total (-1 when the server did not say).
 */
public class Progress {

    public long currentSize;
    public long totalSize;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }
}
