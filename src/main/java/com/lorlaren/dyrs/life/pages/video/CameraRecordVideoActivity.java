package com.lorlaren.dyrs.life.pages.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.raltetor.base.common.utils.imageCompression.FileUtil;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.video.bean.VideoItem;
import com.lorlaren.dyrs.life.pages.video.callback.OnSetVideoEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the camera's video recorder: the camera is a device and is not rebuilt here. The
 * screen has one record button; a press takes the clip that the "dyrs.camera.clip" setting names as
 * the recording, copies it into the app's files, makes its cover from the first frame and hands
 * both to SendVideoActivity as an OnSetVideoEvent, as the recorder does when it finishes.
 */
public class CameraRecordVideoActivity extends AppBaseActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, CameraRecordVideoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is built in code, a black frame with one centred button, so it has no layout
        // file.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        Button btnRecord = new Button(this);
        btnRecord.setText("录制");
        root.addView(btnRecord, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record();
            }
        });
    }

    private void record() {
        // The clip comes from a JVM system property. If it is missing or the file does not exist,
        // the screen closes with a toast and posts nothing.
        String clip = System.getProperty("dyrs.camera.clip");
        if (clip == null || !new File(clip).exists()) {
            ToastView.showAutoDismiss(getApplicationContext(), "没有可用的相机");
            finish();
            return;
        }
        try {
            // A timestamped name in the app's files directory keeps each recording from
            // overwriting the last.
            File video = new File(getFilesDir(), "record_" + System.currentTimeMillis() + ".mp4");
            copy(new File(clip), video);
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(video.getAbsolutePath());
            // Frame at 0 µs. It is null when no frame can be read, and then a 320×180 dark grey
            // cover is used.
            Bitmap cover = media.getFrameAtTime(0);
            media.release();
            if (cover == null) {
                cover = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
                cover.eraseColor(Color.DKGRAY);
            }
            VideoItem videoItem = new VideoItem(FileUtil.saveSrcBitmap(this, cover, ""), video.getAbsolutePath());
            // The video's size is taken from the cover, so a fallback cover gives 320×180.
            videoItem.setWidth(cover.getWidth());
            videoItem.setHeight(cover.getHeight());
            EventBus.getDefault().post(new OnSetVideoEvent(videoItem));
        } catch (Exception e) {
            ToastView.showAutoDismiss(getApplicationContext(), "录制失败");
        }
        finish();
    }

    private static void copy(File from, File to) throws Exception {
        // Try-with-resources closes both streams even when a read or write throws.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    @Override
    public String getPageId() {
        return "page_camera_record";
    }
}
