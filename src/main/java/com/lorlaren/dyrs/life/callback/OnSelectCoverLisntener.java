/*
 * Reports a cover selection: the chosen path on success, or an argument-free failure.
 */
package com.lorlaren.dyrs.life.callback;

public interface OnSelectCoverLisntener {
  void onSelectedSuccess(String path);

  void onSelectedFailed();
}
