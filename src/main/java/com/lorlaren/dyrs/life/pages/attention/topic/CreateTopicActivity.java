/*
 * Provides a form for creating a topic from a name, an introduction and a cover image. A cover is
 * picked in a dialog fragment, compressed, and uploaded, and the resulting upload record is stored
 * in uploadPhotoBean. The create button is enabled only when both text fields are non-blank and an
 * uploaded cover path exists. This is checked again after every text edit and after each
 * successful upload. A successful create closes the screen and posts a CreateTopicSuccess event on
 * the default EventBus.
 */
package com.lorlaren.dyrs.life.pages.attention.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.utils.imageCompression.CompressHelper;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.UploadPhotoBean;
import com.lorlaren.dyrs.life.callback.CreateTopicSuccess;
import com.lorlaren.dyrs.life.callback.OnSelectCoverLisntener;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.net.UserLoginBiz;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.widget.SelectCoverForTopicDialogFragment;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class CreateTopicActivity extends AppBaseActivity implements TextWatcher {

    private Context mContext;

    /**
     * The two word-limit hints are shown only while their matching field is empty.
     */
    private TextView tvMost10Words, rightOneBtn, tvMost140Words;
    private EditText etTopicName, etTopicContent;
    private ImageView ivCover;
    /**
     * Holds the most recently opened cover picker so that onActivityResult can forward picker
     * results to it.
     */
    private SelectCoverForTopicDialogFragment selectCoverFragment;
    /**
     * Null until a cover upload succeeds and replaced by each later successful upload. Its file
     * fields go into the create request, and its path is one of the conditions for enabling the
     * button.
     */
    private UploadPhotoBean uploadPhotoBean;

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_create_topic);
        setStatusBar(R.color.color_white, R.color.color_black);
        initViews();
        // Keeps the soft keyboard hidden when the screen opens instead of raising it for the first
        // field.
        getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void initViews() {
        initHeadView();
        etTopicName = findViewById(R.id.et_topic_name);
        etTopicContent = findViewById(R.id.et_topic_intro);
        tvMost10Words = findViewById(R.id.tv_most_10_words);
        tvMost140Words = findViewById(R.id.tv_most_140_words);
        ivCover = findViewById(R.id.iv_cover);
        etTopicContent.addTextChangedListener(this);
        etTopicName.addTextChangedListener(this);
        findViewById(R.id.fl_add_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is created on every tap, and the field is overwritten with it.
                selectCoverFragment = SelectCoverForTopicDialogFragment.newIntance(false);
                selectCoverFragment.setOnSelectedCover(new OnSelectCoverLisntener() {
                    @Override
                    public void onSelectedSuccess(final String imagePath) {
                        // The upload starts before the picker is dismissed; doUpdateCover does its
                        // own compression and error handling.
                        doUpdateCover(imagePath);
                        selectCoverFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onSelectedFailed() {
                        selectCoverFragment.dismissAllowingStateLoss();
                        ToastView.showAutoDismiss(getApplicationContext(), "未能成功选择图片");
                    }
                });
                selectCoverFragment.show(getSupportFragmentManager(), "");
            }
        });
        TextView tvRules = findViewById(R.id.tv_create_rules);
        // Html.fromHtml renders the br tags as line breaks and the font tags as coloured words
        // inside the rules text.
        tvRules.setText(Html.fromHtml("创建规则：<br/>1、名称不超过<font color= '#FF4E50'>10</font>个字，        仅限<font color= '#FF4E50'>汉字</font>、<font color= '#FF4E50'>数字</font>、        <font color= '#FF4E50'>字母</font>，不能使用<font color= '#FF4E50'>特殊符号</font>；<br/>2、名称不能和已有的话题重复；<br/>3、创建话题后需经管理员审核通过后才能使用。"));
        FrameLayout flAddCover = findViewById(R.id.fl_add_cover);
        int screenWidth = ActivityUtil.getScreenWidth(mContext);
        // Sets the cover box's height to screen width divided by 1.33; for example, a width of
        // 1080 px gives (int) 812.03, which is 812 px.
        flAddCover.getLayoutParams().height = (int) (screenWidth / 1.33);
    }

    private void initHeadView() {
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle(getResources().getString(R.string.create_topic));
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightOneBtn = headView.getRightOneTextView();
        rightOneBtn.setText("创建");
        // The button starts disabled because nothing has been filled in yet.
        setBtnEnable(false);
        rightOneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTopic();
            }
        });
    }

    /**
     * Sends the form as a create request behind a loading dialog. The cover fields are added only
     * when an upload has succeeded, and file_size is sent as a string.
     */
    private void createTopic() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.updating);
        RequestParams params = new RequestParams();
        params.put("title", etTopicName.getText().toString());
        params.put("content", etTopicContent.getText().toString());
        if (uploadPhotoBean != null) {
            params.put("file_name", uploadPhotoBean.getFile_name());
            params.put("file_size", uploadPhotoBean.getFile_size() + "");
            params.put("file_path", uploadPhotoBean.getFile_path());
        }
        GeneralServiceBiz.getInstance(getApplicationContext()).createTheme(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                // Dismissed in both onCompleted and onError, since only one of them ends the
                // stream.
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // The server's description is shown whatever the code. Only an OK code closes the
                // screen and posts the success event, so other screens can react to the new topic.
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    finish();
                    EventBus.getDefault().post(new CreateTopicSuccess());
                }
            }
        });
    }

    /**
     * Compresses the chosen image, uploads it, and on an OK response stores the first returned
     * record as the cover and displays it. If no compressed file exists, it shows a toast and
     * returns before any dialog or request is made.
     */
    private void doUpdateCover(String imagePath) {
        // 压缩后图片
        File imageUpload = new File(imagePath);
        CompressHelper compressHelper = CompressHelper.getDefault(this);
        File newImageUpload = compressHelper.compressToFile(imageUpload);
        if (!newImageUpload.exists()) {
            ToastView.showAutoDismiss(getApplicationContext(), "上传图片失败，请稍后重试");
            return;
        }
        ProgressDialogUtil.showLoadingDialog(this, R.string.updating);
        RequestParams params = new RequestParams();
        // The upload is tagged with module "company".
        params.put("module", "company");
        UserLoginBiz.getInstance(getApplicationContext()).uploadImg(params, newImageUpload.getAbsolutePath(), new Observer<BaseResponse<List<UploadPhotoBean>>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<List<UploadPhotoBean>> uploadPhotoBeanBaseResponse) {
                if (Constants.RESPONSE_OK.equals(uploadPhotoBeanBaseResponse.getCode())) {
                    // Only the first element of the returned list is used.
                    uploadPhotoBean = uploadPhotoBeanBaseResponse.getData().get(0);
                    ImageManager.getInstance().showImage(CreateTopicActivity.this, uploadPhotoBean.getFile_path(), ivCover);
                    // Repeats the enable check from afterTextChanged, because an upload finishing
                    // does not fire the text watcher.
                    if (TextUtils.isEmpty(etTopicName.getText().toString().trim()) || TextUtils.isEmpty(etTopicContent.getText().toString().trim()) || TextUtils.isEmpty(uploadPhotoBean.getFile_path())) {
                        setBtnEnable(false);
                    }else {
                        setBtnEnable(true);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker may start another activity for the image, so its result is forwarded here;
        // before any picker has been opened there is nothing to forward to.
        if (selectCoverFragment != null) {
            selectCoverFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CreateTopicActivity.class);
        context.startActivity(intent);
    }

    /**
     * Required by TextWatcher; the checks run only in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Both EditTexts share this watcher, so every edit re-checks both fields, whichever one
     * changed. Hint visibility uses the untrimmed text, while enabling uses the trimmed text: a
     * name of only spaces hides the hint but keeps the button disabled.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(etTopicName.getText().toString())) {
            tvMost10Words.setVisibility(View.VISIBLE);
        } else {
            tvMost10Words.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(etTopicContent.getText().toString())) {
            tvMost140Words.setVisibility(View.VISIBLE);
        } else {
            tvMost140Words.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(etTopicName.getText().toString().trim()) || TextUtils.isEmpty(etTopicContent.getText().toString().trim())|| uploadPhotoBean==null ||TextUtils.isEmpty(uploadPhotoBean.getFile_path())) {
            setBtnEnable(false);
        }else {
            setBtnEnable(true);
        }
    }

    /**
     * Switches the button's enabled state, background and text colour together. Padding is set
     * again in both branches because setBackgroundResource can replace a view's padding with that
     * of the new drawable.
     */
    private void setBtnEnable(boolean enabled) {
        if (enabled) {
            rightOneBtn.setEnabled(true);
            rightOneBtn.setBackgroundResource(R.drawable.shape_gradient_red_corner_bg);
            rightOneBtn.setTextColor(getResources().getColor(R.color.color_white));
            rightOneBtn.setPadding(DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, 6), DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, 6));
        } else {
            rightOneBtn.setEnabled(false);
            rightOneBtn.setBackgroundResource(R.drawable.shape_btn_no_click);
            rightOneBtn.setTextColor(getResources().getColor(R.color.color_text_light));
            rightOneBtn.setPadding(DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, 6), DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, 6));
        }
    }
}
