/*
 * DownloadBiz calls exactly one of these per download, on a pool thread.
 */
package com.lorlaren.dyrs.life.callback;

public interface FileDownloadCallback {

  public void onDone();

  public void onFailure();
}
