/*
 * Callback contract for capture controls: photo taking, recording lifecycle and zoom, plus help,
 * cancel, confirm and close clicks.
 */
package com.cjt2325.cameralibrary.listener;

public interface CaptureListener2 {

    void takePictures();

    void recordShort(long time);

    void recordStart();

    void recordEnd(long time);//回调录制时间

    void recordZoom(float zoom);

    void recordError();

    void onClickHelp();

    void onClickCancel();

    void onClickConfirm();

    void onClickClose();

}
