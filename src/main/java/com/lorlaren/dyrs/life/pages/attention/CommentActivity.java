/*
 * Lets the user write a comment, with optional pictures, on an existing thread and send it.
 * startActivity passes the board, thread and thread-author ids as intent extras, and initParams
 * reads them back during onCreate. A text watcher keeps the send button enabled only while the
 * trimmed text is non-empty. Pressing send posts the comment through GeneralServiceBiz. A
 * successful response records an analytics event, sets SUBMIT_SUCCESS_RESULT, finishes the screen
 * and broadcasts a CommentEvent on the EventBus.
 */
package com.lorlaren.dyrs.life.pages.attention;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.callback.CommentEvent;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.utils.AnalyzeUtils;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.addphoto.AddImageGridLastButton;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class CommentActivity extends AppBaseActivity {

  private TextView rightOneBtn;
  private EditText etPostContent;
  private AddImageGridLastButton mAigb;
  private TextView tvPostName;
  /**
   * Result code (0x22, decimal 34) handed back to a caller that used startActivity. It is set only
   * after the server reports success.
   */
  public static final int SUBMIT_SUCCESS_RESULT = 0x22;

  private String thread_id;// 当前帖子的id
  private String add_user_id;// 当前帖子的发布人
  /**
   * Sent only as the tribe_id of the analytics event, never in the comment request itself.
   */
  private String board_id;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_publish_post);
    initViews();
  }

  @Override public String getPageId() {
    return null;
  }

  /**
   * initHeadView must run before the text watcher is attached, because afterTextChanged calls
   * setBtnEnable, which dereferences the rightOneBtn that initHeadView assigns.
   */
  private void initViews() {
    initParams();
    initHeadView();
    etPostContent = findViewById(R.id.et_post_content);
    etPostContent.setHint("写评论");
    mAigb = findViewById(R.id.aigb);
    tvPostName = findViewById(R.id.tv_post_name);
    // The publish-post layout is reused here, so its title row is hidden and only the content box
    // and picture grid remain.
    tvPostName.setVisibility(View.GONE);
    etPostContent.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Whitespace-only input counts as empty, so typing only spaces leaves the send button
        // disabled.
        if (!TextUtils.isEmpty(etPostContent.getText().toString().trim())) {
          setBtnEnable(true);
        } else {
          setBtnEnable(false);
        }
      }
    });
  }

  /**
   * Extras the launcher did not supply leave the matching fields null.
   */
  private void initParams() {
    Intent intent = getIntent();
    if (intent != null) {
      thread_id = intent.getStringExtra("thread_id");
      add_user_id = intent.getStringExtra("add_user_id");
      board_id = intent.getStringExtra("board_id");
    }
  }

  private void initHeadView() {
    HeadView mHeadView = findViewById(R.id.head_view);
    mHeadView.setTitle("评论");
    mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {

      @Override public void onClick(View view) {
        finish();
      }
    });

    rightOneBtn = mHeadView.getRightOneTextView();
    rightOneBtn.setText("发送");
    // Starts disabled because the content box is empty on entry; the watcher enables it once text
    // is typed.
    setBtnEnable(false);
    rightOneBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        publishComment();
      }
    });
  }

  /**
   * Builds the request from the launch ids plus the trimmed text and the picture data from the
   * grid. The loading dialog opened here is closed by onCompleted or onError.
   */
  private void publishComment() {
    ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
    RequestParams params = new RequestParams();
    params.put("thread_id", thread_id);
    params.put("type", "2");
    params.put("ref_user_id", add_user_id);
    params.put("content", etPostContent.getText().toString().trim());
    params.put("pics", mAigb.getPicsObj());
    GeneralServiceBiz.getInstance(this).postCreate(params, new Observer<BaseResponse>() {
      @Override public void onCompleted() {
        ProgressDialogUtil.dismissLoadingDialog();
      }

      @Override public void onError(Throwable throwable) {
        // A failure only closes the dialog; no message is shown and the screen stays open with the
        // typed text.
        ProgressDialogUtil.dismissLoadingDialog();
      }

      @Override public void onNext(BaseResponse baseResponse) {
        // The server description is shown for every response, whether or not it succeeded.
        ToastView.showAutoDismiss(CommentActivity.this, baseResponse.getDescription());
        // Only this response code counts as success; any other code leaves the screen open.
        if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
          AnalyEventMap map = new AnalyEventMap();
          map.put("ref_user_id", add_user_id);
          map.put("tribe_id", board_id);
          map.put("thread_id", thread_id);
          map.put("type","2");
          AnalyzeUtils.clickEvent("post_common", "page_tribe_postcommon_add",map);
          // The result is set before finish so the caller's onActivityResult receives
          // SUBMIT_SUCCESS_RESULT.
          CommentActivity.this.setResult(SUBMIT_SUCCESS_RESULT);
          finish();
          EventBus.getDefault().post(new CommentEvent());
        }
      }
    });
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result is forwarded to the picture grid, whatever its request code.
    mAigb.setActivityResult(requestCode, resultCode, data);
  }

  /**
   * 设置确认按钮是否可用状态
   *
   * @param enable_flag true 可用，false不可用
   */
  private void setBtnEnable(boolean enable_flag) {
    if (enable_flag) {
      rightOneBtn.setEnabled(true);
      rightOneBtn.setBackgroundResource(R.drawable.shape_gradient_red_corner_bg);
      rightOneBtn.setTextColor(getResources().getColor(R.color.color_white));
      // Both branches apply the same padding, 20dp horizontal and 6dp vertical, converted to
      // pixels for the screen density after the background is replaced.
      rightOneBtn.setPadding(DensityUtil.dp2px(CommentActivity.this, 20),
          DensityUtil.dp2px(CommentActivity.this, 6), DensityUtil.dp2px(CommentActivity.this, 20),
          DensityUtil.dp2px(CommentActivity.this, 6));
    } else {
      rightOneBtn.setEnabled(false);
      rightOneBtn.setBackgroundResource(R.drawable.shape_btn_no_click);
      rightOneBtn.setTextColor(getResources().getColor(R.color.color_text_light));
      rightOneBtn.setPadding(DensityUtil.dp2px(CommentActivity.this, 20),
          DensityUtil.dp2px(CommentActivity.this, 6), DensityUtil.dp2px(CommentActivity.this, 20),
          DensityUtil.dp2px(CommentActivity.this, 6));
    }
  }

  /**
   * Launches for a result with request code 0. The extra keys must match those read in initParams.
   */
  public static void startActivity(Activity context, String board_id, String threadId,
      String addUserId) {
    Intent intent = new Intent();
    intent.putExtra("board_id", board_id);
    intent.putExtra("thread_id", threadId);
    intent.putExtra("add_user_id", addUserId);
    intent.setClass(context, CommentActivity.class);
    context.startActivityForResult(intent, 0);
  }
}
