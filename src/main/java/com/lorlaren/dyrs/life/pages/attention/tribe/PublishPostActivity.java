/*
 * Lets the user write a post with a title, body and pictures for a board and sends it to the
 * server. The board name and board id arrive as intent extras, set by startActivity and read in
 * initParams. The header's right text button is the submit control. Every edit of either field
 * runs afterTextChanged, which enables that button only when both trimmed fields hold text and
 * toggles a hint under the title. Pressing the button calls publishPost, which sends the board id,
 * the trimmed text and the image grid's pictures; on a success code it closes the screen, posts a
 * CreateBlogSuccess event and logs an analytics click.
 */
package com.lorlaren.dyrs.life.pages.attention.tribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.callback.CreateBlogSuccess;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.utils.AnalyzeUtils;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.addphoto.AddImageGridLastButton;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class PublishPostActivity extends AppBaseActivity implements TextWatcher{

    private EditText etPostTitle,etPostContent;

    private TextView tvBoardName,rightOneBtn,tvMost10Words;

    /**
     * title is only displayed as the board name; board_id is sent with the post and is also parsed
     * as an integer for the analytics event.
     */
    private String title,board_id;

    /**
     * Image grid that supplies the pictures sent with the post and receives this activity's
     * results.
     */
    private AddImageGridLastButton mAigb;

    @Override
    protected void onResume() {
        super.onResume();
        // getPageId returns a fixed non-empty id, so this check always passes and every page start
        // here is paired with the page end sent in onPause.
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    @Override
    public String getPageId() {
        return "page_tribe_add";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_post_copy);
        initViews();
        // Keeps the soft keyboard hidden when the screen opens, even though it holds two edit
        // fields.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void initViews() {
        // initParams runs first so that title is filled before it is written into the board name
        // view.
        initParams();
        // initHeadView assigns rightOneBtn. It must run before the text listeners are added,
        // because afterTextChanged calls setBtnEnable on that view.
        initHeadView();
        mAigb = findViewById(R.id.aigb);
        etPostContent = findViewById(R.id.et_post_content);
        tvBoardName = (TextView) findViewById(R.id.tv_post_name);
        etPostTitle = findViewById(R.id.et_post_title);
        tvMost10Words = findViewById(R.id.tv_most_10_words);
        tvBoardName.setText(title);
        // Both fields share this activity as their listener, so an edit in either one re-checks
        // both.
        etPostContent.addTextChangedListener(this);
        etPostTitle.addTextChangedListener(this);
    }

    private void initParams() {
        Intent intent = getIntent();
        if(intent != null){
            title = intent.getStringExtra("title");
            board_id = intent.getStringExtra("board_id");
        }
    }

    private void initHeadView() {
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle(getResources().getString(R.string.publish_post));
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rightOneBtn = headView.getRightOneTextView();
        rightOneBtn.setText("创建");
        // The button starts disabled because both fields are empty at creation; only
        // afterTextChanged can enable it.
        setBtnEnable(false);
        rightOneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishPost();
            }
        });
    }

    /**
     * 发布动弹
     */
    private void publishPost(){
        // The loading dialog is closed in onCompleted or onError, whichever ends the request.
        ProgressDialogUtil.showLoadingDialog(this,R.string.loading);
        RequestParams params = new RequestParams();
        params.put("board_id",board_id);
        // Title and content are trimmed, matching the trimmed check that enabled the button.
        params.put("title",etPostTitle.getText().toString().trim());
        params.put("content",etPostContent.getText().toString().trim());
        params.put("pics",mAigb.getPicsObj());
        GeneralServiceBiz.getInstance(this).threadCreate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // The server's description is shown whether or not the code is OK, so on failure
                // the user sees the message and the screen stays open for another try.
                ToastView.showAutoDismiss(PublishPostActivity.this, baseResponse.getDescription());

                // On success the screen closes, CreateBlogSuccess is broadcast over EventBus to
                // any subscribers, and the click event is logged with the board id as an integer.
                if(Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    finish();
                    EventBus.getDefault().post(new CreateBlogSuccess());
                    AnalyzeUtils.clickEvent("tribe_id",Integer.parseInt(board_id),"tribe_publish_post",getPageId());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the image grid without filtering by request code.
        mAigb.setActivityResult(requestCode, resultCode, data);
    }

    private void setBtnEnable(boolean isEnable){
        if(isEnable){
            rightOneBtn.setEnabled(true);
            rightOneBtn.setBackgroundResource(R.drawable.shape_gradient_red_corner_bg);
            rightOneBtn.setTextColor(getResources().getColor(R.color.color_white));
            // The padding is set again after setBackgroundResource in both branches, because a new
            // background drawable can replace the view's padding.
            rightOneBtn.setPadding(DensityUtil.dp2px(this,20),DensityUtil.dp2px(this,6),DensityUtil.dp2px(this,20),DensityUtil.dp2px(this,6));
        }else{
            rightOneBtn.setEnabled(false);
            rightOneBtn.setBackgroundResource(R.drawable.shape_btn_no_click);
            rightOneBtn.setTextColor(getResources().getColor(R.color.color_text_light));
            rightOneBtn.setPadding(DensityUtil.dp2px(this,20),DensityUtil.dp2px(this,6),DensityUtil.dp2px(this,20),DensityUtil.dp2px(this,6));
        }
    }

    /**
     * Builds the intent with the two extras that initParams reads.
     */
    public static void startActivity(Context context,String title,String board_id){
        Intent intent = new Intent();
        intent.putExtra("title",title);
        intent.putExtra("board_id",board_id);
        intent.setClass(context,PublishPostActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The button is enabled only when both trimmed fields are non-empty; for example, title "
        // " with content "hi" trims to an empty title and leaves it disabled.
        if(TextUtils.isEmpty(etPostContent.getText().toString().trim()) || TextUtils.isEmpty(etPostTitle.getText().toString().trim())){
            setBtnEnable(false);
        }else{
            setBtnEnable(true);
        }
        // The hint checks the untrimmed title, so for a title of "  " the hint hides while the
        // button stays disabled.
        if(TextUtils.isEmpty(etPostTitle.getText().toString())){
            tvMost10Words.setVisibility(View.VISIBLE);
        }else{
            tvMost10Words.setVisibility(View.GONE);
        }

    }
}
