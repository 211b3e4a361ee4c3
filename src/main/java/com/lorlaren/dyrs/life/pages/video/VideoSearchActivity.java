package com.lorlaren.dyrs.life.pages.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;

/**
 * 视频搜索: hosts VideoSearchFragment, which has its own search bar and cancel button.
 */
public class VideoSearchActivity extends AppBaseActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, VideoSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_search);
        // Only on a fresh start. After a restore the fragment manager brings back the old
        // fragment, and adding another would stack two search fragments.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_video_search_container, new VideoSearchFragment())
                    .commit();
        }
    }

    @Override
    public String getPageId() {
        return "page_video_search";
    }
}
