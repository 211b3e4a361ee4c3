/*
 * Shows the picked image paths in a full-screen pager above a horizontal thumbnail strip, and lets
 * the user mark each image in or out of the selection or crop the current one. It then posts the
 * kept paths as a SelectPicEvent on EventBus. The path list and a parallel list of booleans, one
 * per path, are shared state indexed by the pager's current item. The pager and the strip keep
 * each other in step: a swipe highlights the matching thumbnail, a thumbnail tap moves the pager,
 * and both then refresh the select icon and the complete button. A crop result replaces the
 * current path in place and reloads both adapters.
 */
package me.iwf.photopicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.Constants;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.wildma.pictureselector.FileUtils;
import com.wildma.pictureselector.event.SelectPicEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.adapter.HorizontalPicSelectAdapter;
import me.iwf.photopicker.adapter.PhotoPagerAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * 大图预览界面
 */

public class PhotoPreviewActivity extends Activity {

    private final String mTAG = PhotoPreviewActivity.class.getCanonicalName();

    private Context mContext;
    private ArrayList<String> picList;//图片集合
    /**
     * Parallel to picList by index: entry i tells whether path i is kept. It is created in the
     * constructor so initParam can fill it before any view exists.
     */
    private ArrayList<Boolean> picStateList;//是否选择集合

    public PhotoPreviewActivity() {
        picStateList = new ArrayList<>();
    }

    /**
     * Puts the paths under the extra key "picPathList", the same key initParam reads back.
     */
    public static void startActivity(Context context, ArrayList<String> picPath) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtra("picPathList", picPath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 the layout extends under a transparent status bar, so the content draws
        // behind it.
        if (Build.VERSION.SDK_INT >= 21) {//5以上
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        this.mContext = this;
        // initParam must run before the views are built, because the pager and thumbnail adapters
        // both take picList as their data.
        initParam();
        setContentView(R.layout.__picker_activity_photo_preview);
        initView();
        initEvent();
    }

    /**
     * 初始化参数
     */
    private void initParam() {
        if (getIntent() != null) {
            if (getIntent().getStringArrayListExtra("picPathList") != null) {
                this.picList = getIntent().getStringArrayListExtra("picPathList");
                // Every incoming path starts selected; for example, three paths give [true, true,
                // true].
                for (String path : picList) {
                    picStateList.add(true);
                }
            }
        }
    }

    private void initView() {
        initHeadView();
        initContentViewPager();
        initHorizontalView();
    }

    private void initHeadView() {
        //返回
        ImageView backIv = findViewById(R.id.iv_back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initContentViewPager() {
        ViewPager viewPager = findViewById(R.id.viewpager);
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(Glide.with(mContext), picList);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe highlights the matching thumbnail, then refreshes the select icon and
                // the complete button for the new page.
                changeHorizonPic(position);
                setCurrentState();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 切换横向图片
     */
    private void changeHorizonPic(int currentIndex) {
        RecyclerView recyclerView = findViewById(R.id.rv_pic);
        if (recyclerView.getAdapter() != null) {
            HorizontalPicSelectAdapter adapter = (HorizontalPicSelectAdapter) recyclerView.getAdapter();
            List<String> data = adapter.getData();
            // setSelectItem redraws the whole strip so that only the item at currentIndex shows
            // its border.
            adapter.setSelectItem(currentIndex);
        }
    }

    /**
     * 切换整体页面
     */
    private void changeViewPager(int currentIndex) {
        ViewPager viewPager = findViewById(R.id.viewpager);
        // When the index differs from the current page, the pager fires onPageSelected, which also
        // moves the strip highlight.
        viewPager.setCurrentItem(currentIndex);
    }

    private void initHorizontalView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                //是否能水平滚动
                return true;
            }
        };
        RecyclerView recyclerView = findViewById(R.id.rv_pic);
        recyclerView.setLayoutManager(linearLayoutManager);
        HorizontalPicSelectAdapter adapter = new HorizontalPicSelectAdapter(mContext, Glide.with(mContext));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new HorizontalPicSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int currentIndex) {
                changeViewPager(currentIndex);
                // setCurrentState reads the pager's current item, so it must run after
                // changeViewPager has moved the pager.
                setCurrentState();
            }
        });
        // Gives the strip the same list instance the pager uses, so an in-place change to picList
        // reaches both adapters once each is refreshed.
        adapter.setNewData(picList);
    }

    private void initEvent() {
        //是否选择
        ImageView selectIv = findViewById(R.id.iv_select);
        selectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewPager viewPager = findViewById(R.id.viewpager);
                int currentItem = viewPager.getCurrentItem();
                // Guards against a pager index beyond the state list. A tap flips only the current
                // image's flag, for example true to false, then redraws the icon and the button.
                if (picStateList.size() > currentItem) {
                    boolean currentState = picStateList.get(currentItem);
                    picStateList.set(currentItem, !currentState);
                    setCurrentState();
                }
            }
        });
        //裁剪
        TextView clipTv = findViewById(R.id.tv_clip);
        clipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 the storage permissions are checked at run time. If either one is
                // missing, both are requested, and cropping waits for onRequestPermissionsResult
                // to call jumpClip.
                if (Build.VERSION.SDK_INT >= 23) {
                    //缺少读写权限
                    if (!ActivityUtil.hasPermission(PhotoPreviewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || !ActivityUtil.hasPermission(PhotoPreviewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, Constants.REQUEST_EXTERNAL_STORAGE_CODE);
                        return;
                    }
                }
                jumpClip();

            }
        });
        //完成
        TextView completeTv = findViewById(R.id.tv_complete);
        completeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps only the paths whose flag is true, in their original order; for example,
                // paths [a, b, c] with flags [true, false, true] post [a, c].
                ArrayList<String> pathList = new ArrayList<>();
                for (int i = 0; i < picList.size(); i++) {
                    if (picStateList.get(i)) {
                        pathList.add(picList.get(i));
                    }
                }
                // Delivers the kept paths to any registered EventBus subscriber, then closes the
                // preview.
                EventBus.getDefault().post(new SelectPicEvent(pathList));
                finish();
            }
        });
    }

    /**
     * 跳转裁剪
     */
    private void jumpClip() {
        ViewPager viewPager = findViewById(R.id.viewpager);
        int currentIndex = viewPager.getCurrentItem();
        // The crop screen receives the absolute form of the path at the pager's current page.
        String path = picList.get(currentIndex);
        File clipFile = new File(path);
        PhotoClipActivity.startActivity(PhotoPreviewActivity.this, clipFile.getAbsolutePath());
    }

    /**
     * Syncs the select icon with the current image's flag. The complete button is enabled only
     * while at least one flag is true, so an empty selection cannot be posted.
     */
    private void setCurrentState() {
        ViewPager viewPager = findViewById(R.id.viewpager);
        int currentItem = viewPager.getCurrentItem();
        if (picStateList != null && picStateList.size() > currentItem) {
            boolean currentState = picStateList.get(currentItem);
            ImageView selectIv = findViewById(R.id.iv_select);
            selectIv.setImageResource(currentState ? R.drawable.__picker_ic_pic_selected : R.drawable.__picker_ic_pic_unselected);
        }
        //判断图片数量
        boolean state = false;
        // Stops at the first true flag; if every flag is false, state stays false and the button
        // is disabled.
        for (Boolean select : picStateList) {
            if (select) {
                state = true;
                break;
            }
        }
        TextView completeTv = findViewById(R.id.tv_complete);
        completeTv.setEnabled(state);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and for request code 19 the cropped file's path
        // arrives in the "filePath" extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 19:
                    String clipUri = data.getStringExtra("filePath");
                    try {
                        // Inserts the cropped file into the MediaStore images collection and turns
                        // the returned content URI back into a file path. That path then replaces
                        // the current entry in picList.
                        String realPath = FileUtils.getRealFilePathFromUri(this, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), clipUri, new File(clipUri).getName(), null)));
                        //替换原来的图片
                        ViewPager viewPager = findViewById(R.id.viewpager);
                        int currentIndex = viewPager.getCurrentItem();
                        // Only the path changes; the selection flag at this index keeps its value.
                        picList.set(currentIndex, realPath);
                        //大图刷新
                        PhotoPagerAdapter adapter = (PhotoPagerAdapter) viewPager.getAdapter();
                        // Both adapters hold picList, so each is handed it again to redraw with
                        // the new path.
                        adapter.setNewData(picList);
                        //小图刷新
                        RecyclerView recyclerView = findViewById(R.id.rv_pic);
                        HorizontalPicSelectAdapter horizontalPicSelectAdapter = (HorizontalPicSelectAdapter) recyclerView.getAdapter();
                        horizontalPicSelectAdapter.setNewData(picList);
                        //通知相册更新图片
                        MediaScannerConnection.scanFile(this, new String[]{realPath}, null, null);
                        //通知相册更新图片
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + realPath)));
                    } catch (FileNotFoundException e) {
                        // If the cropped file cannot be read, the error is only logged, and
                        // picList and both views stay unchanged.
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Both permissions must be granted. Fewer than two results or any denial shows a
            // notice whose buttons do nothing; otherwise cropping proceeds.
            case Constants.REQUEST_EXTERNAL_STORAGE_CODE: { //读写权限
                //判断授权结果
                if (grantResults.length < 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    // Closes any loading dialog before the notice is shown.
                    ProgressDialogUtil.dismissLoadingDialog();
                    new AlertDialogUtil.AlertDialogBuilder()
                            .setContent("您未开通存储权限，请在设备的\"设置-应用管理-权限设置\"中允许存储权限")
                            .showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
                                @Override
                                public void onLeftButtonClickListener() {

                                }

                                @Override
                                public void onRightButtonClickListener() {

                                }
                            });
                } else {
                    //已授权
                    jumpClip();
                }
            }
            break;
            default:
                break;
        }
    }
}
