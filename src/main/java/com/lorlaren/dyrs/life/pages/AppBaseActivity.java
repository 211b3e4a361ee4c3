/*
 * Base activity that the screens below extend: on creation it may ask for the phone-state
 * permission and colours the status bar white with dark icons. On resume and pause it reports the
 * activity to the analytics agent, and it also reports page start and end when the subclass's
 * getPageId is non-empty. Subclasses must implement getPageId and may override
 * getPageIdForTouchDown to give touch-downs their own id. A local broadcast receiver closes the
 * web-view apply screen when a package-scoped back action arrives, and onDestroy unregisters it.
 */
package com.lorlaren.dyrs.life.pages;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.raltetor.base.common.pages.BaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.lorlaren.dyrs.life.R;
import com.umeng.analytics.MobclickAgent;

public abstract class AppBaseActivity extends BaseActivity {
    public static String TAG = "AppBaseActivity";

    private static boolean isForeground = false;

    /**
     * Request code sent with the phone-state request; onRequestPermissionsResult in this class
     * only forwards to the superclass.
     */
    private static final int READ_PHONE_STATE_REQUEST_CODE = 0x1111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPermissionRequest();
        setStatusBar(R.color.color_white);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            TextUtils.isEmpty(getTouchPageId());
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Falls back from the touch-specific id to the page id: if getPageIdForTouchDown returns null
     * or "", getPageId is used instead. getPageIdForTouchDown is called twice, so an override
     * should return the same value each time.
     */
    private String getTouchPageId() {
        if (TextUtils.isEmpty(getPageIdForTouchDown())) {
            return getPageId();
        } else {
            return getPageIdForTouchDown();
        }

    }

    /**
     * Passes 0 as the overlay alpha so the colour resource is applied as is, then switches to
     * light mode so the status bar icons draw dark on the light colour.
     */
    @Override
    public void setStatusBar(int backgroundColor) {
        StatusBarUtil.setColor(this, getResources().getColor(backgroundColor), 0);
        StatusBarUtil.setLightMode(this);
    }

    public void setStatusBar(int backgroundColor, int color) {
        StatusBarUtil.setColor(this, getResources().getColor(backgroundColor), 0);
        StatusBarUtil.setLightMode(this);
    }

    /**
     * Acts only when the activity's class name contains StartUpAfterActivity and the device runs
     * API 23 or higher, where runtime permissions exist; otherwise nothing is checked or
     * requested.
     */
    private void initPermissionRequest() {
        if (getLocalClassName().contains("StartUpAfterActivity")) {
            if (Build.VERSION.SDK_INT >= 23) {
                // 判断是否有这个权限
                PackageManager pm = this.getPackageManager();
                boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.READ_PHONE_STATE, this.getPackageName()));
                if (!permission) {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                            READ_PHONE_STATE_REQUEST_CODE);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.unregisterReceiver(mToServiceReceiver);
    }

    /**
     * Used as the analytics page name in onResume and onPause and as the fallback id on
     * touch-down; null or "" turns off page-level tracking only.
     */
    public abstract String getPageId();


    /**
     * Default null makes getTouchPageId fall back to getPageId.
     */
    protected String getPageIdForTouchDown() {
        return null;
    }


    /**
     * The action is the package name with a fixed suffix appended; the receiver below builds the
     * same string to compare, so both must change together.
     */
    private void initBroadCastReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(getPackageName() + "wjapp_backapp");
        LocalBroadcastManager manager1 = LocalBroadcastManager.getInstance(this);
        manager1.registerReceiver(mToServiceReceiver, mFilter);
    }

    /**
     * Only subclasses whose class name contains FreeApplyWebViewActivity finish on this action;
     * every other screen ignores it.
     */
    private BroadcastReceiver mToServiceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ((getPackageName() + "wjapp_backapp").equals(intent.getAction())) {
                if (getLocalClassName().contains("FreeApplyWebViewActivity")) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Each page start sent here is paired with the page end in onPause, and both calls use the
        // same getPageId value.
        MobclickAgent.onResume(this);
        if (!TextUtils.isEmpty(getPageId())) {
            MobclickAgent.onPageStart(getPageId());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (!TextUtils.isEmpty(getPageId())) {
            MobclickAgent.onPageEnd(getPageId());
        }
    }


}
