/*
 * Shows a swipeable full-screen preview of photos or videos handed over in the launching Intent,
 * with an "n/total" counter and an optional delete button. Each static launcher packs a start
 * position, a delete flag and a serialized list of PhotoQualityBean, plus a project id or sample
 * page type in some variants. onCreate runs initParams before initView, so photoList is filled
 * before the adapter is built over that same list. Paging keeps mCurrentIndex in step with the
 * pager, and a confirmed delete passes that index to deletePhoto, which builds request parameters
 * for the shown item.
 */
package com.lorlaren.dyrs.life.widget.addphoto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.photoview.HackyViewPager;
import com.raltetor.base.common.widget.photoview.ImageViewClickInterface;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.ImageModel;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.video.bean.PhotoQualityBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */
public class PhotoPageActivity extends AppBaseActivity {
    public static final String        IMAGE_INFO       = "IMAGE_INFO";
    /**
     * Raw list read from the IMAGE_INFO extra; it is only copied into photoList when it is
     * non-null and non-empty.
     */
    private List<PhotoQualityBean>          tmpPhotoList;

    /**
     * Backing list shared by reference with PhotoViewAdapter, so its size drives both the page
     * count and the counter text.
     */
    private List<PhotoQualityBean>     photoList        = new ArrayList<>();

    private static final String       CURRENT_POSITION = "current_position";
    private static final String       ISCANDELETE      = "is_delete";
    private static final String       SAMPLE_PAGE_TYPE      = "sample_page_type";
    private PhotoViewAdapter                photViewAdapter;
    private ViewPager                 viewPager;
    /**
     * Index of the visible page; set from the CURRENT_POSITION extra, then from onPageSelected,
     * and read by the delete dialog.
     */
    private int                       mCurrentIndex;
    private TextView                  tv_index;
    private ImageView                 iv_delete;
    private ImageView                 iv_back;
    private boolean                   isCanDelete;
    private String                    project_id;
    private String                    sample_page_type;
    private String                    csr_customer_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_photo_pager);
        initParams();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        tv_index = findViewById(R.id.tv_index);
        iv_delete = findViewById(R.id.iv_delete);
        iv_back = findViewById(R.id.iv_back);
        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        // Tapping the image or leaving full screen closes the preview; the show-delete callback is
        // left empty, so visibility is set only below.
        photViewAdapter = new PhotoViewAdapter(getSupportFragmentManager(), this, photoList, new ImageViewClickInterface() {
            @Override
            public void onGestureImageViewClick() {
                finish();
            }

            @Override
            public void onClickExitFullScreen() {
                finish();
            }

            @Override
            public void onShowDelete() {

            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        viewPager.setAdapter(photViewAdapter);
        // The start page is set after the adapter is attached; the pager has no pages to select
        // before that.
        viewPager.setCurrentItem(mCurrentIndex);
        // Counter is 1-based: mCurrentIndex 2 with five photos shows "3/5".
        tv_index.setText((mCurrentIndex + 1) + "/" + photoList.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                tv_index.setText((i + 1) + "/" + photoList.size());
                // Stored so the delete dialog acts on the page the user is looking at, not on the
                // start position.
                mCurrentIndex = i;
                if (isCanDelete) {
                    // An id of 0 hides the delete button even when deletion is allowed.
                    if (photoList.get(mCurrentIndex).getId() == 0) {
                        iv_delete.setVisibility(View.GONE);
                    } else {
                        iv_delete.setVisibility(View.VISIBLE);
                    }
                } else {
                    iv_delete.setVisibility(View.GONE);

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Same visibility rule as onPageSelected, run once for the start page because selecting
        // the start page before the listener is added does not call it. With deletion allowed, the
        // list must hold an item at mCurrentIndex or get throws.
        if (isCanDelete) {
            if (photoList.get(mCurrentIndex).getId() == 0) {
                iv_delete.setVisibility(View.GONE);
            } else {
                iv_delete.setVisibility(View.VISIBLE);
            }
        } else {
            iv_delete.setVisibility(View.GONE);
        }
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCanDelete) {
                    new AlertDialogUtil.AlertDialogBuilder().setContent("确认删除图片？")
                            .setLeftBtnStr("取消").setRightBtnStr("确定")
                            .showAlertDialog(PhotoPageActivity.this,
                                    new AlertDialogUtil.OnClickListener() {
                                        @Override
                                        public void onRightButtonClickListener() {
                                            // Reads mCurrentIndex when the button is pressed, so a
                                            // swipe made while the dialog is open still targets
                                            // the current page.
                                            deletePhoto(mCurrentIndex);
                                        }

                                        @Override
                                        public void onLeftButtonClickListener() {
                                        }
                                    });
                }
            }
        });
    }

    /**
     * Converts each ImageModel into a PhotoQualityBean before sending. Path is filled from
     * file_path, not from the big or small path, and no id is copied here. The cast on the extra
     * holds because tmpList is an ArrayList.
     */
    public static void startActivity(Context context, List<ImageModel> mData, int position, boolean isDelete) {
        Intent intent = new Intent();
        intent.setClass(context, PhotoPageActivity.class);
        intent.putExtra(CURRENT_POSITION, position);
        intent.putExtra(ISCANDELETE, isDelete);
        List<PhotoQualityBean> tmpList=new ArrayList<PhotoQualityBean>();
        for(ImageModel imageModel:mData){
        	PhotoQualityBean photoQualityBean=new PhotoQualityBean();
        	photoQualityBean.setFile_path(imageModel.getFile_path());
        	photoQualityBean.setPath_big(imageModel.getPath_big());
        	photoQualityBean.setPath_small(imageModel.getPath_small());
        	photoQualityBean.setPath(imageModel.getFile_path());
        	photoQualityBean.setFile_name(imageModel.getFile_name());
        	photoQualityBean.setFile_size(imageModel.getFile_size());
        	photoQualityBean.setFile_width(imageModel.getFile_width());
        	photoQualityBean.setFile_height(imageModel.getFile_height());
        	
        	tmpList.add(photoQualityBean);
        	
        }
        intent.putExtra(IMAGE_INFO, (Serializable) tmpList);
        context.startActivity(intent);

    }

    /**
     * Previews one image URL: every path field gets the same URL, size fields are 0, the start is
     * page 0 and deletion is off.
     */
    public static void startActivity(Context context,String imgUrl) {

        List<PhotoQualityBean> tmpList=new ArrayList<PhotoQualityBean>();
        PhotoQualityBean photoQualityBean=new PhotoQualityBean();
        photoQualityBean.setFile_path(imgUrl);
        photoQualityBean.setPath_big(imgUrl);
        photoQualityBean.setPath_small(imgUrl);
        photoQualityBean.setPath(imgUrl);
        photoQualityBean.setFile_name("");
        photoQualityBean.setFile_size(0);
        photoQualityBean.setFile_width(0);
        photoQualityBean.setFile_height(0);
        tmpList.add(photoQualityBean);

        Intent intent = new Intent();
        intent.setClass(context, PhotoPageActivity.class);
        intent.putExtra(CURRENT_POSITION, 0);
        intent.putExtra(ISCANDELETE, false);
        intent.putExtra(IMAGE_INFO, (Serializable) tmpList);
        context.startActivity(intent);
    }
    /**
     * Sends the caller's list as is; the Serializable cast throws ClassCastException unless the
     * list implementation is serializable.
     */
    public static void startActivityNew(Context context, List<PhotoQualityBean> mData, int position, boolean isDelete) {
        Intent intent = new Intent();
        intent.setClass(context, PhotoPageActivity.class);
        intent.putExtra(CURRENT_POSITION, position);
        intent.putExtra(ISCANDELETE, isDelete);
        List<PhotoQualityBean> tmpList=mData;
        intent.putExtra(IMAGE_INFO, (Serializable) tmpList);
        context.startActivity(intent);
    }
    public static void startActivity(Context context, List<PhotoQualityBean> mData, int position, boolean isDelete,String sample_page_type) {
        Intent intent = new Intent();
        intent.setClass(context, PhotoPageActivity.class);
        intent.putExtra(CURRENT_POSITION, position);
        intent.putExtra(ISCANDELETE, isDelete);
        List<PhotoQualityBean> tmpList=mData;
        intent.putExtra(IMAGE_INFO, (Serializable) tmpList);
        // Read back in initParams under the same SAMPLE_PAGE_TYPE key.
        intent.putExtra(SAMPLE_PAGE_TYPE, sample_page_type);
        context.startActivity(intent);

    }

    public static void startActivity(Context context,List<PhotoQualityBean> mData,int position, boolean isDelete, String project_id, String csr_customer_id) {
        Intent intent = new Intent();
        intent.setClass(context, PhotoPageActivity.class);
        intent.putExtra(CURRENT_POSITION, position);
        intent.putExtra(ISCANDELETE, isDelete);
        List<PhotoQualityBean> tmpList=mData;
        intent.putExtra(IMAGE_INFO, (Serializable) tmpList);
        // Uses the literal key "project_id", which initParams reads with the same literal.
        intent.putExtra("project_id", project_id);
        context.startActivity(intent);
    }

    /**
     * Missing extras fall back to position 0 and deletion off. A missing or empty image list
     * leaves photoList empty, so the pager shows no pages and the counter reads "1/0".
     */
    private void initParams() {
        Intent intent = this.getIntent();
        if (intent != null){
            mCurrentIndex = intent.getIntExtra(CURRENT_POSITION, 0);
            isCanDelete=intent.getBooleanExtra(ISCANDELETE, false);
            tmpPhotoList=(List<PhotoQualityBean>) intent.getSerializableExtra(IMAGE_INFO);
            project_id=intent.getStringExtra("project_id");
            sample_page_type=intent.getStringExtra(SAMPLE_PAGE_TYPE);
            if(TextUtils.isEmpty(sample_page_type)){

            }
        }
        if(tmpPhotoList!=null && tmpPhotoList.size()>0){
            photoList.addAll(tmpPhotoList);
        }
    }

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * Puts the item's numeric id as a string, for example 42 becomes "42". project_id and
     * csr_customer_id are added only when they are non-empty.
     */
    public void deletePhoto(int pos) {
        RequestParams params = new RequestParams();
        params.put("id", photoList.get(pos).getId() + "");
        if (!TextUtils.isEmpty(project_id)) {
            params.put("project_id", project_id);
        }
        if (!TextUtils.isEmpty(csr_customer_id)) {
            params.put("csr_customer_id", csr_customer_id + "");
        }
    }
}
