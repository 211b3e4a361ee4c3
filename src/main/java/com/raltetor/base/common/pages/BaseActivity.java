/*
 * Abstract base for the app's activities that adds a status bar coloring helper; onCreate only
 * forwards to the superclass, so subclasses keep the standard lifecycle.
 */
package com.raltetor.base.common.pages;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.raltetor.base.common.utils.SystemBarTintManager;

public abstract class BaseActivity extends AppCompatActivity {

    public static String TAG = BaseActivity.class.getSimpleName();
    private static final int READ_PHONE_STATE_REQUEST_CODE = 0x1111;
    private static boolean isForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * resId must name a color resource, since it is resolved with getResources().getColor. On
     * KitKat and later the status bar is first made translucent so the tint drawn by
     * SystemBarTintManager can show behind it.
     */
    public void setStatusBar(int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //创建状态栏的管理实例
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        //激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        // 自定义颜色
        tintManager.setStatusBarTintColor(getResources().getColor(resId));   //top statusbarcolor

    }
}
